/*
 * Changes wearers through the wearer details page: editing a remark, adding and removing an
 * employment, quitting a wearer and releasing the lockers, and the refusals for a quit date before
 * the start and for employments that may not be removed. Each test opens one wearer by name and
 * number through wearer, then clicks, types and selects by element id through the Garment helpers,
 * whose returned page replaces the current one. Afterwards it checks either the page text or the
 * text of the search list. DATE is shared with WearerInventoryTest, which formats today's date the
 * same way.
 */
package obvatia.webportal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** Edit a wearer, add and remove an employment, quit a wearer, and the checks they make. */
class WearerChangesTest {

    /**
     * Month/day/year, the form that the date inputs take and that the wearer list is expected to
     * show.
     */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    /**
     * Opens the wearer list as user wchange and then the wearer with that name and employment
     * number.
     */
    private static HtmlPage wearer(WebClient browser, String name, String number) throws Exception {
        return Garment.openWearer(Garment.open(browser, "wchange", "Wearers"), name, number);
    }

    @Test
    void editsTheWearerAndAddsAndRemovesAnEmployment() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = wearer(browser, "Frank", "106/1");
            // Waits up to 3000 milliseconds before the tab link is clicked.
            browser.waitForBackgroundJavaScript(3000); // the tab view's script
            ((HtmlElement) page.getFirstByXPath("//a[@href='#wearerDetailsForm:tabs:detailsTab']")).click();
            page = Garment.click(page, "wearerDetailsForm:tabs:editWearer");
            // The hidden active-index input must still hold 1, the second tab, after the edit
            // button's round trip.
            assertEquals("1", page.<HtmlInput>getHtmlElementById("wearerDetailsForm:tabs_activeIndex").getValueAttribute(), "stays on the tab");
            page = Garment.type(page, "wearerDetailsForm:tabs:remark", "Night shift");
            page = Garment.click(page, "wearerDetailsForm:tabs:saveWearer");
            assertTrue(Garment.text(page, "wearerDetailsForm:tabs:viewRemark").contains("Night shift"), page.asNormalizedText());

            page = Garment.click(page, "wearerDetailsForm:tabs:addEmployment");
            // The cost centre, department, delivery point and function of the new employment are
            // chosen by option value.
            page = Garment.select(page, "wearerDetailsForm:tabs:costCenter", "60002");
            page = Garment.select(page, "wearerDetailsForm:tabs:department", "103");
            page = Garment.select(page, "wearerDetailsForm:tabs:deliveryPoint", "60001");
            page = Garment.select(page, "wearerDetailsForm:tabs:function", "60002");
            page = Garment.click(page, "wearerDetailsForm:tabs:saveEmployment");
            // A new search must list both employments: the first one and the new one under the
            // next suffix, with its department and function in the row.
            page = Garment.click(page, "wearerForm:search");
            String found = Garment.text(page, "wearerForm:wearers");
            assertTrue(found.contains("106/1") && found.contains("106/2\tFrank White\tWHITE\tA-106\tMale\tEmergency\tSurgeon"), found);

            // The new employment is opened and removed, and the first one must remain in the list.
            page = Garment.openWearer(page, "Frank", "106/2");
            page = Garment.click(page, "wearerDetailsForm:tabs:removeEmployment");
            found = Garment.text(Garment.click(page, "wearerForm:search"), "wearerForm:wearers");
            assertTrue(found.contains("106/1") && !found.contains("106/2"), found);
        }
    }

    @Test
    void quitsAWearerAndReleasesHisLocker() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = wearer(browser, "Eva", "105/1");
            // Yesterday's date, so the quit lies before the day of the run; the same value is then
            // expected in the found list.
            page = Garment.type(page, "dialogsForm:quitDate_input", LocalDate.now().minusDays(1).format(DATE));
            // The click's result page is not kept; the box is ticked on the page that quitNow
            // submits.
            page.getHtmlElementById("dialogsForm:releaseLockers_input").click();
            page = Garment.click(page, "dialogsForm:quitNow");
            // The second searchOnly choice is selected before searching, so that the quit wearer
            // is listed.
            page.getHtmlElementById("wearerForm:searchOnly:1").click();
            String found = Garment.text(Garment.click(page, "wearerForm:search"), "wearerForm:wearers");
            assertTrue(found.contains("105/1\tEva Green") && found.contains(LocalDate.now().minusDays(1).format(DATE)), found);
            // The locker number that was held before must no longer show in the list.
            assertTrue(!found.contains("B 001"), "the locker is released: " + found);
        }
    }

    @Test
    void refusesAQuitDateBeforeTheStartAndRemovingTheOnlyOrABusyEmployment() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = wearer(browser, "Frank", "106/1");
            // This quit date lies before the employment's start, so quitNow must return the
            // date-order message.
            page = Garment.type(page, "dialogsForm:quitDate_input", "01/01/2020");
            page = Garment.click(page, "dialogsForm:quitNow");
            assertTrue(page.asNormalizedText().contains("The end date lies before the start date."), page.asNormalizedText());

            // This wearer has a single employment, so removing it must be refused.
            page = Garment.click(page, "wearerDetailsForm:tabs:removeEmployment");
            assertTrue(page.asNormalizedText().contains("The only employment of a wearer cannot be removed."), page.asNormalizedText());

            // back returns to the list, where employment 102/2 is opened; it has open garment
            // orders or garments in circulation, so its removal is refused.
            page = Garment.openWearer(Garment.click(page, "titleForm:back"), "Bob", "102/2");
            page = Garment.click(page, "wearerDetailsForm:tabs:removeEmployment");
            assertTrue(page.asNormalizedText().contains("The employment cannot be removed: it has open garment orders or garments in circulation."),
                    page.asNormalizedText());
        }
    }
}
