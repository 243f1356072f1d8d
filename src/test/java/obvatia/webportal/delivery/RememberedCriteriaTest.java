/*
 * Runs a delivery note search as "criteria" with search field 3, operator 15 and value 101. It
 * then goes to the dashboard and opens Delivery notes from the menu again. The test expects both
 * select inputs to show the values chosen before; the typed value is not checked.
 */
package obvatia.webportal.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;

import obvatia.webportal.PortalServer;

class RememberedCriteriaTest {

    @Test
    void theLastSearchFieldAndOperatorComeBackWhenThePageIsOpenedAgain() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = PortalServer.openFromMenu(PortalServer.login(browser, "criteria", "Welcome1"), "Delivery notes");
            // Choosing an option may send a request and give a new page, so page is reassigned
            // before the next lookups.
            page = (HtmlPage) ((HtmlSelect) page.getHtmlElementById("deliveryNotesForm:searchFor_input")).setSelectedAttribute("3", true);
            ((HtmlSelect) page.getHtmlElementById("deliveryNotesForm:searchType_input")).setSelectedAttribute("15", true);
            page.getHtmlElementById("deliveryNotesForm:searchValue").type("101");
            page.getHtmlElementById("deliveryNotesForm:search").click();

            // Leaving for the dashboard means the reopened page cannot keep the choices as form
            // state.
            HtmlPage dashboard = browser.getPage(PortalServer.url("/dashboard.xhtml"));
            HtmlPage again = PortalServer.openFromMenu(dashboard, "Delivery notes");
            // Checks the reopened page's path first, with the page text as the failure message, so
            // a wrong page fails here and not on a missing select.
            assertEquals("/pages/delivery/searchDeliveryNotes.xhtml", again.getUrl().getPath(), again.asNormalizedText());
            assertEquals("3", ((HtmlSelect) again.getHtmlElementById("deliveryNotesForm:searchFor_input")).getSelectedOptions().get(0).getValueAttribute());
            assertEquals("15", ((HtmlSelect) again.getHtmlElementById("deliveryNotesForm:searchType_input")).getSelectedOptions().get(0).getValueAttribute());
        }
    }
}
