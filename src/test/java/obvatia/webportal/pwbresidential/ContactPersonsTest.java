/*
 * Works through the contact persons tab of a client card. It adds a second contact marked for
 * invoicing after confirming a warning, is refused when removing the invoicing contact, edits a
 * phone number, and removes the other contact after confirming.
 */
package obvatia.webportal.pwbresidential;

import static obvatia.webportal.pwbresidential.Resid.click;
import static obvatia.webportal.pwbresidential.Resid.shown;
import static obvatia.webportal.pwbresidential.Resid.text;
import static obvatia.webportal.pwbresidential.Resid.type;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;


class ContactPersonsTest {

    @Test
    void addsEditsAndRemovesContactPersonsKeepingOneInvoicingContactPerson() throws Exception {
        try (WebClient browser = Resid.browser()) {
            HtmlPage card = Resid.tab(ClientCardTest.card(browser, "rescont", 5), "clientForm:tabs", "tabContactPersons");
            // text collapses white space, so each row reads as one line of cells. Tom Gerritsen
            // starts with Yes in the last cell, and the later check shows that mark moving to the
            // new contact.
            assertTrue(text(card, "clientForm:tabs:contactList").contains("Tom Gerritsen Son Yes"), text(card, "clientForm:tabs:contactList"));

            card = click(card, "clientForm:tabs:addContact");
            type(card, "clientForm:tabs:contactName", "Lies Gerritsen");
            type(card, "clientForm:tabs:contactRelation", "Daughter");
            // Ticking invoicing on the new contact makes the save ask first. The warning must be
            // checked before another click replaces the last answer.
            card = click(Resid.tick(card, "clientForm:tabs:invoiceContactPerson"), "clientForm:tabs:saveNewContact");
            assertTrue(shown(card, "warningPersonInvoiceUpdateDlg"), card.asNormalizedText());
            card = click(card, "clientForm:invoiceContactAddYes");
            String contacts = text(card, "clientForm:tabs:contactList");
            assertTrue(contacts.contains("Lies Gerritsen Daughter Yes") && !contacts.contains("Son Yes"), contacts);

            // Row 1 is now Lies Gerritsen, the invoicing contact, so her removal is refused with
            // an error dialog.
            card = click(card, "clientForm:tabs:contactList:1:removeContact");
            assertTrue(shown(card, "errorNoRemoveContactPersonDlg"), "the invoicing contact person stays");

            card = click(card, "clientForm:tabs:contactList:0:editContact");
            type(card, "clientForm:tabs:contactPhone", "0655501234");
            contacts = text(click(card, "clientForm:tabs:saveContact"), "clientForm:tabs:contactList");
            assertTrue(contacts.contains("Tom Gerritsen Son 0655501234"), contacts);

            // Row 0 is Tom Gerritsen, who no longer carries the invoicing mark, so removing him
            // asks for confirmation instead of being refused.
            card = click(card, "clientForm:tabs:contactList:0:removeContact");
            assertTrue(shown(card, "warningRemoveContactPersonDlg"), card.asNormalizedText());
            contacts = text(click(card, "clientForm:removeYes"), "clientForm:tabs:contactList");
            assertFalse(contacts.contains("Tom Gerritsen"), contacts);
        }
    }
}
