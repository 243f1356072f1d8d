/*
 * Checks the main menu of a user with one customer: the delivery entries appear in order, licensed
 * and approval entries do not, and both clicking an entry and the menu search reach the chosen
 * delivery page.
 */
package obvatia.webportal.core;

import static obvatia.webportal.core.Steps.assertOn;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class MenuTest {

    @Test
    void theMenuShowsTheImplementedDialogsTheUserMayUse() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = PortalServer.login(browser, "single", "Welcome1");
            String menu = page.getHtmlElementById("menuForm:mainMenu").asNormalizedText();
            // Consecutive entries are joined by newlines, so this checks the group heading and its
            // two items in that order.
            assertTrue(menu.contains("Delivery\nDelivery notes\nConsignment notes"), menu);
            // licensed modules stay off, and SINGLE approves no garment orders
            for (String refused : new String[] {"Contacts", "Add contact", "Budget entry", "Linen assistant",
                "Checkpoint scan", "Garment orders to approve"}) {
                assertFalse(menu.contains(refused), menu);
            }

            // The link is found by its label span; the click loads the page in the current window,
            // which is read from there.
            page.<HtmlElement>getFirstByXPath("//a[span[text()='Consignment notes']]").click();
            assertOn((HtmlPage) browser.getCurrentWindow().getEnclosedPage(), "/pages/delivery/searchConsignmentNotes.xhtml");
        }
    }

    @Test
    void theMenuSearchOpensTheChosenPage() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = PortalServer.login(browser, "single", "Welcome1");
            // Waits for the search script before typing and again for the suggestions; typing
            // "DELIV" in capitals still offers Delivery notes.
            browser.waitForBackgroundJavaScript(1000);
            page.<HtmlInput>getHtmlElementById("topbar:menuSearch_input").type("DELIV");
            browser.waitForBackgroundJavaScript(2000);
            page.<HtmlElement>getFirstByXPath("//li[@data-item-label='Delivery notes']").click();
            assertOn((HtmlPage) browser.getCurrentWindow().getEnclosedPage(), "/pages/delivery/searchDeliveryNotes.xhtml");
        }
    }
}
