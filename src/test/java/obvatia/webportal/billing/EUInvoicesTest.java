/*
 * Lists, expands and prints invoices in the EU mode of the invoices page. The mode is chosen by
 * setting a plant setting to false in the session before the menu is opened, and the menu then
 * leads to showeuinvoices.xhtml. A search from a start date fills the list, and a consolidated
 * invoice expands to its sub-invoices. Each print button opens a report whose PDF text the server
 * helper extracts, so the asserts read the report name, its rows or parameters, and the customer's
 * paper text. A search from a date in the future ends with the no-information message.
 */
package obvatia.webportal.billing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/**
 * Invoices in EU mode (Rhein Klinik, user EUINVOICES), printed on its PDF paper. The mode is a setting of the portal's
 * plant (SHOWARINFOONWEB off), which the test sets in its session.
 */
class EUInvoicesTest {

    private static HtmlPage search(HtmlPage page, String startDate) throws Exception {
        // The from date is set as the input's value attribute with no event, because the search
        // click that follows submits it.
        HtmlInput from = page.getHtmlElementById("euInvoicesForm:fromDate_input");
        from.setValueAttribute(startDate);
        return page.getHtmlElementById("euInvoicesForm:search").click();
    }

    private static String print(HtmlElement row, String button) throws Exception {
        // The button is found by an id containing ":" followed by the given name, and the first
        // such button in the row, in document order, is printed.
        return PortalServer.pdfText(PortalServer.print(row.getFirstByXPath(".//button[contains(@id,':" + button + "')]")));
    }

    @Test
    void listsAndPrintsInvoicesAndSubInvoicesOnTheCustomersPaper() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = PortalServer.login(browser, "euinvoices", "Welcome1");
            PortalServer.session(browser).setAttribute("SHOWARINFOONWEB", false);
            page = PortalServer.openFromMenu(page, "Invoices");
            assertTrue(page.getUrl().getPath().endsWith("/pages/billing/showeuinvoices.xhtml"), page.getUrl().toString());
            // date(20) is the date twenty days ago, so only invoices from then on are listed.
            page = search(page, InvoicesTest.date(20));
            String table = page.getHtmlElementById("euInvoicesForm:invoices").asNormalizedText();
            assertTrue(table.contains("810002") && table.contains("810010 (consolidated)") && table.contains("40001 Rhein Klinik"), table);
            assertFalse(table.contains("810001") || table.contains("800950") || table.contains("810011"), "older invoices and sub-invoices: " + table);

            HtmlElement consolidated = InvoicesTest.row(page, "euInvoicesForm:invoices", "810010 (consolidated)");
            // The toggler expands the row in place, so the same page is read again for the
            // sub-invoices.
            consolidated.<HtmlElement>getFirstByXPath(".//div[contains(@class,'ui-row-toggler')]").click();
            String subInvoices = page.getHtmlElementById("euInvoicesForm:invoices").asNormalizedText();
            assertTrue(subInvoices.contains("40001 Rhein Klinik, ST1 Station 1, Cologne") && subInvoices.contains("40003 Rhein Klinik Ambulanz"), subInvoices);

            String invoice = print(consolidated, "print");
            assertTrue(invoice.contains("ConsolidatedInvoice.rpt") && invoice.contains("row: 40610 |"), invoice);
            assertTrue(invoice.contains("Rhein Klinik - invoice paper"), "printed on the customer's PDF template: " + invoice);
            String all = print(consolidated, "printChildren");
            assertTrue(all.contains("Invoice.rpt") && all.contains("row: 40611 |") && all.contains("row: 40612 |"), all);
            // The sub-invoice table's id carries row index 0 of the main table, so the
            // consolidated invoice must be the first listed row at this point.
            String sub = print(InvoicesTest.row(page, "euInvoicesForm:invoices:0:subInvoices", "810012"), "printSub");
            // Printing one sub-invoice gives only its own row, so the other sub-invoice's row
            // 40611 must be absent.
            assertTrue(sub.contains("Invoice.rpt") && sub.contains("row: 40612 |") && !sub.contains("40611"), sub);
            String direct = print(InvoicesTest.row(page, "euInvoicesForm:invoices", "810002"), "print");
            assertTrue(direct.contains("DirectInvoiceEU.rpt") && direct.contains("row: 40602 |"), direct);
            // The appendixes button returns the page with the appendix list, whose single button
            // is then printed.
            page = InvoicesTest.row(page, "euInvoicesForm:invoices", "810002").<HtmlElement>getFirstByXPath(".//button[contains(@id,':appendixes')]").click();
            String appendix = PortalServer.pdfText(PortalServer.print(InvoicesTest.row(page, "euInvoicesForm:appendixList", "Delivery specification")
                    .getFirstByXPath(".//button")));
            assertTrue(appendix.contains("InvoiceAppendixDeliveries.rpt") && appendix.contains("{?PARAM_INVOICE_ID} = 40602")
                    && appendix.contains("Rhein Klinik - invoice paper"), appendix);

            // date(-10) lies ten days ahead, so the search finds nothing.
            HtmlPage none = search(page, InvoicesTest.date(-10));
            assertTrue(none.getHtmlElementById("messages").asNormalizedText().contains("No information found."), none.asNormalizedText());
        }
    }
}
