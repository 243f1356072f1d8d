/*
 * Drives the label tab of a client card in a browser: it prints two new labels for the client's
 * blouse product, then reprints one of them from the garments tab. It also checks that a customer
 * with no label printer, or with no ID configuration that makes label codes, gets a refusal. The
 * printed label files are read back from the downloads that Resid's browser collects, in the order
 * they arrive.
 */
package obvatia.webportal.pwbresidential;

import static obvatia.webportal.pwbresidential.Resid.click;
import static obvatia.webportal.pwbresidential.Resid.shown;
import static obvatia.webportal.pwbresidential.Resid.text;
import static obvatia.webportal.pwbresidential.Resid.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;


class ClientLabelsTest {

    @Test
    void printsLabelsOfAProductForTheClientAndReprintsOne() throws Exception {
        try (WebClient browser = Resid.browser()) {
            // Starts on the label tab of a client card built by ClientCardTest. Before printing,
            // the grid row for the blouse shows a count of 0.
            HtmlPage card = Resid.tab(ClientCardTest.card(browser, "reslabel", 6), "clientForm:tabs", "tabLabels");
            assertTrue(text(card, "clientForm:tabs:labelGrid").contains("RBL Blouse Ironed 0"), text(card, "clientForm:tabs:labelGrid"));

            ((HtmlElement) card.getFirstByXPath("//tbody[@id='clientForm:tabs:labelGrid_data']/tr[td[contains(., 'Blouse')]]/td")).click();
            // The blouse row was selected by clicking its first cell, so the print dialog is
            // filled for that product. shown must be checked right after this click, because it
            // reads only the portal's last answer to a POST.
            card = click(card, "clientForm:tabs:printLabels");
            assertTrue(shown(card, "printLabelsDetailDlg") && text(card, "labelsDialogForm:printProduct").contains("Blouse"));
            type(card, "labelsDialogForm:printQuantity", "2");
            card = click(card, "labelsDialogForm:printLabelsOk");
            assertTrue(text(card, "clientForm:tabs:labelGrid").contains("RBL Blouse Ironed 2"), text(card, "clientForm:tabs:labelGrid"));
            // Printing a quantity of 2 downloads one file that holds both new codes, 40000501 and
            // 40000502, and the grid count rises from 0 to 2.
            assertEquals(1, Resid.downloads(browser).size());
            String labels = Resid.downloads(browser).get(0);
            assertTrue(labels.contains("^FD40000501^FS") && labels.contains("^FD40000502^FS") && labels.contains("G. Hendriks"), labels);

            card = Resid.tab(card, "clientForm:tabs", "tabGarments");
            assertTrue(text(card, "clientForm:tabs:garments").contains("40000502"), text(card, "clientForm:tabs:garments"));
            card = click(card, "clientForm:tabs:garments:1:reprint");
            // The reprint adds a second download, at index 1, which must carry the code 40000502.
            assertEquals(2, Resid.downloads(browser).size());
            assertTrue(Resid.downloads(browser).get(1).contains("^FD40000502^FS"), Resid.downloads(browser).get(1));
        }
    }

    @Test
    void refusesToPrintLabelsWithoutALabelPrinterOrAnIdConfigurationThatMakesCodes() throws Exception {
        // Each pair holds the customer to choose and the refusal text its page must show once the
        // print is confirmed.
        for (String[] customer : new String[][] {{"Birch Residence", "The customer has no label printer"},
            {"Elm Court", "No ID configuration makes label codes"}}) {
            try (WebClient browser = Resid.browser()) {
                HtmlPage list = click(Resid.open(browser, "resnolabel", customer[0], "Clients"), "clientsForm:search");
                HtmlPage card = Resid.tab(click(list, "clientsForm:clients:0:open"), "clientForm:tabs", "tabLabels");
                card = click(click(card, "clientForm:tabs:printUnassignedLabels"), "labelsDialogForm:printLabelsOk");
                assertTrue(card.asNormalizedText().contains(customer[1]), card.asNormalizedText());
            }
        }
    }
}
