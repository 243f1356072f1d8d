/*
 * End-to-end tests of the portal's garment pages, run in HtmlUnit browsers: a search for garments,
 * a garment's detail tabs, and the adding, editing and removing of flags. The helper `garment`
 * runs a search by ID code and opens the first row. The tests then click buttons on the details
 * form and read the text of its tabs. The last test compares one user who may change flags with a
 * read-only user who sees no buttons for it.
 */
package obvatia.webportal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** Search garments, a garment's details, flags, scans and repair, and the flag rules. */
class GarmentsTest {

    /** Searches the garments whose ID code begins with the text and opens the first one found. */
    private static HtmlPage garment(HtmlPage search, String idCode) throws Exception {
        search = Garment.select(search, "garmentForm:searchFor", "1");
        search = Garment.select(search, "garmentForm:searchType", "16");
        search = Garment.type(search, "garmentForm:searchValue", idCode);
        // The search button is pressed first, and then the openGarment link of row 0, so the first
        // garment listed is the one opened.
        return Garment.click(Garment.click(search, "garmentForm:search"), "garmentForm:garments:0:openGarment");
    }

    @Test
    void searchesGarmentsAndShowsTheDetailsFlagsAndScansOfOne() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.open(browser, "garments", "Garments");
            page = Garment.select(page, "garmentForm:searchFor", "1");
            page = Garment.select(page, "garmentForm:searchType", "11");
            // Search type "11" with "10000" finds 100001 and 100004 but not 200001.
            page = Garment.type(page, "garmentForm:searchValue", "10000");
            String found = Garment.text(Garment.click(page, "garmentForm:search"), "garmentForm:garments");
            assertTrue(found.contains("100001") && found.contains("100004") && !found.contains("200001"), found);

            // Only the search field changes to "3"; the type stays at the "11" chosen above, and
            // "102" then finds 200001 and not 100001.
            page = Garment.select(page, "garmentForm:searchFor", "3");
            page = Garment.type(page, "garmentForm:searchValue", "102");
            found = Garment.text(Garment.click(page, "garmentForm:search"), "garmentForm:garments");
            assertTrue(found.contains("200001") && !found.contains("100001"), found);

            // The page is opened again from the menu before `garment` sets its own criteria on a
            // fresh search page.
            page = garment(PortalServer.openFromMenu(page, "Garments"), "100001");
            String details = Garment.text(page, "garmentDetailsForm:tabs:details");
            assertTrue(details.contains("100001") && details.contains("TUN01 Tunic white") && details.contains("101/1 Anna Smith"), details);
            assertTrue(Garment.text(page, "garmentDetailsForm:tabs:flags").contains("ST Stain"), page.asNormalizedText());
            String scans = Garment.text(page, "garmentDetailsForm:tabs:scans");
            assertTrue(scans.contains("Issued to the wearer") && scans.contains("Soiled in") && scans.contains("Delivered clean"), scans);
        }
    }

    @Test
    void setsChangesAndClearsAFlagAndLogsARepair() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = garment(Garment.open(browser, "garments", "Garments"), "100003");
            // The tab view is built by script, and the flags tab link below only works once that
            // script has run.
            browser.waitForBackgroundJavaScript(3000); // the tab view's script
            ((HtmlElement) page.getFirstByXPath("//a[@href='#garmentDetailsForm:tabs:flagsTab']")).click();
            page = Garment.click(page, "garmentDetailsForm:tabs:addFlag");
            // Flag choice 60001 shows as "NM Name tag missing" on the flags tab once saved.
            page = Garment.select(page, "garmentDetailsForm:flagChoice", "60001");
            page = Garment.type(page, "garmentDetailsForm:flagRemark", "Tag lost");
            page = Garment.click(page, "garmentDetailsForm:saveNewFlag");
            assertTrue(Garment.text(page, "garmentDetailsForm:tabs:flags").contains("NM Name tag missing"), page.asNormalizedText());
            // The hidden active-index field still holds "1", the index of the flags tab clicked
            // above, so saving did not switch tabs.
            assertEquals("1", page.<HtmlInput>getHtmlElementById("garmentDetailsForm:tabs_activeIndex").getValueAttribute(), "stays on the tab");

            // Row 0 is the flag just added, since it is the flag whose remark is then expected to
            // read "Tag replaced".
            page = Garment.click(page, "garmentDetailsForm:tabs:flags:0:editFlag");
            page = Garment.type(page, "garmentDetailsForm:flagRemark", "Tag replaced");
            page = Garment.click(page, "garmentDetailsForm:saveFlag");
            assertTrue(Garment.text(page, "garmentDetailsForm:tabs:flags").contains("Tag replaced"), page.asNormalizedText());

            page = Garment.click(page, "garmentDetailsForm:tabs:flags:0:removeFlag");
            assertFalse(Garment.text(page, "garmentDetailsForm:tabs:flags").contains("Name tag missing"), page.asNormalizedText());

            // Logging a repair adds a "REP Repair pointer" flag carrying the typed text, and the
            // repair form then disappears from the page.
            page = Garment.type(page, "garmentDetailsForm:tabs:repairText", "Button loose");
            page = Garment.click(page, "garmentDetailsForm:tabs:submitRepair");
            String flags = Garment.text(page, "garmentDetailsForm:tabs:flags");
            assertTrue(flags.contains("REP Repair pointer") && flags.contains("Button loose"), page.asNormalizedText());
            assertFalse(page.asNormalizedText().contains("Log a repair"), "a repair is logged once");
        }
    }

    @Test
    void keepsAutomaticFlagsOffersAFlagOnceAndShowsAReadOnlyUserNoChanges() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Garment 100002 already has a repair flag: its row 0 has no remove link and no repair
            // form is shown, so a flag set automatically stays.
            HtmlPage page = garment(Garment.open(browser, "garments", "Garments"), "100002");
            String flags = Garment.text(page, "garmentDetailsForm:tabs:flags");
            assertTrue(flags.contains("REP Repair pointer") && page.getElementById("garmentDetailsForm:tabs:flags:0:removeFlag") == null, flags);
            assertFalse(page.asNormalizedText().contains("Log a repair"), page.asNormalizedText());

            // Garment 100001 already has "ST Stain", so the add-flag menu offers "Name tag
            // missing" but not "Stain" a second time.
            page = Garment.click(garment(PortalServer.openFromMenu(page, "Garments"), "100001"), "garmentDetailsForm:tabs:addFlag");
            String offered = Garment.text(page, "garmentDetailsForm:flagChoice");
            assertTrue(offered.contains("Name tag missing") && !offered.contains("Stain"), offered);
        }
        // A second browser logs in as the read-only user, who gets neither the add-flag button nor
        // the repair form.
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = garment(Garment.open(browser, "readonly", "Garments"), "100001");
            assertTrue(page.getElementById("garmentDetailsForm:tabs:addFlag") == null
                    && !page.asNormalizedText().contains("Log a repair"), page.asNormalizedText());
        }
    }
}
