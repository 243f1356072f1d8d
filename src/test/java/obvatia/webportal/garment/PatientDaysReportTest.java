/*
 * Drives the patient days and inpatient admission report page through an HtmlUnit browser. Each
 * test logs in with open, fills one or two month periods through period, and then either prints
 * and searches the returned report text for its parameter lines, or submits bad periods and reads
 * the refusal messages. The tests tick the second-period checkbox with withSecondPeriod before
 * they fill period 2, so that call sits between the two period calls. Each test owns a WebClient
 * that try-with-resources closes, so the session attributes set in open stay within that test.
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

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlCheckBoxInput;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** The patient days and inpatient admission report; its menu item needs the licence BUDGETCONTROL. */
class PatientDaysReportTest {

    /** Logs in and, with the budget control licence switched on, chooses the customer whose menu offers the report. */
    private static HtmlPage open(WebClient browser) throws Exception {
        HtmlPage selection = ready(PortalServer.login(browser, "rptpatient", "Welcome1"));
        // The licence flags are written straight into the server-side session after login but
        // before a customer is chosen, so the menu built on that choice can offer the report; both
        // attribute names are set.
        HttpSession session = PortalServer.session(browser);
        session.setAttribute("budgetcontrol", true);
        session.setAttribute("useBudgetControl", true);
        // The customer is found by the exact text of its table cell; if no cell matches,
        // getFirstByXPath returns null and the click throws a NullPointerException.
        selection.<HtmlElement>getFirstByXPath("//td[text()='Harbour Clinic']").click();
        // The select button's click returns the page the browser lands on, the dashboard whose
        // menu is searched next.
        HtmlPage dashboard = selection.getHtmlElementById("customerForm:select").click();
        return report(PortalServer.openFromMenu(dashboard, "Patient days and inpatient admissions"));
    }

    /** Ticks "compare with a second period" (the last run may have left it ticked: a page keeps its last values). */
    private static HtmlPage withSecondPeriod(HtmlPage page) throws Exception {
        HtmlCheckBoxInput box = page.getHtmlElementById("reportForm:period2Selected_input");
        // Clicking a ticked box would untick it, so the box is clicked only when it is unticked,
        // and the click's result page replaces the old one.
        return box.isChecked() ? page : ready(box.click());
    }

    /**
     * Field ids are built from the period number: for period 2 they are period2FromYear,
     * period2FromMonth, period2ToYear and period2ToMonth. Years are typed with fill and months
     * chosen by option value with select.
     */
    private static void period(HtmlPage page, int period, String fromYear, String fromMonth, String toYear, String toMonth) {
        fill(page, "period" + period + "FromYear", fromYear);
        select(page, "period" + period + "FromMonth", fromMonth);
        fill(page, "period" + period + "ToYear", toYear);
        select(page, "period" + period + "ToMonth", toMonth);
    }

    @Test
    void printsTwoPeriodsOfAnActivityAndExportsThemToExcelAndCsv() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser);
            // A period runs to the last day of its end month, so the to-month 3 here is expected
            // to print as a PARAM_TODATE1 on the 31st.
            period(page, 1, "2026", "1", "2026", "3");
            page = withSecondPeriod(page);
            period(page, 2, "2025", "1", "2025", "3");
            // Only an activity is picked; the expected parameters show every consumption point,
            // since PARAM_CONSPOINT_ALL is true.
            pick(page, "activities", 90001);
            String report = print(page);
            for (String parameter : new String[] {"{?PARAM_FROMDATE1} = 2026-01-01", "{?PARAM_TODATE1} = 2026-03-31",
                "{?PARAM_FROMYEAR2} = 2025", "{?PARAM_TOMONTH2} = 3", "{?PARAM_TODATE2} = 2025-03-31", "{?PARAM_CUSTOMER_LIST} = 90001",
                "{?PARAM_ACTIVITY_LIST} = 90001", "{?PARAM_CONSPOINT_ALL} = true", "{?PARAM_ISCSVLAYOUT} = false"}) {
                // Each parameter gets its own assertion, so a failure names the one missing line
                // together with the whole report text.
                assertTrue(report.startsWith("WebPatientDaysAndInpatientAdmission.rpt") && report.contains(parameter), parameter + " not in " + report);
            }

            // The .xls and .csv extensions in the matched file names show that export 1 gives the
            // Excel download and export 2 the CSV one. Both run the CSV report file and differ in
            // PARAM_ISCSVLAYOUT.
            String excel = export(page, 1);
            // (?s) lets .* cross line breaks, and the part of the file name after the report name
            // is matched only as digits, underscores and hyphens.
            assertTrue(excel.matches("(?s)attachment;filename=WebPatientDaysAndInpatientAdmission_[\\d_-]+\\.xls\n"
                    + "WebPatientDaysAndInpatientAdmissionCSV.rpt\n.*\\{\\?PARAM_ACTIVITY_LIST} = 90001\n.*\\{\\?PARAM_ISCSVLAYOUT} = false\n.*"), excel);
            String csv = export(page, 2);
            assertTrue(csv.matches("(?s)attachment;filename=WebPatientDaysAndInpatientAdmission_[\\d_-]+\\.csv\n"
                    + "WebPatientDaysAndInpatientAdmissionCSV.rpt\n.*\\{\\?PARAM_FROMDATE2} = 2025-01-01\n.*\\{\\?PARAM_ISCSVLAYOUT} = true\n.*"), csv);
        }
    }

    @Test
    void eachPeriodMustRunForwardsWithinTwelveMonths() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser);
            // The start year lies after the end year, so this check fails before any month is
            // compared.
            period(page, 1, "2026", "1", "2025", "3");
            assertTrue(refused(page).contains("The start year is after the end year."));
            // Month 4 of one year to month 6 of the next spans 15 months, which is over the
            // 12-month limit.
            period(page, 1, "2025", "4", "2026", "6");
            assertTrue(refused(page).contains("The period is longer than 12 months."));
            // Month 4 to month 3 of the next year is exactly 12 months and passes, so the next
            // refusal can only come from the second period.
            period(page, 1, "2025", "4", "2026", "3");
            page = withSecondPeriod(page);
            period(page, 2, "2024", "5", "2024", "2");
            String messages = refused(page);
            // The second period runs backwards within one year, so the month-order message must
            // show and the length message must not.
            assertTrue(messages.contains("The start month is after the end month.") && !messages.contains("12 months"), messages);
        }
    }
}
