package obvatia.webportal.pwbresidential;

import static obvatia.webportal.pwbresidential.Resid.click;
import static obvatia.webportal.pwbresidential.Resid.shown;
import static obvatia.webportal.pwbresidential.Resid.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;


class MoveClientTest {

    @Test
    void movesAClientToAnotherCustomerOfTheUserAfterTheMissingProductsWarning() throws Exception {
        try (WebClient browser = Resid.browser()) {
            HtmlPage list = click(Resid.open(browser, "resmove", "Linden Care Home", "Clients"), "clientsForm:search");
            HtmlPage card = Resid.tab(click(list, "clientsForm:clients:3:open"), "clientForm:tabs", "tabClientDetails");

            card = click(card, "clientForm:tabs:move");
            card = Resid.select(card, "moveClientForm:moveCustomer", "10002");
            assertEquals("4", ((HtmlInput) card.getHtmlElementById("moveClientForm:moveClientNumber")).getValue());
            card = Resid.select(card, "moveClientForm:moveDepartment", "10021");
            card = Resid.select(card, "moveClientForm:moveRoom", "10206");
            card = click(card, "moveClientForm:moveOk");
            assertTrue(shown(card, "moveClientConfirmMoveDlg"), card.asNormalizedText());
            assertTrue(text(card, "moveConfirmForm:moveWarning").contains("no price for the products RNG, RCA"), text(card, "moveConfirmForm:moveWarning"));

            card = click(card, "moveConfirmForm:moveConfirmYes");
            assertTrue(card.asNormalizedText().contains("Client 4 Daan Evers moved to customer 10002 Birch Residence as client 4."),
                    card.asNormalizedText());
            assertTrue(text(card, "clientForm:tabs:detailsView").contains(Resid.today()), "the client is inactive from today");
        }
    }
}
