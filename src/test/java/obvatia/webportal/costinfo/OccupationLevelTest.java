/*
 * Checks the occupation level pages per month and per period. retrieve sets the year and the month
 * and loads the levels; the tests save a quantity, retrieve again and read back the stored figure.
 * The first test also switches to budget unit 20002 and to level 2, where a single quantity row is
 * shown. The second test saves period 13 and checks that month 1 of the same year stays apart.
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

class OccupationLevelTest {

    /**
     * Types the year, selects the month option by its value and clicks retrieve; the value 13
     * selects the thirteenth period.
     */
    private static HtmlPage retrieve(HtmlPage page, String year, String month) throws Exception {
        page = type(page, "occupationForm:year_input", year);
        return click(select(page, "occupationForm:month_input", month), "occupationForm:retrieve");
    }

    @Test
    void entersTheLevelsOfAMonthPerDepartmentAndForTheCustomer() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = retrieve(CostInfoPages.open(browser, "occupation", "Occupation level per month"), "2025", "1");
            assertTrue(text(page, "occupationForm:levels").contains("10 Surgery 420 20 Maternity 260"), text(page, "occupationForm:levels"));
            // inRow picks the quantityWeb field of the row showing Emergency, which type then
            // fills like a fixed id.
            page = click(type(page, inRow(page, "occupationForm:levels", "Emergency", "quantityWeb"), "75"), "occupationForm:save");
            // Reset and a fresh retrieve make sure the 75 is read back from storage.
            page = retrieve(click(page, "occupationForm:reset"), "2025", "1");
            assertTrue(text(page, "occupationForm:levels").contains("30 Emergency 75"), text(page, "occupationForm:levels"));
            page = retrieve(select(page, "occupationForm:budgetUnit_input", "20002"), "2025", "1");
            page = retrieve(click(type(page, inRow(page, "occupationForm:levels", "Surgery", "quantityWeb"), "12"), "occupationForm:save"), "2025", "1");
            // For budget unit 20002 the Surgery row shows the saved 12, and Maternity shows 0.
            assertTrue(text(page, "occupationForm:levels").contains("10 Surgery 12 20 Maternity 0"), "Beds: " + text(page, "occupationForm:levels"));

            page = retrieve(select(page, "occupationForm:level_input", "2"), "2025", "1");
            // matches must cover the whole text, so with level 2 the table holds nothing but the
            // Quantity row with 900.
            assertTrue(text(page, "occupationForm:levels").matches("Quantity\\s+900"), text(page, "occupationForm:levels"));
        }
    }

    @Test
    void entersTheLevelsOfThe13thPeriod() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = retrieve(CostInfoPages.open(browser, "occupation", "Occupation level per period"), "2025", "13");
            page = click(type(page, inRow(page, "occupationForm:levels", "Surgery", "quantityWeb"), "33"), "occupationForm:save");
            // Opening the page from the menu again discards the current view before the period is
            // retrieved.
            page = retrieve(PortalServer.openFromMenu(page, "Occupation level per period"), "2025", "13");
            assertTrue(text(page, "occupationForm:levels").contains("10 Surgery 33 20 Maternity 0"), text(page, "occupationForm:levels"));
            page = retrieve(page, "2025", "1");
            // Month 1 still shows Surgery 0, so the 33 saved for period 13 did not spill into the
            // months.
            assertTrue(text(page, "occupationForm:levels").contains("10 Surgery 0"), "the months are others: " + text(page, "occupationForm:levels"));
        }
    }
}
