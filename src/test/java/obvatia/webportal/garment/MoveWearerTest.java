/*
 * End-to-end tests of moving a wearer's employment to the customer 1003, run in an HtmlUnit
 * browser. `wearers` logs in as a user with several customers, picks St. Mary Hospital and opens
 * the wearer search. `moveTo1003` opens a wearer, opens the move tab and chooses the target
 * customer. One test completes a move, and the other checks the three messages that refuse one.
 */
package obvatia.webportal.garment;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** Move a wearer's employment to another customer of the web user, and the checks of the move. */
class MoveWearerTest {

    private static HtmlPage wearers(WebClient browser) throws Exception {
        HtmlPage select = PortalServer.login(browser, "wmove", "Welcome1");
        // The customer selection table is built by script, so the page waits before a customer
        // cell can be clicked.
        browser.waitForBackgroundJavaScript(10_000);
        ((HtmlElement) select.getFirstByXPath("//td[text()='St. Mary Hospital']")).click();
        return PortalServer.openFromMenu(Garment.click(select, "customerForm:select"), "Wearers");
    }

    private static HtmlPage moveTo1003(HtmlPage search, String name, String number) throws Exception {
        HtmlPage page = Garment.click(Garment.openWearer(search, name, number), "wearerDetailsForm:tabs:moveWearer");
        return Garment.select(page, "wearerDetailsForm:tabs:moveCustomer", "1003");
    }

    @Test
    void movesAnEmploymentToTheOtherCustomer() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // David, 104/1, is moved, and the search after the move lists him under "1003 Aurora
            // Hotel" with the same number.
            HtmlPage page = moveTo1003(wearers(browser), "David", "104/1");
            page = Garment.click(page, "wearerDetailsForm:tabs:moveNow");
            assertTrue(page.asNormalizedText().contains("The employment was moved."), page.asNormalizedText());
            String found = Garment.text(Garment.click(page, "wearerForm:search"), "wearerForm:wearers");
            assertTrue(found.contains("1003 Aurora Hotel\t104/1\tDavid Brown"), found);
        }
    }

    @Test
    void refusesOpenOrdersATakenNumberAndAFlagThatStays() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage search = wearers(browser);
            // Anna, 101/1, has open garment orders, so a message is shown as soon as the move tab
            // opens.
            HtmlPage page = Garment.click(Garment.openWearer(search, "Anna", "101/1"), "wearerDetailsForm:tabs:moveWearer");
            assertTrue(Garment.text(page, "wearerDetailsForm:moveEmploymentMsg").contains("The employment has open garment orders."),
                    page.asNormalizedText());

            page = moveTo1003(Garment.click(page, "titleForm:back"), "Paul", "201/1");
            // The number 201 is already taken by a wearer at customer 1003, so the move is
            // refused.
            page = Garment.type(page, "wearerDetailsForm:tabs:moveWearerNumber", "201");
            page = Garment.click(page, "wearerDetailsForm:tabs:moveNow");
            assertTrue(page.asNormalizedText().contains("The employment cannot be moved: the customer has a wearer with this number."),
                    page.asNormalizedText());

            // Ivy's flag cannot go along to the other customer, which blocks the move.
            page = moveTo1003(Garment.click(page, "titleForm:back"), "Ivy", "109/1");
            page = Garment.click(page, "wearerDetailsForm:tabs:moveNow");
            assertTrue(page.asNormalizedText().contains("The employment cannot be moved: the wearer's flag cannot be transferred."),
                    page.asNormalizedText());
        }
    }
}
