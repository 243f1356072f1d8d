/*
 * Checks the consignment notes search and its print as the user notes, and checks that the menu
 * hides the page for the user hotel. A search with the default criteria must list 770001 and
 * 770002 but not 770003. The first note is printed to a PDF whose text is read back. A search by
 * number then finds only 770000.
 */
package obvatia.webportal.delivery;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;

import obvatia.webportal.PortalServer;

class ConsignmentNotesTest {

    @Test
    void searchesByDateAndNumberAndPrintsANote() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = PortalServer.openFromMenu(PortalServer.login(browser, "notes", "Welcome1"), "Consignment notes");
            // Searching with the form's default criteria returns the notes found by date.
            HtmlPage found = page.getHtmlElementById("consignmentNotesForm:search").click();
            String notes = found.getHtmlElementById("consignmentNotesForm:notes").asNormalizedText();
            assertTrue(notes.contains("770001") && notes.contains("770002") && !notes.contains("770003"), notes);

            // Prints the note in row 0 of the result table.
            Page printed = PortalServer.print(found.getHtmlElementById("consignmentNotesForm:notes:0:printNote"));
            String report = PortalServer.pdfText(printed);
            assertTrue(report.startsWith("ConsignmentNote.rpt") && report.contains("{?PARAM_CORRECTIONTICKETS} = true"), report);
            // Each report row is printed with its values separated by " | ".
            assertTrue(report.contains("row: 6001 | 0 | en_US | 1"), report);

            // Option 2 switches the search to a note number; setSelectedAttribute returns the page
            // after the change, and the next fields are read from that page.
            page = (HtmlPage) ((HtmlSelect) found.getHtmlElementById("consignmentNotesForm:searchFor_input")).setSelectedAttribute("2", true);
            ((HtmlSelect) page.getHtmlElementById("consignmentNotesForm:searchType_input")).setSelectedAttribute("1", true);
            page.getHtmlElementById("consignmentNotesForm:searchValue").type("770000");
            notes = ((HtmlPage) page.getHtmlElementById("consignmentNotesForm:search").click())
                    .getHtmlElementById("consignmentNotesForm:notes").asNormalizedText();
            assertTrue(notes.contains("770000") && !notes.contains("770001"), notes);
        }
    }

    @Test
    void theMenuOffersConsignmentNotesOnlyForACustomerWithConsignmentNotes() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // The user hotel gets delivery notes in the menu but no consignment notes.
            HtmlPage dashboard = PortalServer.login(browser, "hotel", "Welcome1");
            String menu = dashboard.getHtmlElementById("menuForm").asNormalizedText();
            assertTrue(menu.contains("Delivery notes"), menu);
            assertFalse(menu.contains("Consignment notes"), menu);
        }
    }
}
