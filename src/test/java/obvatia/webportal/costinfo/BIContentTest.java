package obvatia.webportal.costinfo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInlineFrame;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** A BI menu item shows its analysis of the BI server (the stand-in page of the test portal) filtered on the customer. */
class BIContentTest {

    @Test
    void showsTheAnalysisOfTheMenuItemForTheCustomer() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // biuser has several customers, so the login ends on the customer selection.
            HtmlPage selection = PortalServer.login(browser, "biuser", "Welcome1");
            // the plant's BI server is the test portal (BISERVERPORT is read at login)
            PortalServer.session(browser).setAttribute("BISERVERPORT", new URL(PortalServer.url("/")).getPort());
            // The customer table is built by script; clicking before it is done finds no row and
            // the cast click throws.
            browser.waitForBackgroundJavaScript(3000);
            ((HtmlElement) selection.getFirstByXPath("//td[.='St. Mary Hospital']")).click();
            HtmlPage page = PortalServer.openFromMenu(selection.getHtmlElementById("customerForm:select").click(), "Linen usage analysis");
            assertTrue(page.asNormalizedText().contains("Linen usage analysis"), page.asNormalizedText());
            HtmlInlineFrame frame = page.getHtmlElementById("biFrame");
            String address = frame.getSrcAttribute();
            // The frame's address carries the analysis path and the customer's filter value as P3.
            assertTrue(address.contains("/analytics/saw.dll?Go&") && address.contains("Path=/shared/ABS/Customer/LinenUsage")
                    && address.contains("P3=A1B2C3"), address);
            // The frame shows the page its address loaded, so it repeats the path and the filter.
            String analysis = ((HtmlPage) frame.getEnclosedPage()).asNormalizedText();
            assertTrue(analysis.contains("BI analysis /shared/ABS/Customer/LinenUsage") && analysis.contains("= A1B2C3"), analysis);
        }
    }
}
