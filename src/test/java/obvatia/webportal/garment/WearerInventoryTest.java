/*
 * Maintains the inventory lines of a wearer from the details tab and checks the inventory table
 * after each change. The helper line finds a table row by product code and clicks the link whose
 * id ends in the action name, so edit, changeSize and quit all go through it. After each save the
 * tests click cancelInventory before they read the table. The tests also cover the phase-out
 * question, the open-order warnings and the refusal of a start date after the end date.
 */
package obvatia.webportal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** Maintain a wearer's inventory from the wearer details, and the checks it makes. */
class WearerInventoryTest {

    /**
     * Does the same as the helper in WearerChangesTest, but logs in as winv.
     */
    private static HtmlPage wearer(WebClient browser, String name, String number) throws Exception {
        return Garment.openWearer(Garment.open(browser, "winv", "Wearers"), name, number);
    }

    /** Clicks the link of the inventory line of the product (e.g. "changeSize"). */
    static HtmlPage line(HtmlPage page, String product, String link) throws Exception {
        // Takes the first data row that has a cell containing the product text; with no such row
        // the result is null and the loop below throws a NullPointerException.
        HtmlElement row = page.getFirstByXPath("//tbody[@id='wearerDetailsForm:tabs:inventories_data']/tr[td[contains(., '" + product + "')]]");
        for (HtmlElement a : row.getElementsByTagName("a")) {
            // Matching a colon plus the action name means that for example edit does not match a
            // link whose id ends in a longer word that ends in edit.
            if (a.getId().endsWith(":" + link)) {
                return a.click();
            }
        }
        // Reached when the row has no link for that action.
        throw new AssertionError("No " + link + " for " + product);
    }

    @Test
    void addsEditsResizesAndQuitsProducts() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // The new line is saved with size option 60002, and the table must then show it in
            // size M.
            HtmlPage page = Garment.click(wearer(browser, "Grace", "107/1"), "wearerDetailsForm:tabs:addProduct");
            page = Garment.select(page, "wearerDetailsForm:tabs:size", "60002");
            page = Garment.click(page, "wearerDetailsForm:tabs:saveInventory");
            page = Garment.click(page, "wearerDetailsForm:tabs:cancelInventory");
            // Table text separates cells with tabs, so the expected strings join code and name,
            // size and so on with \t.
            assertTrue(Garment.text(page, "wearerDetailsForm:tabs:inventories").contains("TRS01 Trousers white\tM"), page.asNormalizedText());

            page = line(page, "TUN01", "edit");
            // The size chart is checked only by its first bytes, the %PDF header of a PDF file.
            assertTrue(Garment.download(page, "wearerDetailsForm:tabs:sizeChart").startsWith("%PDF"), "the size chart");
            // The maximum is raised to 6, which must then show as the line's fourth cell.
            page = Garment.type(page, "wearerDetailsForm:tabs:maxInventory", "6");
            page = Garment.click(page, "wearerDetailsForm:tabs:saveInventory");
            page = Garment.click(page, "wearerDetailsForm:tabs:cancelInventory");
            assertTrue(Garment.text(page, "wearerDetailsForm:tabs:inventories").contains("TUN01 Tunic white\tM\tFOLD\t6"), page.asNormalizedText());

            // the line keeps its own maximum (a nurse's standard inventory holds 5) when its remark or size changes
            page = line(page, "TUN01", "edit");
            // The edit form must reopen with the 6 saved above.
            assertEquals("6", page.<HtmlInput>getHtmlElementById("wearerDetailsForm:tabs:maxInventory").getValueAttribute());
            page = Garment.type(page, "wearerDetailsForm:tabs:inventoryRemark", "own locker");
            page = Garment.click(page, "wearerDetailsForm:tabs:saveInventory");
            page = Garment.click(page, "wearerDetailsForm:tabs:cancelInventory");
            page = line(page, "TUN01", "changeSize");
            // Size option 60003 turns the line from M to L, while the maximum of 6 stays.
            page = Garment.select(page, "wearerDetailsForm:tabs:size", "60003");
            page = Garment.click(page, "wearerDetailsForm:tabs:saveInventory");
            page = Garment.click(page, "wearerDetailsForm:tabs:cancelInventory");
            assertTrue(Garment.text(page, "wearerDetailsForm:tabs:inventories").contains("TUN01 Tunic white\tL\tFOLD\t6"), page.asNormalizedText());

            // Quitting the trousers line takes two steps: the row's quit link opens a dialog, and
            // quitProductNow confirms it.
            page = line(page, "TRS01", "quit");
            page = Garment.click(page, "dialogsForm:quitProductNow");
            String today = LocalDate.now().format(WearerChangesTest.DATE);
            // Both date cells of the quit line must show today in month/day/year form, with any
            // cells between size and dates matched by .*.
            assertTrue(Garment.text(page, "wearerDetailsForm:tabs:inventories").matches("(?s).*TRS01 Trousers white\tM\t.*\t" + today + "\t" + today + ".*"),
                    page.asNormalizedText());
        }
    }

    @Test
    void addsAPhasedOutProductAfterTheWarning() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.click(wearer(browser, "Henry", "108/1"), "wearerDetailsForm:tabs:addProduct");
            page = Garment.select(page, "wearerDetailsForm:tabs:size", "60002");
            // Saving a phased-out product shows a question instead of adding the line at once;
            // phaseOutYes confirms it.
            page = Garment.click(page, "wearerDetailsForm:tabs:saveInventory");
            assertTrue(Garment.text(page, "wearerDetailsForm:phaseOutMessage")
                    .contains("Product JKT02 Porter jacket new model is phased out since 2026-01-01. Add it anyway?"), page.asNormalizedText());
            page = Garment.click(page, "wearerDetailsForm:phaseOutYes");
            // The wearer is reopened through back and the list, and then the table must show a
            // JKT01 line.
            page = Garment.openWearer(Garment.click(page, "titleForm:back"), "Henry", "108/1");
            assertTrue(Garment.text(page, "wearerDetailsForm:tabs:inventories").contains("JKT01 Porter jacket"), page.asNormalizedText());
        }
    }

    @Test
    void warnsOfOpenOrdersAndRefusesAStartAfterTheEnd() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = wearer(browser, "Anna", "101/1");
            // Quitting this line must make the work-orders warning visible.
            page = Garment.click(line(page, "TRS01", "quit"), "dialogsForm:quitProductNow");
            assertTrue(page.getHtmlElementById("wearerDetailsForm:warningWorkOrders").isDisplayed(), page.asNormalizedText());

            page = line(page, "TUN01", "edit");
            // A start date after the end date on the same line must make saveInventory show the
            // date-order message.
            page = Garment.type(page, "wearerDetailsForm:tabs:startDate_input", "12/31/2030");
            page = Garment.type(page, "wearerDetailsForm:tabs:endDate_input", "01/31/2030");
            page = Garment.click(page, "wearerDetailsForm:tabs:saveInventory");
            assertTrue(page.asNormalizedText().contains("The start date lies after the end date."), page.asNormalizedText());

            page = Garment.openWearer(Garment.click(page, "titleForm:back"), "Bob", "102/2");
            // For this line of employment 102/2, changeSize must show the warning that an open
            // garment order holds the line.
            page = line(page, "SCR01", "changeSize");
            assertTrue(Garment.text(page, "wearerDetailsForm:replaceWarning").contains("Change size : an open garment order holds the line."),
                    page.asNormalizedText());
        }
    }
}
