/*
 * Checks the delivery notes search as the user notes: a search by date, printing one note,
 * printing several ticked notes, a date that cannot be parsed, and a search by number. A single
 * print returns its PDF page directly. Printing the selection opens more windows, so reports
 * collects the text of every open report window. The date test runs the same steps on the delivery
 * and the consignment search pages, so one message is checked on both.
 */
package obvatia.webportal.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebWindow;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;

import obvatia.webportal.PortalServer;

class DeliveryNotesTest {

    /**
     * Logs in with the common test password and opens Delivery notes from the menu.
     */
    private static HtmlPage openDeliveryNotes(WebClient browser, String user) throws Exception {
        return PortalServer.openFromMenu(PortalServer.login(browser, user, "Welcome1"), "Delivery notes");
    }

    /**
     * Collects the PDF text of every open window whose page path starts with /client/report, in
     * window order; the checked exception of pdfText is wrapped because the lambda cannot throw
     * it.
     */
    private static List<String> reports(WebClient browser) {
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
    void searchesByDateAndPrintsOneAndSeveralNotes() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage found = openDeliveryNotes(browser, "notes").getHtmlElementById("deliveryNotesForm:search").click();
            String notes = found.getHtmlElementById("deliveryNotesForm:notes").asNormalizedText();
            assertTrue(notes.contains("880001") && notes.contains("880003") && notes.contains("Correction ticket"), notes);
            // 880004 belongs to another customer and must not appear.
            assertFalse(notes.contains("880004"), "a note of another customer: " + notes);

            Page printed = PortalServer.print(found.getHtmlElementById("deliveryNotesForm:notes:1:printNote"));
            String report = PortalServer.pdfText(printed);
            assertTrue(report.startsWith("DeliveryNote.rpt"), report);
            // Splitting on the marker gives one more part than there are matches, so a result of 3
            // means three rows for note 880001, one per container.
            assertEquals(3, report.split("row: 880001").length - 1, "one row a container: " + report);

            for (String note : new String[] {"880002", "880003"}) {
                ((HtmlElement) found.getFirstByXPath("//tr[td[contains(., '" + note + "')]]//div[contains(@class,'ui-chkbox-box')]")).click();
            }
            // The single print above left its window open, so the two ticked notes bring the count
            // of report windows to 3.
            found.getHtmlElementById("deliveryNotesForm:printSelected").click();
            List<String> all = reports(browser);
            assertEquals(3, all.size(), all.toString());
            // Note 880003 is a correction ticket, so it prints with CorrectionTicket.rpt and not
            // with DeliveryNote.rpt.
            assertTrue(all.stream().anyMatch(r -> r.startsWith("CorrectionTicket.rpt") && r.contains("row: 880003")), all.toString());
            assertTrue(all.stream().anyMatch(r -> r.startsWith("DeliveryNote.rpt") && r.contains("row: 880002")), all.toString());
        }
    }

    @Test
    void anImpossibleDateIsRefusedWithItsMessageOnBothSearchPages() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = PortalServer.login(browser, "notes", "Welcome1");
            // Each entry pairs a menu label with its form id prefix, so the steps below run on
            // both pages.
            for (String[] search : new String[][] {{"Delivery notes", "deliveryNotesForm"}, {"Consignment notes", "consignmentNotesForm"}}) {
                page = PortalServer.openFromMenu(page, search[0]);
                // Option 1 switches the search to a date.
                page = (HtmlPage) page.<HtmlSelect>getHtmlElementById(search[1] + ":searchFor_input").setSelectedAttribute("1", true);
                // setValueAttribute writes the value directly without key events, so the invalid
                // text reaches the server unchanged.
                page.<HtmlInput>getHtmlElementById(search[1] + ":searchDate_input").setValueAttribute("13/45/2026");
                page = page.getHtmlElementById(search[1] + ":search").click();
                assertTrue(page.getHtmlElementById("messages").asNormalizedText().contains("'13/45/2026' could not be understood as a date."),
                        page.asNormalizedText());
            }
        }
    }

    @Test
    void searchesByNoteNumberAndFindsNothingForAnUnknownNumber() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = openDeliveryNotes(browser, "notes");
            HtmlSelect searchFor = page.getHtmlElementById("deliveryNotesForm:searchFor_input");
            // Option 2 switches the search to a note number.
            page = (HtmlPage) searchFor.setSelectedAttribute("2", true);
            ((HtmlSelect) page.getHtmlElementById("deliveryNotesForm:searchType_input")).setSelectedAttribute("15", true);
            page.getHtmlElementById("deliveryNotesForm:searchValue").type("03");
            HtmlPage found = page.getHtmlElementById("deliveryNotesForm:search").click();
            String notes = found.getHtmlElementById("deliveryNotesForm:notes").asNormalizedText();
            // The value 03 finds 880003 and not 880001.
            assertTrue(notes.contains("880003") && !notes.contains("880001"), notes);

            // type adds to the text already in the field, so the search value becomes 039, which
            // matches no note.
            found.getHtmlElementById("deliveryNotesForm:searchValue").type("9");
            HtmlPage none = found.getHtmlElementById("deliveryNotesForm:search").click();
            assertTrue(none.asNormalizedText().contains("No information found."), none.asNormalizedText());
        }
    }
}
