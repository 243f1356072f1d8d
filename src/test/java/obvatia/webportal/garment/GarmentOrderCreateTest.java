/*
 * Tests work orders from the wearer details page as "worder". The first test orders what the
 * inventory lacks, downloads the delivery terms, submits with a reason and reference, and finds
 * the order on the Garment orders page. The second test changes the size of a line and orders its
 * replacement, first without a reason. The third sets the wearerGarmentsBudget session attribute
 * and expects inventory and order entries to be refused for budget.
 */
package obvatia.webportal.garment;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** Order the garments a wearer's inventory lacks, or the replacement of a line of another size. */
class GarmentOrderCreateTest {

    @Test
    void ordersWhatTheInventoryLacks() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Employment "110/1" of the wearer found by "Jack".
            HtmlPage page = Garment.openWearer(Garment.open(browser, "worder", "Wearers"), "Jack", "110/1");
            page = Garment.click(page, "wearerDetailsForm:tabs:createOrder");
            String order = Garment.text(page, "wearerDetailsForm:tabs:confirmOrder");
            assertTrue(order.contains("4 pieces Tunic white Medium") && order.contains("4 pieces Trousers white Medium"), order);
            // The requested date field must come filled in, with no date typed by the test.
            assertTrue(!page.<com.gargoylesoftware.htmlunit.html.HtmlInput>getHtmlElementById("wearerDetailsForm:tabs:requestedDate_input")
                    .getValueAttribute().isEmpty(), order);
            // Garment.download collects the attachment and leaves the browser on the page; "%PDF"
            // is the header every PDF file starts with.
            assertTrue(Garment.download(page, "wearerDetailsForm:tabs:deliveryTerms").startsWith("%PDF"), "the delivery terms");

            page = Garment.select(page, "wearerDetailsForm:tabs:reason", "60002");
            page = Garment.type(page, "wearerDetailsForm:tabs:reference", "PO-7000");
            page = Garment.click(page, "wearerDetailsForm:tabs:woSubmitButton");
            String orders = Garment.text(page, "wearerDetailsForm:tabs:workOrders");
            assertTrue(orders.contains("PO-7000") && orders.contains("Extra garments"), orders);
            // The ordered lines show up at once as tab-separated columns of the TUN01 row in size
            // M.
            assertTrue(Garment.text(page, "wearerDetailsForm:tabs:inventories").contains("TUN01 Tunic white\tM\tFOLD\t4\t2\t0\t0"),
                    page.asNormalizedText());

            page = PortalServer.openFromMenu(page, "Garment orders");
            page = Garment.select(page, "ordersForm:searchFor", "2");
            // The same order must be found again by searching for the wearer number 110 on the
            // separate orders page.
            page = Garment.type(page, "ordersForm:searchValue", "110");
            assertTrue(Garment.text(Garment.click(page, "ordersForm:search"), "ordersForm:workOrders").contains("PO-7000"), page.asNormalizedText());
        }
    }

    @Test
    void ordersTheReplacementOfALineOfAnotherSize() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.openWearer(Garment.open(browser, "worder", "Wearers"), "Liam", "111/1");
            // WearerInventoryTest.line gets the page for the TUN01 line's changeSize action.
            page = WearerInventoryTest.line(page, "TUN01", "changeSize");
            page = Garment.select(page, "wearerDetailsForm:tabs:size", "60003");
            page = Garment.click(page, "wearerDetailsForm:tabs:saveAndOrder");
            assertTrue(Garment.text(page, "wearerDetailsForm:tabs:confirmOrder").contains("Replacement of an inventory line"), page.asNormalizedText());
            page = Garment.type(page, "wearerDetailsForm:tabs:reference", "PO-7001");
            page = Garment.click(page, "wearerDetailsForm:tabs:woSubmitButton");
            // Submitting without a reason is refused with the required-value message, and the form
            // stays open for a second try.
            assertTrue(page.asNormalizedText().contains("Reason: a value is required."), page.asNormalizedText());
            page = Garment.select(page, "wearerDetailsForm:tabs:reason", "60002");
            page = Garment.click(page, "wearerDetailsForm:tabs:woSubmitButton");
            // After the submit, orderAllYes answers a confirmation; the inventory then shows TUN01
            // in size L, the size chosen as 60003.
            page = Garment.click(page, "wearerDetailsForm:orderAllYes");
            String orders = Garment.text(page, "wearerDetailsForm:tabs:workOrders");
            assertTrue(orders.contains("PO-7001"), orders);
            assertTrue(Garment.text(page, "wearerDetailsForm:tabs:inventories").contains("TUN01 Tunic white\tL"), page.asNormalizedText());
        }
    }

    @Test
    void refusesAnInventoryLineAndAnOrderBeyondTheWearersBudget() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.open(browser, "worder", "Wearers");
            // The flag goes into the server session after login, and Wearers is then opened again
            // from the menu, so the wearer page is built after the flag is set.
            PortalServer.session(browser).setAttribute("wearerGarmentsBudget", true);
            page = Garment.openWearer(PortalServer.openFromMenu(page, "Wearers"), "Nora", "112/1");
            page = Garment.click(page, "wearerDetailsForm:tabs:addProduct");
            page = Garment.select(page, "wearerDetailsForm:tabs:size", "60003");
            page = Garment.click(page, "wearerDetailsForm:tabs:saveInventory");
            // Adding a product whose needed budget is 210 is refused while 0 is available.
            assertTrue(page.asNormalizedText().contains("The needed budget 210 exceeds the available budget 0 : please change the entry."),
                    page.asNormalizedText());

            // The inventory entry is cancelled, and emps:1, the second employment in the list, is
            // opened.
            page = Garment.click(Garment.click(page, "wearerDetailsForm:tabs:cancelInventory"), "wearerDetailsForm:emps:1:employment");
            page = Garment.click(page, "wearerDetailsForm:tabs:createOrder");
            page = Garment.click(Garment.select(page, "wearerDetailsForm:tabs:reason", "60002"), "wearerDetailsForm:tabs:woSubmitButton");
            // Here the order needs 120 but only 50 is available, so the submit is refused as well.
            assertTrue(page.asNormalizedText().contains("The needed budget 120 exceeds the available budget 50 : please change the entry."),
                    page.asNormalizedText());
        }
    }
}
