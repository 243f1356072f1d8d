/*
 * Checks the allocation of a day's linen-room deliveries to consumption points, as the user
 * "allocate". The first page lists the points of a ward with their status, and its per-row
 * allocate button opens a reallocation page. That page shows the source and destination and a
 * table of delivered quantities, where an on-hand quantity is entered per product. Rows are found
 * by their text through inRow, and tables are read as text with whitespace collapsed to single
 * spaces, so assertions match runs of cell texts. The last test also guards the session's
 * department list against the refused allocation.
 */
package obvatia.webportal.costinfo;

import static obvatia.webportal.costinfo.CostInfoPages.click;
import static obvatia.webportal.costinfo.CostInfoPages.inRow;
import static obvatia.webportal.costinfo.CostInfoPages.select;
import static obvatia.webportal.costinfo.CostInfoPages.text;
import static obvatia.webportal.costinfo.CostInfoPages.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** Westgate Clinic allocates the day's deliveries of its linen room to the consumption points of its wards. */
class AllocateDeliveriesTest {

    /**
     * Id of the consumption-point table; inRow looks for its rows under the tbody whose id adds
     * "_data".
     */
    private static final String POINTS = "allocateForm:consumptionPoints";
    /**
     * Id of the product-quantity table on the reallocation page.
     */
    private static final String QUANTITIES = "reallocateForm:quantities";

    /**
     * Presses the allocate control in the row showing the point's name; inRow throws an
     * AssertionError listing the table if no row shows it.
     */
    private static HtmlPage allocate(HtmlPage page, String consumptionPoint) throws Exception {
        return click(page, inRow(page, POINTS, consumptionPoint, "allocate"));
    }

    @Test
    void reallocatesTheDeliveredQuantitiesToAConsumptionPoint() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = CostInfoPages.open(browser, "allocate", "Allocate deliveries");
            assertTrue(text(page, POINTS).contains("10 Ward North 1 North cupboard To do"), text(page, POINTS));
            page = allocate(page, "North cupboard");
            // The reallocation page names the linen room's central store as the source of the
            // delivery.
            assertTrue(text(page, "reallocateForm:points").startsWith("From 1 Linen room / 1 Central linen store"), text(page, "reallocateForm:points"));
            assertTrue(text(page, QUANTITIES).contains("Bed sheet Standard Folded 40"), text(page, QUANTITIES));

            // Adding a product through the product dialog appends a row for it with quantity 0.
            page = click(click(page, "reallocateForm:addProduct"), "productForm:add");
            assertTrue(text(page, QUANTITIES).contains("Scrub top Medium On hanger 0"), text(page, QUANTITIES));
            page = type(page, inRow(page, QUANTITIES, "Bed sheet", "onHand"), "25");
            page = click(page, "reallocateForm:save");
            // After saving, the row shows 40 delivered, 25 on hand and 15, which is 40 minus 25;
            // the details below list the same 15 as an ALLOCATE transaction from the central
            // store.
            assertTrue(text(page, QUANTITIES).contains("Bed sheet Standard Folded 40 25 15"), text(page, QUANTITIES));
            page = click(page, inRow(page, QUANTITIES, "Bed sheet", "details"));
            assertTrue(text(page, "detailsForm:transactions").contains("Central linen store 15 ALLOCATE"), text(page, "detailsForm:transactions"));

            // Saving and going back marks the point Done with an ALLOCATE in the list.
            page = click(page, "reallocateForm:saveAndBack");
            assertTrue(text(page, POINTS).contains("1 North cupboard Done ALLOCATE"), text(page, POINTS));
        }
    }

    @Test
    void savesAndMovesToTheNextConsumptionPointOfTheCountSchedule() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Choosing a count schedule narrows the list to that schedule's points: both
            // cupboards, in that order, still To do, and no trolley.
            HtmlPage page = select(CostInfoPages.open(browser, "allocate", "Allocate deliveries"), "allocateForm:schedule_input", "20321");
            assertTrue(text(page, POINTS).matches(".*North cupboard To do.*South cupboard To do.*") && !text(page, POINTS).contains("trolley"),
                    text(page, POINTS));
            page = allocate(page, "North cupboard");
            // Save-and-next stores this point and opens the schedule's next point, the South
            // cupboard.
            page = click(type(page, inRow(page, QUANTITIES, "Bed sheet", "onHand"), "30"), "reallocateForm:saveAndNext");
            assertTrue(text(page, "reallocateForm:points").contains("To 20 Ward South / 1 South cupboard"), text(page, "reallocateForm:points"));
            assertTrue(text(page, QUANTITIES).contains("Bed sheet Standard Folded 30"), text(page, QUANTITIES));
            page = click(type(page, inRow(page, QUANTITIES, "Bed sheet", "onHand"), "7"), "reallocateForm:saveAndBack");
            // Both points of the schedule are Done after the second save returns to the list.
            assertTrue(text(page, POINTS).contains("1 North cupboard Done ALLOCATE Allocate 20 Ward South 1 South cupboard Done ALLOCATE"), text(page, POINTS));
        }
    }

    @Test
    void refusesTheLinenRoomAsSourceAndDestination() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = CostInfoPages.open(browser, "allocate", "Allocate deliveries");
            // A copy of the session's departments is taken before the attempt, so the later
            // comparison holds even if the session's list were changed in place.
            List<?> departments = List.copyOf((List<?>) PortalServer.session(browser).getAttribute("departments"));
            // The central linen store is also the source of the delivery, so allocating to it
            // makes source and destination the same point.
            page = allocate(page, "Central linen store");
            assertTrue(text(page, "sourceEqualToDestinationWarning").contains("The source and the destination are the same consumption point"),
                    page.asNormalizedText());
            // The refusal must leave the user's department list in the session as it was.
            assertEquals(departments, PortalServer.session(browser).getAttribute("departments"), "the user's departments stay");
        }
    }
}
