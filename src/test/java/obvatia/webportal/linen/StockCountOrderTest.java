/*
 * Walks one count date as LINCOUNT. The test counts two departments in a row, clears one
 * department's counts, skips its order, and then confirms the other department, which prints an
 * order report. Department status is read after each step from the rows of the departments table,
 * which pass from Not counted to Counted to Confirmed.
 */
package obvatia.webportal.linen;

import static obvatia.webportal.linen.Linen.click;
import static obvatia.webportal.linen.Linen.current;
import static obvatia.webportal.linen.Linen.text;
import static obvatia.webportal.linen.Linen.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class StockCountOrderTest {

    /**
     * Id prefix of the departments table; a row is addressed as DEPARTMENTS + ":n:" + field.
     */
    private static final String DEPARTMENTS = "departmentsForm:departments";

    @Test
    void countsTheDepartmentsOfACountDateClearsSkipsAndConfirms() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Linen.open(browser, "LINCOUNT", "Stock count and orders");
            // Row 0 of the schedules is the ward count at 13:00:00; both of its departments start
            // uncounted.
            assertTrue(text(page, "scheduleForm:schedules").contains("Ward count\t13:00:00"), page.asNormalizedText());
            page = click(page, "scheduleForm:schedules:0:showDepartments");
            assertTrue(text(page, DEPARTMENTS).contains("1 Emergency linen room\tNot counted")
                    && text(page, DEPARTMENTS).contains("2 Emergency cubicles\tNot counted"), page.asNormalizedText());

            page = click(page, DEPARTMENTS + ":0:showStockLevels");
            String lines = text(page, "levelsForm:lines");
            assertTrue(lines.contains("SM-SHEET\tSt. Mary bed sheet\tCount\t30") && lines.contains("TW300\tBath towel\tOrder\t25"), lines);
            page = type(page, "levelsForm:lines:0:qty_input", "12");
            page = type(page, "levelsForm:lines:1:qty_input", "6");
            page = type(page, "levelsForm:occupancy", "80");
            // saveAndNext stores this department and opens the next one of the same count date.
            page = click(page, "levelsForm:saveAndNext");
            assertTrue(text(page, "levelsForm:department").contains("Emergency cubicles"), page.asNormalizedText());
            page = type(page, "levelsForm:lines:0:qty_input", "4");
            page = click(page, "levelsForm:saveAndClose");
            assertTrue(text(page, DEPARTMENTS).contains("Emergency linen room\tCounted")
                    && text(page, DEPARTMENTS).contains("Emergency cubicles\tCounted"), page.asNormalizedText());

            // Clearing row 1 sets it back to Not counted; selecting it and skipping orders marks
            // it Counted again without any quantities.
            page = click(page, DEPARTMENTS + ":1:clearCounts");
            assertTrue(text(page, DEPARTMENTS).contains("Emergency cubicles\tNot counted"), page.asNormalizedText());
            page = Linen.check(page, DEPARTMENTS + ":1:selected");
            page = click(page, "departmentsForm:skipOrders");
            assertTrue(text(page, DEPARTMENTS).contains("Emergency cubicles\tCounted"), page.asNormalizedText());

            page = click(page, DEPARTMENTS + ":0:showStockLevels");
            assertEquals("12", ((HtmlInput) page.getElementById("levelsForm:lines:0:qty_input")).getValueAttribute());
            // trim is needed because the occupancy value attribute may carry surrounding blanks.
            assertEquals("80", ((HtmlInput) page.getElementById("levelsForm:occupancy")).getValueAttribute().trim());
            // Confirming prints a PDF. Its extracted text starts with the report name and lists
            // PARAM_METHOD as 0.
            String report = PortalServer.pdfText(PortalServer.print(page.getHtmlElementById("levelsForm:confirm")));
            assertTrue(report.startsWith("NewWebOrder.rpt") && report.contains("{?PARAM_METHOD} = 0"), report);
            // current gives the page the browser shows after the print, from which the schedule is
            // reopened to see row 0 Confirmed.
            page = click(current(page), "scheduleForm:schedules:0:showDepartments");
            assertTrue(text(page, DEPARTMENTS).contains("Emergency linen room\tConfirmed"), page.asNormalizedText());
        }
    }
}
