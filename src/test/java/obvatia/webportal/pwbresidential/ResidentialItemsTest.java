/*
 * Exercises the residential module's label and item pages: assigning a label to a client's
 * product, moving an item to another client, taking an item out of circulation, and the refusal
 * message for each kind of rejected code. Most tests open a fresh browser with Resid, passing a
 * login name and a menu item, enter an ID code through scan, and read the answer from elements by
 * ID. One test edits a Flag straight through the GarmentMgr that ProxyAppServer hands out; because
 * the portal shares the test's class loader, the portal reads that same data, and the finally
 * block writes the unedited flag back for later tests. The codes, client IDs and product IDs are
 * fixed test data, and each test expects them to be in the state its checks name.
 */
package obvatia.webportal.pwbresidential;

import static obvatia.webportal.pwbresidential.Resid.click;
import static obvatia.webportal.pwbresidential.Resid.text;
import static obvatia.webportal.pwbresidential.Resid.type;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.proxy.GarmentMgr;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.PortalServer;

/** Assigning a label, moving an item to another client and taking an item out of circulation, with the refusals. */
class ResidentialItemsTest {

    /**
     * Types the code into the given field of the form and clicks that form's verify button; the
     * field is scanID on the assign form and scannedID on the other two, so callers pass it.
     */
    private static HtmlPage scan(HtmlPage page, String form, String field, String code) throws Exception {
        type(page, form + ":" + field, code);
        return click(page, form + ":verify");
    }

    @Test
    void assignsALabelToAProductOfItsClient() throws Exception {
        try (WebClient browser = Resid.browser()) {
            HtmlPage page = scan(Resid.open(browser, "resitems", "Assign labels"), "assignForm", "scanID", "40000010");
            // A valid label is accepted and the client list is filled with the customer's clients.
            assertTrue(text(page, "assignForm:scanOk").contains("accepted") && Resid.options(page, "assignForm:client").contains("2 Bert Claessen"),
                    page.asNormalizedText());
            // Choosing product 10502 loads its finishing methods, which must offer Folded before
            // the assign button is pressed.
            page = Resid.select(page, "assignForm:product", "10502");
            assertTrue(Resid.options(page, "assignForm:finishingMethod").contains("Folded"), Resid.options(page, "assignForm:finishingMethod"));
            page = click(page, "assignForm:assign");
            assertTrue(text(page, "assignForm:scanMessages").contains("The label 40000010 is assigned."), page.asNormalizedText());
            // The label grid shows the product code, name, finishing method and a count of one for
            // the newly assigned label.
            assertTrue(text(page, "assignForm:labelGrid").contains("RTR Trousers Folded 1"), text(page, "assignForm:labelGrid"));
        }
    }

    @Test
    void assignsALabelItsItemCameWithToAClientOfALabelsOnlyCustomer() throws Exception {
        try (WebClient browser = Resid.browser()) {
            HtmlPage page = scan(Resid.open(browser, "reslabelonly", "Assign labels"), "assignForm", "scanID", "48361520");
            assertTrue(text(page, "assignForm:scanOk").contains("accepted"), page.asNormalizedText());
            // The client is selected on the same page that the product selection then returns, and
            // that returned page is the one whose assign button is clicked.
            Resid.select(page, "assignForm:client", "10110");
            page = click(Resid.select(page, "assignForm:product", "10501"), "assignForm:assign");
            assertTrue(text(page, "assignForm:scanMessages").contains("The label 48361520 is assigned."), page.asNormalizedText());

            HtmlPage garments = click(PortalServer.openFromMenu(page, "Residential garments"), "garmentsForm:search");
            // The garment list must then show the code with the chosen client and product, proving
            // the assignment was stored.
            assertTrue(text(garments, "garmentsForm:garments").contains("48361520 1 Jan Kok O01 RBL Blouse Ironed"), text(garments, "garmentsForm:garments"));
        }
    }

    @Test
    void movesAnItemToAnotherClientWithAFlag() throws Exception {
        GarmentMgr garmentMgr = ProxyAppServer.getInstance().getGarmentMgr(null);
        // The flag is loaded twice: the first copy stays unedited and is written back in the
        // finally block, and the second is given new text and saved.
        Flag movedOut = (Flag) garmentMgr.genericLoad(10402, Flag.class);
        Flag textInThePlantLanguage = (Flag) garmentMgr.genericLoad(10402, Flag.class);
        // Language 1 gets the text that the flag list is checked for later, while the user is
        // switched to Language 2 below.
        textInThePlantLanguage.setAllDescriptions((Language) garmentMgr.genericLoad(1, Language.class), "Moved out");
        garmentMgr.genericUpdate(textInThePlantLanguage);
        try (WebClient browser = Resid.browser()) {
            HtmlPage page = Resid.open(browser, "resitems", "Move an item to a client");
            // the user speaks another language than the plant, which the flag has its only text in
            Field language = WEBUser.class.getDeclaredField("language");
            language.setAccessible(true);
            language.set(PortalServer.session(browser).getAttribute("webuser"), garmentMgr.genericLoad(2, Language.class));
            page = scan(page, "moveItemForm", "scannedID", "40000005");
            assertTrue(text(page, "moveItemForm:itemClient").contains("Bert Claessen") && text(page, "moveItemForm:itemProduct").contains("RBL Blouse"));
            // The target client list leaves out the client the item already belongs to.
            assertTrue(!Resid.options(page, "moveItemForm:toClient").contains("Bert Claessen"), "not to its own client");
            // The flag must still be offered by its plant-language text, although the user's
            // language differs.
            assertTrue(Resid.options(page, "moveItemForm:flag").contains("Moved out"), Resid.options(page, "moveItemForm:flag"));
            page = Resid.select(page, "moveItemForm:toClient", "10101");
            // The flag is chosen on the page that the client selection returned; the result of
            // this selection is not kept.
            Resid.select(page, "moveItemForm:flag", "10402");
            page = click(page, "moveItemForm:move");
            assertTrue(text(page, "moveItemForm:scanMessages").contains("The item 40000005 is moved to client 1, Anna Berg."),
                    page.asNormalizedText());
            // The move triggers a download of the reprinted label, whose text must hold the item
            // code and the new client's name.
            assertTrue(Resid.downloads(browser).get(0).contains("^FD40000005^FS^FO30,100^A0N,28^FDAnna Berg"), "the reprinted label");

            HtmlPage garments = click(PortalServer.openFromMenu(page, "Residential garments"), "garmentsForm:search");
            assertTrue(text(garments, "garmentsForm:garments").contains("40000005 1 Anna Berg"), text(garments, "garmentsForm:garments"));
        } finally {
            // Restores the flag even when a check fails, so other tests see its original text.
            garmentMgr.genericUpdate(movedOut);
        }
    }

    @Test
    void takesAnItemOutOfCirculation() throws Exception {
        try (WebClient browser = Resid.browser()) {
            HtmlPage page = scan(Resid.open(browser, "resitems", "Take items out of circulation"), "takeOutForm", "scannedID", "40000013");
            assertTrue(text(page, "takeOutForm:itemProduct").contains("RNG Nightgown"), page.asNormalizedText());
            page = click(page, "takeOutForm:takeOut");
            assertTrue(text(page, "takeOutForm:scanMessages").contains("The item 40000013 is taken out of circulation."), page.asNormalizedText());
            // Scanning the same code again is refused as in the laundry, so an item taken out no
            // longer counts as being at the home.
            page = scan(page, "takeOutForm", "scannedID", "40000013");
            assertTrue(text(page, "takeOutForm:scanMessages").contains("in the laundry"), "out of circulation, no longer at the home");
        }
    }

    @Test
    void theIdCodeChecksRefuseCodesAsTheyDo() throws Exception {
        // Each row gives the menu item, the form, its scan field, the code, and a text its
        // scanMessages must contain.
        String[][] cases = {
            {"Assign labels", "assignForm", "scanID", "ABC", "fits no ID configuration"},
            {"Assign labels", "assignForm", "scanID", "40009999", "no label of the customer"},
            {"Assign labels", "assignForm", "scanID", "40000070", "a label of another customer"},
            {"Assign labels", "assignForm", "scanID", "40000001", "not assigned to a client"},
            {"Move an item to a client", "moveItemForm", "scannedID", "40000070", "belongs to another customer"},
            {"Move an item to a client", "moveItemForm", "scannedID", "40000002", "it cannot be moved now"},
            {"Move an item to a client", "moveItemForm", "scannedID", "40000050", "not assigned to a client"},
            {"Take items out of circulation", "takeOutForm", "scannedID", "40000090", "ragged"},
            {"Take items out of circulation", "takeOutForm", "scannedID", "40000002", "in the laundry"},
            {"Take items out of circulation", "takeOutForm", "scannedID", "40009999", "No item has this ID code."}};
        try (WebClient browser = Resid.browser()) {
            // One login serves the whole table; each row reopens its page from the menu of the
            // page the previous scan returned.
            HtmlPage page = PortalServer.login(browser, "resitems", "Welcome1");
            for (String[] c : cases) {
                page = scan(PortalServer.openFromMenu(page, c[0]), c[1], c[2], c[3]);
                // A refusal must show both its reason and the word refused in scanError; the
                // failure message names the code and the messages shown.
                assertTrue(text(page, c[1] + ":scanMessages").contains(c[4]) && text(page, c[1] + ":scanError").contains("refused"),
                        c[3] + ": " + text(page, c[1] + ":scanMessages"));
            }
        }
        try (WebClient browser = Resid.browser()) { // labels only: a code any item has is in use
            // A code that the other customer's page refused as not assigned is refused here
            // because an item already carries it.
            HtmlPage page = scan(Resid.open(browser, "reslabelonly", "Assign labels"), "assignForm", "scanID", "40000001");
            assertTrue(text(page, "assignForm:scanMessages").contains("The ID code is in use already."), page.asNormalizedText());
        }
    }

    /** Opens the garment page of the item found by its ID code. */
    private static HtmlPage garment(HtmlPage page, String code) throws Exception {
        // searchFor is set to option 1 before the code is typed, and the first row of the result
        // is opened, so the code is expected to match exactly one item.
        page = Resid.select(PortalServer.openFromMenu(page, "Residential garments"), "garmentsForm:searchFor", "1");
        type(page, "garmentsForm:searchValue", code);
        return click(click(page, "garmentsForm:search"), "garmentsForm:garments:0:open");
    }

    @Test
    void movesAndTakesOutAnItemFromItsGarmentPage() throws Exception {
        try (WebClient browser = Resid.browser()) {
            HtmlPage page = click(garment(PortalServer.login(browser, "resitems", "Welcome1"), "40000022"), "garmentForm:tabs:moveItem");
            Resid.select(page, "moveItemForm:toClient", "10101");
            // Moving from the garment page leads to a client card whose header is client 7 rather
            // than the new client 1, with the move message in its growl.
            HtmlPage card = click(page, "moveItemForm:move");
            assertTrue(Resid.downloads(browser).get(0).contains("^FD40000022^FS^FO30,100^A0N,28^FDAnna Berg"), "the label for the new client");
            assertTrue(text(card, "clientHeader").contains("7 Greet Hendriks")
                    && text(card, "clientForm:growl").contains("The item 40000022 is moved to client 1, Anna Berg."), card.asNormalizedText());

            // Starting from that card, opens the next item's garment page, switches to the
            // take-out tab and takes the item out; the page then reports the change on its status
            // tab as well.
            page = click(click(garment(card, "40000023"), "garmentForm:tabs:takeOutItem"), "takeOutForm:takeOut");
            assertTrue(text(page, "takeOutForm:scanMessages").contains("The item 40000023 is taken out of circulation.")
                    && text(page, "garmentForm:tabs:status").contains("Out of circulation"), page.asNormalizedText());
        }
    }
}
