/*
 * Checks that grid settings saved by the "grid" user come back in a new session. The first browser
 * hides the Reference column through the column toggler's script, sorts by note number and saves
 * the grid. The second browser from PortalServer.browser() logs in again and reads the column's
 * class and the row order. The two blocks must run in this order, and only the server links them.
 */
package obvatia.webportal.delivery;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class GridSettingsTest {

    /**
     * Login, menu and search in one step; both browsers need the same starting page.
     */
    private static HtmlPage searchedNotes(WebClient browser) throws Exception {
        HtmlPage page = PortalServer.openFromMenu(PortalServer.login(browser, "grid", "Welcome1"), "Delivery notes");
        return page.getHtmlElementById("deliveryNotesForm:search").click();
    }

    @Test
    void aHiddenColumnAndTheSortingComeBackAtTheNextLogin() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = searchedNotes(browser);
            // Lets the page's scripts and Ajax calls finish before the next step, waiting at most
            // 1000 ms each time.
            browser.waitForBackgroundJavaScript(1000);
            // the column toggler's own request, as unticking "Reference" (the fourth column) sends it
            page.executeJavaScript("PrimeFaces.widgets['widget_deliveryNotesForm_columnToggler'].fireToggleEvent(false, 3)");
            browser.waitForBackgroundJavaScript(1000);
            ((HtmlElement) page.getHtmlElementById("deliveryNotesForm:notes:noteNumber")).click();
            browser.waitForBackgroundJavaScript(1000);
            // Without this save nothing is stored, and the second login would show the default
            // grid.
            page.getHtmlElementById("deliveryNotesForm:saveGrid").click();
        }
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = searchedNotes(browser);
            // The hidden column stays in the page but carries the ui-helper-hidden class.
            String hidden = page.getHtmlElementById("deliveryNotesForm:notes:reference").getAttribute("class");
            assertTrue(hidden.contains("ui-helper-hidden"), hidden);
            String table = page.getHtmlElementById("deliveryNotesForm:notes").asNormalizedText();
            // Ascending order puts 880001 before 880002, and 880002 before 880010, in the table
            // text.
            assertTrue(table.indexOf("880001") < table.indexOf("880002") && table.indexOf("880002") < table.indexOf("880010"), table);
        }
    }
}
