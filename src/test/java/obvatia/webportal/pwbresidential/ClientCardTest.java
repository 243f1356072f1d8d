/*
 * Opens client cards from the clients list and checks the card's tabs. The tests cover the
 * garments and their print, the details, delayed pieces, delivery notes, invoices and their
 * prints, and editing and quitting a client. Each printed PDF is checked through its extracted
 * text: the report name first, then the parameters or rows it was given. Tabs are switched through
 * Resid.tab, which returns the page to read.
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

class ClientCardTest {

    /** Opens the card of the n-th client of the list (by client number). */
    static HtmlPage card(WebClient browser, String user, int row) throws Exception {
        // Searching without criteria fills the list, and row n is then opened.
        HtmlPage list = click(Resid.open(browser, user, "Clients"), "clientsForm:search");
        return click(list, "clientsForm:clients:" + row + ":open");
    }

    @Test
    void showsTheClientWithItsGarmentsDetailsAndDelayedPiecesAndPrintsItsItems() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage card = card(browser, "rescard", 0);
            // Row 0 of rescard's list is client 1, Anna Berg.
            assertTrue(text(card, "clientHeader").contains("1 Anna Berg"), card.asNormalizedText());
            String tabs = text(card, "clientForm:tabs");
            assertTrue(tabs.contains("Invoices") && tabs.contains("Delayed pieces"), tabs);
            String garments = text(card, "clientForm:tabs:garments");
            assertTrue(garments.contains("40000001") && garments.contains("RTR Trousers") && garments.contains("40000004"), garments);

            String report = PortalServer.pdfText(PortalServer.print(card.getHtmlElementById("clientForm:tabs:printGarments")));
            // The garments print passes the client's id and prints only this client, with the last
            // in-scan date shown.
            assertTrue(report.startsWith("WebUniqueResidentialItems.rpt") && report.contains("{?PARAM_CLIENT_ID} = 10101")
                    && report.contains("{?PARAM_CLIENT_ALL} = false") && report.contains("{?PARAM_SHOW_LASTINSCAN_DATE} = true"), report);

            card = Resid.tab(card, "clientForm:tabs", "tabClientDetails");
            String details = text(card, "clientForm:tabs:detailsView");
            assertTrue(details.contains("anna.berg@linden.example") && details.contains("Ground floor") && details.contains("G01")
                    && details.contains("Long stay") && details.contains("Contact person"), details);

            card = Resid.tab(card, "clientForm:tabs", "tabDelayedPieces");
            String delayed = text(card, "clientForm:tabs:delayedPieces");
            // Only 40000002 is delayed; 40000001 belongs to the same client but is not listed
            // here.
            assertTrue(delayed.contains("40000002") && !delayed.contains("40000001"), delayed);
        }
    }

    @Test
    void printsADeliveryNoteOfTheClient() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage card = Resid.tab(card(browser, "rescard", 0), "clientForm:tabs", "tabDeliveryNotes");
            String notes = text(card, "clientForm:tabs:deliveryNotes");
            // 770501 must come before 770488, and 770502 must not be listed for this client.
            assertTrue(notes.indexOf("770501") < notes.indexOf("770488") && !notes.contains("770502"), "the newest first: " + notes);
            String report = PortalServer.pdfText(PortalServer.print(card.getHtmlElementById("clientForm:tabs:deliveryNotes:0:printNote")));
            assertTrue(report.startsWith("ClientDeliveryNote.rpt") && report.contains("{?PARAM_WORKSTATION_ID} = 11")
                    && report.contains("row: 11001 |"), report);
        }
    }

    @Test
    void printsAnInvoiceOfTheClient() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage card = Resid.tab(card(browser, "rescard", 0), "clientForm:tabs", "tabInvoices");
            String invoices = text(card, "clientForm:tabs:invoices");
            // 660612 comes before 660501, and one row holds 41.32, 50.0 and 8.68, where 41.32 plus
            // 8.68 gives 50.0.
            assertTrue(invoices.contains("660612") && invoices.indexOf("660612") < invoices.indexOf("660501")
                    && invoices.contains("41.32 50.0 8.68"), invoices);
            // Row 1 is the invoice printed here; the report lists row 11101.
            String report = PortalServer.pdfText(PortalServer.print(card.getHtmlElementById("clientForm:tabs:invoices:1:printInvoice")));
            assertTrue(report.startsWith("Invoice.rpt") && report.contains("row: 11101 |"), report);
        }
    }

    @Test
    void editsTheDetailsOfAClientAndQuitsHimWithAFlag() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Row 4 of resedit's list is opened in edit mode on its details tab.
            HtmlPage card = click(Resid.tab(card(browser, "resedit", 4), "clientForm:tabs", "tabClientDetails"), "clientForm:tabs:edit");
            type(card, "clientForm:tabs:editEmail", "eva@");
            card = click(card, "clientForm:tabs:saveDetails");
            // "eva@" is refused on save with the e-mail message, and the form stays in edit mode.
            assertTrue(card.asNormalizedText().contains("The e-mail address is not valid."), card.asNormalizedText());

            type(card, "clientForm:tabs:editEmail", "eva.fransen@linden.example");
            // Choosing department 202 reloads the rooms, so room 10205 can only be chosen after
            // it.
            card = Resid.select(card, "clientForm:tabs:editDepartment", "202");
            Resid.select(card, "clientForm:tabs:editRoom", "10205");
            card = click(card, "clientForm:tabs:saveDetails");
            String details = text(card, "clientForm:tabs:detailsView");
            assertTrue(details.contains("First floor") && details.contains("F02") && details.contains("eva.fransen@linden.example"), details);

            card = click(card, "clientForm:tabs:quit");
            type(card, "quitForm:quitDate_input", "01/01/2024");
            card = click(card, "quitForm:quitOk");
            // 01/01/2024 lies before a date the client may become inactive, so quitting is
            // refused.
            assertTrue(card.asNormalizedText().contains("cannot become inactive before"), card.asNormalizedText());
            type(card, "quitForm:quitDate_input", Resid.today());
            Resid.select(card, "quitForm:quitFlag", "10401");
            // With today's date and flag 10401 the quit succeeds, and the details show Deceased
            // and today's date.
            details = text(click(card, "quitForm:quitOk"), "clientForm:tabs:detailsView");
            assertTrue(details.contains("Deceased") && details.contains(Resid.today()), details);
        }
    }
}
