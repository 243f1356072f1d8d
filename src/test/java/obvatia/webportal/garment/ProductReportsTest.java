/*
 * Checks two product report pages, customer usage and delivered products, each opened from the
 * menu for one user through GarmentReportSteps.open. The print tests fill the form, pick a product
 * by id, print, and look for each expected parameter in the returned text. The last test empties
 * or reverses the dates and reads the refusal messages. Each test runs in its own browser, which
 * is closed at its end.
 */
package obvatia.webportal.garment;

import static obvatia.webportal.garment.GarmentReportSteps.fill;
import static obvatia.webportal.garment.GarmentReportSteps.open;
import static obvatia.webportal.garment.GarmentReportSteps.pick;
import static obvatia.webportal.garment.GarmentReportSteps.print;
import static obvatia.webportal.garment.GarmentReportSteps.ready;
import static obvatia.webportal.garment.GarmentReportSteps.refused;
import static obvatia.webportal.garment.GarmentReportSteps.select;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlCheckBoxInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** The product reports whose controllers were missing: the customer's usage, and the delivered products. */
class ProductReportsTest {

    @Test
    void printsTheUsageOfAProductNoLongerOnTheProductList() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser, "rptproducts", "Customer usage report");
            // The named product must not be offered before inactive products are included.
            assertTrue(!page.getHtmlElementById("reportForm:products").asNormalizedText().contains("Lab coat"));
            // An empty date must be refused as a required value before a valid date is typed.
            fill(page, "date_input", "");
            assertTrue(refused(page).contains("Value is required"));
            // Dates are typed in month/day/year form and expected in the report as year-month-day.
            fill(page, "date_input", "03/15/2026");
            // The checkbox click returns a new page, which replaces the old one before the product
            // is picked from it.
            page = ready(page.<HtmlCheckBoxInput>getHtmlElementById("reportForm:includeInactive_input").click());
            pick(page, "products", 90003);
            String report = print(page);
            // The customer id is never filled in on the form, yet PARAM_CUSTOMER_ID 90001 is
            // expected in the report.
            assertTrue(report.startsWith("WebCustomerUsage.rpt") && report.contains("{?PARAM_DATE} = 2026-03-15")
                    && report.contains("{?PARAM_CUSTOMER_ID} = 90001") && report.contains("{?PARAM_INCLUDE_INACTIVE} = true")
                    && report.contains("{?PARAM_PRODUCT_LIST} = 90003"), report);
        }
    }

    @Test
    void printsTheDeliveredProductsPerCostCentreAndSize() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser, "rptproducts", "Delivered products report");
            fill(page, "fromDate_input", "03/01/2026");
            fill(page, "toDate_input", "03/20/2026");
            // Levels are chosen by option value and are expected back unchanged, as
            // PARAM_CUSTOMER_LEVEL 4 and PARAM_PRODUCT_LEVEL 3.
            select(page, "customerLevel", "4");
            select(page, "productLevel", "3");
            // The page that setChecked returns is ignored, so the pick and the print below keep
            // working on the same page object.
            page.<HtmlCheckBoxInput>getHtmlElementById("reportForm:showTheoreticalWeight_input").setChecked(true);
            pick(page, "products", 90004);
            String report = print(page);
            // No activity is picked, so the report is expected to cover all of them, with
            // PARAM_ACTIVITY_ALL true.
            for (String parameter : new String[] {"{?PARAM_FROMDATE} = 2026-03-01", "{?PARAM_TODATE} = 2026-03-20",
                "{?PARAM_CUSTOMER_LIST} = 90001", "{?PARAM_PRODUCT_LIST} = 90004", "{?PARAM_ACTIVITY_ALL} = true",
                "{?PARAM_CUSTOMER_LEVEL} = 4", "{?PARAM_PRODUCT_LEVEL} = 3", "{?PARAM_SHOW_THEORETICAL_WEIGHT} = true"}) {
                assertTrue(report.startsWith("WebDeliveredProducts.rpt") && report.contains(parameter), parameter + " not in " + report);
            }
        }
    }

    @Test
    void deliveredProductsNeedBothDatesInOrder() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser, "rptproducts", "Delivered products report");
            // Only the start date is emptied; its own message must show.
            fill(page, "fromDate_input", "");
            assertTrue(refused(page).contains("Please enter the start date."));
            // The start is set after the end, so the date-order message must show.
            fill(page, "fromDate_input", "03/20/2026");
            fill(page, "toDate_input", "03/01/2026");
            assertTrue(refused(page).contains("The end date lies before the start date."));
        }
    }
}
