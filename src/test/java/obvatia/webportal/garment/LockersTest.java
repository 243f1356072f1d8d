/*
 * End-to-end tests of the portal's locker page in an HtmlUnit browser: filtering the locker table
 * by delivery point and status, and adding, editing and deleting lockers. The helper `rowLink`
 * finds a table row by locker bank and number and clicks one of its links by id suffix. Assertions
 * read the table's text, where the cells of a row are separated by tabs. The second test checks
 * that a duplicate locker is refused and that a locker in use has no links.
 */
package obvatia.webportal.garment;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** The lockers of the customer by delivery point and status; add, edit and delete a locker. */
class LockersTest {

    /**
     * Finds the row whose second cell equals the bank and third cell equals the number exactly,
     * then clicks the first link in it whose id ends in ":" plus the link name. If the row has no
     * such link, an AssertionError names the link. If no row matches, getFirstByXPath returns null
     * and the loop throws a NullPointerException.
     */
    private static HtmlPage rowLink(HtmlPage page, String bankAndLocker, String link) throws Exception {
        // The text must hold the bank and the number separated by one space, for example "B 003"
        // gives bank "B" and number "003".
        String[] parts = bankAndLocker.split(" ");
        HtmlElement row = page.getFirstByXPath("//tbody[@id='lockersForm:lockers_data']/tr[td[2][.='" + parts[0] + "'] and td[3][.='" + parts[1] + "']]");
        for (HtmlElement a : row.getElementsByTagName("a")) {
            if (a.getId().endsWith(":" + link)) {
                return a.click();
            }
        }
        throw new AssertionError("No " + link + " for " + bankAndLocker);
    }

    @Test
    void listsAddsEditsAndDeletesLockers() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.open(browser, "lockers", "Lockers");
            // Delivery point 60001 shows only its own lockers, the "Main entrance" ones, with
            // status and wearer, and none of "Wing B".
            page = Garment.select(page, "lockersForm:deliveryPoint", "60001");
            String lockers = Garment.text(Garment.click(page, "lockersForm:search"), "lockersForm:lockers");
            assertTrue(lockers.contains("Main entrance\tA\t001\tIn use\t101/1 Anna Smith") && lockers.contains("A\t002\tFree")
                    && lockers.contains("A\t003\tOut of use") && !lockers.contains("Wing B"), lockers);

            // "-1" lifts the delivery point filter, and status "1" keeps the free lockers of both
            // banks, so A 001, which is in use, drops out.
            page = Garment.select(page, "lockersForm:deliveryPoint", "-1");
            page = Garment.select(page, "lockersForm:status", "1");
            lockers = Garment.text(Garment.click(page, "lockersForm:search"), "lockersForm:lockers");
            assertTrue(lockers.contains("A\t002") && lockers.contains("B\t002") && !lockers.contains("A\t001"), lockers);

            page = Garment.click(page, "lockersForm:addLocker");
            page = Garment.select(page, "lockersForm:newDeliveryPoint", "60002");
            page = Garment.type(page, "lockersForm:lockerBank", "C");
            page = Garment.type(page, "lockersForm:lockerNumber", "010");
            // A new locker at delivery point 60002 starts with the status "Free".
            lockers = Garment.text(Garment.click(page, "lockersForm:saveLocker"), "lockersForm:lockers");
            assertTrue(lockers.contains("Wing B\tC\t010\tFree"), lockers);

            page = rowLink(page, "B 003", "editLocker");
            page = Garment.select(page, "lockersForm:lockerStatus", "3");
            page = Garment.click(page, "lockersForm:saveLocker");
            // The status filter is still on "1", the free lockers, so it is set back to "-1" to
            // show B 003 with its new status "Out of use".
            page = Garment.select(page, "lockersForm:status", "-1");
            lockers = Garment.text(Garment.click(page, "lockersForm:search"), "lockersForm:lockers");
            assertTrue(lockers.contains("B\t003\tOut of use"), lockers);

            page = rowLink(page, "B 002", "deleteLocker");
            assertFalse(Garment.text(page, "lockersForm:lockers").contains("B\t002"), page.asNormalizedText());
        }
    }

    @Test
    void refusesADuplicateLockerAndKeepsALockerInUse() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.open(browser, "lockers", "Lockers");
            // Both filters are set to "-1" so that every locker, A 001 included, is in the table.
            page = Garment.select(page, "lockersForm:deliveryPoint", "-1");
            page = Garment.select(page, "lockersForm:status", "-1");
            page = Garment.click(page, "lockersForm:search");
            page = Garment.click(page, "lockersForm:addLocker");
            page = Garment.select(page, "lockersForm:newDeliveryPoint", "60001");
            page = Garment.type(page, "lockersForm:lockerBank", "A");
            page = Garment.type(page, "lockersForm:lockerNumber", "002");
            page = Garment.click(page, "lockersForm:saveLocker");
            // A 002 at delivery point 60001 already exists, so saving it again shows this message.
            assertTrue(page.asNormalizedText().contains("This record already exists."), page.asNormalizedText());

            // The in-use locker's row must offer no links at all, so it can be neither edited nor
            // deleted.
            HtmlElement inUse = page.getFirstByXPath("//tbody[@id='lockersForm:lockers_data']/tr[td[2][.='A'] and td[3][.='001']]");
            assertTrue(inUse.asNormalizedText().contains("In use") && inUse.getElementsByTagName("a").isEmpty(), inUse.asNormalizedText());
        }
    }
}
