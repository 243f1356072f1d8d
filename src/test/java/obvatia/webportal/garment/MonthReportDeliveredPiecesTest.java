/*
 * End-to-end test of the report of delivered pieces by day of month, using the shared steps of
 * GarmentReportSteps: it opens the report page and sets the month and both levels. It then picks
 * one product, prints, and checks each parameter the report received.
 */
package obvatia.webportal.garment;

import static obvatia.webportal.garment.GarmentReportSteps.open;
import static obvatia.webportal.garment.GarmentReportSteps.pick;
import static obvatia.webportal.garment.GarmentReportSteps.print;
import static obvatia.webportal.garment.GarmentReportSteps.select;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.YearMonth;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** The delivered pieces by day of a month of the last two years. */
class MonthReportDeliveredPiecesTest {

    @Test
    void printsTheChosenMonthPerDepartmentAndProductGroup() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser, "rptmonth", "Delivered pieces by day of month");
            // Two months back always lies inside the last two years that the month menu covers.
            YearMonth month = YearMonth.now().minusMonths(2);
            // The option value is year times 100 plus month, so March 2026 gives 2026 × 100 + 3 =
            // 202603.
            select(page, "month", String.valueOf(month.getYear() * 100 + month.getMonthValue()));
            select(page, "customerLevel", "2");
            select(page, "productLevel", "2");
            pick(page, "products", 90004);
            String report = print(page);
            // Each parameter is asserted on its own, so a failure message names the one missing
            // from the report text.
            for (String parameter : new String[] {"{?PARAM_CUSTOMER} = 9001", "{?PARAM_YEAR} = " + month.getYear(),
                "{?PARAM_MONTH} = " + month.getMonthValue(), "{?PARAM_PRODUCT_ALL} = false", "{?PARAM_PRODUCT_LIST} = 90004",
                "{?PARAM_ACTIVITY_ALL} = true", "{?PARAM_CUSTOMER_LEVEL} = 2", "{?PARAM_PRODUCT_LEVEL} = 2",
                "{?PARAM_WEBUSER_ALLDEPARTMENTS} = true"}) {
                assertTrue(report.startsWith("WEBMonthReportDeliveredPieces.rpt") && report.contains(parameter), parameter + " not in " + report);
            }
        }
    }
}
