/*
 * Checks the month definition page, where each month of the chosen year has its own start and end
 * date. Typing a year reloads the months: 2025 shows months that do not follow the calendar, while
 * 2028 shows calendar months. The test saves a moved boundary between January and February, checks
 * that a start after an end is refused and nothing is saved, and checks that reset brings back the
 * stored dates.
 */
package obvatia.webportal.costinfo;

import static obvatia.webportal.costinfo.CostInfoPages.click;
import static obvatia.webportal.costinfo.CostInfoPages.text;
import static obvatia.webportal.costinfo.CostInfoPages.type;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class MonthDefinitionTest {

    @Test
    void definesTheMonthsOfAYear() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = type(CostInfoPages.open(browser, "months", "Month definition"), "monthForm:year_input", "2025");
            // January 2025 starts on 12/26/2024, so a month here can begin in the previous
            // calendar year.
            assertTrue(text(page, "monthForm:months").contains("January 12/26/2024 01/25/2025"), text(page, "monthForm:months"));

            page = type(page, "monthForm:year_input", "2028");
            // For 2028 January covers exactly the calendar month.
            assertTrue(text(page, "monthForm:months").contains("January 01/01/2028 01/31/2028"), page.asNormalizedText());
            page = type(page, "monthForm:months:0:end_input", "01/27/2028");
            page = type(page, "monthForm:months:1:start_input", "01/28/2028");
            page = click(page, "monthForm:save");
            // Typing the year again reloads the months from storage, so the check sees the saved
            // dates rather than the edited fields.
            page = type(page, "monthForm:year_input", "2028");
            assertTrue(text(page, "monthForm:months").contains("January 01/01/2028 01/27/2028 February 01/28/2028"), text(page, "monthForm:months"));

            // This sets February to start on 01/28/2028 and end on 01/20/2028, so save must refuse
            // it.
            page = type(page, "monthForm:months:1:end_input", "01/20/2028");
            page = click(page, "monthForm:save");
            assertTrue(page.asNormalizedText().contains("The start date lies after the end date."), page.asNormalizedText());
            page = type(page, "monthForm:year_input", "2028");
            // February still ends on 02/29/2028, the leap day, which shows that the refused edit
            // stored nothing.
            assertTrue(text(page, "monthForm:months").contains("February 01/28/2028 02/29/2028"), "nothing saved: " + text(page, "monthForm:months"));

            // reset drops a changed date unsaved: the stored one shows again
            page = click(type(page, "monthForm:months:0:end_input", "01/15/2028"), "monthForm:reset");
            assertTrue(text(page, "monthForm:months").contains("January 01/01/2028 01/27/2028"), "reset: " + text(page, "monthForm:months"));
        }
    }
}
