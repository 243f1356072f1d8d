/*
 * Checks confirming and revoking stock counts as user LINCONFSTOCK, first with count deadlines on
 * and then with them off. Confirming today's count goes through the overdue warning dialog, and
 * the dialog's button prints the report and writes the mail. Yesterday's confirmed count is then
 * revoked, and printing from the Confirmed tab shows only today's count. Rows are found by their
 * date text, formatted by Linen.date as MM/dd/yyyy, so the expected rows follow the run date.
 * Last, a session flag is turned off and the page is reopened from the menu so that the flag is
 * read.
 */
package obvatia.webportal.linen;

import static obvatia.webportal.linen.Linen.current;
import static obvatia.webportal.linen.Linen.shown;
import static obvatia.webportal.linen.Linen.text;
import static obvatia.webportal.linen.Linen.tick;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class ConfirmStockOrderTest {

    private static final String TO_CONFIRM = "confirmForm:tabs:toConfirmOrders";
    private static final String CONFIRMED = "confirmForm:tabs:confirmedOrders";

    @Test
    void confirmsACountPastItsDeadlineAfterTheWarningRevokesAndShowsCounts() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Linen.open(browser, "LINCONFSTOCK", "Confirm stock counts and orders");
            // Today's date is formatted the way the table shows it and is used both to find the
            // row and to check its cells.
            String today = Linen.date(LocalDate.now());
            assertTrue(text(page, TO_CONFIRM).contains(today + "\t20 Maternity\t1 Maternity ward\tCounted"), page.asNormalizedText());
            page = Linen.type(page, "confirmForm:tabs:reference", "REF-5");
            page = Linen.check(page, "confirmForm:tabs:sendEmail");
            page = Linen.click(page, "confirmForm:tabs:confirm");
            // Confirming a count past its deadline opens this dialog instead of confirming at
            // once. The report and the mail only follow the dialog's own confirm button.
            assertTrue(shown(page, "overdueCountOrderWarningDlgVar"), page.asNormalizedText());
            String report = PortalServer.pdfText(PortalServer.print(page.getHtmlElementById("deadlineForm:confirmOverdue")));
            assertTrue(report.startsWith("NewWebOrder.rpt") && report.contains("row: 70701"), report);
            assertTrue(Linen.MAILS.toString().contains("Mail to linconfstock@stmary.example\nSubject: Counts and orders of St. Mary Hospital confirmed\n\n"
                    + "Confirmed counts and orders: Maternity ward ("), Linen.MAILS.toString());
            page = current(page);
            assertTrue(text(page, CONFIRMED).contains(today + "\t20 Maternity\t1 Maternity ward\tConfirmed"), page.asNormalizedText());

            String yesterday = Linen.date(LocalDate.now().minusDays(1));
            // Both rows on the Confirmed tab belong to the same department, so the date is the
            // only cell that tells them apart.
            page = tick(page, CONFIRMED, yesterday);
            page = Linen.click(page, "confirmForm:tabs:revoke");
            assertTrue(text(page, TO_CONFIRM).contains(yesterday + "\t20 Maternity\t1 Maternity ward\tCounted"), page.asNormalizedText());

            page = tick(page, CONFIRMED, today);
            report = PortalServer.pdfText(PortalServer.print(page.getHtmlElementById("confirmForm:tabs:showConfirmed")));
            // Only the ticked row goes into the report: 70701 is included, and the revoked 70702
            // is not.
            assertTrue(report.contains("row: 70701") && !report.contains("row: 70702"), report);

            // without SHOWCOUNTDEADLINESTOCUST the deadlines are neither shown nor checked: yesterday's count goes without warning
            PortalServer.session(browser).setAttribute("SHOWCOUNTDEADLINESTOCUST", false);
            page = current(PortalServer.openFromMenu(current(page), "Confirm stock counts and orders"));
            assertTrue(text(page, TO_CONFIRM).contains(yesterday + "\t20 Maternity\t1 Maternity ward\tCounted")
                    && page.getElementById(TO_CONFIRM + ":deadline") == null, page.asNormalizedText());
            // Here confirm prints straight away with no warning dialog, and the report holds
            // yesterday's count, row 70702.
            report = PortalServer.pdfText(PortalServer.print(page.getHtmlElementById("confirmForm:tabs:confirm")));
            assertTrue(report.contains("row: 70702"), report);
        }
    }
}
