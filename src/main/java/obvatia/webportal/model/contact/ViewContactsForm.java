/*
 * View-scoped JSF form for the contact list page, with filtering turned on. postConstruct starts
 * an empty contact list, reads the contact-status mode from the session and shows any pending
 * email-notification and create-or-modify toast messages. The page sets currentContact, and the
 * close-button check reads it.
 */
package obvatia.webportal.model.contact;

import obvatia.bl.contact.ContactWebDTO;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.controller.contact.ContactUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ViewContactsForm extends GenericForm<ContactWebDTO> {

	private List<ContactWebDTO> contacts;
	private ContactWebDTO currentContact;
	private int ssContactStatuses;
	
	@PostConstruct
	public void postConstruct() {
		this.setFilterable(true);
		contacts = new ArrayList<>();
		this.initContacts();
		
		this.ssContactStatuses = (Integer) Utils.getSession().getAttribute("CONTACTSTATUSES");
		
		ContactUtils.displayEmailNotificationToastMessageForContact();
        ContactUtils.displayCreateOrModifyNotificationToastMessage();
	}

	public ViewContactsForm() {
		super();
	}
	
	private void initContacts() {
		Logger.debug("\tinitLockers");

	}

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return Utils.translate("contact.viewcontact.title");
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("contact.viewcontact.title");
	}
	
	public boolean isBtnCloseContactEnabled() {
		// Uses the same rule as the edit form: mode 0 needs status 3, mode 1 needs status 5, and
		// with no contact selected the button is disabled.
		return currentContact != null && ((ssContactStatuses == 0 && currentContact.getStatus() == 3) || (ssContactStatuses == 1 && currentContact.getStatus() == 5)) ? true : false;
	}

	public Timestamp getCloseDateForViewMode(Timestamp closeDate) {
		// A close date equal to the ABSDateUtils maximum date comes back as null, so the view
		// shows nothing for it. Any other timestamp is returned unchanged.
		return ABSDateUtils.compareSQLDates(closeDate, ABSDateUtils.getABSMaxDate()) == 0 ? null : closeDate;
	}

	public List<ContactWebDTO> getContacts() {
		return contacts;
	}

	public void setContacts(List<ContactWebDTO> contacts) {
		this.contacts = contacts;
	}

	public ContactWebDTO getCurrentContact() {
		return currentContact;
	}

	public void setCurrentContact(ContactWebDTO currentContact) {
		this.currentContact = currentContact;
	}

}
