/*
 * Opens each cleanroom report as "rptclean" through GarmentReportSteps, fills its fields and
 * prints. The printed text starts with the report file name, followed by lines of "{?NAME} =
 * value". The tests check that form dates typed as month/day/year arrive as ISO dates, and how the
 * report type choice sets PARAM_DETAIL.
 */
package obvatia.webportal.garment;

import static obvatia.webportal.garment.GarmentReportSteps.choose;
import static obvatia.webportal.garment.GarmentReportSteps.fill;
import static obvatia.webportal.garment.GarmentReportSteps.open;
import static obvatia.webportal.garment.GarmentReportSteps.print;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** The cleanroom reports: garments not scanned since a date, and repairs of a period; each as summary or detail. */
class CleanroomReportsTest {

    @Test
    void printsTheGarmentsNotScannedSinceADateInDetail() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser, "rptclean", "Cleanroom garments not scanned");
            fill(page, "scanSince_input", "03/15/2026");
            // Option 1 of reportType is the detail choice, which must give PARAM_DETAIL = true.
            choose(page, "reportType", 1);
            String report = print(page);
            // PARAM_CUSTOMER_ID 90001 is set by no field in this test.
            assertTrue(report.startsWith("WebCleanroomNotScanned.rpt") && report.contains("{?PARAM_SINCE_DATE} = 2026-03-15")
                    && report.contains("{?PARAM_DETAIL} = true") && report.contains("{?PARAM_CUSTOMER_ID} = 90001"), report);
        }
    }

    @Test
    void printsTheRepairsOfAPeriodAsSummary() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser, "rptclean", "Cleanroom repairs");
            fill(page, "fromDate_input", "03/01/2026");
            fill(page, "toDate_input", "03/31/2026");
            // No report type is chosen here, so the default must give PARAM_DETAIL = false.
            String report = print(page);
            assertTrue(report.startsWith("WebCleanroomRepairs.rpt") && report.contains("{?PARAM_FROM_DATE} = 2026-03-01")
                    && report.contains("{?PARAM_TO_DATE} = 2026-03-31") && report.contains("{?PARAM_DETAIL} = false")
                    && report.contains("{?PARAM_LANGUAGECODE} = en_US"), report);
        }
    }
}
