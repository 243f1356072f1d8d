/*
 * Drives the add-wearer wizard through Garment's helpers as "wadd". The first test fills the
 * information, saves, and gives sizes to two inventory lines. It then confirms the order with a
 * reason and finds the wearer through the search, checking the inventory and work order tabs. The
 * second test reuses one form to trigger each refusal in turn, correcting the previous cause
 * before the next click.
 */
package obvatia.webportal.garment;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** Add a wearer through the wizard (information, inventory, confirm order) and its checks. */
class AddWearerTest {

    /**
     * Fills every field the information step needs; each helper returns the page the next call
     * must use. Garment.select adds "_input" to the ids, and Garment.type sets the calendar
     * field's value directly because its id ends with "_input".
     */
    private static HtmlPage information(HtmlPage page, String name, String number) throws Exception {
        page = Garment.type(page, "addWearerForm:fullName", name);
        page = Garment.type(page, "addWearerForm:wearerNumber", number);
        // The start date is today, written in WearerChangesTest.DATE, the same format the other
        // wearer tests type.
        page = Garment.type(page, "addWearerForm:dateActive_input", LocalDate.now().format(WearerChangesTest.DATE));
        page = Garment.select(page, "addWearerForm:costCenter", "60001");
        page = Garment.select(page, "addWearerForm:department", "101");
        page = Garment.select(page, "addWearerForm:deliveryPoint", "60001");
        return Garment.select(page, "addWearerForm:function", "60001");
    }

    /**
     * Logs in, opens Wearers from the menu and starts the wizard.
     */
    private static HtmlPage addWearer(WebClient browser) throws Exception {
        return Garment.click(Garment.open(browser, "wadd", "Wearers"), "wearerForm:addWearer");
    }

    @Test
    void addsAWearerWithHisInventoryAndOrdersIt() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = information(addWearer(browser), "Quinn Taylor", "301");
            // Saving moves to the inventory step, whose text shows number and name, "301 Quinn
            // Taylor".
            page = Garment.click(page, "addWearerForm:saveAndInventory");
            assertTrue(page.asNormalizedText().contains("301 Quinn Taylor"), page.asNormalizedText());

            // Each product of the function needs a size: saveAndNext stores the first line, and
            // saveAndOrder stores the second and opens the order confirmation.
            page = Garment.select(page, "addWearerForm:size", "60002");
            page = Garment.click(page, "addWearerForm:saveAndNext");
            page = Garment.select(page, "addWearerForm:size", "60002");
            page = Garment.click(page, "addWearerForm:saveAndOrder");
            String order = Garment.text(page, "addWearerForm:confirmOrder");
            // Both lines, one size each, are ordered as 5 pieces.
            assertTrue(order.contains("5 pieces Tunic white Medium") && order.contains("5 pieces Trousers white Medium"), order);

            page = Garment.select(page, "addWearerForm:reason", "60001");
            page = Garment.click(page, "addWearerForm:woSubmitButton");
            // The new wearer is found by name; "301/1" is the link text of the employment to open.
            page = Garment.openWearer(page, "Quinn", "301/1");
            String inventory = Garment.text(page, "wearerDetailsForm:tabs:inventories");
            assertTrue(inventory.contains("TUN01") && inventory.contains("TRS01"), inventory);
            String orders = Garment.text(page, "wearerDetailsForm:tabs:workOrders");
            assertTrue(orders.contains("New employee") && orders.contains("Waiting for approval"), orders);
        }
    }

    @Test
    void refusesATakenOrZeroNumberAnEndBeforeTheStartAndAnIncompleteInventoryOrder() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Number 101 already belongs to a wearer, so saving is refused.
            HtmlPage page = Garment.click(information(addWearer(browser), "Rita Blue", "101"), "addWearerForm:saveWearer");
            assertTrue(page.asNormalizedText().contains("A wearer with this number exists."), page.asNormalizedText());

            // Garment.type clears the field before typing, so "0" replaces "101".
            page = Garment.click(Garment.type(page, "addWearerForm:wearerNumber", "0"), "addWearerForm:saveWearer");
            assertTrue(page.asNormalizedText().contains("The wearer number must be greater than zero."), page.asNormalizedText());

            // A free number, and an end date far before today's start date, so only the date order
            // is refused.
            page = Garment.type(page, "addWearerForm:wearerNumber", "302");
            page = Garment.type(page, "addWearerForm:dateInactive_input", "01/01/2020");
            page = Garment.click(page, "addWearerForm:saveWearer");
            assertTrue(page.asNormalizedText().contains("The start date lies after the end date."), page.asNormalizedText());

            page = Garment.type(page, "addWearerForm:wearerNumber", "302");
            // An end date far in the future passes the date check, so the wizard reaches the
            // inventory step.
            page = Garment.type(page, "addWearerForm:dateInactive_input", "12/31/9999");
            page = Garment.click(page, "addWearerForm:saveAndInventory");
            assertTrue(page.asNormalizedText().contains("302 Rita Blue"), page.asNormalizedText());
            page = Garment.select(page, "addWearerForm:size", "60001");
            page = Garment.click(page, "addWearerForm:saveAndNext");
            // Only the first product got a size, so going to the order is refused.
            page = Garment.click(page, "addWearerForm:toOrder");
            assertTrue(page.asNormalizedText().contains("The inventory does not hold all products of the wearer's function."),
                    page.asNormalizedText());
        }
    }
}
