/*
 * Drives the card payment of invoices through a browser client. The steps are: log in, switch the
 * licence on in the HTTP session, reopen the invoices list with all invoices, tick invoices, open
 * the pay dialog, choose a payment method, and continue to the gateway page. The gateway servlet
 * declines unless setApproving(true) is set around the click. That flag is set on the class rather
 * than on one browser, so it is reset in finally. The first test follows an approved payment down
 * to the paid status. The second checks the missing pay button without the licence, the raising of
 * a too-low amount and the unchanged balance after a decline.
 */
package obvatia.webportal.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.stub.PaymentGatewayServlet;
import obvatia.webportal.PortalServer;

/**
 * Paying invoices by card (Westside Clinic, user PAYER): behind licence CREDITCARDINTERFACE, which the test switches
 * on in its session. The gateway stand-in declines unless the test lets it approve.
 */
class CardPaymentTest {

    /** Switches the licence on and opens the invoices page again, with all invoices. */
    private static HtmlPage licensed(WebClient browser, HtmlPage page) throws Exception {
        // The attribute is set on the server-side session after login. The invoices page is
        // therefore opened again from the menu so that it is rendered with the licence.
        PortalServer.session(browser).setAttribute("CREDITCARDINTERFACE", true);
        return InvoicesTest.searchAll(PortalServer.openFromMenu(page, "Invoices"));
    }

    /** Chooses the invoices and opens the pay dialog. */
    private static HtmlPage pay(HtmlPage page, String... invoices) throws Exception {
        for (String invoice : invoices) {
            // Each invoice's row is found by the cell holding its number. The click goes to the
            // visible checkbox box inside that row.
            InvoicesTest.row(page, "invoicesForm:invoices", invoice).<HtmlElement>getFirstByXPath(".//div[contains(@class,'ui-chkbox-box')]").click();
        }
        return page.getHtmlElementById("invoicesForm:payNow").click();
    }

    /**
     * Picks the payment method by its position among the radio boxes of the payment method table,
     * in the order the page renders them. Which method an index means comes from the page. The
     * click updates the given page in place, so that same page is returned.
     */
    private static HtmlPage payBy(HtmlPage page, int method) throws Exception {
        page.<HtmlElement>getByXPath("//table[@id='invoicesForm:paymentMethod']//div[contains(@class,'ui-radiobutton-box')]").get(method).click();
        return page;
    }

    @Test
    void paysChosenInvoicesByCard() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = pay(licensed(browser, PortalServer.login(browser, "payer", "Welcome1")), "910001", "910002");
            String details = InvoicesTest.text(page, "invoicesForm:payDetails");
            // Two invoices total 650.00. Less 30.00 of open credits and 5.00 of payment discount,
            // this leaves 650.00 - 30.00 - 5.00 = 645.00 to pay. The "You can pay from" text must
            // be absent for this total.
            assertTrue(details.contains("Total of the invoices 650.00") && details.contains("Open credits 30.00")
                    && details.contains("Payment discount 5.00") && details.contains("Total to pay 645.00")
                    && !details.contains("You can pay from"), details);
            payBy(page, 0).<HtmlInput>getHtmlElementById("invoicesForm:paymentReference").type("PO-4711");
            details = InvoicesTest.text(page, "invoicesForm:payDetails");
            // With method 0 the surcharge of 19.35 (equal to 3 % of 645.00) is added, so 645.00 +
            // 19.35 = 664.35 is charged.
            assertTrue(details.contains("Surcharge 19.35") && details.contains("Amount charged 664.35"), details);

            HtmlPage gateway = page.getHtmlElementById("invoicesForm:proceed").click();
            // The gateway page shows the charged amount including the surcharge, not the 645.00
            // total.
            assertEquals("664.35", gateway.getHtmlElementById("amount").asNormalizedText(), gateway.asXml());
            HtmlPage approved;
            PaymentGatewayServlet.setApproving(true);
            try {
                approved = gateway.getHtmlElementById("pay").click();
            } finally {
                // Reset even when the click throws, so that a later test still meets a declining
                // gateway.
                PaymentGatewayServlet.setApproving(false);
            }
            String landing = approved.asNormalizedText();
            assertTrue(landing.contains("Payment approved") && landing.contains("664.35") && landing.contains("Thank you for your payment."), landing);

            HtmlPage invoices = approved.getHtmlElementById("cardPaymentForm:returnToInvoices").click();
            String table = InvoicesTest.text(invoices, "invoicesForm:invoices");
            // The matches patterns need the whole string, hence the leading and trailing ".*". The
            // space after each number keeps a longer number with the same prefix from matching.
            // Invoice 910003 was not chosen, so it keeps 120.00 open.
            assertTrue(table.contains("910001 ") && table.contains("910003 "), table);
            assertTrue(table.matches(".*910001 .*? 0\\.00 Paid.*") && table.matches(".*910002 .*? 0\\.00 Paid.*")
                    && table.matches(".*910003 .*? 120\\.00 Open.*"), table);
        }
    }

    @Test
    void offersNoPaymentWithoutLicenceRaisesTooLittleToTheMinimumAndPaysNothingWhenDeclined() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage unlicensed = InvoicesTest.allInvoices(browser, "payer");
            assertTrue(InvoicesTest.text(unlicensed, "invoicesForm:invoices").contains("910003"));
            // getElementById returns null when no element has the id, so the pay button must not
            // be rendered without the licence.
            assertTrue(unlicensed.getElementById("invoicesForm:payNow") == null, "no paying without the licence");

            HtmlPage page = pay(licensed(browser, unlicensed), "910003");
            HtmlInput amount = page.getHtmlElementById("invoicesForm:payThisAmount");
            amount.setValueAttribute("20.00");
            // setValueAttribute fires no event on its own. The change event lets the page
            // recompute: the entered 20.00 is raised to 50.00, leaving 120.00 - 50.00 = 70.00
            // open.
            amount.fireEvent("change");
            String details = InvoicesTest.text(page, "invoicesForm:payDetails");
            assertEquals("50.00", page.<HtmlInput>getHtmlElementById("invoicesForm:payThisAmount").getValueAttribute(), details);
            assertTrue(details.contains("Balance left open 70.00"), details);
            payBy(page, 1);
            // Method 1 adds no surcharge, so the 50.00 is charged as it is.
            assertTrue(InvoicesTest.text(page, "invoicesForm:payDetails").contains("Surcharge 0.00 Amount charged 50.00"));

            HtmlPage gateway = page.getHtmlElementById("invoicesForm:proceed").click();
            // The approving flag is not set here, so the gateway declines this payment.
            HtmlPage declined = gateway.getHtmlElementById("pay").click();
            String landing = declined.asNormalizedText();
            assertTrue(landing.contains("Payment not approved") && landing.contains("nothing was paid"), landing);
            String table = InvoicesTest.text(declined.getHtmlElementById("cardPaymentForm:returnToInvoices").click(), "invoicesForm:invoices");
            // After the decline the invoice still shows its full 120.00 as open.
            assertTrue(table.matches(".*910003 .*? 120\\.00 Open.*"), table);
        }
    }
}
