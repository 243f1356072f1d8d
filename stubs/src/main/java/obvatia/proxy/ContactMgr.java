/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): the contact
 * manager (customer complaints and requests): contacts with their follow-up notes and attachments, categories,
 * causes, business lines, follow-up employees and the notification mail to them (written to the log, see Mail).
 */
package obvatia.proxy;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.applicationaccess.ContactCause;
import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.contact.ContactWebDTO;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ContactMgr extends AbstractMgr {

    /** Status of a closed contact. */
    static final int CLOSED = 6;

    private static final String[] STATUS = {"", "New", "Follow-up", "In progress", "Completed", "Reviewed", "Closed"};

    ContactMgr(ProxyAppServer server) {
        super(server);
    }

    /** @return true when at least one contact cause is shown on the web */
    public boolean existsContactCauseVisibleOnWeb() throws ServerArchipelException {
        return store().findFirst(ContactCause.class, ContactCause::isShowOnWebPortal) != null;
    }

    /**
     * @return the customer's contacts, newest first; a web user limited to some departments sees those of his
     *         departments and those without a department. A cause is described only when it is shown on the web.
     */
    public List<ContactWebDTO> getContactsForWeb(long customerId, long webUserId, WebLanguagesDTO languages)
            throws ServerArchipelException {
        List<Department> own = CustomerMgr.departmentsOfWebUser(store(), webUserId, customerId);
        List<Contact> contacts = store().find(Contact.class, c -> id(c, "customer") == customerId
                && (own.isEmpty() || c.getDepartmentLink() == null || own.contains(new Department(c.getDepartmentLink().getID()))));
        contacts.sort(Comparator.comparing(Contact::getNewDate, Comparator.nullsFirst(Comparator.naturalOrder())).reversed());
        List<ContactWebDTO> rows = new ArrayList<>();
        for (Contact contact : contacts) {
            ContactWebDTO row = new ContactWebDTO();
            row.setID(contact.getID());
            set(row, "callNumber", contact.getCallNumber());
            set(row, "title", contact.getTitle());
            set(row, "contactPersonName", contact.getContactPersonName());
            set(row, "contactPhone", contact.getContactPhone());
            set(row, "contactEmail", contact.getContactEmail());
            set(row, "newDate", contact.getNewDate());
            set(row, "followUpUserId", contact.getFollowUpByUser() == null ? 0L : contact.getFollowUpByUser().getID());
            ContactCause cause = contact.getContactCause();
            if (cause != null && cause.isShowOnWebPortal()) {
                set(row, "causeDescription", describe(cause, languages));
            }
            row.setStatus(contact.getStatus());
            row.setCloseDate((Timestamp) value(contact, "closeDate"));
            rows.add(row);
        }
        return rows;
    }

    /** The text in the web user's language, else the customer's, else the plant's, else any. */
    private static String describe(PersistentObjectDesc po, WebLanguagesDTO languages) {
        if (languages != null) {
            for (Language language : new Language[] {
                languages.getWebUserLanguage(), languages.getCustomerLanguage(), languages.getPlantLanguage()}) {
                DescriptionObject text = language == null ? null : po.getDescription(language);
                if (text != null) {
                    return text.getDescription();
                }
            }
        }
        return po.getStrDescription();
    }

    /**
     * Closes a contact for a web user.
     *
     * @throws ServerArchipelException when there is no such contact or it is closed already
     */
    public void closeWebContact(long contactId, long webUserId) throws ServerArchipelException {
        Contact contact = getContactInfoForId(contactId);
        if (contact.getStatus() == CLOSED) {
            throw new ServerArchipelException("Contact " + contact.getCallNumber() + " is closed already");
        }
        contact.setStatus(CLOSED);
        contact.setCloseDate(new Timestamp(System.currentTimeMillis()));
        store().update(contact);
    }

    /** @return the contact with its notes and attachments */
    public Contact getContactInfoForId(long contactId) throws ServerArchipelException {
        return (Contact) genericLoad(contactId, Contact.class);
    }

    /** Mails the follow-up employee about the contact as it is stored now. */
    public void sendNotificationToLaundryEmployeeAfterDetailsLoad(Contact contact) throws ServerArchipelException {
        sendNotificationToLaundryEmployee(getContactInfoForId(contact.getID()));
    }

    /**
     * Mails the follow-up employee about the contact as given.
     *
     * @throws ServerArchipelException when the contact has no follow-up employee with an e-mail address
     */
    public void sendNotificationToLaundryEmployee(Contact contact) throws ServerArchipelException {
        SysUserProfile user = contact.getFollowUpByUser() == null ? null
                : store().load(contact.getFollowUpByUser().getID(), SysUserProfile.class);
        String address = user == null ? null : (String) value(user, "emailAddress");
        if (address == null || address.isEmpty()) {
            throw new ServerArchipelException("Contact " + contact.getCallNumber() + " has no follow-up employee to mail");
        }
        Customer customer = (Customer) value(contact, "customer");
        StringBuilder text = new StringBuilder("Dear ").append(user.getName()).append(",\n")
                .append("contact ").append(contact.getCallNumber()).append(" of customer ")
                .append(customer == null ? "" : customer.getNumber() + " " + customer.getName())
                .append(" was changed on the web portal.\n")
                .append("Title: ").append(contact.getTitle()).append('\n')
                .append("Status: ").append(STATUS[contact.getStatus()]).append('\n');
        for (String[] line : new String[][] {{"Contact person", contact.getContactPersonName()},
            {"Phone", contact.getContactPhone()}, {"E-mail", contact.getContactEmail()}, {"Notes", contact.getContactNotes()}}) {
            if (line[1] != null && !line[1].isEmpty()) {
                text.append(line[0]).append(": ").append(line[1]).append('\n');
            }
        }
        for (ContactFollowUpNote note : AbstractMgr.<ContactFollowUpNote>list(contact, "followUpNotesList")) {
            if (note.getInternalUseOnly() == 0) {
                text.append("Follow-up note of ").append(note.getCreatedByUserFullName()).append(": ").append(note.getNote()).append('\n');
            }
        }
        Mail.send(address, "Contact " + contact.getCallNumber() + ": " + contact.getTitle(), text.toString());
    }

    /** @return the contact categories web users may choose */
    public List<ContactCategory> getContactCategoriesForWeb(WEBUser webUser) throws ServerArchipelException {
        return store().find(ContactCategory.class, ContactCategory::isShowOnWebPortal);
    }

    /** @return the business lines (activities) agreed with the customer */
    public List<CustomerActivities> getCustomerActivitiesForWebContact(WEBUser webUser, long customerId)
            throws ServerArchipelException {
        return store().find(CustomerActivities.class, a -> id(a, "customer") == customerId);
    }

    /** @return the contact causes web users may choose */
    public List<ContactCause> getContactCausesForWeb(WEBUser webUser) throws ServerArchipelException {
        return store().find(ContactCause.class, ContactCause::isShowOnWebPortal);
    }

    /** @return the employee who follows up contacts of the business unit, activity and customer; null when none */
    public SysUserProfile getFollowUpUserForWebContact(long businessUnitId, long activityId, long customerId)
            throws ServerArchipelException {
        ContactFollowUpRule best = null;
        for (ContactFollowUpRule rule : store().getAll(ContactFollowUpRule.class)) {
            if (rule.match(businessUnitId, activityId, customerId) >= 0
                    && (best == null || rule.match(businessUnitId, activityId, customerId) > best.match(businessUnitId, activityId, customerId))) {
                best = rule;
            }
        }
        return best == null ? null : best.getUser();
    }

    /** @return the customer's contact person the web user is, null when he is none */
    public ContactPerson getContactPersonForWebContact(long webUserId, long customerId) throws ServerArchipelException {
        return store().findFirst(ContactPerson.class,
                p -> id(p, "webUser") == webUserId && id(p, "customer") == customerId);
    }
}
