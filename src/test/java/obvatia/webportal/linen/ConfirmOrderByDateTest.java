/*
 * Drives the web-order confirmation page through a browser session as user LINCONFIRM. It confirms
 * one order from the To-confirm tab with e-mail on, then checks both the printed report and the
 * logged mail. It then revokes an order from the Confirmed tab and prints another order. Each step
 * passes the page returned by a Linen helper into the next, because an Ajax click may replace the
 * page, and the two tab tables are found by the client ids kept in the constants.
 */
package obvatia.webportal.linen;

import static obvatia.webportal.linen.Linen.check;
import static obvatia.webportal.linen.Linen.current;
import static obvatia.webportal.linen.Linen.text;
import static obvatia.webportal.linen.Linen.tick;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class ConfirmOrderByDateTest {

    private static final String TO_CONFIRM = "confirmForm:tabs:toConfirmOrders";
    private static final String CONFIRMED = "confirmForm:tabs:confirmedOrders";

    @Test
    void confirmsAnOrderInProgressWithItsReportAndRevokesAConfirmedOne() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Linen.open(browser, "LINCONFIRM", "Confirm web orders");
            // The table text joins cells with tab characters, so "9003\t12" checks the order
            // number and the cell after it on the same row.
            assertTrue(text(page, TO_CONFIRM).contains("9003\t12") && text(page, TO_CONFIRM).contains("WARD-2\tDeadline passed"),
                    text(page, TO_CONFIRM));
            page = tick(page, TO_CONFIRM, "9001");
            page = check(page, "confirmForm:tabs:sendEmail");
            // With the e-mail box ticked, the confirm button both opens the report and writes a
            // mail to the obvatia.mail logger, whose handler in Linen fills MAILS.
            String report = PortalServer.pdfText(PortalServer.print(page.getHtmlElementById("confirmForm:tabs:confirm")));
            assertTrue(report.startsWith("WebReportOrder.rpt") && report.contains("{?PARAM_WEBORDER_LIST} = 70601"), report);
            assertTrue(Linen.MAILS.toString().contains("Mail to linconfirm@stmary.example\nSubject: Web orders of St. Mary Hospital confirmed\n\nConfirmed web orders: 9001 ("),
                    Linen.MAILS.toString());
            // The page is read again after printing so that both tables show the confirmed state.
            page = current(page);
            assertTrue(text(page, CONFIRMED).contains("WARD-3\tConfirmed") && !text(page, TO_CONFIRM).contains("9001"), page.asNormalizedText());

            // a box ticked on the Confirmed tab keeps the page on that tab
            page = current(((HtmlElement) page.getFirstByXPath("//li/a[text()='Confirmed']")).click());
            page = tick(page, CONFIRMED, "9002");
            // Ticking a box posts the form by Ajax, so this checks that the selected tab is still
            // Confirmed after that update.
            assertTrue(page.<HtmlElement>getFirstByXPath("//li[contains(@class,'ui-tabs-selected')]").asNormalizedText().equals("Confirmed"));
            page = Linen.click(page, "confirmForm:tabs:revoke");
            assertTrue(text(page, TO_CONFIRM).contains("WARD-1\tEntry in progress") && !text(page, CONFIRMED).contains("9002"),
                    page.asNormalizedText());

            page = tick(page, TO_CONFIRM, "9003");
            // getElementById returns a DomElement, so it is cast to HtmlElement before being
            // passed to print.
            report = PortalServer.pdfText(PortalServer.print((HtmlElement) page.getElementById("confirmForm:tabs:show")));
            assertTrue(report.contains("{?PARAM_WEBORDER_LIST} = 70603"), report);
        }
    }
}
