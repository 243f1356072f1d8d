/*
 * Tests the monthly delivery amounts and costs report as "rptamounts", a user who first gets a
 * customer selection page. open chooses Harbour Clinic and opens the report, and period fills year
 * fields and month selects. The first test prints three months up to the current one for customer
 * 90002 and product 90004, then exports to Excel and CSV. The second test feeds bad periods one
 * after another to the same form and reads each refusal.
 */
package obvatia.webportal.garment;

import static obvatia.webportal.garment.GarmentReportSteps.export;
import static obvatia.webportal.garment.GarmentReportSteps.fill;
import static obvatia.webportal.garment.GarmentReportSteps.pick;
import static obvatia.webportal.garment.GarmentReportSteps.print;
import static obvatia.webportal.garment.GarmentReportSteps.ready;
import static obvatia.webportal.garment.GarmentReportSteps.refused;
import static obvatia.webportal.garment.GarmentReportSteps.report;
import static obvatia.webportal.garment.GarmentReportSteps.select;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.YearMonth;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlRadioButtonInput;

import obvatia.webportal.PortalServer;

/** The delivery amounts and costs report of whole months, for the current or (the user may) several customers. */
class DeliveryAmountsAndCostsReportTest {

    /**
     * Clicking the Harbour Clinic cell marks that row, and customerForm:select confirms it and
     * leads to the dashboard with the report menu.
     */
    private static HtmlPage open(WebClient browser) throws Exception {
        HtmlPage selection = ready(PortalServer.login(browser, "rptamounts", "Welcome1"));
        selection.<HtmlElement>getFirstByXPath("//td[text()='Harbour Clinic']").click();
        HtmlPage dashboard = selection.getHtmlElementById("customerForm:select").click();
        return report(PortalServer.openFromMenu(dashboard, "Delivery amounts and costs"));
    }

    /**
     * Months go in as their number, so March is "3"; years go in as text, for example "2026".
     */
    private static void period(HtmlPage page, YearMonth from, YearMonth to) {
        fill(page, "fromYear", String.valueOf(from.getYear()));
        select(page, "fromMonth", String.valueOf(from.getMonthValue()));
        fill(page, "toYear", String.valueOf(to.getYear()));
        select(page, "toMonth", String.valueOf(to.getMonthValue()));
    }

    @Test
    void printsTheLastMonthsOfAnotherCustomerAndExportsThemToExcelAndCsv() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser);
            YearMonth now = YearMonth.now();
            // If now were 2026-05, the period runs from 2026-03 to 2026-05, and the report must
            // get 2026-03-01 from atDay(1) and 2026-05-31 from atEndOfMonth.
            period(page, now.minusMonths(2), now);
            // Radio option 1 switches to choosing customers; the click returns the page with the
            // customers pick list, so page is reassigned.
            page = ready(page.<HtmlRadioButtonInput>getHtmlElementById("reportForm:customerSelectionRadio:1").click());
            pick(page, "customers", 90002);
            pick(page, "products", 90004);
            String report = print(page);
            // A customer and a product are picked, so their lists are sent; nothing is picked for
            // cost centres or product groups, so their _ALL flags are true.
            for (String parameter : new String[] {"{?PARAM_FROMDATE} = " + now.minusMonths(2).atDay(1), "{?PARAM_TODATE} = " + now.atEndOfMonth(),
                "{?PARAM_CUSTOMER_ALL} = false", "{?PARAM_CUSTOMER_LIST} = 90002", "{?PARAM_COSTCENTER_ALL} = true",
                "{?PARAM_PRODUCT_LIST} = 90004", "{?PARAM_PRODUCTGR_ALL} = true", "{?PARAM_ISCSVLAYOUT} = false"}) {
                assertTrue(report.startsWith("WebReportDeliveryAmountsAndCosts.rpt") && report.contains(parameter), parameter + " not in " + report);
            }

            // Export 1 is Excel and export 2 is CSV; both print
            // WebReportDeliveryAmountsAndCostsCSV.rpt and differ only in PARAM_ISCSVLAYOUT and the
            // file extension.
            String excel = export(page, 1);
            // The first line is the attachment header, whose name ends in a stamp of digits,
            // underscores and hyphens; (?s) lets .* run across lines.
            assertTrue(excel.matches("(?s)attachment; filename=WebReportDeliveryAmountsAndCosts_[\\d_-]+\\.xls\n"
                    + "WebReportDeliveryAmountsAndCostsCSV.rpt\n.*\\{\\?PARAM_CUSTOMER_LIST} = 90002\n.*\\{\\?PARAM_ISCSVLAYOUT} = false\n.*"), excel);
            String csv = export(page, 2);
            assertTrue(csv.matches("(?s)attachment; filename=WebReportDeliveryAmountsAndCosts_[\\d_-]+\\.csv\n"
                    + "WebReportDeliveryAmountsAndCostsCSV.rpt\n.*\\{\\?PARAM_PRODUCT_LIST} = 90004\n.*\\{\\?PARAM_ISCSVLAYOUT} = true\n.*"), csv);
        }
    }

    @Test
    void thePeriodMustRunForwardsUpToTheCurrentMonthWithinTwelveMonths() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser);
            YearMonth now = YearMonth.now();
            // Both months lie in the future, so the start month rule is hit first.
            period(page, now.plusMonths(1), now.plusMonths(2));
            assertTrue(refused(page).contains("The start month must not be after the current month."));
            // The start month is past, so only the end month breaks the current month limit.
            period(page, now.minusMonths(1), now.plusMonths(1));
            assertTrue(refused(page).contains("The end month must not be after the current month."));
            // From 13 months back up to now spans 14 whole months, more than 12.
            period(page, now.minusMonths(13), now);
            assertTrue(refused(page).contains("The period is longer than 12 months."));
            // Twelve months before now always falls in the previous year, so the years are
            // reversed.
            period(page, now, now.minusMonths(12));
            assertTrue(refused(page).contains("The start year is after the end year."));
            // Both months lie in last year, March before January, so only the month order is
            // wrong.
            period(page, YearMonth.of(now.getYear() - 1, 3), YearMonth.of(now.getYear() - 1, 1));
            assertTrue(refused(page).contains("The start month is after the end month."));
        }
    }
}
