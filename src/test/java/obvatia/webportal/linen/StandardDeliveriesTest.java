/*
 * Logs in as LINSTANDARD and edits three views of the first standard delivery. Each view is opened
 * from the menu and then from row 0 of the delivery list. Each test types values, saves, reopens
 * row 0 and reads the stored values back from the inputs. Day columns are addressed by index, and
 * fields for days that are not used are disabled.
 */
package obvatia.webportal.linen;

import static obvatia.webportal.linen.Linen.click;
import static obvatia.webportal.linen.Linen.text;
import static obvatia.webportal.linen.Linen.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** Planned data, delivery standards and norm stock levels of St. Mary's Maternity (web user LINSTANDARD). */
class StandardDeliveriesTest {

    /**
     * Casts the element with this id to an input; getElementById gives null for an unknown id, so
     * a wrong id fails at the next call on the result.
     */
    private static HtmlInput input(HtmlPage page, String id) {
        return (HtmlInput) page.getElementById(id);
    }

    /**
     * Opens the menu item, takes the page Linen.current returns, and shows the details of row 0.
     * Only the two tests that log in through PortalServer.login use it.
     */
    private static HtmlPage open(HtmlPage page, String menuItem) throws Exception {
        return click(Linen.current(PortalServer.openFromMenu(page, menuItem)), "selectForm:standardDeliveries:0:showDetails");
    }

    @Test
    void entersThePlannedQuantitiesOfTheYear() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Linen.open(browser, "LINSTANDARD", "Enter planned data");
            assertTrue(text(page, "selectForm:standardDeliveries").contains("Maternity nursery"), page.asNormalizedText());
            page = click(page, "selectForm:standardDeliveries:0:showDetails");
            assertTrue(text(page, "plannedForm:lines").contains("LS100 Bed sheet\tONE\t1700.0"), page.asNormalizedText());
            // Saved quantities come back with one decimal, so 3650 is later read as "3650.0".
            assertEquals("1825.0", input(page, "plannedForm:lines:0:plannedQty").getValueAttribute());
            page = type(page, "plannedForm:lines:0:plannedQty", "3650");
            page = type(page, "plannedForm:lines:1:plannedQty", "many");
            page = click(page, "plannedForm:save");
            assertTrue(text(page, "messages").contains("'many' must be a number"), page.asNormalizedText());
            page = type(page, "plannedForm:lines:1:plannedQty", "520");
            page = click(page, "plannedForm:save");
            // Reopening the details reads what was stored, not what is still in the form.
            page = click(page, "selectForm:standardDeliveries:0:showDetails");
            assertEquals("3650.0", input(page, "plannedForm:lines:0:plannedQty").getValueAttribute());
            assertEquals("520.0", input(page, "plannedForm:lines:1:plannedQty").getValueAttribute());
        }
    }

    @Test
    void changesTheDeliveryStandardsOnTheDaysDeliveredAndRefusesDecimals() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(PortalServer.login(browser, "LINSTANDARD", "Welcome1"), "Delivery standards");
            assertTrue(text(page, "amountsForm:lines").contains("Working days"), page.asNormalizedText());
            // the bed sheets come on working days, the towels on Monday, Wednesday and Friday
            assertEquals("10", input(page, "amountsForm:lines:0:days:1:qty").getValueAttribute());
            // With day 0 as Monday, index 5 of the bed sheets is Saturday and index 1 of the
            // towels is Tuesday. Neither is a delivery day, so both fields are disabled.
            assertTrue(input(page, "amountsForm:lines:0:days:5:qty").isDisabled() && input(page, "amountsForm:lines:1:days:1:qty").isDisabled());

            // A decimal is refused on save with a message; only whole numbers are accepted.
            page = type(page, "amountsForm:lines:0:days:1:qty", "2.5");
            page = click(page, "amountsForm:save");
            assertTrue(text(page, "messages").contains("Enter whole numbers only."), page.asNormalizedText());
            page = type(page, "amountsForm:lines:0:days:1:qty", "11");
            // Day 0 (Monday) is a towel delivery day, so its field is enabled.
            page = type(page, "amountsForm:lines:1:days:0:qty", "7");
            page = click(page, "amountsForm:save");
            page = click(page, "selectForm:standardDeliveries:0:showDetails");
            assertEquals("11", input(page, "amountsForm:lines:0:days:1:qty").getValueAttribute());
            assertEquals("7", input(page, "amountsForm:lines:1:days:0:qty").getValueAttribute());
        }
    }

    @Test
    void changesTheNormStockOnTheCountDays() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(PortalServer.login(browser, "LINSTANDARD", "Welcome1"), "Norm stock levels");
            // St. Mary is counted on Mondays and Thursdays
            assertEquals("40", input(page, "amountsForm:lines:0:days:3:qty").getValueAttribute());
            // Day 1 (Tuesday) is no count day, so its field is disabled; only days 0 and 3 are
            // edited below.
            assertTrue(input(page, "amountsForm:lines:0:days:1:qty").isDisabled(), page.asNormalizedText());
            page = type(page, "amountsForm:lines:0:days:0:qty", "45");
            page = type(page, "amountsForm:lines:1:days:3:qty", "18");
            page = click(page, "amountsForm:save");
            page = click(page, "selectForm:standardDeliveries:0:showDetails");
            assertEquals("45", input(page, "amountsForm:lines:0:days:0:qty").getValueAttribute());
            assertEquals("18", input(page, "amountsForm:lines:1:days:3:qty").getValueAttribute());
        }
    }
}
