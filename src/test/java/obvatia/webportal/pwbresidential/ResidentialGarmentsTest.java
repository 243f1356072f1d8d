/*
 * Covers the residential garments pages of one user. These are the search list, with its filters
 * for other customers and ragged items, its empty result and its row limit, and the garment page
 * with its scans and a back button that returns to wherever the page was opened from. The flags
 * tab is covered too: added flags can be edited and removed, but the automatic ASSIGNED flag
 * cannot.
 */
package obvatia.webportal.pwbresidential;

import static obvatia.webportal.pwbresidential.Resid.click;
import static obvatia.webportal.pwbresidential.Resid.text;
import static obvatia.webportal.pwbresidential.Resid.type;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;
import obvatia.webportal.model.ServletInitParams;

class ResidentialGarmentsTest {

    /**
     * Sets both search menus, types the leading digits of an ID code and runs the search. The
     * tests pass it partial codes such as 4000001 and full ones such as 40000012.
     */
    private static HtmlPage search(HtmlPage page, String idCodeBegin) throws Exception {
        page = Resid.select(Resid.select(page, "garmentsForm:searchFor", "1"), "garmentsForm:searchType", "11");
        type(page, "garmentsForm:searchValue", idCodeBegin);
        return click(page, "garmentsForm:search");
    }

    @Test
    void searchesTheCustomersGarmentsWithTheirLimitAndNothingFound() throws Exception {
        try (WebClient browser = Resid.browser()) {
            // Searching with no value lists the customer's garments, here including client 6 Frits
            // Gerritsen.
            HtmlPage page = click(Resid.open(browser, "resgarm", "Residential garments"), "garmentsForm:search");
            String garments = text(page, "garmentsForm:garments");
            assertTrue(garments.contains("40000001") && garments.contains("6 Frits Gerritsen"), garments);
            assertTrue(!garments.contains("40000070") && !garments.contains("40000090"), "no other customer's, no ragged item: " + garments);

            garments = text(search(page, "4000001"), "garmentsForm:garments");
            // The trailing blank makes the check match 40000001 only where it is followed by a
            // blank, not where it starts a longer run of digits.
            assertTrue(garments.contains("40000012") && !garments.contains("40000001 "), garments);
            page = search(page, "499");
            assertTrue(page.asNormalizedText().contains("No residential garments found."), page.asNormalizedText());

            // The row limit is a value held by a shared singleton. It is set to 2 for one search
            // only and restored in finally, so other tests keep their limit.
            int max = ServletInitParams.getInstance().getMaxSearchRows();
            ServletInitParams.getInstance().setMaxSearchRows(2);
            try {
                page = search(page, "4000001");
                assertTrue(page.asNormalizedText().contains("More than 2 records were found"), page.asNormalizedText());
            } finally {
                ServletInitParams.getInstance().setMaxSearchRows(max);
            }
        }
    }

    @Test
    void showsAGarmentWithItsScansAndGoesBackToTheClientCard() throws Exception {
        try (WebClient browser = Resid.browser()) {
            HtmlPage page = click(search(Resid.open(browser, "resgarm", "Residential garments"), "40000012"), "garmentsForm:garments:0:open");
            assertTrue(text(page, "garmentForm:tabs:details").contains("6 Frits Gerritsen") && text(page, "garmentHeader").contains("RBL Blouse"),
                    page.asNormalizedText());
            page = Resid.tab(page, "garmentForm:tabs", "tabScans");
            assertTrue(text(page, "garmentForm:tabs:scans").contains("Clean out At the customer"), text(page, "garmentForm:tabs:scans"));
            page = click(page, "titleForm:back");
            assertTrue(text(page, "garmentsForm:garments").contains("40000012"), "back to the search");

            // Here the garment is opened from the client card instead, so back must return to that
            // card rather than to the search.
            HtmlPage card = click(click(PortalServer.openFromMenu(page, "Clients"), "clientsForm:search"), "clientsForm:clients:5:open");
            page = click(card, "clientForm:tabs:garments:0:openGarment");
            assertTrue(text(page, "garmentHeader").contains("40000012"), page.asNormalizedText());
            card = click(page, "titleForm:back");
            assertTrue(text(card, "clientHeader").contains("6 Frits Gerritsen"), card.asNormalizedText());
        }
    }

    @Test
    void addsEditsAndRemovesFlagsButNotTheAutomaticOne() throws Exception {
        try (WebClient browser = Resid.browser()) {
            HtmlPage page = click(search(Resid.open(browser, "resgarm", "Residential garments"), "40000012"), "garmentsForm:garments:0:open");
            page = Resid.tab(page, "garmentForm:tabs", "tabFlags");
            // The garment starts with the ASSIGNED flag in its flag list.
            assertTrue(text(page, "garmentForm:tabs:flags").contains("ASSIGNED Assigned by the customer"), text(page, "garmentForm:tabs:flags"));

            page = Resid.select(click(page, "garmentForm:tabs:addFlag"), "flagDialogForm:flagChoice", "10403");
            type(page, "flagDialogForm:flagRemark", "Button missing");
            String flags = text(click(page, "flagDialogForm:saveNewFlag"), "garmentForm:tabs:flags");
            assertTrue(flags.contains("REPAIR Needs repair") && flags.contains("Button missing"), flags);

            page = click(page, "garmentForm:tabs:flags:1:editFlag");
            type(page, "flagDialogForm:flagRemark", "Button sewn on");
            assertTrue(text(click(page, "flagDialogForm:saveFlag"), "garmentForm:tabs:flags").contains("Button sewn on"));

            // Row 0 holds the automatic ASSIGNED flag, so removing it is refused with a message.
            // Row 1, the added REPAIR flag, is removed after confirmation.
            page = click(page, "garmentForm:tabs:flags:0:removeFlag");
            assertTrue(page.asNormalizedText().contains("An automatic flag cannot be removed."), page.asNormalizedText());
            page = click(click(page, "garmentForm:tabs:flags:1:removeFlag"), "flagDialogForm:removeFlagYes");
            flags = text(page, "garmentForm:tabs:flags");
            assertTrue(flags.contains("ASSIGNED") && !flags.contains("REPAIR"), flags);
        }
    }
}
