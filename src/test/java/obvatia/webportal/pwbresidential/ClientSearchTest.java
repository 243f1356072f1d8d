/*
 * Searches the clients list of a user with one customer, narrows it by a name fragment and by
 * active clients only, opens a client, and checks that going back runs the search again.
 */
package obvatia.webportal.pwbresidential;

import static obvatia.webportal.pwbresidential.Resid.click;
import static obvatia.webportal.pwbresidential.Resid.text;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class ClientSearchTest {

    @Test
    void searchesClientsByNameAndActivityAndOpensOne() throws Exception {
        // A plain portal browser is enough here, since no dialog or download is checked.
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = click(Resid.open(browser, "resid", "Clients"), "clientsForm:search");
            String clients = text(page, "clientsForm:clients");
            assertTrue(clients.contains("Anna Berg") && clients.contains("Carla Dekker") && clients.contains("Moved out"), clients);
            assertFalse(clients.contains("Hans Jansen"), "a client of another customer: " + clients);

            page = Resid.select(page, "clientsForm:searchFor", "0");
            Resid.select(page, "clientsForm:searchType", "11");
            Resid.type(page, "clientsForm:searchValue", "de");
            // With active only ticked, the fragment de matches no client. Carla Dekker, who
            // appears in the unfiltered list, must drop out, and the empty-result notice must
            // appear.
            page = click(Resid.tick(page, "clientsForm:activeOnly"), "clientsForm:search");
            assertTrue(!text(page, "clientsForm:clients").contains("Carla Dekker")
                    && page.asNormalizedText().contains("No information found"), page.asNormalizedText());

            // tick toggles the box, so this second tick clears the filter before the first row is
            // opened.
            page = click(Resid.tick(page, "clientsForm:activeOnly"), "clientsForm:search");
            HtmlPage card = click(page, "clientsForm:clients:0:open");
            assertTrue(text(card, "clientHeader").contains("3 Carla Dekker"), card.asNormalizedText());

            HtmlPage back = click(card, "titleForm:back");
            assertTrue(text(back, "clientsForm:clients").contains("Carla Dekker"), "searched again: " + back.asNormalizedText());
        }
    }
}
