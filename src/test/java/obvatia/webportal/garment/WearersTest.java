/*
 * Checks the wearer search page and the wearer details page with its employments, garments and
 * orders tabs, plus the sheets printed from there. The search tests chain search type, value,
 * searchOnly choice and filters on one page and read the wearer list's text after each search.
 * reports gathers the text of every report window the browser has open, so each print in the same
 * browser adds one entry; tests that print once read the first entry.
 */
package obvatia.webportal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebWindow;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** Search wearers, wearer details with its garments and orders tabs, the sheets printed from there. */
class WearersTest {

    /**
     * Keeps the window pages whose path starts with /client/report and turns each into text with
     * PortalServer.pdfText. The checked exception is wrapped in IllegalStateException because the
     * lambda passed to map cannot throw it.
     */
    static List<String> reports(WebClient browser) {
        return browser.getWebWindows().stream().map(WebWindow::getEnclosedPage)
                .filter(p -> p.getUrl().getPath().startsWith("/client/report")).map(p -> {
                    try {
                        return PortalServer.pdfText(p);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }).collect(Collectors.toList());
    }

    @Test
    void searchesWearersByNameNumberFilterAndActivity() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.open(browser, "wearers", "Wearers");
            // A search with no value must list a set of wearers that excludes the one found later
            // with the second searchOnly choice.
            page = Garment.click(page, "wearerForm:search");
            String found = Garment.text(page, "wearerForm:wearers");
            assertTrue(found.contains("Anna Smith") && found.contains("102/2") && !found.contains("Carla Diaz"), found);

            // searchFor 3 with searchType 1 and the value 102 must find both employments of wearer
            // 102 and no one else.
            page = Garment.select(page, "wearerForm:searchFor", "3");
            page = Garment.select(page, "wearerForm:searchType", "1");
            page = Garment.type(page, "wearerForm:searchValue", "102");
            found = Garment.text(Garment.click(page, "wearerForm:search"), "wearerForm:wearers");
            assertTrue(found.contains("102/1") && found.contains("102/2") && !found.contains("Anna"), found);

            // A single blank clears the value; the second searchOnly choice must then list the
            // wearer hidden before and not the first one.
            page = Garment.type(page, "wearerForm:searchValue", " ");
            page.getHtmlElementById("wearerForm:searchOnly:1").click();
            found = Garment.text(Garment.click(page, "wearerForm:search"), "wearerForm:wearers");
            assertTrue(found.contains("Carla Diaz") && !found.contains("Anna"), found);

            // The first choice comes back, and filter 3 on the Maternity entry must keep 102/1 and
            // drop 102/2.
            page.getHtmlElementById("wearerForm:searchOnly:0").click();
            page = Garment.select(page, "wearerForm:filterOn", "3");
            Garment.pick(page, "wearerForm:filterList", "Maternity");
            found = Garment.text(Garment.click(page, "wearerForm:search"), "wearerForm:wearers");
            assertTrue(found.contains("102/1") && found.contains("Frank White") && !found.contains("Anna") && !found.contains("102/2"), found);

            page = Garment.select(page, "wearerForm:filterOn", "5");
            // Filter 5 lists genders, and 7 entries means each gender appears once.
            assertEquals(7, page.getHtmlElementById("wearerForm:filterList").getElementsByTagName("li").size(), "each gender once");
            Garment.pick(page, "wearerForm:filterList", "Female");
            // A value matching no wearer must bring the no-information message.
            page = Garment.type(page, "wearerForm:searchValue", "zzz");
            page = Garment.click(page, "wearerForm:search");
            assertTrue(page.asNormalizedText().contains("No information found."), page.asNormalizedText());
            // searchFor 7 replaces the text input with a calendar, so getElementById finds no
            // search value and returns null.
            assertNull(Garment.select(page, "wearerForm:searchFor", "7").getElementById("wearerForm:searchValue"), "only the calendar");
        }
    }

    @Test
    void searchesWearersByLockerAndFiltersByFunctionCostCentreAndDeliveryPoint() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.open(browser, "wsearch", "Wearers");
            // searchFor 6 with searchType 16 and the value 001 must find 101/1 by locker and not
            // 102/1.
            page = Garment.select(page, "wearerForm:searchFor", "6");
            page = Garment.select(page, "wearerForm:searchType", "16");
            page = Garment.type(page, "wearerForm:searchValue", "001");
            String found = Garment.text(Garment.click(page, "wearerForm:search"), "wearerForm:wearers");
            assertTrue(found.contains("101/1") && !found.contains("102/1"), found);

            page = Garment.type(page, "wearerForm:searchValue", " ");
            // Each row holds a filterOn value, the list entry to pick and an employment number
            // that must be found; 101/1 must be missing each time.
            for (String[] filter : new String[][] {{"1", "Surgeon", "102/2"}, {"2", "Facilities", "108/1"}, {"4", "Wing B", "102/1"}}) {
                page = Garment.select(page, "wearerForm:filterOn", filter[0]);
                Garment.pick(page, "wearerForm:filterList", filter[1]);
                found = Garment.text(Garment.click(page, "wearerForm:search"), "wearerForm:wearers");
                assertTrue(found.contains(filter[2]) && !found.contains("101/1"), filter[1] + ": " + found);
            }
        }
    }

    @Test
    void showsTheWearerWithHisEmploymentsAndPrintsTheWearerAndInventorySheets() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.openWearer(Garment.open(browser, "wearers", "Wearers"), "Bob", "102/1");
            String details = page.asNormalizedText();
            assertTrue(details.contains("Wearer: 102/1 Bob Jones") && details.contains("Maternity ward") && details.contains("Nurse")
                    && details.contains("Wing B"), details);
            assertTrue(Garment.text(page, "wearerDetailsForm:tabs:inventories").contains("TUN01 Tunic white\tL"), details);

            // The second employment link (index 1) must switch the details to 102/2, with its own
            // department, function and inventory.
            page = Garment.click(page, "wearerDetailsForm:emps:1:employment");
            details = page.asNormalizedText();
            assertTrue(details.contains("Wearer: 102/2 Bob Jones") && details.contains("Emergency desk") && details.contains("Surgeon"), details);
            assertTrue(Garment.text(page, "wearerDetailsForm:tabs:inventories").contains("SCR01"), details);

            // Two prints in this browser must yield exactly two report texts, checked with the
            // wearer sheet first and the inventory sheet second.
            PortalServer.print(page.getHtmlElementById("wearerDetailsForm:printWearer"));
            PortalServer.print(page.getHtmlElementById("wearerDetailsForm:printInventory"));
            List<String> printed = reports(browser);
            assertEquals(2, printed.size(), printed.toString());
            // Both sheets must carry wearer id 60002, the one of the employment now shown.
            assertTrue(printed.get(0).startsWith("WebWearers.rpt") && printed.get(0).contains("{?PARAM_WEARER_ID} = 60002")
                    && printed.get(0).contains("{?PARAM_SHOWWEARERS} = 2") && printed.get(0).contains("{?PARAM_PRINTSELECTIONS} = true"), printed.get(0));
            assertTrue(printed.get(1).startsWith("WebWearerInventory.rpt") && printed.get(1).contains("{?PARAM_WEARER_ID} = 60002")
                    && printed.get(1).contains("{?PARAM_CUSTOMER_LIST} = 1001"), printed.get(1));
        }
    }

    @Test
    void listsTheWearersGarmentsPrintsTheirScansAndOpensAGarment() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.openWearer(Garment.open(browser, "wearers", "Wearers"), "Anna", "101/1");
            String garments = Garment.text(page, "wearerDetailsForm:tabs:garments");
            assertTrue(garments.contains("100001") && garments.contains("100004") && garments.contains("TRS01"), garments);

            PortalServer.print(page.getHtmlElementById("wearerDetailsForm:tabs:printScans"));
            // This is the only print in this browser, so the scans report is the first entry.
            String report = reports(browser).get(0);
            assertTrue(report.startsWith("WebScansPerWearer.rpt") && report.contains("{?PARAM_WEARER_ID} = 60001"), report);

            // The first garment row's link leads to the garment details page, and back must return
            // to the same wearer.
            page = Garment.click(page, "wearerDetailsForm:tabs:garments:0:openGarment");
            assertTrue(page.getUrl().getPath().endsWith("/garmentDetailsWearer.xhtml"), page.getUrl().toString());
            assertTrue(Garment.text(page, "garmentDetailsForm:tabs:details").contains("TUN01 Tunic white"), page.asNormalizedText());
            page = Garment.click(page, "titleForm:back");
            assertTrue(page.asNormalizedText().contains("Wearer: 101/1 Anna Smith"), page.asNormalizedText());
        }
    }

    @Test
    void listsTheWearersOrdersPrintsThemAndOpensOne() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = Garment.openWearer(Garment.open(browser, "wearers", "Wearers"), "Anna", "101/1");
            String orders = Garment.text(page, "wearerDetailsForm:tabs:workOrders");
            // The orders tab must list orders 2001 and 2002 with their statuses, but not 2003.
            assertTrue(orders.contains("2001") && orders.contains("Completed") && orders.contains("2002") && orders.contains("New")
                    && !orders.contains("2003"), orders);

            PortalServer.print(page.getHtmlElementById("wearerDetailsForm:tabs:printPendingOrders"));
            String report = reports(browser).get(0);
            // The pending orders print carries the wearer id and a work order id of -1.
            assertTrue(report.startsWith("WebGarmentOrders.rpt") && report.contains("{?PARAM_WEARER_ID} = 60001")
                    && report.contains("{?PARAM_WORKORDER_ID} = -1"), report);

            // The first order row opens order 2001, and back must return to the same wearer.
            page = Garment.click(page, "wearerDetailsForm:tabs:workOrders:0:openOrder");
            assertTrue(Garment.text(page, "orderDetailsForm:order").contains("2001"), page.asNormalizedText());
            page = Garment.click(page, "titleForm:back");
            assertTrue(page.asNormalizedText().contains("Wearer: 101/1 Anna Smith"), page.asNormalizedText());
        }
    }
}
