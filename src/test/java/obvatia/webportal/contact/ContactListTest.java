/*
 * Checks the contact list of one customer: which rows it shows, closing a contact through the
 * confirmation dialog, and which statuses leave the close button enabled. The tests rely on the
 * server's known contacts, identified by number and title, and on another customer's contact being
 * left out.
 */
package obvatia.webportal.contact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class ContactListTest {

    @Test
    void listsTheCustomersContactsAndClosesOne() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = ContactPages.open(ContactPages.login(browser, "contactlist"), "Contacts");
            String contacts = page.getHtmlElementById("contactsForm:contacts").asNormalizedText();
            assertTrue(contacts.contains("4101\t") && contacts.contains("Torn sheets in delivery\tNew\tDamaged linen\tAnna Berg"), contacts);
            // The cause cell of this row is empty, as the two adjacent tabs show, yet the row
            // itself is still listed.
            assertTrue(contacts.contains("Driver came too early\tFollow-up\t\tAnna Berg"), "a cause not shown on the web: " + contacts);
            assertFalse(contacts.contains("4107"), "a contact of another customer: " + contacts);

            ContactPages.selectRow(page, "Missing gowns");
            ContactPages.click(page.getHtmlElementById("contactsForm:closeContact"));
            // The close button only opens a confirmation; the list is refreshed by the confirm
            // answer, so that answer's page is the one asserted.
            page = ContactPages.click(page.getHtmlElementById("contactsForm:confirmYes"));
            String text = page.asNormalizedText();
            assertTrue(text.contains("Contact 4103 is closed.") && text.contains("A notification mail about contact 4103 was sent."), text);
            assertTrue(page.getHtmlElementById("contactsForm:contacts").asNormalizedText().contains("Missing gowns\tClosed"), text);
        }
    }

    @Test
    void onlyAContactInProgressCanBeClosed() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = ContactPages.open(ContactPages.login(browser, "contactlist"), "Contacts");
            for (String title : new String[] {"Torn sheets in delivery", "Order confirmation missing", "Invoice amount wrong"}) {
                ContactPages.selectRow(page, title);
                // The expected value is true for the first two titles, so close must be disabled
                // for them and enabled only for the one starting with Invoice.
                assertEquals(!title.startsWith("Invoice"), page.getHtmlElementById("contactsForm:closeContact").hasAttribute("disabled"), title);
            }
        }
    }
}
