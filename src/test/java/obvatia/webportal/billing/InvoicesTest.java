/*
 * Tests the invoices page in AR mode and holds the helpers that the other billing tests reuse. The
 * helpers cover a date relative to today, login followed by a search for all invoices, a row
 * lookup by table id suffix and cell text, and element text with white space collapsed. The first
 * test reads the list, expands payment and child rows, applies the status and date column filters,
 * and ends with an empty search. The second prints direct, monthly, consolidated and child
 * invoices and an appendix, reading the PDF text the server helper extracts.
 */
package obvatia.webportal.billing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;

import obvatia.webportal.PortalServer;

/** Invoices in AR mode (St. Mary Hospital, user INVOICES): list, filters, payments, children, printing, appendixes. */
class InvoicesTest {

    /**
     * Returns the day that many days before today as MM/dd/yyyy. A negative count gives a future
     * day; date(-1) is tomorrow. Today is taken in the system default zone, so the result follows
     * the JVM's local date.
     */
    static String date(int daysAgo) {
        return new SimpleDateFormat("MM/dd/yyyy").format(Date.from(LocalDate.now().minusDays(daysAgo)
                .atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    /** The invoices page of the user with all invoices found. */
    static HtmlPage allInvoices(WebClient browser, String user) throws Exception {
        return searchAll(PortalServer.openFromMenu(PortalServer.login(browser, user, "Welcome1"), "Invoices"));
    }

    static HtmlPage searchAll(HtmlPage page) throws Exception {
        // setSelectedAttribute returns the page that results from the selection, which is why it
        // replaces page before the search is clicked.
        page = (HtmlPage) ((HtmlSelect) page.getHtmlElementById("invoicesForm:type_input")).setSelectedAttribute("1", true);
        return page.getHtmlElementById("invoicesForm:search").click();
    }

    /** The row of the table (its ID or the end of it) with a cell of the text. */
    static HtmlElement row(HtmlPage page, String table, String text) {
        // XPath 1.0 has no ends-with, so the id suffix is tested with substring from
        // string-length(id) - string-length(suffix) + 1. For example, ":lines" matches any tbody
        // whose id ends in ":lines_data", including one nested in an expanded row. A cell must
        // equal the text exactly after whitespace normalization. The text must hold no single
        // quote, since it sits inside a quoted XPath literal. The result is null when no row
        // matches.
        return page.getFirstByXPath("//tbody[substring(@id, string-length(@id) - string-length('" + table + "_data') + 1) = '"
                + table + "_data']/tr[td[normalize-space(.)='" + text + "']]");
    }

    /** The text of the element, its white space (between table cells) made single spaces. */
    static String text(HtmlPage page, String id) {
        // asNormalizedText keeps line breaks between table cells. Collapsing them lets a phrase
        // like "Total to pay 645.00" match across cells.
        return page.getHtmlElementById(id).asNormalizedText().replaceAll("\\s+", " ");
    }

    @Test
    void listsInvoicesWithStatusPaymentsAndChildInvoices() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = allInvoices(browser, "invoices");
            String table = page.getHtmlElementById("invoicesForm:invoices").asNormalizedText();
            assertTrue(table.contains("610001") && table.contains("Paid"), table);
            assertTrue(table.contains("610002") && table.contains("1003 Aurora Hotel") && table.contains("500.00") && table.contains("Partly paid"), table);
            assertTrue(table.contains("Finance charge") && table.contains("Debit memo"), table);
            assertFalse(table.contains("620001"), "an invoice of another customer: " + table);

            // Expanding 610002 shows its payments inside the same table, so the table is read
            // again from this page.
            row(page, "invoicesForm:invoices", "610002").<HtmlElement>getFirstByXPath(".//div[contains(@class,'ui-row-toggler')]").click();
            String payments = page.getHtmlElementById("invoicesForm:invoices").asNormalizedText();
            assertTrue(payments.contains("EFT 55821") && payments.contains("300.00"), payments);
            row(page, "invoicesForm:invoices", "610010").<HtmlElement>getFirstByXPath(".//div[contains(@class,'ui-row-toggler')]").click();
            String children = page.getHtmlElementById("invoicesForm:invoices").asNormalizedText();
            assertTrue(children.contains("610011") && children.contains("1001 St. Mary Hospital, D10 Surgery, Springfield")
                    && children.contains("610012"), children);

            // The status filter works on the table in place, without a new search, and the page
            // returned by the selection is kept.
            page = (HtmlPage) ((HtmlSelect) page.getHtmlElementById("invoicesForm:statusFilter_input")).setSelectedAttribute("1", true);
            String open = page.getHtmlElementById("invoicesForm:invoices").asNormalizedText();
            assertTrue(open.contains("610003") && open.contains("610010"), open);
            // Both paid invoices must be gone under filter option 1.
            assertFalse(open.contains("610001") || open.contains("610002"), "paid and partly paid are filtered out: " + open);

            page = (HtmlPage) ((HtmlSelect) page.getHtmlElementById("invoicesForm:statusFilter_input")).setSelectedAttribute("0", true);
            HtmlInput dateFilter = page.getHtmlElementById("invoicesForm:dateFilter_input");
            dateFilter.type(date(45));
            // Typing alone does not apply the date filter; the change event makes the table
            // filter.
            dateFilter.fireEvent("change");
            String onDate = page.getHtmlElementById("invoicesForm:invoices").asNormalizedText();
            assertTrue(onDate.contains("610003") && !onDate.contains("610001") && !onDate.contains("610010"), onDate);

            // With type option -1 and tomorrow as the start date, the search must find nothing.
            page = (HtmlPage) ((HtmlSelect) page.getHtmlElementById("invoicesForm:type_input")).setSelectedAttribute("-1", true);
            page.<HtmlInput>getHtmlElementById("invoicesForm:fromDate_input").setValueAttribute(date(-1));
            page = page.getHtmlElementById("invoicesForm:search").click();
            assertTrue(text(page, "messages").contains("No information found."), page.asNormalizedText());
        }
    }

    @Test
    void printsDirectConsolidatedAndChildInvoicesAndAnAppendix() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = allInvoices(browser, "invoices");
            String direct = PortalServer.pdfText(PortalServer.print(row(page, "invoicesForm:invoices", "610001").getFirstByXPath(".//button[contains(@id,':print')]")));
            assertTrue(direct.startsWith("DirectInvoice.rpt") && direct.contains("row: 610001 |"), direct);
            String monthly = PortalServer.pdfText(PortalServer.print(row(page, "invoicesForm:invoices", "610003").getFirstByXPath(".//button[contains(@id,':print')]")));
            // The monthly invoice report reads row 40103, not the invoice number, and must not
            // show the name invoiceID.
            assertTrue(monthly.startsWith("Invoice.rpt") && monthly.contains("row: 40103 |") && !monthly.contains("invoiceID"), monthly);
            HtmlElement consolidated = row(page, "invoicesForm:invoices", "610010");
            String report = PortalServer.pdfText(PortalServer.print(consolidated.getFirstByXPath(".//button[contains(@id,':print')]")));
            assertTrue(report.startsWith("ConsolidatedInvoice.rpt") && report.contains("row: 40110 |"), report);
            String children = PortalServer.pdfText(PortalServer.print(consolidated.getFirstByXPath(".//button[contains(@id,':printChildren')]")));
            // Printing the children of the consolidated invoice gives one direct invoice report
            // that holds both child rows.
            assertTrue(children.startsWith("DirectInvoice.rpt") && children.contains("row: 610011 |") && children.contains("row: 610012 |"), children);

            // The appendixes button returns the page with the appendix list for invoice 610003.
            page = row(page, "invoicesForm:invoices", "610003").<HtmlElement>getFirstByXPath(".//button[contains(@id,':appendixes')]").click();
            String appendixes = page.getHtmlElementById("invoicesForm:appendixList").asNormalizedText();
            assertTrue(appendixes.contains("Delivery specification") && appendixes.contains("Weight specification"), appendixes);
            assertFalse(appendixes.contains("Department summary"), "report type 2 is no appendix of its own: " + appendixes);
            String appendix = PortalServer.pdfText(PortalServer.print(row(page, "invoicesForm:appendixList", "Weight specification")
                    .getFirstByXPath(".//button")));
            // The appendix report receives the invoice number and a weight unit as its parameters.
            assertTrue(appendix.startsWith("InvoiceAppendixWeights.rpt") && appendix.contains("{?PARAM_INVOICE_NUMBER} = 610003")
                    && appendix.contains("{?PARAM_WEIGHTUNIT} = kg"), appendix);
        }
    }
}
