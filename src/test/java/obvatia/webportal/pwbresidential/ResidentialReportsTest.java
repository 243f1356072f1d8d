/*
 * Tests drive the residential report pages in an HtmlUnit WebClient. Each one opens a report page
 * through Resid, sets the selection fields, prints through print, and checks the returned text for
 * the report file name and for parameter lines such as "{?PARAM_CUSTOMER_ID} = 1002". The print
 * helper fails the test with the page's normalized text when the portal answers with an HTML page,
 * so a validation message shows up in the failure. The enter helper types a date, blurs the field
 * and returns the page from Resid.settled, which later steps keep using. Each browser is closed by
 * try-with-resources.
 */
package obvatia.webportal.pwbresidential;

import static obvatia.webportal.pwbresidential.Resid.click;
import static obvatia.webportal.pwbresidential.Resid.text;
import static obvatia.webportal.pwbresidential.Resid.type;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** The residential reports, each printed from its page. */
class ResidentialReportsTest {

    /** Presses the print button and returns the report's text (or fails with the page the portal answered instead). */
    private static String print(HtmlPage page) throws Exception {
        // PortalServer.print gets the submit element and returns a Page. That Page is an HtmlPage
        // when the portal answered with a page rather than a report.
        Page report = PortalServer.print(page.getHtmlElementById("reportForm:submit"));
        // An HtmlPage answer means no report came back. Throwing its normalized text puts the
        // portal's messages into the test failure.
        if (report instanceof HtmlPage) {
            throw new AssertionError(((HtmlPage) report).asNormalizedText());
        }
        // Any other answer goes to PortalServer.pdfText. The tests check the resulting string with
        // startsWith and contains.
        return PortalServer.pdfText(report);
    }

    /** Types a date and leaves the field (its change goes to the portal). */
    private static HtmlPage enter(HtmlPage page, String id, String date) throws Exception {
        type(page, id, date);
        // The blur follows type, so the field already holds the new date when it loses focus. The
        // page from Resid.settled, not the one passed in, is returned for the next step.
        page.getHtmlElementById(id).blur();
        return Resid.settled(page);
    }

    @Test
    void printsTheClientsReport() throws Exception {
        try (WebClient browser = Resid.browser()) {
            HtmlPage page = Resid.open(browser, "resreport", "Clients report");
            // Customer 1002 is expected in the customer field before any choice is made, and the
            // printed report must carry the same ID as PARAM_CUSTOMER_ID.
            assertTrue(text(page, "reportForm:customer").contains("1002 Linden Care Home"));
            // The inner select's page goes to the outer select, so show is set to 1 before level
            // is set to 4. The two values come back as PARAM_SHOWCLIENT and PARAM_SORTORDER.
            Resid.select(Resid.select(page, "reportForm:show", "1"), "reportForm:level", "4");
            // Picking a single department is expected to make PARAM_DEPARTMENT_ALL false and to
            // list only department 202.
            page = Resid.pick(page, "reportForm:departments", "First floor");
            String report = print(page);
            // One assertTrue joins every check, and its message is the whole report, so a failure
            // shows which parameter line differs.
            assertTrue(report.startsWith("WebReportClients.rpt") && report.contains("{?PARAM_SHOWCLIENT} = 1") && report.contains("{?PARAM_SORTORDER} = 4")
                    && report.contains("{?PARAM_DEPARTMENT_ALL} = false") && report.contains("{?PARAM_DEPARTMENT_LIST} = 202")
                    && report.contains("{?PARAM_CUSTOMER_ID} = 1002"), report);
        }
    }

    @Test
    void printsTheCostSpecificationOfASettledInvoiceOfTheCustomer() throws Exception {
        // Each pair holds an invoice number the portal must refuse and a fragment of the message
        // expected for it: an unknown number, another customer's invoice, and an unsettled one.
        String[][] refused = {{"999999", "No invoice with this number was found."}, {"610001", "not an invoice of the customer"},
            {"660612", "not settled yet"}};
        try (WebClient browser = Resid.browser()) {
            HtmlPage page = Resid.open(browser, "resreport", "Cost specification per client");
            for (String[] invoice : refused) {
                type(page, "reportForm:invoiceNumber", invoice[0]);
                // The page returned by clicking checkInvoice is kept, so the next number is typed
                // into the current page.
                page = click(page, "reportForm:checkInvoice");
                assertTrue(text(page, "messages").contains(invoice[1]), invoice[0] + ": " + page.asNormalizedText());
            }
            // Under selection type 2, both date fields are emptied, each with its own change event
            // and settled page, before the test switches back to type 1 for the invoice.
            page = Resid.select(page, "reportForm:selectionType", "2");
            for (String emptied : new String[] {"reportForm:minDate_input", "reportForm:maxDate_input"}) {
                type(page, emptied, "");
                page.getHtmlElementById(emptied).fireEvent("change");
                page = Resid.settled(page);
            }
            page = Resid.select(page, "reportForm:selectionType", "1");
            // 660501 is the only number here expected to pass, so the report must show
            // PARAM_SELECTION_TYPE 1 and PARAM_INVOICE_NUMBER 660501.
            type(page, "reportForm:invoiceNumber", "660501");
            String report = print(page);
            assertTrue(report.startsWith("WebCostsSpecificationPerClient.rpt") && report.contains("{?PARAM_SELECTION_TYPE} = 1")
                    && report.contains("{?PARAM_INVOICE_NUMBER} = 660501"), report);

            // Back under type 2, today is typed as the start and 01/01/2020 as the end. Clicking
            // submit directly, not through print, is expected to return the page with the date
            // message.
            page = Resid.select(page, "reportForm:selectionType", "2");
            type(page, "reportForm:minDate_input", Resid.today());
            type(page, "reportForm:maxDate_input", "01/01/2020");
            page = click(page, "reportForm:submit");
            assertTrue(text(page, "reportForm:dateMessages").contains("The end date lies before the start date."), page.asNormalizedText());
        }
    }

    @Test
    void printsTheResidentialItemsPerClient() throws Exception {
        try (WebClient browser = Resid.browser()) {
            HtmlPage page = Resid.open(browser, "resreport", "Residential items per client");
            // Status 1 and level 2 are set in that order. The report must carry them as
            // PARAM_STATUS and PARAM_LEVEL.
            Resid.select(Resid.select(page, "reportForm:status", "1"), "reportForm:level", "2");
            // Choosing the "At the customer" stay should give PARAM_STAY_LIST 10611. No client is
            // picked, so PARAM_CLIENT_ALL is expected to stay true.
            page = Resid.pick(page, "reportForm:stays", "At the customer");
            String report = print(page);
            assertTrue(report.startsWith("WebUniqueResidentialItems.rpt") && report.contains("{?PARAM_STATUS} = 1") && report.contains("{?PARAM_LEVEL} = 2")
                    && report.contains("{?PARAM_STAY_LIST} = 10611") && report.contains("{?PARAM_CLIENT_ALL} = true"), report);
        }
    }

    @Test
    void printsTheClientDeliveryNotesOfAPeriod() throws Exception {
        try (WebClient browser = Resid.browser()) {
            HtmlPage page = Resid.open(browser, "resreport", "Client delivery notes report");
            // Only the end date is entered first. 01/01/2020 falls before the start date the page
            // begins with, which brings up the date message.
            page = enter(page, "reportForm:maxDate_input", "01/01/2020");
            assertTrue(text(page, "reportForm:dateMessages").contains("The end date lies before the start date."), page.asNormalizedText());
            // The inner enter sets the start date 12/01/2025, and its page goes to the outer enter
            // for the end date 12/31/2025. The report shows both in ISO form: 2025-12-01 and
            // 2025-12-31.
            page = enter(enter(page, "reportForm:minDate_input", "12/01/2025"), "reportForm:maxDate_input", "12/31/2025");
            String report = print(page);
            // The plant parameter is asserted even though no plant is chosen on the page.
            assertTrue(report.startsWith("WebClientDeliveryNote.rpt") && report.contains("{?PARAM_MIN_DELIVERY_DATE} = 2025-12-01")
                    && report.contains("{?PARAM_MAX_DELIVERY_DATE} = 2025-12-31") && report.contains("{?PARAM_PLANT} = P01 Clean Linen Main Plant"), report);
        }
    }

    @Test
    void printsTheCheckpointScansOfTheClientsOfADepartment() throws Exception {
        try (WebClient browser = Resid.browser()) {
            // This test logs in as its own user instead of using Resid.open. It sets the session
            // attribute WEBSCANRESIDENTIAL to true before the customer is chosen.
            HtmlPage selection = Resid.settled(PortalServer.login(browser, "resscanrpt", "Welcome1"));
            PortalServer.session(browser).setAttribute("WEBSCANRESIDENTIAL", true);
            ((HtmlElement) selection.getFirstByXPath("//tbody[@id='customerForm:customers_data']/tr/td[contains(., 'Linden Care Home')]")).click();
            // The customer row is clicked by XPath on its cell text. Then customerForm:select on
            // the settled page leads to the menu, where the report is opened by its title.
            HtmlPage page = PortalServer.openFromMenu(click(Resid.settled(selection), "customerForm:select"), "Residential checkpoint scans report");
            // Before a department is picked, the clients list must hold a client who is missing
            // after the ground floor is picked. This shows that the list follows the department.
            assertTrue(text(page, "reportForm:clients").contains("Carla Dekker"), text(page, "reportForm:clients"));
            page = Resid.pick(page, "reportForm:departments", "Ground floor");
            String clients = text(page, "reportForm:clients");
            assertTrue(clients.contains("Anna Berg") && !clients.contains("Carla Dekker"), "the ground floor's clients: " + clients);
            page = Resid.pick(page, "reportForm:clients", "Anna Berg");
            // An end date of 01/01/2020 must both show the date message and disable the submit
            // button.
            page = enter(page, "reportForm:maxDate_input", "01/01/2020");
            assertTrue(text(page, "reportForm:dateMessages").contains("The end date lies before the start date.")
                    && page.getHtmlElementById("reportForm:submit").hasAttribute("disabled"), page.asNormalizedText());
            // With today as the end date the report prints. Its PARAM_FROM_DATE is expected to
            // equal LocalDate.now() in ISO form.
            page = enter(page, "reportForm:maxDate_input", Resid.today());
            String report = print(page);
            // Department 201 and client 10101 are the IDs the picks above are expected to map to.
            assertTrue(report.startsWith("WebResidentialCheckpointScans.rpt") && report.contains("{?PARAM_DEPARTMENT_LIST} = 201")
                    && report.contains("{?PARAM_CLIENT_LIST} = 10101") && report.contains("{?PARAM_FROM_DATE} = " + java.time.LocalDate.now()), report);
        }
    }
}
