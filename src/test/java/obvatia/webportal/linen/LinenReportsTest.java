/*
 * Covers the linen report pages for several users. Each test opens a page from the menu and sets
 * fields through the Linen helpers. It then either prints and reads the text of the report window
 * that opens, or checks a validation message together with the disabled submit button. print
 * always clicks reportForm:submit and expects a report window to open; export instead picks a
 * print-option radio button and returns the downloaded response. Expected parameter values are
 * worked out from today's date with java.time, so they hold on any run day.
 */
package obvatia.webportal.linen;

import static obvatia.webportal.linen.Linen.click;
import static obvatia.webportal.linen.Linen.current;
import static obvatia.webportal.linen.Linen.text;
import static obvatia.webportal.linen.Linen.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlRadioButtonInput;

import obvatia.webportal.PortalServer;

class LinenReportsTest {

    /**
     * Linen.report clicks the button, waits up to two seconds for scripts, returns the text of the
     * first other window whose path starts with /client/report, closes that window, and fails if
     * no such window exists.
     */
    private static String print(HtmlPage page) throws Exception {
        return Linen.report(page, "reportForm:submit");
    }

    /** Submits the planned data page with the output (0 print, 1 XLS, 2 CSV) and returns the response. */
    private static Page export(HtmlPage page, String option) throws Exception {
        ((HtmlRadioButtonInput) page.getElementById("reportForm:printOption:" + option)).setChecked(true);
        // setChecked only changes the radio button; this click submits the form, and the result is
        // kept as a plain Page because XLS and CSV responses are attachments, not HTML.
        return page.getHtmlElementById("reportForm:submit").click();
    }

    @Test
    void webOrdersByDeliveryDate() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Linen.open(browser, "LINREPORTS", "Web orders by date report");
            // The delivery date is four days ahead, the date on which department 10 Surgery and
            // order 9004 are expected to appear.
            LocalDate date = LocalDate.now().plusDays(4);
            page = type(page, "reportForm:deliveryDate_input", Linen.date(date));
            // Leaving the date field fires its change event, and the department and order lists
            // are refreshed for that date before they are read.
            assertTrue(text(page, "reportForm:departments").contains("10 Surgery"), page.asNormalizedText());
            assertTrue(text(page, "reportForm:orders").contains("9004"), page.asNormalizedText());
            String report = print(page);
            // The field takes MM/dd/yyyy, but the report parameter is compared with
            // LocalDate.toString, which is the ISO form yyyy-MM-dd.
            assertTrue(report.startsWith("WebReportOrder.rpt") && report.contains("{?PARAM_DELIVERYDATE} = " + date)
                    && report.contains("{?PARAM_WEBORDER_ALL} = true"), report);

            // Clearing the date must both show the message and disable submit, so a report cannot
            // be printed without a date.
            page = type(page, "reportForm:deliveryDate_input", "");
            assertTrue(page.asNormalizedText().contains("Fill in the date.")
                    && page.getHtmlElementById("reportForm:submit").hasAttribute("disabled"), page.asNormalizedText());
        }
    }

    @Test
    void stockCountsAndOrdersAndBlankOrderForms() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Linen.open(browser, "LINREPORTS", "Stock counts and orders report");
            String report = print(page);
            assertTrue(report.startsWith("NewWebOrder.rpt") && report.contains("{?PARAM_METHOD} = 0") && report.contains("row: 70704"), report);

            page = current(PortalServer.openFromMenu(page, "Blank order form"));
            report = print(page);
            assertTrue(report.startsWith("WebBlankOrderPerDay.rpt") && report.contains("{?PARAM_DAY_DESC} = Monday")
                    && report.split("row: ").length == 3, report);
            // The second sheet type switches to the weekly form, which prints a different report
            // with seven days of parameters.
            page = click(page, "reportForm:sheetType:1");
            report = print(page);
            // with(MONDAY) gives the Monday of the current ISO week. If today is not that Monday,
            // the next week's Monday is expected instead: on a Wednesday, with gives two days
            // back, and plusWeeks makes it five days ahead.
            LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
            monday = monday.equals(LocalDate.now()) ? monday : monday.plusWeeks(1);
            assertTrue(report.startsWith("WebBlankOrder.rpt") && report.contains("{?PARAM_DATE_1} = " + monday)
                    && report.contains("{?PARAM_DAY_7_DESC} = Sunday") && report.contains("| 1111100 |"), report);
        }
    }

    @Test
    void aBlankOrderFormWithoutProductsFindsNoData() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // LINBLANK has no products, so submitting opens no report window; click is used
            // instead of print, which would fail for lack of a window.
            HtmlPage page = Linen.open(browser, "LINBLANK", "Blank order form");
            page = click(page, "reportForm:submit");
            assertTrue(page.asNormalizedText().contains("No data found."), page.asNormalizedText());
        }
    }

    @Test
    void performanceAndActivitiesPerCustomer() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Linen.open(browser, "LINREPORTS", "Performance report");
            String report = print(page);
            // The expected default start of the period is the first day of the current month.
            LocalDate first = LocalDate.now().withDayOfMonth(1);
            assertTrue(report.startsWith("WebPerformanceNew.rpt") && report.contains("{?PARAM_FROMDELIVERYDATE} = " + first)
                    && report.contains("row: 1 | 20120 |"), report);

            page = current(PortalServer.openFromMenu(page, "Activities per customer report"));
            report = print(page);
            assertTrue(report.startsWith("WebActivitiesperCustomerNew.rpt") && report.contains("{?PARAM_TODELIVERYDATE} = " + LocalDate.now()),
                    report);
        }
    }

    @Test
    void theDatesOfThePerformanceReport() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Linen.open(browser, "LINREPORTS", "Performance report");
            LocalDate today = LocalDate.now();
            // Each rule holds a start date, an end date and the message expected. For example, 70
            // days back to today is longer than two months, and a period from 200 to 190 days back
            // is short but starts more than half a year back.
            String[][] rules = {
                {Linen.date(today.plusDays(1)), Linen.date(today.plusDays(1)), "The start month must not be after the current month."},
                {Linen.date(today), Linen.date(today.minusDays(1)), "The end date lies before the start date."},
                {Linen.date(today.minusDays(70)), Linen.date(today), "The period cannot be longer than two months."},
                {Linen.date(today.minusDays(200)), Linen.date(today.minusDays(190)), "The start date cannot lie more than half a year back."},
                {"", Linen.date(today), "Please enter the start date."}, {Linen.date(today), "", "Please enter the end date."}};
            for (String[] rule : rules) {
                // The end date is typed before the start date; each type leaves its field so its
                // change event fires, and the messages are read after the second one.
                page = type(page, "reportForm:toDate_input", rule[1]);
                page = type(page, "reportForm:fromDate_input", rule[0]);
                assertTrue(text(page, "messages").contains(rule[2]) && page.getHtmlElementById("reportForm:submit").hasAttribute("disabled"),
                        rule[2] + ": " + text(page, "messages"));
            }
        }
    }

    @Test
    void linenAssistantQuantitiesPerWeekWithItsLicence() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Login as LINASSIST first shows the customer selection page, where the customer row
            // is clicked before customerForm:select.
            HtmlPage selection = current(PortalServer.login(browser, "LINASSIST", "Welcome1"));
            // The flag is set in the session before the customer is chosen and the menu is opened,
            // so the week report page sees it.
            PortalServer.session(browser).setAttribute("WEBLINENASSISTANTWEEKREPORT", true);
            ((HtmlElement) selection.getFirstByXPath("//td[. = 'St. Mary Hospital']")).click();
            HtmlPage page = current(PortalServer.openFromMenu(click(selection, "customerForm:select"), "Linen assistant per week"));
            LocalDate today = LocalDate.now();
            String report = print(page);
            assertTrue(report.startsWith("WebLinenAssistantQuantitiesPerWeek.rpt")
                    && report.contains("{?PARAM_TO_WEEK} = " + today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR))
                    && report.contains("{?PARAM_TO_DATE} = " + today.with(DayOfWeek.SUNDAY)), report);

            // Four weeks back, counted inclusively up to the current week, spans five weeks, one
            // more than allowed. Week-based year and week are read together so that early January
            // fits: a date in week 2 goes back to week 50 or 51 of the year before.
            LocalDate fiveWeeksBack = today.minusWeeks(4);
            page = type(page, "reportForm:fromYear_input", String.valueOf(fiveWeeksBack.get(IsoFields.WEEK_BASED_YEAR)));
            page = type(page, "reportForm:fromWeek_input", String.valueOf(fiveWeeksBack.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)));
            assertTrue(text(page, "messages").contains("The period cannot be longer than four weeks."), page.asNormalizedText());
        }
    }

    @Test
    void plannedDataPrintedAndExportedAsXlsAndCsv() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Linen.open(browser, "LINREPORTS", "Planned data report");
            // Double-clicking the item with value 70501 moves it to the chosen side of the pick
            // list.
            page = Linen.pick(page, "reportForm:products", "70501");
            String report = print(page);
            // the bed sheets of the two distribution points of Surgery; 3650 planned a year: 10 a day
            assertTrue(report.startsWith("WebPlannedData.rpt") && report.contains("{?PARAM_PRODUCT_LIST} = 70501")
                    && report.contains("row: 70801 | 70031 |") && report.contains("| 10 | 0 | 0 |") && report.contains("row: 70805 |")
                    && !report.contains("row: 70802"), report);

            // the exports are sent as named files; the XLS one is kept in the folder WEBCSVEXPORTDIR (target/) too
            long start = System.currentTimeMillis() - 1000;
            Page xls = export(page, "1");
            assertTrue(xls.getWebResponse().getResponseHeaderValue("Content-Disposition").matches("attachment; filename=WebPlannedData_.*\\.xls"));
            // The report page is loaded afresh from the dashboard before each further step, so the
            // next export or check starts from a new form.
            page = Linen.current(PortalServer.openFromMenu(browser.getPage(PortalServer.url("/dashboard.xhtml")), "Planned data report"));
            Page csvExport = export(page, "2");
            String csv = csvExport.getWebResponse().getContentAsString();
            assertTrue(csv.startsWith("WebPlannedDataCSV.rpt") && csv.contains("{?PARAM_ISCSVLAYOUT} = true") && csv.contains("row: 70801")
                    && csvExport.getWebResponse().getResponseHeaderValue("Content-Disposition").endsWith(".csv"), csv);

            page = Linen.current(PortalServer.openFromMenu(browser.getPage(PortalServer.url("/dashboard.xhtml")), "Planned data report"));
            // A start 400 days back makes the period longer than the twelve months allowed.
            page = type(page, "reportForm:fromDate_input", Linen.date(LocalDate.now().minusDays(400)));
            assertTrue(text(page, "messages").contains("The period is longer than 12 months."), page.asNormalizedText());

            // the portal writes the file once it has sent the export
            File[] kept = {};
            // Polls up to 50 times, 100 ms apart, which is about five seconds. The sleep in the
            // update clause runs only after a check that found nothing, and the loop stops as soon
            // as a file appears.
            for (int i = 0; i < 50 && kept.length < 1; i++, Thread.sleep(100)) {
                kept = new File("target").listFiles(f -> f.getName().startsWith("WebPlannedData_") && f.lastModified() >= start);
            }
            // Exactly one new file is expected: the XLS export is kept in the folder, and the CSV
            // export is not.
            assertEquals(1, kept.length, Arrays.toString(kept));
        }
    }
}
