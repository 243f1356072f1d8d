/*
 * Checks budget entry per month, per week of a quarter and per period for a customer of the user
 * "budgets". Each page is reached by logging in through loginLicensed, which sets the
 * budgetcontrol and useBudgetControl session flags to true before the customer is chosen, and then
 * by menu item. An amount is typed into a department's cell and saved. The year (or quarter) is
 * then switched away and back, which reloads the table, so the value read afterwards comes from
 * what was stored, not from the form. The monthly test also prints the budget report and checks
 * that a fractional amount is refused.
 */
package obvatia.webportal.costinfo;

import static obvatia.webportal.costinfo.CostInfoPages.click;
import static obvatia.webportal.costinfo.CostInfoPages.inRow;
import static obvatia.webportal.costinfo.CostInfoPages.select;
import static obvatia.webportal.costinfo.CostInfoPages.text;
import static obvatia.webportal.costinfo.CostInfoPages.type;
import static obvatia.webportal.costinfo.CostInfoPages.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** Budget entry is licensed (BUDGETCONTROL): the tests switch the module on in the session before the customer is chosen. */
class BudgetEntryTest {

    /**
     * Both session flags are switched on before the customer selection builds the menu, so the
     * budget entries appear in it.
     */
    private static HtmlPage open(WebClient browser, String menuItem) throws Exception {
        return PortalServer.openFromMenu(CostInfoPages.loginLicensed(browser, "budgets", "St. Mary Hospital",
                "budgetcontrol", "useBudgetControl"), menuItem);
    }

    /**
     * Typing a year fires the field's change event, which reloads the table for that year; type
     * returns the page shown afterwards.
     */
    private static HtmlPage year(HtmlPage page, String year) {
        return type(page, "budgetForm:year_input", year);
    }

    @Test
    void entersSavesAndPrintsTheBudgetsPerMonth() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = year(open(browser, "Budget entry per month"), "2030");
            assertTrue(text(page, "budgetForm:budgets").startsWith("Department Jan Feb Mar"), text(page, "budgetForm:budgets"));
            // The amount ids carry a zero-based column index, so amount:0 is the January column
            // and amount:11 the December one.
            page = type(page, inRow(page, "budgetForm:budgets", "Surgery", "amount:0:budget"), "1200");
            page = click(type(page, inRow(page, "budgetForm:budgets", "Surgery", "amount:11:budget"), "1350"), "budgetForm:save");
            // Going to another year and back forces a reload, so the December value below is read
            // from storage.
            page = year(year(page, "2031"), "2030");
            assertEquals("1350", value(page, inRow(page, "budgetForm:budgets", "Surgery", "amount:11:budget")));

            // The print button opens a report whose text is read; it starts with the report file
            // name and lists each parameter as "{?NAME} = value", and this page passes the year
            // and a quarter of -1.
            String report = PortalServer.pdfText(PortalServer.print(page.getHtmlElementById("budgetForm:print")));
            assertTrue(report.startsWith("Budgets.rpt") && report.contains("{?PARAM_YEAR} = 2030") && report.contains("{?PARAM_QUARTER} = -1"), report);

            // A value with a decimal point fails validation on save.
            page = click(type(page, inRow(page, "budgetForm:budgets", "Surgery", "amount:1:budget"), "12.5"), "budgetForm:save");
            assertTrue(page.asNormalizedText().contains("must be a number consisting of one or more digits"), page.asNormalizedText());
        }
    }

    @Test
    void entersTheBudgetsOfTheWeeksOfAQuarterAndOfThe13Periods() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Choosing quarter 2 starts the columns at week 14; amount:12 is then the thirteenth
            // week column of that quarter.
            HtmlPage page = select(year(open(browser, "Budget entry per week"), "2030"), "budgetForm:quarter_input", "2");
            assertTrue(text(page, "budgetForm:budgets").startsWith("Department Week 14 Week 15"), text(page, "budgetForm:budgets"));
            page = click(type(page, inRow(page, "budgetForm:budgets", "Maternity", "amount:12:budget"), "80"), "budgetForm:save");
            // Switching to quarter 1 and back reloads quarter 2 from storage.
            page = select(select(page, "budgetForm:quarter_input", "1"), "budgetForm:quarter_input", "2");
            assertEquals("80", value(page, inRow(page, "budgetForm:budgets", "Maternity", "amount:12:budget")));

            page = year(PortalServer.openFromMenu(page, "Budget entry per period"), "2030");
            page = click(type(page, inRow(page, "budgetForm:budgets", "Emergency", "amount:12:budget"), "95"), "budgetForm:save");
            page = year(year(page, "2031"), "2030");
            // The period page shows 13 period columns, so amount:12 is the last period.
            assertTrue(text(page, "budgetForm:budgets").contains("1 2 3 4 5 6 7 8 9 10 11 12 13"), text(page, "budgetForm:budgets"));
            assertEquals("95", value(page, inRow(page, "budgetForm:budgets", "Emergency", "amount:12:budget")));
        }
    }
}
