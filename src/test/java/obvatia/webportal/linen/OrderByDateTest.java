/*
 * Exercises the order-by-date pages in several ways: order numbering when two sessions start
 * orders at once, entering and later changing quantities per department, and the warning dialogs.
 * Those dialogs cover a past date, a date without delivery, a quantity above the maximum, a late
 * order and an order already being entered for the date. Each test logs in a user whose data sets
 * up the case, clicks the new-order button, and moves between the order form with its departments
 * and the lines form with its quantities, reading values back after saving. Dialogs are checked
 * through their PrimeFaces widget variables with Linen.shown.
 */
package obvatia.webportal.linen;

import static obvatia.webportal.linen.Linen.click;
import static obvatia.webportal.linen.Linen.shown;
import static obvatia.webportal.linen.Linen.text;
import static obvatia.webportal.linen.Linen.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class OrderByDateTest {

    @Test
    void twoUsersWhoStartANewOrderAtOnceGetTwoNumbers() throws Exception {
        // The two WebClients are two separate sessions. Both start a new order before either one
        // saves, and the two numbers must differ.
        try (WebClient browser = PortalServer.browser(); WebClient other = PortalServer.browser()) {
            HtmlPage page = Linen.open(browser, "LINORDER", "Order by date");
            HtmlPage otherPage = Linen.open(other, "LINVISIT", "Order by date");
            // click returns the page after its Ajax update, and the orderForm:number text on it is
            // the number given to the new order.
            String number = text(click(page, "ordersForm:newOrder"), "orderForm:number");
            assertNotEquals(number, text(click(otherPage, "ordersForm:newOrder"), "orderForm:number"));
        }
    }

    @Test
    void entersANewOrderPerDepartmentAndChangesItLater() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = click(Linen.open(browser, "LINORDER", "Order by date"), "ordersForm:newOrder");
            String number = text(page, "orderForm:number");
            assertTrue(text(page, "orderForm:departments").contains("1 Surgery linen room\tNot ordered"), page.asNormalizedText());

            page = type(page, "orderForm:reference", "OR-77");
            // Row 0 is the first department; its showLines button opens the lines form for that
            // department.
            page = click(page, "orderForm:departments:0:showLines");
            assertTrue(text(page, "linesForm:department").contains("Surgery linen room"), page.asNormalizedText());
            String lines = text(page, "linesForm:lines");
            assertTrue(lines.contains("LS100 Bed sheet") && lines.contains("TW300 Bath towel") && !lines.contains("SC400"), lines);
            page = type(page, "linesForm:lines:0:qty", "5");
            page = type(page, "linesForm:lines:1:qty", "3");
            // saveAndNext stores the quantities and opens the next department, here the operating
            // theatre.
            page = click(page, "linesForm:saveAndNext");
            assertTrue(text(page, "linesForm:department").contains("Operating theatre"), page.asNormalizedText());
            page = type(page, "linesForm:lines:0:qty", "2");
            page = click(page, "linesForm:saveAndClose");
            String departments = text(page, "orderForm:departments");
            assertTrue(departments.contains("Surgery linen room\tOrder entered") && departments.contains("Operating theatre\tOrder entered"),
                    departments);

            // the order is saved: its next department edits it, no question of an order entered for the date
            page = click(page, "orderForm:departments:0:showLines");
            // type clears the field before typing, so the value attribute shows exactly the
            // quantity saved earlier.
            assertEquals("5", ((HtmlInput) page.getElementById("linesForm:lines:0:qty")).getValueAttribute().trim());
            page = type(page, "linesForm:lines:0:qty", "7");
            page = click(page, "linesForm:saveAndClose");

            // Back on the order list, the order shows with its reference OR-77 and the status
            // Entry in progress.
            page = click(page, "titleForm:back");
            String orders = text(page, "ordersForm:orders");
            assertTrue(orders.contains(number + "\t") && orders.contains("OR-77\tEntry in progress"), orders);
            // Linen.row gives the index of the row holding the number, which builds that row's
            // button id; index 2, for example, gives ordersForm:orders:2:showOrder.
            page = click(page, "ordersForm:orders:" + Linen.row(page, "ordersForm:orders", number) + ":showOrder");
            page = click(page, "orderForm:departments:0:showLines");
            assertEquals("7", ((HtmlInput) page.getElementById("linesForm:lines:0:qty")).getValueAttribute().trim());
        }
    }

    @Test
    void warnsOfADateInThePastOrWithoutDeliveryAndOfAQuantityAboveTheMaximum() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = click(Linen.open(browser, "LINVISIT", "Order by date"), "ordersForm:newOrder");
            // A date in the past opens warningDateDlg, and the lines form then stays closed even
            // when showLines is clicked.
            page = type(page, "orderForm:deliveryDate_input", Linen.date(LocalDate.now().minusDays(1)));
            assertTrue(shown(page, "warningDateDlg"), page.asXml());
            page = click(page, "orderForm:departments:0:showLines");
            assertTrue(page.getElementById("linesForm") == null, "no lines for a date in the past");

            // TemporalAdjusters.next is always after today, even on a Sunday, so the date is one
            // to seven days ahead.
            LocalDate sunday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SUNDAY));
            page = type(page, "orderForm:deliveryDate_input", Linen.date(sunday));
            assertTrue(shown(page, "warningDateDlg2"), page.asXml());
            // Continuing accepts the Sunday, and the lines form then shows that date together with
            // the no-delivery note.
            page = click(page, "visitForm:continueWithDate");
            page = click(page, "orderForm:departments:0:showLines");
            assertTrue(text(page, "linesForm:deliveryDate").equals(Linen.date(sunday)), page.asNormalizedText());
            assertTrue(text(page, "linesForm").contains("The laundry does not deliver to you on this date"), page.asNormalizedText());

            // A quantity of 60 is above the maximum, which opens the quantity dialog; setToMaximum
            // writes the maximum, 50, back into the field.
            page = type(page, "linesForm:lines:0:qty", "60");
            assertTrue(shown(page, "warningQtyDlg"), page.asXml());
            page = click(page, "qtyForm:setToMaximum");
            assertEquals("50", ((HtmlInput) page.getElementById("linesForm:lines:0:qty")).getValueAttribute().trim());
        }
    }

    @Test
    void warnsOfOrErrsOnALateOrderAndOffersTheOrderEnteredForTheDate() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Aurora Hotel: a delivery note for tomorrow, the first delivery date, is made already
            HtmlPage page = click(Linen.open(browser, "LINLATE", "Order by date"), "ordersForm:newOrder");
            // No late-order setting has been changed yet, so the question only warns that the
            // order may come late and lets the user continue.
            page = click(page, "orderForm:departments:0:showLines");
            assertTrue(shown(page, "questionPopupDlg") && text(page, "questionForm:lateOrderQuestion").contains("may come late"),
                    page.asXml());
            page = click(page, "questionForm:continueLateOrder");
            assertTrue(text(page, "linesForm:department").contains("Housekeeping store"), page.asNormalizedText());

            // late orders not accepted (the plant's ALLOWLATEWEBORDERS as read at customer selection)
            PortalServer.session(browser).setAttribute("ALLOWLATEWEBORDERS", 0);
            // The page is reopened from the menu after the attribute change, so the new order is
            // checked under the changed setting.
            page = click(PortalServer.openFromMenu(page, "Order by date"), "ordersForm:newOrder");
            page = click(page, "orderForm:departments:0:showLines");
            assertTrue(shown(page, "questionPopupDlg") && text(page, "questionForm:lateOrderError").contains("are not accepted"),
                    page.asXml());

            // the day after tomorrow the web user is entering order 9011 already
            page = type(page, "orderForm:deliveryDate_input", Linen.date(LocalDate.now().plusDays(2)));
            page = click(page, "orderForm:departments:0:showLines");
            assertTrue(shown(page, "questionPopupDlg") && text(page, "questionForm:orderExists").contains("already entering"),
                    page.asXml());
            page = click(page, "questionForm:continueOrder");
            // Continuing opens the existing order 9011 instead of creating a new number.
            assertEquals("9011", text(page, "linesForm:number"));
        }
    }
}
