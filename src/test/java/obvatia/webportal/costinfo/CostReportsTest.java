/*
 * Checks the cost-report pages of the user "costreports". Each test logs in through loginLicensed,
 * with the given licensed modules switched on in the session, and opens a report page by menu
 * item. It sets years, months, weeks, dates and pick-list choices and then prints. The printed
 * text starts with the report file's name, followed by "{?PARAM} = value" lines and "row:" lines,
 * and assertReport checks the name and each expected line. Wrong choices are checked by the
 * validation message on the page, which appears on a field's change event or after pressing
 * submit. The last test also reads CSV and Excel exports from the attachment responses.
 */
package obvatia.webportal.costinfo;

import static obvatia.webportal.costinfo.CostInfoPages.click;
import static obvatia.webportal.costinfo.CostInfoPages.pick;
import static obvatia.webportal.costinfo.CostInfoPages.print;
import static obvatia.webportal.costinfo.CostInfoPages.select;
import static obvatia.webportal.costinfo.CostInfoPages.text;
import static obvatia.webportal.costinfo.CostInfoPages.type;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** The cost reports of St. Mary Hospital: each prints with the page's selections; the checks refuse wrong periods. */
class CostReportsTest {

    /**
     * Id of the submit button every report page shares; print presses it and reads the report that
     * opens.
     */
    private static final String SUBMIT = "reportForm:submit";

    /**
     * The modules are set to true as session flags before the customer is chosen, which is what
     * makes their menu items and report variants appear; most tests pass none.
     */
    private static HtmlPage open(WebClient browser, String menuItem, String... licensedModules) throws Exception {
        return PortalServer.openFromMenu(CostInfoPages.loginLicensed(browser, "costreports", "St. Mary Hospital", licensedModules), menuItem);
    }

    /**
     * The name must be the prefix, so a wrong report file fails even when its parameters match;
     * each line is then only a substring check anywhere in the text.
     */
    private static void assertReport(String report, String name, String... lines) {
        assertTrue(report.startsWith(name), report);
        for (String line : lines) {
            assertTrue(report.contains(line), line + " in " + report);
        }
    }

    /**
     * Uses the whole page text, since a validation message may show anywhere on it.
     */
    private static String errors(HtmlPage page) {
        return page.asNormalizedText();
    }

    @Test
    void printsTheWeeklyAndTheDailyReallocationSheet() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = pick(open(browser, "Reallocation sheet"), "reportForm:departments", "Maternity");
            // With one department picked, the department list is not "all" and is checked as
            // exactly "102,-1"; the date-showing flag and at least one data row come with it.
            assertReport(print(page, SUBMIT), "WebReportReallocationSheet.rpt", "{?PARAM_CUSTOMER_NUMBER} = 1001",
                    "{?PARAM_DEPARTMENT_ALL} = false", "{?PARAM_DEPARTMENT_LIST} = 102,-1", "{?PARAM_SHOWDATE_YN} = true", "row: 1 |");
            // Report type value "1" switches the same page to the daily sheet file, with a page
            // break per consumption point.
            page = select(page, "reportForm:reportType_input", "1");
            assertReport(print(page, SUBMIT), "WebReportDailyReallocationSheet.rpt", "{?PARAM_PAGEBREAKPERCONSP_YN} = true");
        }
    }

    @Test
    void printsTheBudgetCostsOfTheChosenMonthsAndRefusesAWrongPeriod() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // The year's change event alone brings up the undefined-months message, before any
            // print.
            HtmlPage page = type(open(browser, "Budget costs report"), "reportForm:year_input", "2024");
            assertTrue(errors(page).contains("The months of 2024 are not defined."), errors(page));
            page = select(type(page, "reportForm:year_input", "2025"), "reportForm:fromMonth_input", "1");
            page = select(page, "reportForm:toMonth_input", "2");
            // The month options chosen as 1 and 2 reach this report as 2 and 3; the cost centres
            // default to all and VAT is included.
            assertReport(print(page, SUBMIT), "webbudgetcostmonthnew.rpt", "{?PARAM_YEAR} = 2025", "{?PARAM_MIN_WEEKMONTH} = 2",
                    "{?PARAM_MAX_WEEKMONTH} = 3", "{?PARAM_COSTCENTER_ALL} = true", "{?PARAM_VAT_INCLUDED} = true");
            // From month 5 with to month 2 fails on submit with the order message.
            page = click(select(page, "reportForm:fromMonth_input", "5"), SUBMIT);
            assertTrue(errors(page).contains("The last month lies before the first month."), errors(page));
        }
    }

    /** Aurora Hotel is invoiced weekly: under budget control its budget costs are chosen by week. */
    @Test
    void printsTheBudgetCostsOfTheChosenWeeksAndRefusesAWrongWeekSelection() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Under budget control this weekly-invoiced customer gets week fields instead of month
            // fields on the same page.
            HtmlPage page = PortalServer.openFromMenu(CostInfoPages.loginLicensed(browser, "costreports", "Aurora Hotel", "budgetcontrol"),
                    "Budget costs report");
            page = type(type(type(page, "reportForm:year_input", "2025"), "reportForm:fromWeek_input", "20"), "reportForm:toWeek_input", "10");
            // The order of weeks 20 to 10 is refused only when submit is pressed.
            assertTrue(errors(click(page, SUBMIT)).contains("The last week lies before the first week."), errors(page));
            page = type(page, "reportForm:toWeek_input", "30");
            // Raising the last week to 30 lets the weekly report print with weeks 20 to 30.
            assertReport(print(page, SUBMIT), "webbudgetcostweeknew.rpt", "{?PARAM_MIN_WEEKMONTH} = 20", "{?PARAM_MAX_WEEKMONTH} = 30");
        }
    }

    @Test
    void printsTheBudgetDeterminationOfADay() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // The date is typed in month/day/year order and reaches the report as year-month-day.
            HtmlPage page = type(open(browser, "Budget determination report"), "reportForm:date_input", "06/15/2025");
            page = pick(page, "reportForm:costCenters", "CC-MAT");
            // The picked cost centre comes out as the only list entry, and the customer number is
            // passed next to it.
            assertReport(print(page, SUBMIT), "WebBudgetDeterminationNew.rpt", "{?PARAM_DATE} = 2025-06-15",
                    "{?PARAM_COSTCENTER_LIST} = 20122", "{?PARAM_CUSTOMERNUMBER} = 1001", "row: 20120 |");
        }
    }

    @Test
    void printsTheBudgetReconciliationOfTheLicensedModule() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser, "Budget reconciliation report");
            // For a year without defined months, the reconciliation page shows the message after
            // submit.
            page = click(type(type(page, "reportForm:fromYear_input", "2024"), "reportForm:toYear_input", "2024"), SUBMIT);
            assertTrue(errors(page).contains("The months of 2024 are not defined."), errors(page));
            page = type(type(page, "reportForm:fromYear_input", "2025"), "reportForm:toYear_input", "2025");
            page = select(select(page, "reportForm:fromMonth_input", "1"), "reportForm:toMonth_input", "3");
            // Here the month options 1 and 3 reach the report unchanged, and the report shows the
            // figures per month.
            assertReport(print(page, SUBMIT), "WebBudgetReconciliationNew.rpt", "{?PARAM_MIN_WEEK_MONTH} = 1",
                    "{?PARAM_MAX_WEEK_MONTH} = 3", "{?PARAM_SHOW_PERMONTH} = true");
            page = select(page, "reportForm:fromMonth_input", "4");
            // Moving the first month past the last one is refused on the change event, with the
            // date-order message.
            assertTrue(errors(page).contains("The end date lies before the start date."), errors(page));
        }
        // A fresh browser with the budgetcontrolrealloc module turned on makes the same menu item
        // print a different report, which takes start and end dates instead of months.
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser, "Budget reconciliation report", "budgetcontrolrealloc");
            page = type(type(page, "reportForm:fromYear_input", "2025"), "reportForm:toYear_input", "2025");
            page = select(select(page, "reportForm:fromMonth_input", "2"), "reportForm:toMonth_input", "2");
            // The single month 2 is passed as a start date in the month before and an end date
            // within the month itself.
            assertReport(print(page, SUBMIT), "PeriodActualBudgetWithReconciliationNew.rpt", "{?PARAM_STARTDATE} = 2025-01-26",
                    "{?PARAM_ENDDATE} = 2025-02-25");
        }
    }

    @Test
    void printsTheMonthlyUsageWithThePatientDaysOfItsCostCentres() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = type(type(open(browser, "Monthly usage report"), "reportForm:fromYear_input", "2025"), "reportForm:toYear_input", "2025");
            page = select(select(page, "reportForm:fromMonth_input", "2"), "reportForm:toMonth_input", "2");
            // The customer's patient days are passed as 290 and are not adjusted.
            assertReport(print(page, SUBMIT), "WebMonthlyUsageNew.rpt", "{?PARAM_CUSTOMER_PATIENTDAYS} = 290",
                    "{?PARAM_ADJUSTPATIENTDAYS} = false", "row: 20121 | 0 | 1 | 2025 | 2 | 2 |");
            // Picking one department narrows the department list, while the customer's patient
            // days stay at 290.
            assertReport(print(pick(page, "reportForm:departments", "Surgery"), SUBMIT), "WebMonthlyUsageNew.rpt",
                    "{?PARAM_DEPARTMENT_LIST} = 101", "{?PARAM_CUSTOMER_PATIENTDAYS} = 290", "row: 20121 |");
        }
    }

    @Test
    void printsTheQuantitiesRestockingBetweenTwoDatesAndRefusesAnEndBeforeTheStart() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser, "Quantities restocking report");
            page = type(type(page, "reportForm:fromDate_input", "01/01/2025"), "reportForm:toDate_input", "01/31/2025");
            assertReport(print(page, SUBMIT), "WebQuantitiesRestockingNew.rpt", "{?PARAM_MIN_DATE} = 2025-01-01",
                    "{?PARAM_MAX_DATE} = 2025-01-31", "{?PARAM_SHOW_CUSTOMERS} = true");
            // An end date before the start date is refused as soon as the field changes.
            page = type(page, "reportForm:toDate_input", "12/31/2024");
            assertTrue(errors(page).contains("The end date lies before the start date."), errors(page));
        }
    }

    @Test
    void printsTheMonthlyInventoryUtilisation() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = type(type(open(browser, "Monthly inventory utilisation report"), "reportForm:fromYear_input", "2025"),
                    "reportForm:toYear_input", "2025");
            page = select(select(page, "reportForm:fromMonth_input", "1"), "reportForm:toMonth_input", "2");
            page = pick(page, "reportForm:departments", "Emergency");
            // A picked department gives its number as the list, and the months arrive as chosen,
            // at level 1.
            assertReport(print(page, SUBMIT), "MonthlyInventoryUtilizationNew.rpt", "{?PARAM_STARTMONTH} = 1",
                    "{?PARAM_ENDMONTH} = 2", "{?PARAM_DEPARTMENT_LIST} = 103", "{?PARAM_LEVEL} = 1");
        }
    }

    @Test
    void printsTheBarcodeLabelsOfTheConsumptionPointsOfADepartment() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Picking a department fills the consumption-point panel with that department's points
            // only.
            HtmlPage page = pick(open(browser, "Consumption point barcode labels"), "reportForm:departments", "Surgery");
            assertTrue(text(page, "reportForm:consumptionPointsPanel").contains("Surgery ward A")
                    && !text(page, "reportForm:consumptionPointsPanel").contains("Maternity"), text(page, "reportForm:consumptionPointsPanel"));
            page = pick(page, "reportForm:consumptionPoints", "Surgery ward B");
            // The one picked point is passed as the consumption-point list, next to the department
            // list.
            assertReport(print(page, SUBMIT), "WebConsumptionPointBarcodeLabels.rpt", "{?PARAM_CUSTOMER_ID} = 1001",
                    "{?PARAM_DEPARTMENT_LIST} = 101", "{?PARAM_CONSPOINT_LIST} = 20132");
        }
    }

    @Test
    void printsAndExportsTheProportionsOfDeliveredQuantities() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser, "Proportions of delivered quantities");
            page = type(type(page, "reportForm:fromDeliveryDate_input", "01/01/2025"), "reportForm:toDeliveryDate_input", "03/31/2025");
            assertReport(print(page, SUBMIT), "WebReportProportionsDeliveryQuantities.rpt", "{?PARAM_FROMDATE} = 2025-01-01",
                    "{?PARAM_TODATE} = 2025-03-31", "{?PARAM_CUSTOMER_LIST} = 1001");
            ((com.gargoylesoftware.htmlunit.html.HtmlElement) page.getFirstByXPath("//label[.='CSV file']")).click();
            // Choosing the CSV format is re-read from the window, since the click may replace the
            // shown page.
            page = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
            // In CSV mode the submit returns the attachment itself, so it is read as a plain Page
            // rather than an HtmlPage.
            Page csv = page.getHtmlElementById(SUBMIT).click();
            String exported = csv.getWebResponse().getContentAsString();
            // The attachment's file name must end in .csv, and the text must come from the CSV
            // report file with the CSV layout flag set.
            assertTrue(csv.getWebResponse().getResponseHeaderValue("Content-Disposition").contains(".csv")
                    && exported.contains("WebReportProportionsDeliveryQuantitiesCSV.rpt") && exported.contains("{?PARAM_ISCSVLAYOUT} = true"), exported);
            page.getEnclosingWindow().setEnclosedPage(page); // a browser stays on the page when it saves an attachment
            ((com.gargoylesoftware.htmlunit.html.HtmlElement) page.getFirstByXPath("//label[.='Excel file']")).click();
            page = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
            Page xls = page.getHtmlElementById(SUBMIT).click();
            // The Excel export is parsed as an old-format workbook with POI, and the resources
            // block closes it after reading.
            try (HSSFWorkbook workbook = new HSSFWorkbook(xls.getWebResponse().getContentAsStream())) {
                String sheet = new ExcelExtractor(workbook).getText();
                // The Excel export uses the same CSV report file, but with the CSV layout flag
                // false, and its sheet text starts with a "Report" line.
                assertTrue(xls.getWebResponse().getResponseHeaderValue("Content-Disposition").contains(".xls")
                        && sheet.startsWith("Report\nWebReportProportionsDeliveryQuantitiesCSV.rpt") && sheet.contains("{?PARAM_ISCSVLAYOUT} = false"), sheet);
            }
        }
        try (WebClient browser = PortalServer.browser()) {
            // A fresh browser types only an early end date, which already lies before the start
            // date the page holds, so the message comes from the change event.
            HtmlPage page = type(open(browser, "Proportions of delivered quantities"), "reportForm:toDeliveryDate_input", "01/01/2020");
            assertTrue(errors(page).contains("The end date lies before the start date."), errors(page));
        }
    }
}
