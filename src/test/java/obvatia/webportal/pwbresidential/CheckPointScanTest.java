/*
 * Tests the licensed checkpoint scan as rescheck for the customer Linden Care Home. With the
 * licence switched on in the session, scanning an ID code shows the item's client, product and
 * flags. A flag added in a dialog then joins the existing ones, and the scan appears in the
 * garment's scan history. Without the licence the menu leaves the page out, and its address is
 * refused.
 */
package obvatia.webportal.pwbresidential;

import static obvatia.webportal.pwbresidential.Resid.click;
import static obvatia.webportal.pwbresidential.Resid.text;
import static obvatia.webportal.pwbresidential.Resid.type;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** The checkpoint scan is licensed (WEBSCANRESIDENTIAL, never granted): the test switches it on in its session. */
class CheckPointScanTest {

    /**
     * Logs in, sets the licence attribute in the session when asked, and then picks Linden Care
     * Home from the customer table. The licence is set before the select button is pressed, and
     * the page that button returns is the dashboard.
     */
    private static HtmlPage dashboard(WebClient browser, boolean licensed) throws Exception {
        HtmlPage selection = Resid.settled(PortalServer.login(browser, "rescheck", "Welcome1"));
        if (licensed) {
            PortalServer.session(browser).setAttribute("WEBSCANRESIDENTIAL", true);
        }
        ((HtmlElement) selection.getFirstByXPath("//tbody[@id='customerForm:customers_data']/tr/td[contains(., 'Linden Care Home')]")).click();
        return click(Resid.settled(selection), "customerForm:select");
    }

    @Test
    void scansAnItemAndFlagsIt() throws Exception {
        try (WebClient browser = Resid.browser()) {
            HtmlPage page = PortalServer.openFromMenu(dashboard(browser, true), "Checkpoint scan");
            type(page, "scanForm:scanID", "40000003");
            // Verifying 40000003 shows Anna Berg's nightgown with its REPAIR flag "Seam open".
            page = click(page, "scanForm:verify");
            assertTrue(text(page, "residentialGarmentForm:itemClient").contains("Anna Berg")
                    && text(page, "residentialGarmentForm:itemProduct").contains("Nightgown"), page.asNormalizedText());
            String flags = text(page, "residentialGarmentForm:flags");
            assertTrue(flags.contains("REPAIR Needs repair") && flags.contains("Seam open"), flags);

            // addFlag opens the flag dialog; choice 10402 saves as MOVED, and the REPAIR flag
            // stays listed.
            page = Resid.select(click(page, "residentialGarmentForm:addFlag"), "flagDialogForm:flagChoice", "10402");
            flags = text(click(page, "flagDialogForm:saveNewFlag"), "residentialGarmentForm:flags");
            assertTrue(flags.contains("MOVED Moved out") && flags.contains("REPAIR"), flags);

            // Search option "1" looks the ID code up in the garments list, and the scans tab of
            // row 0 shows the checkpoint scan by RESCHECK.
            page = Resid.select(PortalServer.openFromMenu(page, "Residential garments"), "garmentsForm:searchFor", "1");
            type(page, "garmentsForm:searchValue", "40000003");
            page = Resid.tab(click(click(page, "garmentsForm:search"), "garmentsForm:garments:0:open"), "garmentForm:tabs", "tabScans");
            assertTrue(text(page, "garmentForm:tabs:scans").contains("Checkpoint scan At the customer RESCHECK Anna Berg"), text(page, "garmentForm:tabs:scans"));
        }
    }

    @Test
    void withoutTheLicenceThePageIsNotOffered() throws Exception {
        try (WebClient browser = Resid.browser()) {
            HtmlPage dashboard = dashboard(browser, false);
            assertFalse(text(dashboard, "menuForm").contains("Checkpoint scan"), text(dashboard, "menuForm"));
            // Opening the page by its address is refused as well, not only left out of the menu.
            HtmlPage page = browser.getPage(PortalServer.url("/pages/pwbresidential/checkPointScan.xhtml"));
            assertTrue(page.asNormalizedText().contains("The page you asked for is not available."), page.asNormalizedText());
        }
    }
}
