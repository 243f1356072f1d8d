/*
 * Walks one rooms session from start to finish: listing rooms, filtering them by department and
 * status, adding a room, switching it inactive, removing it, and finding the remove button
 * disabled on a room that has clients. Each step works on the page the previous one returned, and
 * the row indexes used for editing depend on the filters set earlier, so the steps must stay in
 * this order.
 */
package obvatia.webportal.pwbresidential;

import static obvatia.webportal.pwbresidential.Resid.click;
import static obvatia.webportal.pwbresidential.Resid.text;
import static obvatia.webportal.pwbresidential.Resid.type;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlButton;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

class RoomsTest {

    @Test
    void listsRoomsByDepartmentAndStatusAndAddsEditsAndRemovesARoom() throws Exception {
        try (WebClient browser = Resid.browser()) {
            HtmlPage page = click(Resid.open(browser, "resrooms", "Rooms"), "roomsForm:search");
            String rooms = text(page, "roomsForm:rooms");
            // The first search lists G01 with its department, distribution point, status and
            // active flag, and G03, but not B01.
            assertTrue(rooms.contains("10 Ground floor G01 Ground floor linen room In use Yes") && rooms.contains("G03")
                    && !rooms.contains("B01"), rooms);
            // With department 201 and status 0 set, the search must keep G03 and drop G01 and F01.
            Resid.select(Resid.select(page, "roomsForm:department", "201"), "roomsForm:status", "0");
            rooms = text(click(page, "roomsForm:search"), "roomsForm:rooms");
            assertTrue(rooms.contains("G03") && !rooms.contains("G01") && !rooms.contains("F01"), "free rooms of the ground floor: " + rooms);

            // The new room gets a department, distribution point 10214 and number G04, and the
            // page is settled before create is clicked.
            page = Resid.select(click(page, "roomsForm:addRoom"), "roomDialogForm:roomDepartment", "201");
            type(Resid.select(page, "roomDialogForm:roomPoint", "10214"), "roomDialogForm:roomNumber", "G04");
            page = Resid.settled(page);
            rooms = text(click(page, "roomDialogForm:createRoom"), "roomsForm:rooms");
            assertTrue(rooms.contains("G04 Ground floor cupboard Free Yes"), rooms);

            // Row 1 is expected to hold G04, the second room in the filtered list after G03.
            page = click(page, "roomsForm:rooms:1:editRoom");
            // Ticking the checkbox switches the room to inactive; the list must still show the
            // same distribution point afterwards.
            page = Resid.tick(page, "roomDialogForm:roomActive");
            rooms = text(click(page, "roomDialogForm:updateRoom"), "roomsForm:rooms");
            assertTrue(rooms.contains("G04 Ground floor cupboard Free No"), "the room keeps its distribution point: " + rooms);

            page = click(click(page, "roomsForm:rooms:1:editRoom"), "roomDialogForm:removeRoom");
            assertTrue(!text(page, "roomsForm:rooms").contains("G04"), text(page, "roomsForm:rooms"));

            // Status -1 widens the list again so that row 0 is G01, whose dialog must offer a
            // disabled remove button because clients live there.
            Resid.select(page, "roomsForm:status", "-1");
            page = click(click(page, "roomsForm:search"), "roomsForm:rooms:0:editRoom");
            assertTrue(((HtmlButton) page.getHtmlElementById("roomDialogForm:removeRoom")).isDisabled(), "clients live in G01");
        }
    }
}
