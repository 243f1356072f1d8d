/*
 * Drives the portal in an HtmlUnit browser as two web users. One user reorders the count sequence
 * of a distribution point's products and checks that the saved order shows up on reopening. The
 * other scans OR pack ID codes, sees wrong codes refused, removes one scanned pack and submits the
 * rest as an order. Each Linen helper returns the page to carry on with, so every step reassigns
 * page, and each test closes its own browser through try-with-resources.
 */
package obvatia.webportal.linen;

import static obvatia.webportal.linen.Linen.click;
import static obvatia.webportal.linen.Linen.text;
import static obvatia.webportal.linen.Linen.type;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlButton;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class ProductSequenceAndORScanningTest {

    @Test
    void reordersTheProductsOfTheDistributionPointsOneAfterTheOther() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Linen.open(browser, "LINSEQUENCE", "Product count sequence");
            page = click(page, "distribPointsForm:distributionPoints:0:showProducts");
            // At the start the first distribution point lists LS100 ahead of TW300.
            assertTrue(text(page, "sequenceForm:products").indexOf("LS100") < text(page, "sequenceForm:products").indexOf("TW300"),
                    page.asNormalizedText());
            page = click(page, "sequenceForm:saveAndNext");
            // the nursery is the last distribution point: no next one; its towels are counted first from now on
            assertTrue(text(page, "sequenceForm:distributionPoint").contains("Maternity nursery")
                    && ((HtmlButton) page.getElementById("sequenceForm:saveAndNext")).isDisabled(), page.asNormalizedText());
            // Turning jQuery animations off lets the order list move an item at once, instead of
            // through an effect the test would have to wait for.
            page.executeJavaScript("$.fx.off = true;");
            ((HtmlElement) page.getFirstByXPath("//li[contains(., 'TW300')]")).mouseDown();
            ((HtmlElement) page.getFirstByXPath("//button[contains(@class,'ui-orderlist-button-move-up')]")).click();
            page = click(page, "sequenceForm:save");

            // Row 1 is read back after the save, so TW300 must now come before BB500 in its
            // product list.
            page = click(page, "distribPointsForm:distributionPoints:1:showProducts");
            String products = text(page, "sequenceForm:products");
            assertTrue(products.indexOf("TW300") < products.indexOf("BB500"), products);
        }
    }

    @Test
    void scansOrPacksRefusesWrongCodesRemovesOneAndOrders() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Linen.open(browser, "LINORPACK", "OR pack scanning");
            // Each pair holds a code and the message it must raise: the first fits no ID
            // configuration, the second is well formed but not one of this user's OR packs; both
            // must leave "Not scanned" on the form.
            String[][] wrong = {{"1234", "The ID code fits no ID configuration"},
                {"90000009", "The ID code 90000009 is not an OR pack of yours."}};
            for (String[] code : wrong) {
                page = type(page, "scanForm:scannedID", code[0]);
                page = click(page, "scanForm:scan");
                assertTrue(text(page, "messages").contains(code[1]) && text(page, "scanForm").contains("Not scanned"), page.asNormalizedText());
            }
            for (String code : new String[] {"90000001", "90000002"}) {
                page = type(page, "scanForm:scannedID", code);
                page = click(page, "scanForm:scan");
            }
            // Both scanned codes belong to OR100, so its summary row counts 2.
            assertTrue(text(page, "scanForm:summary").contains("OR100 OR pack general surgery\tONE\t10 Surgery - Operating theatre\t2"),
                    page.asNormalizedText());
            // Row 1 of the scanned list is 90000002; removing it drops the OR100 count to 1.
            page = click(page, "scanForm:scanned:1:removePack");
            assertTrue(text(page, "scanForm:summary").contains("Operating theatre\t1") && !text(page, "scanForm:scanned").contains("90000002"),
                    page.asNormalizedText());

            // Submitting shows the confirmation dialog and empties the scanned list; the order
            // then appears under "Order by date" as Confirmed.
            page = click(page, "scanForm:submitOrder");
            assertTrue(Linen.shown(page, "confirmDialog") && !text(page, "scanForm:scanned").contains("90000001"), page.asNormalizedText());
            page = Linen.current(PortalServer.openFromMenu(page, "Order by date"));
            assertTrue(text(page, "ordersForm:orders").contains("OR packs\tConfirmed"), page.asNormalizedText());
        }
    }
}
