/*
 * Backs the page that lists the current customer's contacts and lets a web user open, edit or
 * close one. On construction it clears the list and asks the contact manager whether any cause
 * description is visible on the web. It then works out the user's create and close rights and
 * loads the contacts for the current customer and web user. Closing calls the server, records the
 * action and updates the selected row in place. When the customer's internet options ask for it,
 * closing also sends an email notification and shows its outcome as a message. Server errors are
 * caught and reported rather than thrown to the page.
 */
package obvatia.webportal.controller.contact;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.contact.ContactWebDTO;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.contact.ViewContactsForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

/**
 * All contacts action
 * 
 */
@Named
@ViewScoped
@AbsMainPage("/pages/contact/viewContact")
public class ContactsAction extends AbstractSearchController {

	/**
	 * Injected view model holding the contact rows, the selected contact and the empty-table
	 * label.
	 */
	@Inject
	private ViewContactsForm form;

	/**
	 * Flash key under which the selected contact's ID is handed to the edit page.
	 */
	public static final String CONTACT_ID = "contactID";

	// if the contact cause description is visible on web
	private boolean visibleCauseDescription;

	// if user is allowed to create contact
	private boolean userAllowedToCreateNewContact;

	// if user is allowed to close contact
	private boolean userAllowedToCloseContact;

	public ViewContactsForm getForm() {
		return form;
	}

	public void setForm(ViewContactsForm form) {
		this.form = form;
	}

	@PostConstruct
	public void initForm() {
		// The label starts blank and gets its translated text from searchAction, which runs at the
		// end of this method.
		this.form.setNoDataLabel("");
		form.setContacts(new ArrayList<ContactWebDTO>());
		checkCauseDescriptionVisibility();
		WEBUser currentWebUser = Utils.getCurrentWebUser();
		// Read-only users can neither create nor close contacts. Otherwise the matching flag on
		// the web user must be exactly 1.
		userAllowedToCreateNewContact = !currentWebUser.isReadOnly() && currentWebUser.getAllowCreateContacts() == 1;
		setUserAllowedToCloseContact(!currentWebUser.isReadOnly() && currentWebUser.getAllowCloseContacts() == 1);
		searchAction();
	}

	private void checkCauseDescriptionVisibility() {
		try {
			// On failure the flag keeps its default of false, so cause descriptions stay hidden
			// and the page still loads.
			visibleCauseDescription = ProxyAppServer.getInstance().getContactMgr(null).existsContactCauseVisibleOnWeb();
		} catch (ServerArchipelException e) {
			Logger.log("No data in ContactCause", e);
		}
	}

	/**
	 * Method used to search all contacts opened from a given customer
	 */
	@Override
	public void searchAction() {
		List<ContactWebDTO> contactsWeb = new ArrayList<>();
		form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
		try {
			// Contacts are filtered by both the current customer and the current web user, and the
			// call also passes the web languages.
			contactsWeb = ProxyAppServer.getInstance().getContactMgr(null).getContactsForWeb(Utils.getCurrentCustomer().getID(), Utils.getCurrentWebUser().getID(), Utils.getWebLanguagesDTO());
		} catch (ServerArchipelException e) {
			// On failure the empty list is still stored below, so the table shows the
			// no-information label instead of stale rows.
			WEBUtilities.handleException("Error while retrieving web contacts", e, FacesContext.getCurrentInstance());
		}
		form.setContacts(contactsWeb);
	}

	/**
	 * Navigates to Add contact page
	 */
	public void forwardToAddContactPage() {
		Utils.setSessionAttribute("calledFromViewMode", true);
		UtilsController.navigateFromPage("/pages/contact/addContact");
	}

	public void forwardToEditContactPage() {
		// With no row selected, the edit page opens without a contact ID in the flash.
		if (form.getCurrentContact() != null) {
			Faces.setFlashAttribute(CONTACT_ID, form.getCurrentContact().getID());
		}
		UtilsController.navigateFromPage("/pages/contact/editContact");
	}

	public void closeContact() {
		// 6 is the closed code, matching the label that ContactUtils.getStatusDescription gives
		// for it.
		int statusClosed = 6;
		try {
			ContactWebDTO currentContact = form.getCurrentContact();
			// Assumes a contact is selected. The server closes it before any local change is made.
			ProxyAppServer.getInstance().getContactMgr(null).closeWebContact(currentContact.getID(), Utils.getCurrentWebUser().getID());
			FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("contact.viewcontact.message.closeContact", new String[] { String.valueOf(currentContact.getCallNumber()) }));
			// Mark the action
			Customer currentCustomer = Utils.getCurrentCustomer();
			// The log entry joins call number, customer number, title, contact person, phone and
			// email with single spaces.
			Utils.logWebUserAction(WebEventType.CLOSE_CONTACT, currentContact.getCallNumber() + " " + currentCustomer.getNumber() + " " + currentContact.getTitle() + " " + currentContact.getContactPersonName() + " " + currentContact.getContactPhone() + " " + currentContact.getContactEmail());

			// Updating the row in place shows the closed status and close date without reloading
			// the list.
			currentContact.setStatus(statusClosed);
			currentContact.setCloseDate(Timestamp.valueOf(LocalDateTime.now()));

			CustomerInternetOptions customerInternetOptions = currentCustomer.getCustomerInternetOptions();
			if (ContactUtils.isCustomerSetForContactNotification(customerInternetOptions)) {
				// With a follow-up user ID of 0, no send is tried and the failure message is shown
				// at once.
				if (currentContact.getFollowUpUserId() == 0) {
					FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("contact.emailnotification.emailFailedMessage", new String[] { String.valueOf(currentContact.getCallNumber()) }));
				}
				else {
					// Send notification to laundry employee
					Contact contact = ProxyAppServer.getInstance().getContactMgr(null).getContactInfoForId(currentContact.getID());
					// The full Contact is fetched from the server first, because the notification
					// takes a Contact rather than the row DTO.
					sendContactNotificationToLaundryEmployee(contact);
				}
			}
		} catch (ServerArchipelException e) {
			// Any failure above lands here, including the fetch for the notification. By then the
			// server-side close may already have happened.
			WEBUtilities.handleException("Error when closing contact", e, FacesContext.getCurrentInstance());
		}
	}

	private void sendContactNotificationToLaundryEmployee(Contact contact) {
		try {
			// Send errors are logged and turned into the failure message, so they never reach
			// closeContact's catch and the close still stands.
			ProxyAppServer.getInstance().getContactMgr(null).sendNotificationToLaundryEmployeeAfterDetailsLoad(contact);
			FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("contact.emailnotification.emailSuccesMessage", new String[] { String.valueOf(contact.getCallNumber()) }));
		} catch (ServerArchipelException e) {
			Logger.log("Cannot process your request : " + e.getMessage(), e);
			FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("contact.emailnotification.emailFailedMessage", new String[] { String.valueOf(contact.getCallNumber()) }));
		}
	}

	public boolean isVisibleCauseDescription() {
		return visibleCauseDescription;
	}

	public void setVisibleCauseDescription(boolean visibleCauseDescription) {
		this.visibleCauseDescription = visibleCauseDescription;
	}

	/**
	 * Computed once in initForm; the setter does not re-check the user's rights.
	 */
	public boolean isUserAllowedToCreateNewContact() {
		return userAllowedToCreateNewContact;
	}

	public void setUserAllowedToCreateNewContact(boolean userAllowedToCreateNewContact) {
		this.userAllowedToCreateNewContact = userAllowedToCreateNewContact;
	}

	public boolean isUserAllowedToCloseContact() {
		return userAllowedToCloseContact;
	}

	public void setUserAllowedToCloseContact(boolean userAllowedToCloseContact) {
		this.userAllowedToCloseContact = userAllowedToCloseContact;
	}

}
