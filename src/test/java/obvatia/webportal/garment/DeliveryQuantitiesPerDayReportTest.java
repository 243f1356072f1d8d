/*
 * Tests the per-day delivery quantities report as "rptqty". The first test prints one month for a
 * picked distribution point and product group, then exports to Excel and CSV, both printing the
 * CSV report file. The second test checks the date refusals one after another on the same form.
 */
package obvatia.webportal.garment;

import static obvatia.webportal.garment.GarmentReportSteps.export;
import static obvatia.webportal.garment.GarmentReportSteps.fill;
import static obvatia.webportal.garment.GarmentReportSteps.open;
import static obvatia.webportal.garment.GarmentReportSteps.pick;
import static obvatia.webportal.garment.GarmentReportSteps.print;
import static obvatia.webportal.garment.GarmentReportSteps.refused;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** The delivery quantities per day of up to 62 days. */
class DeliveryQuantitiesPerDayReportTest {

    /**
     * Both fields are calendar inputs, so the text goes in as month/day/year.
     */
    private static void period(HtmlPage page, String from, String to) {
        fill(page, "fromDate_input", from);
        fill(page, "toDate_input", to);
    }

    @Test
    void printsAMonthOfAProductGroupAndExportsItToExcelAndCsv() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser, "rptqty", "Delivery quantities per day");
            // March 2026 is 31 days, within the 62-day limit.
            period(page, "03/01/2026", "03/31/2026");
            pick(page, "distributionPoints", 90002);
            pick(page, "productGroups", 90003);
            String report = print(page);
            // Customer 90001 and the plant come from no field filled here; nothing is picked for
            // products, so PARAM_PRODUCT_ALL is true.
            for (String parameter : new String[] {"{?PARAM_FROMDATE} = 2026-03-01", "{?PARAM_TODATE} = 2026-03-31",
                "{?PARAM_CUSTOMER_LIST} = 90001", "{?PARAM_CONSPOINT_LIST} = 90002", "{?PARAM_PRODUCTGR_LIST} = 90003",
                "{?PARAM_PRODUCT_ALL} = true", "{?PARAM_PLANT} = P01 Clean Linen Main Plant", "{?PARAM_ISCSVLAYOUT} = false"}) {
                assertTrue(report.startsWith("WebReportDeliveryQuantitiesPerDay.rpt") && report.contains(parameter), parameter + " not in " + report);
            }

            // Export 1 is the .xls file and export 2 the .csv file; both use
            // WebReportDeliveryQuantitiesPerDayCSV.rpt, and only the CSV one has PARAM_ISCSVLAYOUT
            // = true.
            String excel = export(page, 1);
            assertTrue(excel.matches("(?s)attachment; filename=WebReportDeliveryQuantitiesPerDay_[\\d_-]+\\.xls\n"
                    + "WebReportDeliveryQuantitiesPerDayCSV.rpt\n.*\\{\\?PARAM_PRODUCTGR_LIST} = 90003\n.*\\{\\?PARAM_ISCSVLAYOUT} = false\n.*"), excel);
            String csv = export(page, 2);
            assertTrue(csv.matches("(?s)attachment; filename=WebReportDeliveryQuantitiesPerDay_[\\d_-]+\\.csv\n"
                    + "WebReportDeliveryQuantitiesPerDayCSV.rpt\n.*\\{\\?PARAM_CONSPOINT_LIST} = 90002\n.*\\{\\?PARAM_ISCSVLAYOUT} = true\n.*"), csv);
        }
    }

    @Test
    void bothDatesAreNeededInOrderAtMost62DaysApart() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser, "rptqty", "Delivery quantities per day");
            // Empty dates leave both fields blank, so one print attempt must report both missing
            // dates together.
            period(page, "", "");
            String messages = refused(page);
            assertTrue(messages.contains("Please enter the start date.") && messages.contains("Please enter the end date."), messages);
            // Reversed dates, 31 days apart, so only the order is refused.
            period(page, "03/31/2026", "03/01/2026");
            assertTrue(refused(page).contains("The end date lies before the start date."));
            // January 1 to March 31 2026 is 31 + 28 + 31 = 90 days, more than 62.
            period(page, "01/01/2026", "03/31/2026");
            assertTrue(refused(page).contains("The period is longer than 62 days."));
        }
    }
}
