/*
 * Drives the customer budget definition page in an HtmlUnit browser through the CostInfoPages
 * helpers click, type and text, each of which hands back the page to carry on with. One test edits
 * the amount history of the first definition: it adds an amount and saves it, deletes a ticked
 * amount, and cancels additions. The other test checks the messages for a date that cannot be
 * parsed and for two amounts that start on one day. Each test opens its browser in
 * try-with-resources, so the browser is closed even when an assertion fails.
 */
package obvatia.webportal.costinfo;

import static obvatia.webportal.costinfo.CostInfoPages.click;
import static obvatia.webportal.costinfo.CostInfoPages.text;
import static obvatia.webportal.costinfo.CostInfoPages.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class CustomerBudgetDefinitionTest {

    /**
     * History link of row 0 of the definitions table; the test clicks it again after each save, so
     * the dialog shows what was stored.
     */
    private static final String LINEN_HISTORY = "definitionsForm:definitions:0:history";

    @Test
    void addsDeletesAndSavesAmountsOfTheHistory() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = CostInfoPages.open(browser, "budgetdef", "Customer budget definition");
            assertTrue(page.asNormalizedText().contains("Garments per bed"), page.asNormalizedText());
            page = click(page, LINEN_HISTORY);
            // (?s) lets the dot match line breaks, so the pattern only requires 2.95 to come
            // before 2.75 anywhere in the multi-line table text.
            assertTrue(text(page, "historyForm:prices").matches("(?s).*2\\.95.*2\\.75.*"), text(page, "historyForm:prices"));
            page = click(page, "historyForm:add");
            // Row 0 receives the added amount, and the next assertion expects 3.1 to be listed
            // first.
            page = type(page, "historyForm:prices:0:amount", "3.1");
            page = click(click(page, "historyForm:save"), LINEN_HISTORY);
            assertTrue(text(page, "historyForm:prices").matches("(?s).*3\\.1.*2\\.95.*2\\.75.*"), text(page, "historyForm:prices"));

            ((HtmlElement) page.getFirstByXPath("//tr[td//input[@value='2.75']]//div[contains(@class,'ui-chkbox-box')]")).click();
            // The checkbox of the row whose amount input holds 2.75 was ticked just above; delete
            // followed by save makes the removal permanent.
            page = click(click(page, "historyForm:delete"), "historyForm:save");
            page = click(page, LINEN_HISTORY);
            assertFalse(text(page, "historyForm:prices").contains("2.75"), text(page, "historyForm:prices"));

            // Two add-and-cancel rounds must change nothing stored.
            page = click(click(page, "historyForm:add"), "historyForm:cancel");
            page = click(click(page, "historyForm:add"), "historyForm:cancel");
            // The history started as 2.95 and 2.75, gained 3.1 and lost 2.75, so exactly 2 amount
            // inputs must remain.
            assertEquals(2, click(page, LINEN_HISTORY).getByXPath("//input[contains(@id,':amount')]").size(), "the added amount is cancelled");
        }
    }

    @Test
    void refusesAnImpossibleDateAndTwoAmountsStartingOnTheSameDay() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // This test works on the history of row 1, not row 0.
            HtmlPage page = click(CostInfoPages.open(browser, "budgetdef", "Customer budget definition"), "definitionsForm:definitions:1:history");
            page = click(page, "historyForm:add");
            // The text cannot be parsed, so save is refused with a message that repeats the
            // entered text.
            page = click(type(page, "historyForm:prices:0:startDate", "1st of May"), "historyForm:save");
            assertTrue(text(page, "historyForm:historyMessages").contains("The date 1st of May is not valid."), page.asNormalizedText());
            // Once the date is valid, the expected message shows that another amount already
            // starts on 01/01/2025.
            page = type(page, "historyForm:prices:0:startDate", "01/01/2025");
            page = click(page, "historyForm:save");
            assertTrue(text(page, "historyForm:historyMessages").contains("Two amounts cannot start on the same date."),
                    page.asNormalizedText());
        }
    }
}
