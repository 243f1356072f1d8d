/*
 * Checks the wearer prices report, which is offered only when the WEBWEARERPRICESREPORT attribute
 * is in the session. open puts the attribute in place and then logs in. One test prints a
 * three-week period for one cost centre and checks the report parameters, one feeds bad periods
 * and reads the refusals, and one logs in without the licence and expects neither a menu item nor
 * the page. Each test uses its own browser, so the attribute set by open lasts only for that test.
 */
package obvatia.webportal.garment;

import static obvatia.webportal.garment.GarmentReportSteps.fill;
import static obvatia.webportal.garment.GarmentReportSteps.pick;
import static obvatia.webportal.garment.GarmentReportSteps.print;
import static obvatia.webportal.garment.GarmentReportSteps.ready;
import static obvatia.webportal.garment.GarmentReportSteps.refused;
import static obvatia.webportal.garment.GarmentReportSteps.report;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** The wearer prices report (licence WEBWEARERPRICESREPORT). */
class WearerPricesReportTest {

    private static HtmlPage open(WebClient browser) throws Exception {
        // The login page is loaded first so that the licence can be stored in this browser's
        // session before the login.
        browser.getPage(PortalServer.url("/login.xhtml"));
        // the licence is set before the login, where the menu of the user's only customer is built
        PortalServer.session(browser).setAttribute("WEBWEARERPRICESREPORT", true);
        return report(PortalServer.openFromMenu(PortalServer.login(browser, "rptprices", "Welcome1"), "Wearer prices report"));
    }

    /**
     * Periods are given as a year and a week number, all four typed with fill.
     */
    private static void period(HtmlPage page, String fromYear, String fromWeek, String toYear, String toWeek) {
        fill(page, "fromYear", fromYear);
        fill(page, "fromWeek", fromWeek);
        fill(page, "toYear", toYear);
        fill(page, "toWeek", toWeek);
    }

    @Test
    void printsThePricesOfTheChosenWeeksAndCostCentre() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser);
            period(page, "2026", "10", "2026", "12");
            // The picked cost centre must show by code and name in the selection field.
            pick(page, "costCenters", 90002);
            assertEquals("CC20 Surgery", page.getHtmlElementById("reportForm:costCentersSelected").asNormalizedText());

            String report = print(page);
            assertTrue(report.startsWith("WebWearerPrices.rpt"), report);
            // Weeks 10 to 12 are expected to run from the Monday of week 10 to the Sunday of week
            // 12, which is 21 days. Untouched department choices are expected to stay all, with
            // PARAM_DEPARTMENT_ALL true.
            for (String parameter : new String[] {"{?PARAM_FROM_WEEK} = 10", "{?PARAM_TO_WEEK} = 12", "{?PARAM_FROM_DATE} = 2026-03-02",
                "{?PARAM_TO_DATE} = 2026-03-22", "{?PARAM_CUSTOMER_LIST} = 90001", "{?PARAM_COSTCENTER_ALL} = false",
                "{?PARAM_COSTCENTER_LIST} = 90002", "{?PARAM_DEPARTMENT_ALL} = true", "{?PARAM_WEBUSERID} = 90001"}) {
                assertTrue(report.contains(parameter), parameter + " not in " + report);
            }
            // Only the start of the run's row is checked: the customer id and then the year.
            assertTrue(report.contains("row: 90001 | 2026 | "), "the run's row (customer, years, weeks, dates): " + report);
        }
    }

    @Test
    void aPeriodBackwardsOrLongerThanAYearIsRefused() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser);
            // Checks the year order first.
            period(page, "2026", "10", "2025", "12");
            assertTrue(refused(page).contains("The start year is after the end year."));
            // Within one year, week 12 to week 10 must be refused for the week order.
            period(page, "2026", "12", "2026", "10");
            assertTrue(refused(page).contains("The start week is after the end week."));
            // Week 1 of one year to week 10 of the next spans more than 12 months.
            period(page, "2025", "1", "2026", "10");
            assertTrue(refused(page).contains("The period is longer than 12 months."));
        }
    }

    @Test
    void withoutTheLicenceTheReportIsNotInTheMenuAndItsPageIsRefused() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Without the attribute, the same user's dashboard must not name the report.
            HtmlPage dashboard = PortalServer.login(browser, "rptprices", "Welcome1");
            assertFalse(dashboard.asNormalizedText().contains("Wearer prices report"), dashboard.asNormalizedText());
            // Opening the page's address directly must end on the 404 error page.
            HtmlPage page = browser.getPage(PortalServer.url("/pages/garment/rptWearerPrices.xhtml"));
            assertTrue(page.getUrl().getPath().endsWith("/error/404.xhtml"), page.getUrl().toString());
        }
    }
}
