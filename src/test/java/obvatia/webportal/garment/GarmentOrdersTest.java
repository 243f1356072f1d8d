/*
 * End-to-end tests that drive the portal's garment order pages in an HtmlUnit browser and check
 * the rendered tables, detail panels and printed report text. Each test opens its own WebClient,
 * which the try-with-resources closes, and logs in through the Garment and PortalServer helpers.
 * `search` fills the whole search form and `mark` ticks one row's checkbox. Buttons are then
 * pressed and the text of the order table is asserted. `withSupervisorApproval` writes a session
 * attribute on the server and reopens the page from the menu, so the approval buttons appear only
 * after that reload.
 */
package obvatia.webportal.garment;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlCheckBoxInput;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** Search garment orders, approve and cancel them, the approver's list, an order's details. */
class GarmentOrdersTest {

    /** Marks the order (its row's checkbox) in the list of orders of the form. */
    private static HtmlPage mark(HtmlPage page, String form, String number) throws Exception {
        // The XPath picks the first row of the form's order table that has a cell containing the
        // number. It then goes down to the row's styled checkbox box. The match is a substring
        // test, so "2010" would also match a row showing "12010". If no row matches,
        // getFirstByXPath returns null and the click below throws a NullPointerException.
        HtmlElement box = page.getFirstByXPath("//tbody[@id='" + form + ":workOrders_data']/tr[td[contains(., '" + number
                + "')]]//div[contains(@class,'ui-chkbox-box')]");
        // Clicking the visible box, not a hidden input, is what toggles the row's selection here;
        // the page the click leaves is returned for the next step.
        return box.click();
    }

    /**
     * Searches the orders whose number is the one given, or below it where it starts with "<", in exactly the statuses
     * named (the portal remembers a user's last criteria, so every search sets them all).
     */
    private static HtmlPage search(HtmlPage page, String number, String... statuses) throws Exception {
        // Only the boxes whose checked state differs from the wanted one are clicked, because a
        // click toggles. For example, with wanted = {"canceled"} and only "completed" ticked,
        // "completed" is clicked off and "canceled" is clicked on. Status names that are not in
        // STATUSES are ignored.
        List<String> wanted = Arrays.asList(statuses);
        // STATUSES is a static final field, so it is set when the class loads, before any test can
        // call this method, even though it is declared further down.
        for (String box : STATUSES) {
            HtmlCheckBoxInput input = page.getHtmlElementById("ordersForm:" + box + "_input");
            if (input.isChecked() != wanted.contains(box)) {
                input.click();
            }
        }
        page = Garment.select(page, "ordersForm:searchFor", "1");
        // A leading "<" selects search type "6" and anything else selects "1". With "<2011" the
        // type is "6" and "2011" is typed; with "2004" the type is "1" and "2004" is typed
        // unchanged.
        page = Garment.select(page, "ordersForm:searchType", number.startsWith("<") ? "6" : "1");
        page = Garment.type(page, "ordersForm:searchValue", number.replace("<", ""));
        return Garment.click(page, "ordersForm:search");
    }

    /**
     * Every status checkbox of the order search, by the id suffix `search` puts between
     * "ordersForm:" and "_input".
     */
    private static final String[] STATUSES = {"waitingForApproval", "newWorkOrder", "onlyInProgress", "completed", "canceled"};

    /**
     * The statuses without "canceled", so a search with these drops cancelled orders from the
     * list.
     */
    private static final String[] OPEN = {"waitingForApproval", "newWorkOrder", "onlyInProgress", "completed"};

    /** The page again after the licensed module "supervisor approval" is switched on for the session. */
    private static HtmlPage withSupervisorApproval(WebClient browser, HtmlPage page, String menuItem) throws Exception {
        // The attribute is written straight into the server-side session of this browser,
        // bypassing any page.
        PortalServer.session(browser).setAttribute("webordersupervisorapproval", true);
        // The page already shown was rendered before the attribute existed, so it is opened again
        // from the menu to pick it up.
        return PortalServer.openFromMenu(page, menuItem);
    }

    @Test
    void searchesOrdersCancelsOneAndApprovesOneForTheCustomer() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Orders below number 2011 in all open statuses: 2001, 2003 and 2010 must be listed,
            // and 2006 must not.
            HtmlPage page = search(Garment.open(browser, "gorders", "Garment orders"), "<2011", OPEN);
            String orders = Garment.text(page, "ordersForm:workOrders");
            assertTrue(orders.contains("2001") && orders.contains("2003") && orders.contains("2010") && !orders.contains("2006"), orders);

            // Cancelling re-renders the list, and 2010 must leave it because its new status is no
            // longer among the ticked open ones.
            page = Garment.click(mark(page, "ordersForm", "2010"), "ordersForm:cancelOrders");
            assertFalse(Garment.text(page, "ordersForm:workOrders").contains("2010"), page.asNormalizedText());
            // Searching with only "canceled" ticked brings 2010 back, now showing the status text
            // "Cancelled".
            orders = Garment.text(search(page, "2010", "canceled"), "ordersForm:workOrders");
            assertTrue(orders.contains("2010") && orders.contains("Cancelled"), orders);

            page = withSupervisorApproval(browser, page, "Garment orders");
            // After the reload, a search for exactly 2004 in the open statuses; its row is ticked
            // and approved, and the row then shows "Yes".
            page = Garment.click(mark(search(page, "2004", OPEN), "ordersForm", "2004"), "ordersForm:approve");
            orders = Garment.text(page, "ordersForm:workOrders");
            assertTrue(orders.contains("2004") && orders.contains("Yes"), orders);
        }
    }

    @Test
    void showsAnOrderPrintsApprovesAndCancelsItAndGoesToTheWearer() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.open(browser, "gorders", "Garment orders");
            // openOrder of row 0 opens the first order found, which is 2005 because the search
            // asked for that number alone.
            page = Garment.click(search(page, "2005", OPEN), "ordersForm:workOrders:0:openOrder");
            assertTrue(Garment.text(page, "orderDetailsForm:lines").contains("TRS01") && Garment.text(page, "orderDetailsForm:status")
                    .contains("Waiting for approval"), page.asNormalizedText());
            // PortalServer.print presses the button and PortalServer.pdfText gives the text of the
            // opened report. That text starts with the report file's name and lists its parameters
            // as "{?NAME} = value". The order ID passed is 60005, not the number 2005 shown on the
            // page.
            String report = PortalServer.pdfText(PortalServer.print(page.getHtmlElementById("orderDetailsForm:printOrder")));
            assertTrue(report.startsWith("WebGarmentOrders.rpt") && report.contains("{?PARAM_WORKORDER_ID} = 60005")
                    && report.contains("{?PARAM_DATESELECTION} = 2"), report);
            // Approving from the details page moves the status from "Waiting for approval" to
            // "New".
            page = Garment.click(page, "orderDetailsForm:approve");
            assertTrue(Garment.text(page, "orderDetailsForm:status").contains("New"), page.asNormalizedText());
            page = Garment.click(page, "orderDetailsForm:toWearer");
            assertTrue(page.asNormalizedText().contains("Wearer: 101/1 Anna Smith"), page.asNormalizedText());

            page = PortalServer.openFromMenu(page, "Garment orders");
            page = Garment.click(search(page, "2003", OPEN), "ordersForm:workOrders:0:openOrder");
            page = Garment.click(page, "orderDetailsForm:cancelOrder");
            // Cancelling from the details page leaves it and lands on the search page, so the next
            // search runs on the form there.
            assertTrue(page.getUrl().getPath().endsWith("/searchworkorder.xhtml"), page.getUrl().toString());
            String orders = Garment.text(search(page, "2003", "canceled"), "ordersForm:workOrders");
            assertTrue(orders.contains("2003") && orders.contains("Cancelled"), orders);
        }
    }

    @Test
    void theApproverApprovesOneOrderAndRejectsAnother() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.open(browser, "approver", "Garment orders to approve");
            // The approver's list is searched only after the approval module is on; it must show
            // 2008 and 2009 with their customer and the ordering user "GORDERS", and must not show
            // 2001.
            page = Garment.click(withSupervisorApproval(browser, page, "Garment orders to approve"), "approvalForm:search");
            String orders = Garment.text(page, "approvalForm:workOrders");
            assertTrue(orders.contains("2008") && orders.contains("2009") && orders.contains("1001 St. Mary Hospital")
                    && orders.contains("GORDERS") && !orders.contains("2001"), orders);

            page = Garment.click(mark(page, "approvalForm", "2008"), "approvalForm:approve");
            page = Garment.click(mark(page, "approvalForm", "2009"), "approvalForm:cancelOrders");
            orders = Garment.text(page, "approvalForm:workOrders");
            assertTrue(!orders.contains("2008") && !orders.contains("2009"), orders);
        }
    }

    @Test
    void filtersByStatus() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.open(browser, "gorders", "Garment orders");
            // With only "completed" ticked, 2001 is shown with its status and 2002 is not.
            String orders = Garment.text(search(page, "<2011", "completed"), "ordersForm:workOrders");
            assertTrue(orders.contains("2001") && orders.contains("Completed") && !orders.contains("2002"), orders);

            // The three other open statuses leave out 2001, which is completed.
            orders = Garment.text(search(page, "<2011", "waitingForApproval", "newWorkOrder", "onlyInProgress"), "ordersForm:workOrders");
            assertFalse(orders.contains("2001"), orders);
        }
    }

    @Test
    void searchesByCreationAndNeededDate() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Every status, "canceled" included, is ticked so that the date searches below are not
            // narrowed by status.
            HtmlPage page = search(Garment.open(browser, "gorders", "Garment orders"), "<2011", STATUSES);
            // Search field "6" with type "6" and a date: 2001 is found and 2006 and 2002 are not.
            page = Garment.select(page, "ordersForm:searchFor", "6");
            page = Garment.select(page, "ordersForm:searchType", "6");
            page = Garment.type(page, "ordersForm:searchDate_input", "03/01/2025");
            String orders = Garment.text(Garment.click(page, "ordersForm:search"), "ordersForm:workOrders");
            assertTrue(orders.contains("2001") && !orders.contains("2006") && !orders.contains("2002"), orders);

            page = Garment.select(page, "ordersForm:searchFor", "7");
            page = Garment.select(page, "ordersForm:searchType", "3");
            // The date is five days after today, written in the format WearerChangesTest.DATE;
            // with field "7" and type "3", 2004 and 2005 match, but 2010, 2003 and 2001 do not.
            page = Garment.type(page, "ordersForm:searchDate_input", LocalDate.now().plusDays(5).format(WearerChangesTest.DATE));
            orders = Garment.text(Garment.click(page, "ordersForm:search"), "ordersForm:workOrders");
            assertTrue(orders.contains("2004") && orders.contains("2005") && !orders.contains("2010") && !orders.contains("2003")
                    && !orders.contains("2001"), orders);

            page = Garment.select(Garment.select(page, "ordersForm:searchFor", "8"), "ordersForm:searchProduct", "60003");
            orders = Garment.text(Garment.click(page, "ordersForm:search"), "ordersForm:workOrders");
            assertTrue(orders.contains("2004") && orders.contains("2008") && !orders.contains("2001")
                    && page.getElementById("ordersForm:searchValue") == null, orders);
        }
    }
}
