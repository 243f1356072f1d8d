/*
 * Tests the statements page. The helper logs in, opens statements from the menu, and searches from
 * a given number of days back. The first test lists statements, prints one, expands it and prints
 * an invoice from its lines. The second expands a statement, presses print on a line holding
 * another customer's invoice, and expects an error message and no new browser window. It then
 * searches from tomorrow and expects nothing found.
 */
package obvatia.webportal.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** Statements of St. Mary Hospital (user STATEMENTS): list, print a statement and the invoices of its lines. */
class StatementsTest {

    private static HtmlPage statementsFrom(WebClient browser, int daysAgo) throws Exception {
        HtmlPage page = PortalServer.openFromMenu(PortalServer.login(browser, "statements", "Welcome1"), "Statements");
        // The from date is set as a value attribute with no event, since the search click submits
        // it.
        page.<HtmlInput>getHtmlElementById("statementsForm:fromDate_input").setValueAttribute(InvoicesTest.date(daysAgo));
        return page.getHtmlElementById("statementsForm:search").click();
    }

    @Test
    void listsAndPrintsStatementsAndTheInvoicesOnThem() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = statementsFrom(browser, 90);
            String table = InvoicesTest.text(page, "statementsForm:statements");
            assertTrue(table.contains("710001") && table.contains("710002"), table);

            HtmlElement statement = InvoicesTest.row(page, "statementsForm:statements", "710002");
            // The first button in the statement's row is used to print the statement itself.
            String report = PortalServer.pdfText(PortalServer.print(statement.getFirstByXPath(".//button")));
            assertTrue(report.startsWith("Statement.rpt") && report.contains("row: 710002 |"), report);

            statement.<HtmlElement>getFirstByXPath(".//div[contains(@class,'ui-row-toggler')]").click();
            String lines = InvoicesTest.text(page, "statementsForm:statements");
            assertTrue(lines.contains("610003") && lines.contains("1001 St. Mary Hospital") && lines.contains("EFT 55821"), lines);
            // The ":lines" suffix finds the nested lines table of the expanded statement, whatever
            // row index prefixes its id.
            String invoice = PortalServer.pdfText(PortalServer.print(InvoicesTest.row(page, ":lines", "610003")
                    .getFirstByXPath(".//button")));
            assertTrue(invoice.startsWith("DirectInvoice.rpt") && invoice.contains("row: 610003 |"), invoice);
        }
    }

    @Test
    void refusesToPrintAnInvoiceOfAnotherCustomerAndFindsNothingLater() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = statementsFrom(browser, 40);
            InvoicesTest.row(page, "statementsForm:statements", "710002").<HtmlElement>getFirstByXPath(".//div[contains(@class,'ui-row-toggler')]").click();
            // A printed report opens in a new web window, so the window count taken before the
            // click must be unchanged after the refused print.
            int windows = browser.getWebWindows().size();
            page = InvoicesTest.row(page, ":lines", "620001").<HtmlElement>getFirstByXPath(".//button").click();
            assertTrue(InvoicesTest.text(page, "messages").contains("This is not an invoice of the customer."),
                    page.asNormalizedText());
            assertEquals(windows, browser.getWebWindows().size(), "no report is opened");

            // date(-1) is tomorrow, so the search from then must find no statements.
            page.<HtmlInput>getHtmlElementById("statementsForm:fromDate_input").setValueAttribute(InvoicesTest.date(-1));
            page = page.getHtmlElementById("statementsForm:search").click();
            assertTrue(InvoicesTest.text(page, "messages").contains("No information found."), page.asNormalizedText());
        }
    }
}
