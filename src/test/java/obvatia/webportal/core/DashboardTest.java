/*
 * Checks the dashboard after login and customer choice: its welcome text, the absent landing
 * element, the delivery terms link that serves a PDF, toasts driven by session attributes, and the
 * top bar's mail and website links. Steps supplies customer selection, opening a path directly and
 * access to the server-side HttpSession, which lets the test set the attributes the dashboard
 * reads.
 */
package obvatia.webportal.core;

import static obvatia.webportal.core.Steps.open;
import static obvatia.webportal.core.Steps.selectCustomer;
import static obvatia.webportal.core.Steps.session;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebResponse;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlAnchor;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class DashboardTest {

    @Test
    void theDashboardWelcomesOffersTheDeliveryTermsAndShowsTheToasts() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = selectCustomer(PortalServer.login(browser, "demo", "Welcome1"), "St. Mary Hospital");
            String welcome = page.getHtmlElementById("welcome").asNormalizedText();
            assertEquals("Welcome to the customer portal of Clean Linen.\nOur laundry is closed on public holidays.",
                    welcome);
            // The landing element must not be rendered for this user.
            assertNull(page.getElementById("biLanding"));
            String terms = page.<HtmlAnchor>getHtmlElementById("deliveryPolicy").getHrefAttribute();
            // The terms link is fetched directly; a PDF content type and content starting with
            // %PDF- count as the document.
            WebResponse pdf = browser.getPage(terms).getWebResponse();
            assertEquals("application/pdf", pdf.getContentType());
            assertTrue(pdf.getContentAsString().startsWith("%PDF-"));

            // what the contact pages leave in the session for the next page with the toasts
            HttpSession session = session(browser);
            // Together these three attributes make the next dashboard render the created message
            // for number 42 and the mail-sent message.
            session.setAttribute("callNumber", 42L);
            session.setAttribute("calledFromAddMode", true);
            session.setAttribute("displayEmailMessage", true);
            String toasts = open(browser, "/dashboard.xhtml").asNormalizedText();
            assertTrue(toasts.contains("Contact 42 is created.")
                    && toasts.contains("A notification mail about contact 42 was sent."), toasts);
            // Rendering the toasts removes this flag from the session.
            assertNull(session.getAttribute("calledFromAddMode"));
        }
    }

    @Test
    void theTopBarMailsAndLinksThePlant() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = selectCustomer(PortalServer.login(browser, "demo", "Welcome1"), "St. Mary Hospital");
            assertEquals("mailto:portal@cleanlinen.example", page.<HtmlAnchor>getHtmlElementById("topbar:email")
                    .getHrefAttribute());
            assertEquals("https://www.cleanlinen.example", page.<HtmlAnchor>getHtmlElementById("topbar:webSite")
                    .getHrefAttribute());
            // No add-contact button, since the contact module is not switched on for this session.
            assertNull(page.getElementById("topbar:addContact"));
        }
    }
}
