/*
 * Exercises the edit-contact page. It reads a contact's description, follow-up notes and
 * attachments, then adds, edits and discards follow-up notes. It downloads and deletes an
 * attachment, saves, and closes another contact. The second test checks which parts are locked on
 * a closed contact and for a note that cannot be changed. The private open helper selects a row by
 * title and presses the list's open button, so both tests move from the list to the edit page and
 * back with save or the back button. Many clicks ignore the page they return because the ajax
 * update changes page in place, and later lookups on page see the new DOM.
 */
package obvatia.webportal.contact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.attachment.Attachment;
import com.gargoylesoftware.htmlunit.attachment.CollectingAttachmentHandler;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTextArea;

import obvatia.webportal.PortalServer;

class EditContactTest {

    @Test
    void editsAContactWithFollowUpNotesAndAttachmentsAndClosesAnother() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // Downloads are collected here in arrival order; the handler is set before any click,
            // and index 0 below is the first and only download.
            List<Attachment> downloads = new ArrayList<>();
            browser.setAttachmentHandler(new CollectingAttachmentHandler(downloads));
            HtmlPage list = ContactPages.open(ContactPages.login(browser, "contactedit"), "Contacts");
            HtmlPage page = open(list, "Stained towels");
            // contactNotes holds the contact's own description, separate from the follow-up notes
            // listed under editContactForm:notes.
            HtmlTextArea notes = page.getHtmlElementById("editContactForm:contactNotes");
            assertEquals("Towels of the maternity ward came back with stains.", notes.getText());
            String followUp = page.getHtmlElementById("editContactForm:notes").asNormalizedText();
            assertTrue(followUp.contains("We will rewash the towels.") && followUp.contains("Photos of the stains follow."), followUp);
            // The follow-up list must leave out this note, which the failure message labels
            // internal.
            assertFalse(followUp.contains("Check washing program 12."), "an internal note: " + followUp);

            ContactPages.click(page.getHtmlElementById("editContactForm:addNote"));
            page.getHtmlElementById("editContactForm:noteText").type("The rewashed towels arrived.");
            ContactPages.click(page.getHtmlElementById("editContactForm:saveNote"));
            // Finds the tab panel whose text mentions the stains and takes its preceding sibling
            // div, the header to click; selecting it lets editNote open that note.
            ContactPages.click(page.getFirstByXPath("//div[@role='tabpanel' and contains(., 'Photos of the stains')]/preceding-sibling::div[1]"));
            ContactPages.click(page.getHtmlElementById("editContactForm:editNote"));
            HtmlTextArea note = page.getHtmlElementById("editContactForm:noteText");
            note.setText("Photos of the stains are attached.");
            ContactPages.click(page.getHtmlElementById("editContactForm:saveNote"));
            ContactPages.click(page.getHtmlElementById("editContactForm:addNote"));
            page.getHtmlElementById("editContactForm:noteText").type("Never mind.");
            // Cancelling with typed text asks for a discard confirmation; discardYes drops the
            // text, and the later assertion shows it was never saved.
            ContactPages.click(page.getHtmlElementById("editContactForm:cancelNote"));
            ContactPages.click(page.getHtmlElementById("editContactForm:discardYes"));

            // This download arrives as an attachment, so it is caught by the collecting handler
            // instead of replacing the page.
            ContactPages.click(page.getHtmlElementById("editContactForm:attachments:1:download"));
            assertEquals("Washing program 12 checked.", downloads.get(0).getPage().getWebResponse().getContentAsString());
            // Row 0 is deleted only after row 1 was downloaded, so both indices refer to the list
            // as it stood before the deletion.
            ContactPages.click(page.getHtmlElementById("editContactForm:attachments:0:deleteAttachment"));
            notes.setText(notes.getText() + " Ward 3 too.");
            // setText fires no event, so change is fired by hand for the page to send the new
            // text, and ready waits for that request before save is pressed.
            notes.fireEvent("change");
            ContactPages.ready(page);
            list = ContactPages.click(page.getHtmlElementById("editContactForm:save"));
            String text = list.asNormalizedText();
            assertTrue(text.contains("Contact 4104 is saved.") && text.contains("A notification mail about contact 4104 was sent."), text);

            page = open(list, "Stained towels");
            String shown = page.asNormalizedText();
            // Reopening shows the appended sentence was stored with the description.
            assertEquals("Towels of the maternity ward came back with stains. Ward 3 too.",
                    ((HtmlTextArea) page.getHtmlElementById("editContactForm:contactNotes")).getText());
            assertTrue(shown.contains("The rewashed towels arrived.") && shown.contains("Photos of the stains are attached.")
                    && shown.contains("last modified") && shown.contains("washing-report.txt"), shown);
            // Neither the discarded note nor the deleted attachment may come back after reloading.
            assertFalse(shown.contains("Never mind.") || shown.contains("stains.txt"), shown);

            list = ContactPages.click(page.getHtmlElementById("titleForm:back"));
            page = open(list, "Invoice amount wrong");
            ContactPages.click(page.getHtmlElementById("editContactForm:closeContact"));
            list = ContactPages.click(page.getHtmlElementById("editContactForm:confirmYes"));
            text = list.asNormalizedText();
            assertTrue(text.contains("Contact 4105 is closed.") && text.contains("Invoice amount wrong\tClosed"), text);
        }
    }

    /**
     * A closed contact shows its description read-only, leaves out the add-note and upload
     * controls and disables save and close; on an open contact, selecting a note by its author's
     * tab still leaves editNote disabled.
     */
    @Test
    void aClosedContactIsReadOnlyAndNotesOfTheLaundryCannotBeChanged() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage list = ContactPages.open(ContactPages.login(browser, "contactedit"), "Contacts");
            HtmlPage page = open(list, "Order confirmation missing");
            assertTrue(((HtmlTextArea) page.getHtmlElementById("editContactForm:contactNotes")).isReadOnly());
            // getElementById returns null for an absent element while getHtmlElementById throws,
            // so absence is asserted with the former.
            assertTrue(page.getElementById("editContactForm:addNote") == null && page.getElementById("editContactForm:upload") == null);
            assertTrue(disabled(page, "editContactForm:save") && disabled(page, "editContactForm:closeContact"));

            page = open(ContactPages.click(page.getHtmlElementById("titleForm:back")), "Stained towels");
            ContactPages.click(page.getFirstByXPath("//div[@role='tab' and starts-with(normalize-space(.), 'John Smith')]"));
            // The notes' markup is the failure message, to show the state of the note list if the
            // button is enabled.
            assertTrue(disabled(page, "editContactForm:editNote"), page.getHtmlElementById("editContactForm:notes").asXml());
        }
    }

    /**
     * True when the element has a disabled attribute at all, whatever its value; a missing id
     * throws instead of returning false.
     */
    private static boolean disabled(HtmlPage page, String id) {
        return page.getHtmlElementById(id).hasAttribute("disabled");
    }

    /**
     * The row must be selected first, because the open button acts on the selected row.
     */
    private static HtmlPage open(HtmlPage list, String title) throws Exception {
        ContactPages.selectRow(list, title);
        return ContactPages.click(list.getHtmlElementById("contactsForm:openContact"));
    }
}
