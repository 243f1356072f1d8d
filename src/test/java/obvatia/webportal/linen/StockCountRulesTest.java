/*
 * Checks the rules a count date must pass before it can be counted or confirmed: the ordering
 * deadline, the setting that shows deadlines, skipping orders, the deletion of unconfirmed old
 * counts, the maximum order quantity and the occupancy range. Settings are changed by writing
 * attributes into the server session after login. Each change therefore takes effect on the next
 * request, without a new login.
 */
package obvatia.webportal.linen;

import static obvatia.webportal.linen.Linen.click;
import static obvatia.webportal.linen.Linen.shown;
import static obvatia.webportal.linen.Linen.text;
import static obvatia.webportal.linen.Linen.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** The ordering deadlines of counts (the plant's ALLOWWEBORDERPASTDEADLINE as read at log in), old counts, levels. */
class StockCountRulesTest {

    @Test
    void aCountDatePastItsDeadlineIsRefusedOrAllowedWithinTheExtendedDeadline() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Aurora Hotel counts daily; orders close at 00:00, the extended deadline is 23:59:59
            HtmlPage page = Linen.open(browser, "LINDEADLINE", "Stock count and orders");
            // The value 0 refuses a count date past its deadline. Opening the schedule then shows
            // the deadline error instead of the departments.
            PortalServer.session(browser).setAttribute("ALLOWWEBORDERPASTDEADLINE", 0);
            page = click(page, "scheduleForm:schedules:0:showDepartments");
            assertTrue(shown(page, "errorOrderDeadline"), page.asNormalizedText());
            // The value 2 lets the same count date open, because it lies within the extended
            // deadline.
            PortalServer.session(browser).setAttribute("ALLOWWEBORDERPASTDEADLINE", 2);
            page = click(page, "scheduleForm:schedules:0:showDepartments");
            assertTrue(text(page, "departmentsForm:departments").contains("Housekeeping store"), page.asNormalizedText());
            assertTrue(page.getElementById("departmentsForm:skipOrders") != null, page.asNormalizedText());
            // without SHOWCOUNTDEADLINESTOCUST the deadlines are neither shown nor checked; STOCKCOUNTSKIPORDER 0 hides skipping orders
            PortalServer.session(browser).setAttribute("SHOWCOUNTDEADLINESTOCUST", false);
            PortalServer.session(browser).setAttribute("ALLOWWEBORDERPASTDEADLINE", 0);
            PortalServer.session(browser).setAttribute("STOCKCOUNTSKIPORDER", 0);
            page = Linen.current(PortalServer.openFromMenu(page, "Stock count and orders"));
            // With the deadlines hidden, the schedule table has no deadline column.
            assertTrue(page.getElementById("scheduleForm:schedules:deadline") == null, page.asNormalizedText());
            page = click(page, "scheduleForm:schedules:0:showDepartments");
            assertTrue(text(page, "departmentsForm:departments").contains("Housekeeping store")
                    && page.getElementById("departmentsForm:skipOrders") == null, page.asNormalizedText());

            // a count of St. Mary whose deadline passed cannot be confirmed either
            page = Linen.open(PortalServer.browser(), "LINOVERDUE", "Confirm stock counts and orders");
            PortalServer.session(page.getWebClient()).setAttribute("ALLOWWEBORDERPASTDEADLINE", 0);
            page = click(page, "confirmForm:tabs:confirm");
            assertTrue(shown(page, "errorOrderDeadline1"), page.asNormalizedText());
            page.getWebClient().close();
        }
    }

    @Test
    void oldCountsAreDeletedOnRequestAndTheLevelsAreChecked() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Linen.open(browser, "LINLEVELS", "Stock count and orders");
            // a count of a week ago of the weekly count was never confirmed
            page = click(page, "scheduleForm:schedules:" + Linen.row(page, "scheduleForm:schedules", "Weekly count") + ":showDepartments");
            assertTrue(shown(page, "warningQuestion1") && text(page, "questionsForm:question1").contains("were not confirmed and will be deleted"),
                    page.asNormalizedText());
            // Continuing accepts the question, so the unconfirmed old counts are deleted and the
            // departments open.
            page = click(page, "questionsForm:continue1");
            page = click(page, "departmentsForm:departments:0:showStockLevels");

            // 31 is above the maximum of 30 for LS100, which opens the warning dialog;
            // setToMaximum puts 30 back into the field.
            page = type(page, "levelsForm:lines:0:qty_input", "31");
            assertTrue(shown(page, "modelDialogWarningErrorOrderedQty")
                    && text(page, "warningForm:aboveMaximum").contains("LS100 Bed sheet: 30"), page.asNormalizedText());
            page = click(page, "warningForm:setToMaximum");
            assertEquals("30", ((HtmlInput) page.getElementById("levelsForm:lines:0:qty_input")).getValueAttribute());

            // 150 lies outside 0 to 100, so the save is refused with the occupancy message.
            page = type(page, "levelsForm:occupancy", "150");
            page = click(page, "levelsForm:saveAndClose");
            assertTrue(page.asNormalizedText().contains("The occupancy must lie between 0 and 100."), page.asNormalizedText());
        }
    }
}
