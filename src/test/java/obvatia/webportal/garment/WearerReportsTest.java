/*
 * Checks two wearer report pages, garments per wearer and wearer in-scan dates, opened from the
 * menu as one user. Each test sets options by value, picks ids from selection lists, prints, and
 * passes the text to assertParameters. The in-scan test also exports to Excel and CSV and matches
 * each whole download text with a regular expression.
 */
package obvatia.webportal.garment;

import static obvatia.webportal.garment.GarmentReportSteps.export;
import static obvatia.webportal.garment.GarmentReportSteps.open;
import static obvatia.webportal.garment.GarmentReportSteps.pick;
import static obvatia.webportal.garment.GarmentReportSteps.print;
import static obvatia.webportal.garment.GarmentReportSteps.select;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlCheckBoxInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** The wearer reports whose controllers were missing: garments per wearer, and the wearers' in-scan dates. */
class WearerReportsTest {

    /**
     * The report name is checked together with each parameter, so a failure names the one missing
     * parameter and shows the whole text.
     */
    private static void assertParameters(String report, String name, String... parameters) {
        for (String parameter : parameters) {
            assertTrue(report.startsWith(name) && report.contains(parameter), parameter + " not in " + report);
        }
    }

    @Test
    void printsTheGarmentsOfTheActiveWearersOfAFunctionWithTheirFlags() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser, "rptwearers", "Garments per wearer report");
            // The option values 2 and 3 are expected back as PARAM_SHOW_WEARERS and PARAM_SORT_BY.
            select(page, "showWearers", "2");
            select(page, "sortBy", "3");
            // Flags are ticked but modifications are not, so the two are expected as true and
            // false.
            page.<HtmlCheckBoxInput>getHtmlElementById("reportForm:showFlags_input").setChecked(true);
            // Picking a function makes PARAM_FUNCTION_ALL false, while the untouched departments
            // stay all.
            pick(page, "functions", 90002);
            pick(page, "products", 90001);
            assertParameters(print(page), "WebGarmentsPerWearer.rpt", "{?PARAM_CUSTOMER_LIST} = 90001", "{?PARAM_FUNCTION_ALL} = false",
                    "{?PARAM_FUNCTION_LIST} = 90002", "{?PARAM_PRODUCT_LIST} = 90001", "{?PARAM_DEPARTMENT_ALL} = true",
                    "{?PARAM_SHOW_WEARERS} = 2", "{?PARAM_SORT_BY} = 3", "{?PARAM_SHOW_MODIFICATIONS} = false", "{?PARAM_SHOW_FLAGS} = true");
        }
    }

    @Test
    void printsTheInScanDatesOfADepartmentAndExportsThemToExcelAndCsv() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser, "rptwearers", "Wearer in-scan dates report");
            select(page, "showWearers", "3");
            pick(page, "departments", 90002);
            assertParameters(print(page), "WebWearerInscanDate.rpt", "{?PARAM_CUSTOMER_LIST} = 90001", "{?PARAM_DEPARTMENT_LIST} = 90002",
                    "{?PARAM_FUNCTION_ALL} = true", "{?PARAM_SHOW_WEARERS} = 3", "{?PARAM_ISCSVLAYOUT} = false");

            // Export 1 gives the .xls and export 2 the .csv download; both run the CSV report file
            // and differ only in PARAM_ISCSVLAYOUT. This header has a space after the semicolon,
            // unlike the one in the patient days test.
            String excel = export(page, 1);
            assertTrue(excel.matches("(?s)attachment; filename=WebWearerInscanDate_[\\d_-]+\\.xls\nWebWearerInscanDateCSV.rpt\n"
                    + ".*\\{\\?PARAM_DEPARTMENT_LIST} = 90002\n.*\\{\\?PARAM_ISCSVLAYOUT} = false\n.*"), excel);
            String csv = export(page, 2);
            assertTrue(csv.matches("(?s)attachment; filename=WebWearerInscanDate_[\\d_-]+\\.csv\nWebWearerInscanDateCSV.rpt\n"
                    + ".*\\{\\?PARAM_SHOW_WEARERS} = 3\n.*\\{\\?PARAM_ISCSVLAYOUT} = true\n.*"), csv);
        }
    }
}
