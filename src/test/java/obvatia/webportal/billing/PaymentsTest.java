/*
 * Logs in as the payments user and searches payments from 120 days back. It checks each payment's
 * method, reference and two amounts, then expands one EFT payment to see the invoice it was
 * applied to and prints that invoice from the expanded row.
 */
package obvatia.webportal.billing;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** Payments of St. Mary Hospital (user PAYMENTS) with the invoices each was applied to. */
class PaymentsTest {

    @Test
    void listsPaymentsWithTheirInvoicesAndPrintsOne() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = PortalServer.openFromMenu(PortalServer.login(browser, "payments", "Welcome1"), "Payments");
            // The from date is set without an event, because the search click submits it.
            page.<com.gargoylesoftware.htmlunit.html.HtmlInput>getHtmlElementById("paymentsForm:fromDate_input").setValueAttribute(InvoicesTest.date(120));
            page = page.getHtmlElementById("paymentsForm:search").click();
            String table = InvoicesTest.text(page, "paymentsForm:payments");
            // For the EFT payment, the 200.00 next to its 500.00 equals 500.00 less the 300.00
            // applied to invoice 610002, as the expanded row below shows.
            assertTrue(table.contains("Check CHK 88120 1,200.00 0.00") && table.contains("EFT EFT 55821 500.00 200.00")
                    && table.contains("Credit memo") && table.contains("CM 3301 90.00 50.00"), table);

            HtmlElement eft = InvoicesTest.row(page, "paymentsForm:payments", "EFT 55821");
            eft.<HtmlElement>getFirstByXPath(".//div[contains(@class,'ui-row-toggler')]").click();
            String applied = InvoicesTest.text(page, "paymentsForm:payments");
            assertTrue(applied.contains("610002") && applied.contains("1003 Aurora Hotel") && applied.contains("300.00"), applied);

            // The lookup searches the whole page, so it takes the first printInvoice button. After
            // the expansion, that button is in the EFT payment's applied rows.
            String invoice = PortalServer.pdfText(PortalServer.print(page.getFirstByXPath("//button[contains(@id,':printInvoice')]")));
            assertTrue(invoice.startsWith("DirectInvoice.rpt") && invoice.contains("row: 610002 |"), invoice);
        }
    }
}
