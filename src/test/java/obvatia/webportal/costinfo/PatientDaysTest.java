/*
 * Checks the patient figures pages: patient days per month, patients per week, adjusted patient
 * days per period, and patients per period under budget control. Each test selects a year and a
 * month or week with retrieve, saves a quantity in one row, and retrieves again so the stored
 * value is read. print clicks the print button and turns the PDF into text with
 * PortalServer.pdfText. The assertions then check the report name and the parameter lines, which
 * differ per page.
 */
package obvatia.webportal.costinfo;

import static obvatia.webportal.costinfo.CostInfoPages.click;
import static obvatia.webportal.costinfo.CostInfoPages.inRow;
import static obvatia.webportal.costinfo.CostInfoPages.select;
import static obvatia.webportal.costinfo.CostInfoPages.text;
import static obvatia.webportal.costinfo.CostInfoPages.type;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class PatientDaysTest {

    private static final String TABLE = "patientDaysForm:patientDays";

    /**
     * selector names the drop-down, so "week" gives the field id patientDaysForm:week_input; value
     * is the option value to select.
     */
    private static HtmlPage retrieve(HtmlPage page, String year, String selector, String value) throws Exception {
        page = type(page, "patientDaysForm:year_input", year);
        return click(select(page, "patientDaysForm:" + selector + "_input", value), "patientDaysForm:retrieve");
    }

    /**
     * The report text begins with the report file name and lists each parameter as {?NAME} =
     * value, which is what the assertions look for.
     */
    private static String print(HtmlPage page) throws Exception {
        return PortalServer.pdfText(PortalServer.print(page.getHtmlElementById("patientDaysForm:print")));
    }

    @Test
    void entersSavesAndPrintsThePatientDaysOfAMonth() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = retrieve(CostInfoPages.open(browser, "patients", "Patient days per month"), "2025", "month", "1");
            assertTrue(text(page, TABLE).contains("10 Surgery 1 Surgery ward A 310"), text(page, TABLE));
            page = click(type(page, inRow(page, TABLE, "Emergency room", "quantity"), "55"), "patientDaysForm:save");
            page = retrieve(page, "2025", "month", "1");
            assertTrue(text(page, TABLE).contains("30 Emergency 1 Emergency room 55"), text(page, TABLE));
            String report = print(page);
            // Patient days per month print with PARAM_DAYS true, PARAM_ADJUSTED false and
            // PARAM_QUARTER -1.
            assertTrue(report.startsWith("PatientAndPatientDays.rpt") && report.contains("{?PARAM_DAYS} = true")
                    && report.contains("{?PARAM_ADJUSTED} = false") && report.contains("{?PARAM_QUARTER} = -1"), report);
        }
    }

    @Test
    void entersThePatientsOfAWeekAndTheAdjustedPatientDaysOfAPeriod() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = retrieve(CostInfoPages.open(browser, "patients", "Patients per week"), "2025", "week", "15");
            // The weekly page labels its column Patients, not Patient days.
            assertTrue(text(page, TABLE).startsWith("Department Consumption point Patients"), text(page, TABLE));
            page = click(type(page, inRow(page, TABLE, "Surgery ward A", "quantity"), "12"), "patientDaysForm:save");
            page = retrieve(page, "2025", "week", "15");
            assertTrue(text(page, TABLE).contains("Surgery ward A 12"), text(page, TABLE));
            String report = print(page);
            // Printing week 15 of 2025 is expected to give PARAM_DAYS false and PARAM_QUARTER 2.
            assertTrue(report.contains("{?PARAM_DAYS} = false") && report.contains("{?PARAM_QUARTER} = 2"), report);

            // Adjusted patient days are retrieved by month value 13, the thirteenth period.
            page = retrieve(PortalServer.openFromMenu(page, "Adjusted patient days per period"), "2025", "month", "13");
            assertTrue(text(page, TABLE).startsWith("Department Patient days 10 Surgery 0"), text(page, TABLE));
            page = click(type(page, inRow(page, TABLE, "Maternity", "quantity"), "99"), "patientDaysForm:save");
            page = retrieve(page, "2025", "month", "13");
            assertTrue(text(page, TABLE).contains("20 Maternity 99"), text(page, TABLE));
            report = print(page);
            // The adjusted report for period 13 carries PARAM_ADJUSTED true and PARAM_QUARTER -2.
            assertTrue(report.contains("{?PARAM_ADJUSTED} = true") && report.contains("{?PARAM_QUARTER} = -2"), report);
        }
    }

    /** With budget control (not its reallocation) patients are stored as rows of the customer's year (own server call). */
    @Test
    void storesThePatientsOfAPeriodUnderBudgetControl() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // The test logs in directly, so the session attribute can be set before the page is
            // opened.
            HtmlPage page = PortalServer.login(browser, "patients", "Welcome1");
            // Sets budgetcontrol to true in the server session that belongs to this browser, which
            // switches the page to budget control.
            PortalServer.session(browser).setAttribute("budgetcontrol", true);
            page = retrieve(PortalServer.openFromMenu(page, "Patients per period"), "2025", "month", "7");
            page = click(type(page, inRow(page, TABLE, "Surgery ward B", "quantity"), "21"), "patientDaysForm:save");
            page = retrieve(page, "2025", "month", "7");
            assertTrue(text(page, TABLE).contains("Surgery ward B 21"), text(page, TABLE));
        }
    }
}
