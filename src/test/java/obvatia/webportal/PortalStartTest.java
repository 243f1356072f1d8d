/*
 * Starts the shared portal server and checks what its start put into the servlet context: the
 * connection flag, the workstation, the business unit, the language of the web server plant and a
 * version. It then fetches the root URL with a browser client and expects to end on the login page
 * with its login form.
 */
package obvatia.webportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.servlet.ServletContext;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;

class PortalStartTest {

    @Test
    void startsConnectedToTheApplicationServerAndAnswersItsFirstPage() throws Exception {
        ServletContext application = PortalServer.start().getServletContext();
        assertEquals(Boolean.TRUE, application.getAttribute("communication_with_ABS_server_is_ok"));
        // Context attributes come back as Object, so each one is cast before its code is read. An
        // attribute of another type fails with a ClassCastException rather than an assertion.
        assertEquals("11", ((Workstation) application.getAttribute("workstation")).getCode());
        BusinessUnit businessUnit = (BusinessUnit) application.getAttribute("businessUnit");
        assertEquals("BU01", businessUnit.getCode());
        assertEquals("en_US", ((Plant) application.getAttribute("web_server_plant")).getLanguage().getCode());
        assertNotNull(application.getAttribute("version"));

        try (WebClient browser = PortalServer.browser()) {
            HtmlPage first = browser.getPage(PortalServer.url("/"));
            assertEquals(200, first.getWebResponse().getStatusCode());
            // The path is that of the final page after the client follows the response to "/". The
            // full URL is the failure message.
            assertTrue(first.getUrl().getPath().endsWith("/login.xhtml"), first.getUrl().toString());
            assertNotNull(first.getElementById("loginForm:login"));
        }
    }
}
