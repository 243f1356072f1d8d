/*
 * End-to-end tests of four report pages of the portal, each run in its own HtmlUnit browser and
 * logged in through the Garment helpers. Each test sets some fields, uses the local `print` to
 * press the print button and get the report's text, and asserts that the text starts with the
 * report file's name and carries the parameter values the page passed. The two date-range tests
 * first press print with an end date before the start date. They check that a message comes back
 * instead of a report.
 */
package obvatia.webportal.garment;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** The four garment reports the wearer and order pages print: each with the parameters of its page. */
class GarmentReportsTest {

    /**
     * PortalServer.print presses the button and PortalServer.pdfText extracts the text of the
     * response, which lists parameters as "{?NAME} = value".
     */
    private static String print(HtmlPage page) throws Exception {
        return PortalServer.pdfText(PortalServer.print(page.getHtmlElementById("reportForm:print")));
    }

    @Test
    void printsTheWearersReportForTheChosenDepartment() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.open(browser, "wreport", "Wearers report");
            // The department is picked by its shown name "Surgery", but the report gets its ID,
            // 101, in PARAM_DEPARTMENT_LIST.
            Garment.pick(page, "reportForm:departments", "Surgery");
            page = Garment.select(page, "reportForm:groupBy", "1");
            String report = print(page);
            // Picking a department sets PARAM_DEPARTMENT_ALL to false, while the untouched cost
            // centres stay at ALL true. With no wearer chosen on the page, PARAM_WEARER_ID is -1.
            assertTrue(report.startsWith("WebWearers.rpt") && report.contains("{?PARAM_DEPARTMENT_ALL} = false")
                    && report.contains("{?PARAM_DEPARTMENT_LIST} = 101") && report.contains("{?PARAM_GROUPBY} = 1")
                    && report.contains("{?PARAM_COSTCENTER_ALL} = true") && report.contains("{?PARAM_WEARER_ID} = -1"), report);
        }
    }

    @Test
    void printsTheWearerInventoryReportForTheChosenProduct() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.open(browser, "wreport", "Wearer inventory report");
            Garment.pick(page, "reportForm:products", "SCR01");
            String report = print(page);
            assertTrue(report.startsWith("WebWearerInventory.rpt") && report.contains("{?PARAM_CUSTOMER_LIST} = 1001")
                    && report.contains("{?PARAM_PRODUCT_LIST} = 60003") && report.contains("{?PARAM_SHOWWEARERS} = 1"), report);
        }
    }

    @Test
    void printsTheGarmentOrdersReportOfAPeriodAndRefusesAnEndBeforeTheStart() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.open(browser, "wreport", "Garment orders report");
            page = Garment.type(page, "reportForm:fromDate_input", "03/10/2026");
            page = Garment.type(page, "reportForm:toDate_input", "03/01/2026");
            // An end date before the start date is refused on the page with a message, and no
            // report is printed.
            page = Garment.click(page, "reportForm:print");
            assertTrue(page.asNormalizedText().contains("The end date lies before the start date."), page.asNormalizedText());

            // Only the end date is typed again; the start date typed above is kept. Dates typed as
            // month/day/year reach the report in ISO form, so 03/10/2026 becomes 2026-03-10.
            page = Garment.type(page, "reportForm:toDate_input", "03/31/2026");
            page = Garment.select(page, "reportForm:orderStatus", "2");
            String report = print(page);
            assertTrue(report.startsWith("WebGarmentOrders.rpt") && report.contains("{?PARAM_FROM_DATE} = 2026-03-10")
                    && report.contains("{?PARAM_TO_DATE} = 2026-03-31") && report.contains("{?PARAM_ORDERSTATUS} = 2"), report);
        }
    }

    @Test
    void printsTheScansPerWearerReportAndRefusesAnEndBeforeTheStart() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.open(browser, "wreport", "Scans per wearer report");
            page = Garment.type(page, "reportForm:fromDate_input", "03/10/2026");
            page = Garment.type(page, "reportForm:toDate_input", "03/01/2026");
            page = Garment.click(page, "reportForm:print");
            assertTrue(page.asNormalizedText().contains("The end date lies before the start date."), page.asNormalizedText());

            // This time the page is opened again from the menu instead of fixing the end date, so
            // only the start date is typed and the end date keeps the page's default.
            page = PortalServer.openFromMenu(page, "Scans per wearer report");
            page = Garment.type(page, "reportForm:fromDate_input", "03/10/2026");
            // The transaction type is picked by its name "Repair", and the report gets its number
            // 4 in PARAM_TRANSACTIONTYPE_LIST.
            Garment.pick(page, "reportForm:transactions", "Repair");
            String report = print(page);
            assertTrue(report.startsWith("WebScansPerWearer.rpt") && report.contains("{?PARAM_FROM_DATE} = 2026-03-10")
                    && report.contains("{?PARAM_TRANSACTIONTYPE_LIST} = 4") && report.contains("{?PARAM_WEARER_ID} = -1"), report);
        }
    }
}
