/*
 * Covers successful logins and where they lead: straight to the dashboard for a user with one
 * customer, and to the customer selection for one with several. It also covers the top bar's
 * change of customer and the redirects among login, selection and dashboard, which depend on
 * session state. The last tests check refusal of a page the user's menu lacks and log-off with its
 * warning about unconfirmed orders. Assertions read the server's HttpSession through Steps.session
 * to check the user, customer, plant and departments that login and selection store.
 */
package obvatia.webportal.core;

import static obvatia.webportal.core.Steps.assertOn;
import static obvatia.webportal.core.Steps.open;
import static obvatia.webportal.core.Steps.press;
import static obvatia.webportal.core.Steps.selectCustomer;
import static obvatia.webportal.core.Steps.session;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.webportal.PortalServer;

class LoginTest {

    @Test
    void aUserWithOneCustomerLandsOnTheDashboard() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Loading the login page first creates a session, so there is a JSESSIONID to compare
            // with the one after login.
            browser.getPage(PortalServer.url("/login.xhtml"));
            String sessionBeforeLogin = browser.getCookieManager().getCookie("JSESSIONID").getValue();
            HtmlPage page = PortalServer.login(browser, "single", "Welcome1");
            assertTrue(page.getUrl().getPath().endsWith("/dashboard.xhtml"), page.getUrl() + "\n" + page.asNormalizedText());
            assertNotEquals(sessionBeforeLogin, browser.getCookieManager().getCookie("JSESSIONID").getValue(), "the login renews the session ID");
            // The stored login name is upper-cased: "single" was typed and "SINGLE" is kept.
            assertEquals("SINGLE", ((WEBUser) session(browser).getAttribute("webuser")).getLoginName());
            assertEquals("St. Mary Hospital", ((Customer) session(browser).getAttribute("customer")).getName());
            // With a single customer the top bar offers no change of customer.
            assertNull(page.getElementById("topbar:changeCustomer"));
        }
    }

    @Test
    void aUserWithThreeCustomersSelectsOne() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = PortalServer.login(browser, "demo", "Welcome1");
            // Each row reads customer number, a tab, then the name.
            assertOn(page, "/customerselection.xhtml", "1001\tSt. Mary Hospital", "1002\tLinden Care Home",
                    "1003\tAurora Hotel");

            assertOn(selectCustomer(page, "St. Mary Hospital"), "/dashboard.xhtml");
            HttpSession session = session(browser);
            assertEquals(1001, ((Customer) session.getAttribute("customer")).getID());
            assertEquals("P01", ((Plant) session.getAttribute("plant")).getCode());
            // The stored list is compared as department numbers in stored order, each element cast
            // to Department to read its number.
            assertEquals(List.of(10L, 20L, 30L), ((List<?>) session.getAttribute("departments")).stream()
                    .map(department -> ((Department) department).getNumber()).toList());
            assertEquals(Boolean.TRUE, session.getAttribute("allDepartments"));
        }
    }

    @Test
    void theTopBarChangesTheCustomer() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = selectCustomer(PortalServer.login(browser, "demo", "Welcome1"), "Aurora Hotel");
            page = press(page, "topbar:changeCustomer");
            assertOn(page, "/customerselection.xhtml");
            // Changing customer clears it from the session until another is chosen.
            assertNull(session(browser).getAttribute("customer"));

            assertOn(selectCustomer(page, "Linden Care Home"), "/dashboard.xhtml");
            assertEquals("Linden Care Home", ((Customer) session(browser).getAttribute("customer")).getName());
        }
    }

    @Test
    void pagesLeadToTheLoginTheCustomerSelectionOrTheDashboard() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Without a login the dashboard leads to the login page; after login but before
            // choosing a customer it leads to the selection; once one is chosen even the login
            // page leads to the dashboard.
            assertOn(open(browser, "/dashboard.xhtml"), "/login.xhtml");
            PortalServer.login(browser, "demo", "Welcome1");
            HtmlPage page = open(browser, "/dashboard.xhtml");
            assertOn(page, "/customerselection.xhtml");
            selectCustomer(page, "St. Mary Hospital");
            assertOn(open(browser, "/login.xhtml"), "/dashboard.xhtml");
        }
    }

    @Test
    void aPageTheMenuDoesNotOfferTheCustomerIsRefused() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            PortalServer.login(browser, "hotel", "Welcome1");
            // The first path is in this user's menu and opens; the second is answered with the 404
            // page.
            assertOn(open(browser, "/pages/delivery/searchDeliveryNotes.xhtml"), "/pages/delivery/searchDeliveryNotes.xhtml");
            assertOn(open(browser, "/pages/delivery/searchConsignmentNotes.xhtml"), "/error/404.xhtml");
        }
    }

    @Test
    void logOffWarnsOfOrdersNotConfirmed() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Log-off first shows a confirmation that lists the customers with orders not yet
            // confirmed.
            HtmlPage page = press(PortalServer.login(browser, "orders", "Welcome1"), "topbar:logoff");
            String warning = page.getHtmlElementById("logoffForm:stillToProcess").asNormalizedText();
            assertTrue(warning.contains("Counted or entered orders of these customers are not confirmed yet:")
                    && warning.contains("Harbour Clinic") && warning.contains("Seaside Hotel"), warning);

            assertOn(press(page, "logoffForm:logoffYes"), "/login.xhtml", "You are logged off.");
            // After log-off the dashboard leads back to the login page again.
            assertOn(open(browser, "/dashboard.xhtml"), "/login.xhtml");
        }
    }
}
