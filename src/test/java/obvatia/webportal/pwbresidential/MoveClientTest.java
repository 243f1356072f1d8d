/*
 * Moves residential clients between customers of one user through the move dialog on the client
 * card. The first test accepts the warning about products the target customer has no price for,
 * then checks the move message and today's date on the details. The second fills the dialog so
 * that its checks fail in turn: a taken client number, a flag box ticked without a flag, a system
 * setting that turns the price warning into a refusal, and finally the taken number refused on
 * confirmation.
 */
package obvatia.webportal.pwbresidential;

import static obvatia.webportal.pwbresidential.Resid.click;
import static obvatia.webportal.pwbresidential.Resid.shown;
import static obvatia.webportal.pwbresidential.Resid.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlButton;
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
            // Choosing customer 10002 fills in client number 4, which the client keeps there, as
            // the move message confirms.
            assertEquals("4", ((HtmlInput) card.getHtmlElementById("moveClientForm:moveClientNumber")).getValue());
            card = Resid.select(card, "moveClientForm:moveDepartment", "10021");
            card = Resid.select(card, "moveClientForm:moveRoom", "10206");
            card = click(card, "moveClientForm:moveOk");
            assertTrue(shown(card, "moveClientConfirmMoveDlg"), card.asNormalizedText());
            // The confirmation shows this warning before anything moves, naming RNG and RCA as
            // products with no price at the target customer.
            assertTrue(text(card, "moveConfirmForm:moveWarning").contains("no price for the products RNG, RCA"), text(card, "moveConfirmForm:moveWarning"));

            card = click(card, "moveConfirmForm:moveConfirmYes");
            assertTrue(card.asNormalizedText().contains("Client 4 Daan Evers moved to customer 10002 Birch Residence as client 4."),
                    card.asNormalizedText());
            // Today's date on the details view marks the client as inactive at the old customer
            // from the day of the move.
            assertTrue(text(card, "clientForm:tabs:detailsView").contains(Resid.today()), "the client is inactive from today");
        }
    }

    /**
     * Returns true when the dialog's OK button is enabled; the tests use this state to read the
     * dialog's own field checks.
     */
    private static boolean moveEnabled(HtmlPage card) {
        return !((HtmlButton) card.getHtmlElementById("moveClientForm:moveOk")).isDisabled();
    }

    @Test
    void refusesAMoveAsItsChecksSay() throws Exception {
        try (WebClient browser = Resid.browser()) {
            HtmlPage list = click(Resid.open(browser, "resmove", "Linden Care Home", "Clients"), "clientsForm:search");
            HtmlPage card = click(Resid.tab(click(list, "clientsForm:clients:0:open"), "clientForm:tabs", "tabClientDetails"), "clientForm:tabs:move");
            card = Resid.select(card, "moveClientForm:moveCustomer", "10002");
            HtmlInput number = card.getHtmlElementById("moveClientForm:moveClientNumber");
            assertTrue(number.getValue().isEmpty() && !number.isDisabled(), "client number 1 is taken there: a new one is asked");
            Resid.type(card, "moveClientForm:moveClientNumber", "1");
            // Clicking the next field takes the focus off the client number, and settled then
            // waits for whatever that starts.
            card.getHtmlElementById("moveClientForm:moveAdminNumber").click();
            card = Resid.select(Resid.select(Resid.settled(card), "moveClientForm:moveDepartment", "10021"), "moveClientForm:moveRoom", "10206");
            assertTrue(moveEnabled(card));
            card = Resid.tick(card, "moveClientForm:movePutFlag");
            assertTrue(!moveEnabled(card), "a flag is to be chosen");
            card = Resid.select(card, "moveClientForm:moveFlag", "10402");

            // The setting is given to the portal's plant only around this click and is removed in
            // finally. Later steps and tests therefore see it as before, even if the click fails.
            long refused = Resid.setting("MISSINGPRODUCTSCLIENTMOVE", "0");
            try {
                card = click(card, "moveClientForm:moveOk");
            } finally {
                Resid.removeSetting(refused);
            }
            assertTrue(!shown(card, "moveClientConfirmMoveDlg") && text(card, "moveClientForm:validationMessage")
                    .contains("no price for the products RNG"), "the warning refuses the move: " + card.asNormalizedText());
            // With the setting removed, the same OK opens the confirmation. Confirming is then
            // refused because client number 1 is already used at the target.
            card = click(click(card, "moveClientForm:moveOk"), "moveConfirmForm:moveConfirmYes");
            assertTrue(text(card, "messages").contains("Client number 1 is already used at customer 10002"), card.asNormalizedText());
            assertTrue(!text(card, "clientForm:tabs:detailsView").contains(Resid.today()), "not moved");
        }
    }
}
