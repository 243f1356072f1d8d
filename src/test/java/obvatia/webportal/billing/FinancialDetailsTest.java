/*
 * Logs in as the finance user, opens the financial details from the menu, and compares the aging
 * and last payment sections as text with white space collapsed.
 */
package obvatia.webportal.billing;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** Financial details of St. Mary Hospital (user FINANCE): open amounts by age, payment terms, last payment. */
class FinancialDetailsTest {

    @Test
    void showsTheOpenAmountsByAgeAndTheLastPayment() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = PortalServer.openFromMenu(PortalServer.login(browser, "finance", "Welcome1"), "Financial details");
            String aging = InvoicesTest.text(page, "aging");
            // The buckets and credits agree with the total: 2,325.00 + 450.50 + 500.00 + 0.00 +
            // 99.90 = 3,375.40, less 250.00 of unapplied credits = 3,125.40.
            assertTrue(aging.contains("Current 2,325.00") && aging.contains("31 - 60 days 450.50") && aging.contains("61 - 90 days 500.00")
                    && aging.contains("91 - 120 days 0.00") && aging.contains("Over 120 days 99.90")
                    && aging.contains("Unapplied credits 250.00") && aging.contains("Total open 3,125.40"), aging);
            assertTrue(aging.contains("Net 30 days, 2 % discount within 10 days"), aging);
            String last = InvoicesTest.text(page, "lastPayment");
            // The last payment is expected forty days ago, formatted the way the page shows dates.
            assertTrue(last.contains("500.00") && last.contains(InvoicesTest.date(40)) && last.contains("EFT") && last.contains("EFT 55821"), last);
        }
    }
}
