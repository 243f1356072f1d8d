package obvatia.webportal.core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class LoginTest {

    @Test
    void aUserWithOneCustomerLandsOnTheDashboard() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = PortalServer.login(browser, "single", "Welcome1");
            assertTrue(page.getUrl().getPath().endsWith("/dashboard.xhtml"), page.getUrl() + "\n" + page.asNormalizedText());
        }
    }
}
