/*
 * Adds residential clients through the four-step wizard and checks what the wizard validates. The
 * checks cover a required name, a derived search name, active rooms only, the invoicing contact
 * person and an inactive date before the start date. The public service number check follows the
 * PUBLICSERVICENOVALIDATION setting: a warning without it, an error with it set to 1. Saved
 * clients are found again through the clients search.
 */
package obvatia.webportal.pwbresidential;

import static obvatia.webportal.pwbresidential.Resid.click;
import static obvatia.webportal.pwbresidential.Resid.text;
import static obvatia.webportal.pwbresidential.Resid.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class AddClientTest {

    @Test
    void addsAClientWithItsInvoicingContactPersonThroughTheWizard() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Pressing next with no name keeps the wizard on the personal step and shows the
            // required-value message.
            HtmlPage page = click(click(Resid.open(browser, "resadd", "Clients"), "clientsForm:addClient"), "addClientForm:next");
            assertTrue(text(page, "messages").contains("Name: Validation Error: Value is required.")
                    && page.getElementById("addClientForm:personal") != null, "the name is required: " + page.asNormalizedText());
            type(page, "addClientForm:name", "Ida Visser");
            // Clicking another field moves focus away from the name, which fills the search name
            // with the upper-cased last word: "Ida Visser" gives "VISSER".
            page.getHtmlElementById("addClientForm:firstName").click();
            assertEquals("VISSER", ((HtmlInput) page.getHtmlElementById("addClientForm:searchName")).getValue());
            page = click(page, "addClientForm:next");

            String number = ((HtmlInput) page.getHtmlElementById("addClientForm:clientNumber")).getValue();
            // The client number is filled in with the next free number, which the test requires to
            // be above 7.
            assertTrue(Integer.parseInt(number) > 7, "the next free number: " + number);
            // Choosing department 201 reloads the rooms: G02 is offered and the inactive G03 is
            // not.
            page = Resid.select(page, "addClientForm:department", "201");
            String rooms = Resid.options(page, "addClientForm:room");
            assertTrue(rooms.contains("G02") && !rooms.contains("G03"), "active rooms only: " + rooms);
            Resid.select(page, "addClientForm:room", "10202");
            Resid.select(page, "addClientForm:category", "10302");
            page = click(page, "addClientForm:next");

            // Sending invoices to option "1" adds the contact person step passed through below.
            page = Resid.select(page, "addClientForm:sendInvoiceTo", "1");
            page = click(page, "addClientForm:next");
            type(page, "addClientForm:contactName", "Joop Visser");
            type(page, "addClientForm:contactCity", "Lindendorp");
            page = click(page, "addClientForm:next");
            String confirmation = text(page, "addClientForm:confirmation");
            assertTrue(confirmation.contains("Ida Visser") && confirmation.contains("G02") && confirmation.contains("Short stay")
                    && confirmation.contains("Joop Visser"), confirmation);

            // Saving returns to the clients list, where the test searches for the search name
            // typed before.
            HtmlPage list = Resid.select(click(page, "addClientForm:save"), "clientsForm:searchFor", "0");
            type(list, "clientsForm:searchValue", "VISSER");
            list = click(list, "clientsForm:search");
            assertTrue(text(list, "clientsForm:clients").contains(number + " Ida Visser"), list.asNormalizedText());
            // Row 0 of the search result is opened, and its contact persons tab must list Joop
            // Visser from Lindendorp with "Yes".
            HtmlPage card = Resid.tab(click(list, "clientsForm:clients:0:open"), "clientForm:tabs", "tabContactPersons");
            assertTrue(text(card, "clientForm:tabs:contactList").contains("Joop Visser Lindendorp Yes"), text(card, "clientForm:tabs:contactList"));
        }
    }

    /** Enters a client with this public service number up to the confirmation and saves him. */
    private static HtmlPage save(WebClient browser, String name, String publicServiceNumber) throws Exception {
        HtmlPage page = click(Resid.open(browser, "resadd", "Clients"), "clientsForm:addClient");
        type(page, "addClientForm:name", name);
        type(page, "addClientForm:searchName", name.toUpperCase());
        type(page, "addClientForm:publicServiceNumber", publicServiceNumber);
        page = click(page, "addClientForm:next");
        Resid.select(Resid.select(page, "addClientForm:department", "202"), "addClientForm:room", "10204");
        // An inactive date of 01/01/2020 lies before the client's start date; clicking the admin
        // number field moves focus so the message is shown on the page Resid.settled returns.
        type(page, "addClientForm:dateInactive_input", "01/01/2020");
        page.getHtmlElementById("addClientForm:adminNumber").click();
        page = Resid.settled(page);
        assertTrue(text(page, "addClientForm:inactiveDateMessage").contains("The end date lies before the start date."),
                page.asNormalizedText());
        // The date is cleared again, or the wizard would not move on.
        type(page, "addClientForm:dateInactive_input", "");
        // Three more next clicks pass the location, invoicing and contact steps to the
        // confirmation.
        for (int step = 0; step < 3; step++) {
            page = click(page, "addClientForm:next");
        }
        // The returned page is the one after save, which may show the warning or error dialog for
        // the number.
        return click(page, "addClientForm:save");
    }

    @Test
    void checksThePublicServiceNumberAsTheSettingSaysAndTheInactiveDate() throws Exception {
        try (WebClient browser = Resid.browser()) {
            // Under the default setting 1234567890 only raises a warning, and confirming it still
            // saves the client.
            HtmlPage page = save(browser, "Karel Wit", "1234567890");
            assertTrue(Resid.shown(page, "warningPublicServiceNumberDlg"), "a warning only: " + page.asNormalizedText());
            assertTrue(text(click(click(page, "addClientForm:warningPsnOk"), "clientsForm:search"), "clientsForm:clients")
                    .contains("Karel Wit"), "saved despite the warning");
        }
        // Resid.setting returns a handle that removeSetting takes in finally, so the setting goes
        // even when an assertion fails.
        long fixed = Resid.setting("PUBLICSERVICENOVALIDATION", "1");
        try {
            try (WebClient browser = Resid.browser()) {
                // With the setting at 1 the same number raises an error dialog; cancelling leaves
                // the client unsaved.
                HtmlPage page = save(browser, "Lotte Zwart", "1234567890");
                assertTrue(Resid.shown(page, "errorPublicServiceNumberDlg"), page.asNormalizedText());
                page = click(click(page, "addClientForm:cancel"), "clientsForm:search");
                assertTrue(!text(page, "clientsForm:clients").contains("Lotte Zwart"), "not saved");
            }
            try (WebClient browser = Resid.browser()) {
                // 0101010007 passes the check, so the client is saved without a dialog.
                assertTrue(text(click(save(browser, "Lotte Zwart", "0101010007"), "clientsForm:search"), "clientsForm:clients")
                        .contains("Lotte Zwart"), "a valid number is saved");
            }
        } finally {
            Resid.removeSetting(fixed);
        }
    }
}
