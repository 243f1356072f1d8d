/*
 * Drives the add-contact page end to end in a headless browser. One test fills in every field,
 * uploads three files, sees the oversized one refused and deletes another, creates the contact,
 * then finds it in the list and on its own page. The other test checks that the first category
 * needs a business line, and that a contact can be created whose notification mail could not be
 * sent. Both tests log in through ContactPages, which switches the contact module on in the
 * session. The assertions match exact texts and tab-separated table rows, so they depend on the
 * data the server returns for these logins.
 */
package obvatia.webportal.contact;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class AddContactTest {

    @Test
    void createsAContactWithAttachments() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // The login name decides which user and data the server uses; the contact menu entries
            // exist only because ContactPages.login turns the module on.
            HtmlPage page = ContactPages.open(ContactPages.login(browser, "contactadd"), "Add contact");
            // Each choose returns the page after its ajax update, so page is reassigned to keep
            // working on the refreshed DOM; the values are option values of the select, not the
            // labels shown.
            page = ContactPages.choose(page, "addContactForm:category", "30011");
            page = ContactPages.choose(page, "addContactForm:businessLine", "30031");
            page = ContactPages.choose(page, "addContactForm:cause", "30022");
            page = ContactPages.choose(page, "addContactForm:department", "102");
            page.getHtmlElementById("addContactForm:title").type("Blankets too small");
            page.getHtmlElementById("addContactForm:phone").type("+31 20 555 0199");
            page.getHtmlElementById("addContactForm:email").type("a.berg@stmary.example");
            page.getHtmlElementById("addContactForm:notes").type("The blankets of the maternity ward are too small.");
            ContactPages.attach(page, "addContactForm:upload", "photo.txt", "a photo".getBytes());
            ContactPages.attach(page, "addContactForm:upload", "list.txt", "a list".getBytes());
            // 2 * 1024 * 1024 bytes is 2 MB, the size the message below quotes; only the size of
            // this content matters, not its bytes.
            ContactPages.attach(page, "addContactForm:upload", "video.txt", new byte[2 * 1024 * 1024]);
            assertTrue(page.asNormalizedText().contains("The file video.txt (2 MB) is larger than allowed."), page.asNormalizedText());
            // Index 1 is the second accepted attachment, list.txt, because video.txt was refused
            // and never joined the list.
            ContactPages.click(page.getHtmlElementById("addContactForm:attachments:1:deleteAttachment"));
            String attachments = page.getHtmlElementById("addContactForm:attachments").asNormalizedText();
            assertTrue(attachments.contains("photo.txt") && !attachments.contains("list.txt") && !attachments.contains("video.txt"), attachments);

            HtmlPage dashboard = ContactPages.click(page.getHtmlElementById("addContactForm:create"));
            // The toast text is read from both the toasts element's markup and the page text, so
            // the messages are found wherever they are rendered.
            String toasts = dashboard.getHtmlElementById("toasts").asXml() + dashboard.asNormalizedText();
            // The contact number is taken from the message: a message reading 'Contact 4108 is
            // created.' gives group 1 = "4108", and the mail message must name that same number.
            Matcher created = Pattern.compile("Contact (\\d+) is created\\.").matcher(toasts);
            assertTrue(created.find() && toasts.contains("A notification mail about contact " + created.group(1) + " was sent."), toasts);

            HtmlPage list = ContactPages.open(dashboard, "Contacts");
            String contacts = list.getHtmlElementById("contactsForm:contacts").asNormalizedText();
            // Rows come out as tab-separated cells, so the number followed by a tab matches a
            // whole cell, and the second text pins five neighbouring cells in their column order.
            assertTrue(contacts.contains(created.group(1) + "\t") && contacts.contains("Blankets too small\tNew\tDamaged linen\tAnna Berg\t+31 20 555 0199"), contacts);
            ContactPages.selectRow(list, "Blankets too small");
            HtmlPage contact = ContactPages.click(list.getHtmlElementById("contactsForm:openContact"));
            String shown = contact.asNormalizedText();
            assertTrue(shown.contains("Maternity") && shown.contains("Flat linen service") && shown.contains("photo.txt"), shown);
            // The deleted attachment must not have been stored with the contact.
            assertFalse(shown.contains("list.txt"), shown);
        }
    }

    /**
     * The first create fails on the missing business line; switching the category to 30012 lets
     * the same form be created without one, and the server then reports the mail as not sent.
     */
    @Test
    void aComplaintNeedsABusinessLineAndAContactWithoutFollowUpEmployeeIsNotMailed() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage list = ContactPages.open(ContactPages.login(browser, "contactadd"), "Contacts");
            HtmlPage page = ContactPages.click(list.getHtmlElementById("contactsForm:newContact"));
            page = ContactPages.choose(page, "addContactForm:category", "30011");
            page.getHtmlElementById("addContactForm:title").type("Where is our order?");
            page = ContactPages.click(page.getHtmlElementById("addContactForm:create"));
            // The validation error keeps the form on the add page, so page still holds the typed
            // title for the second try.
            assertTrue(page.asNormalizedText().contains("Business line: Validation Error: Value is required."), page.asNormalizedText());

            page = ContactPages.choose(page, "addContactForm:category", "30012");
            // Started from the list's new-contact button, the add page returns to the list after
            // creating, not to the dashboard.
            list = ContactPages.click(page.getHtmlElementById("addContactForm:create"));
            String text = list.asNormalizedText();
            Matcher created = Pattern.compile("Contact (\\d+) is created\\.").matcher(text);
            assertTrue(created.find() && text.contains("The notification mail about contact " + created.group(1) + " could not be sent.")
                    && text.contains("Where is our order?\tNew"), text);
        }
    }
}
