/*
 * Backs the page where one contact is edited, holding the state of that page for the life of the
 * view. On creation it loads the contact whose ID arrives as a flash attribute, fills
 * EditContactForm from it, prepares the follow-up note dialog and reads the plant's attachment
 * settings. Notes and attachments are changed only in memory and are marked with a dbFlag ('I'
 * new, 'U' updated, 'D' deleted) until saveContact persists the contact and logs each flagged
 * item. The comma-separated accordion index string, currentNote and dialogType are shared by the
 * tab, dialog and save methods. Every change flag feeds canSubmitContact.
 */
package obvatia.webportal.controller.contact;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.contact.ContactAttachment;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.contact.EditContactForm;
import obvatia.webportal.model.contact.FollowUpNoteForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.PrimeFaces;
import org.primefaces.component.accordionpanel.AccordionPanel;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.event.TabChangeEvent;
import org.primefaces.event.TabCloseEvent;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

@Named
@ViewScoped
@AbsMainPage("/pages/contact/viewContact")
public class EditContactAction extends AbstractController {
	/**
	 * Values held in dialogType, which tells saveFollowUpNoteAction and isCurrentNoteModified
	 * whether the note dialog creates a new note or changes currentNote.
	 */
	public static final int DLG_TYPE_ADD = 0;
	public static final int DLG_TYPE_EDIT = 1;
	private transient ABSResourceBundle res;
	private boolean userAllowedToCloseContact;
	/**
	 * Toggled by expandFollowUpNotes; openNote sets it when every tab is open and closeNote clears
	 * it when none is.
	 */
	private boolean accordionExpanded;
	/**
	 * This flag and the three below are ORed by canSubmitContact; any one of them being true
	 * enables submitting.
	 */
	private boolean attachmentChanged;
	private boolean existingAttachmentDeleted;
	private boolean followUpNoteChanged;
	private boolean contactNoteChanged;
	private int dialogType;
	/**
	 * The note whose tab is the only open one, chosen by changeTab; edit mode, discard and the
	 * modify check read it.
	 */
	private ContactFollowUpNote currentNote;
	/**
	 * Accordion tab indexes as text, for example "0,2"; a value with no comma means exactly one
	 * tab is open.
	 */
	private String activeIndexes;
	@Inject
	private EditContactForm form;
	@Inject
	private FollowUpNoteForm followUpNoteForm;
	/**
	 * Limits read from plant settings; a value of 0 or less in any of the first three turns off
	 * attaching in canAttachFiles.
	 */
	private int ssContactMaxFiles;
	private int ssContactMaxFileSize;
	private int ssContactMaxTotalFilesSize;
	private int ssAllowModifyContactNotes;
	private Contact contact;
	private WEBUser currentWebUser;

	@PostConstruct
	public void postConstruct() {
		res = ABSResourceBundle.getBundle("WebApplicationResources_Res");
		// The flash attribute is unboxed to long, so a missing contactID throws a
		// NullPointerException here.
		long contactID = (long) Utils.getToSetFlashAttribute("contactID");
		initContact(contactID);
		initFollowUpNoteForm();
		currentWebUser = Utils.getCurrentWebUser();
		// Closing is allowed only for users who are not read-only and whose close-contacts setting
		// is exactly 1.
		setUserAllowedToCloseContact(!currentWebUser.isReadOnly() && currentWebUser.getAllowCloseContacts()==(1));
		readSystemSettings();		
	}

	private void readSystemSettings() {
		Plant webUserPlant = Utils.getCurrentWebUser().getPlant();
		ssContactMaxFiles = ProxyAppServer.getInstance().getIntegerSettingValue(webUserPlant,
				"CONTACTMAXFILES");		
		ssContactMaxFileSize = ProxyAppServer.getInstance().getIntegerSettingValue(webUserPlant,
				"CONTACTMAXFILESIZE");		
		ssContactMaxTotalFilesSize = ProxyAppServer.getInstance().getIntegerSettingValue(webUserPlant,
				"CONTACTMAXTOTALFILESIZE");
		ssAllowModifyContactNotes = ProxyAppServer.getInstance().getIntegerSettingValue(webUserPlant,
				"ALLOWMODIFYCONTACTNOTES");		
	}

	/**
	 * Loads the contact by ID, sorts its follow-up notes by creation timestamp and copies the
	 * notes, attachments and contact notes into the form; any failure is reported through
	 * handleException instead of being thrown.
	 */
	private void initContact(long contactID) {
		try {
			contact = (Contact) ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(contactID,
					Contact.class);
			List<ContactFollowUpNote> followUpNotes = contact.getFollowUpNotesList();
			WEBUtilities.sortCollection(followUpNotes, "creationTimestamp", false);
			contact.setFollowUpNotesList(followUpNotes);
			form.setContact(contact);
			form.setContactFollowUpNoteList(contact.getFollowUpNotesList());
			form.setContactAttachmentList(contact.getContactAttachments());
			form.setContactNotes(contact.getContactNotes());
		} catch (Exception e) {
			WEBUtilities.handleException("Error retrieving contact!", e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Resets the note dialog for a new note: the login name fills both creator fields, the note
	 * text is emptied, and the creation time is the current wall-clock time in the plant's time
	 * zone taken from the "webuserPlant" session attribute.
	 */
	public void initFollowUpNoteForm() {
		String webUserLoginName = Utils.getCurrentWebUser().getLoginName();
		followUpNoteForm.setCreatedByUserFullName(webUserLoginName);
		followUpNoteForm.setCreatedByUserName(webUserLoginName);
		String plantTimeZone = ((Plant) Utils.getSessionAttribute("webuserPlant")).getTimezone();
		LocalDateTime zonedDateTime = LocalDateTime.now(ZoneId.of(plantTimeZone));
		followUpNoteForm.setCreationTimestamp(Timestamp.valueOf(zonedDateTime));
		followUpNoteForm.setNote("");
	}

	/**
	 * Builds a tab header of the form "creator -- created", adding " (last-modified label:
	 * modified)" only when the note is not newly inserted and its timestamp differs from its
	 * creation time by at least one second; both times are shown in the plant's zone.
	 */
	public String getFollowUpHeader(ContactFollowUpNote contactFollowUpNote) {
		if (contactFollowUpNote.getDbFlag() != 'I' && ABSDateUtils.compareTimestampsBySeconds(contactFollowUpNote.getTimestamp(),contactFollowUpNote.getCreationTimestamp())!= 0) {
			return contactFollowUpNote.getCreatedByUserFullName() + " -- "
					+ ABSStringUtils
							.formatLocalDateTimeForGrid(
									getZonedTime(contactFollowUpNote.getCreationTimestamp()).toLocalDateTime())
					+ " (" + res.getString("contact.editcontact.lastModified") + ": "
					+ ABSStringUtils
							.formatLocalDateTimeForGrid(
									getZonedTime(contactFollowUpNote.getTimestamp()).toLocalDateTime())
					+ ")";
		} else {
			return contactFollowUpNote.getCreatedByUserFullName() + " -- "
					+ ABSStringUtils.formatLocalDateTimeForGrid(
							getZonedTime(contactFollowUpNote.getCreationTimestamp()).toLocalDateTime());
		}
	}

	/**
	 * Toggles all tabs. With three notes the stream gives "0,1,2,", and the trailing comma is cut
	 * for the form, giving "0,1,2". The field keeps the comma, so changeTab sees several tabs. The
	 * list must hold at least one note, because substring(0, -1) cannot work on an empty string.
	 */
	public void expandFollowUpNotes() {
		if (!accordionExpanded) {
			activeIndexes = IntStream.rangeClosed(0, form.getFilteredFollowUpNoteList().size() - 1).boxed()
					.map(i -> i.toString() + ",").collect(Collectors.joining(""));
			form.setActiveIndexes(activeIndexes.substring(0, (activeIndexes.length() - 1)));
			accordionExpanded = true;
		} else {
			form.setActiveIndexes("");
			accordionExpanded = false;
		}
		// Re-checks which single note, if any, can be modified after the change.
		changeTab();
	}

	/**
	 * Closes the contact on the server, logs it and handles the notification before going back to
	 * the view page. If the server call throws ServerArchipelException, the error is reported and
	 * the page stays.
	 */
	public void closeContact() {
		try {
			ProxyAppServer.getInstance().getContactMgr(null).closeWebContact(contact.getID(),
					Utils.getCurrentWebUser().getID());
			Customer currentCustomer = Utils.getCurrentCustomer();
			Utils.logWebUserAction(WebEventType.CLOSE_CONTACT,
					contact.getCallNumber() + " " + currentCustomer.getNumber() + " "
							+ contact.getTitle() + " " + contact.getContactPersonName() + " "
							+ contact.getContactPhone() + " " + contact.getContactEmail());
			// When notifications are enabled but no follow-up user is set, no email message is
			// shown. When a follow-up user exists, the sender sets the flag. When notifications
			// are off, the session attribute is left as it was.
			if (ContactUtils.isCustomerSetForContactNotification(currentCustomer.getCustomerInternetOptions())
					&& contact.getFollowUpByUser() == null) {
				Utils.getSession().setAttribute("displayEmailMessage", false);
			}
			if (ContactUtils.isCustomerSetForContactNotification(currentCustomer.getCustomerInternetOptions())
					&& contact.getFollowUpByUser() != null) {
				sendContactNotificationToLaundryEmployee();
			}
			forwardToViewContactPage("close", contact.getCallNumber());
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("Error when closing contact", e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Persists the contact held by the form, with its flagged notes and attachments, and then logs
	 * the flags as they stand on the contact after the update. It then follows the same
	 * notification and navigation steps as closeContact, using the "save" action.
	 */
	public void saveContact() {
		try {
			contact = form.getContact();
			ProxyAppServer.getInstance().getWebPortalMgr(null).genericUpdate(contact);
			logWebPortalEvents(contact);
			Customer currentCustomer = Utils.getCurrentCustomer();
			if (ContactUtils.isCustomerSetForContactNotification(currentCustomer.getCustomerInternetOptions())
					&& contact.getFollowUpByUser() == null) {
				Utils.getSession().setAttribute("displayEmailMessage", false);
			}
			if (ContactUtils.isCustomerSetForContactNotification(currentCustomer.getCustomerInternetOptions())
					&& contact.getFollowUpByUser() != null) {
				sendContactNotificationToLaundryEmployee();
			}
			forwardToViewContactPage("save", contact.getCallNumber());
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("Error when saving contact", e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * The action ("save" or "close") and the call number are put in the session before navigating,
	 * so the view page gets them without a flash scope.
	 */
	public void forwardToViewContactPage(String action, long callNumber) {
		Utils.getSession().setAttribute("calledFromEditMode", action);
		Utils.getSession().setAttribute("callNumber", callNumber);
		UtilsController.navigateFromPage("/pages/contact/viewContact");
	}

	@Override
	public boolean isBackButtonVisible() {
		return true;
	}

	/**
	 * Applies the dialog text to a note. In add mode it builds a new note flagged 'I' and puts it
	 * at index 0, so it appears first in the accordion. In edit mode it changes currentNote in
	 * place. Either way, the editing system user and the current time are stamped on the note.
	 */
	public void saveFollowUpNoteAction() {
		Contact currentContact = form.getContact();
		String followUpNote = followUpNoteForm.getNote();
		List<ContactFollowUpNote> followUpNoteList = form.getContactFollowUpNoteList();
		SysUserProfile systemUser = ProxyAppServer.getInstance().getSysUserProfile();
		ContactFollowUpNote contactFollowUpNote;
		if (dialogType == DLG_TYPE_ADD) {
			contactFollowUpNote = new ContactFollowUpNote();
			contactFollowUpNote.setContact(currentContact);
			// The creation time here comes from the JVM's default zone, not the plant zone used by
			// initFollowUpNoteForm.
			contactFollowUpNote.setCreationTimestamp(Timestamp.valueOf(ZonedDateTime.now().toLocalDateTime()));
			contactFollowUpNote.setCreatedByUserID(systemUser.getID());
			contactFollowUpNote.setCreatedByUserFullName(followUpNoteForm.getCreatedByUserFullName());
			contactFollowUpNote.setCreatedByUserName(followUpNoteForm.getCreatedByUserName());
			contactFollowUpNote.setInternalUseOnly(0);
			contactFollowUpNote.setDbFlag('I');
			followUpNoteList.add(0, contactFollowUpNote);
			form.setContactFollowUpNoteList(followUpNoteList);
		} else {
			contactFollowUpNote = currentNote;
			// Only notes already stored (ID above 0) become 'U'; a note added in this view keeps
			// 'I', so it is still inserted on save.
			if (contactFollowUpNote.getID() > 0)
				contactFollowUpNote.setDbFlag('U');
		}
		contactFollowUpNote.setNote(followUpNote);
		contactFollowUpNote.setSystemUserID(systemUser.getID());
		contactFollowUpNote.setSystemUserName(systemUser.getName());
		// getFollowUpHeader compares this value with the creation time to decide whether to show
		// "last modified".
		contactFollowUpNote.setTimestamp(Timestamp.valueOf(LocalDateTime.now()));
		followUpNoteChanged = true;
	}

	/**
	 * Writes one EDIT_CONTACT entry, then one entry per attachment flagged 'I' or 'D' and per note
	 * flagged 'I' or 'U'. Each entry reads "callNumber customerNumber name-or-note text"; items
	 * with any other flag are not logged.
	 */
	private void logWebPortalEvents(Contact contact) {
		long currentCustomerNumber = Utils.getCurrentCustomer().getNumber();
		Utils.logWebUserAction(WebEventType.EDIT_CONTACT,
				contact.getCallNumber() + " " + Utils.getCurrentCustomer().getNumber() + " "
						+ contact.getTitle() + " " + contact.getContactPersonName() + " "
						+ contact.getContactPhone() + " " + contact.getContactEmail());
		for (ContactAttachment file : contact.getContactAttachments()) {
			String addAttachmentDetails = contact.getCallNumber() + " " + currentCustomerNumber + " "
					+ file.getAttachmentName();
			if (file.getDbFlag() == 'I') {
				Utils.logWebUserAction(WebEventType.ADD_ATTACHMENT, addAttachmentDetails);
			} else if (file.getDbFlag() == 'D') {
				Utils.logWebUserAction(WebEventType.DELETE_ATTACHMENT, addAttachmentDetails);
			}
		}
		for (ContactFollowUpNote followUpNote : contact.getFollowUpNotesList()) {
			String followUpNoteDetails = contact.getCallNumber() + " " + currentCustomerNumber + " "
					+ followUpNote.getNote();
			if (followUpNote.getDbFlag() == 'I') {
				Utils.logWebUserAction(WebEventType.ADD_FOLLOWUP_NOTE_TO_CONTACT, followUpNoteDetails);
			} else if (followUpNote.getDbFlag() == 'U') {
				Utils.logWebUserAction(WebEventType.EDIT_FOLLOWUP_NOTE_TO_CONTACT, followUpNoteDetails);
			}
		}
	}

	public void addFollowUpNote() {
		setDialogType(DLG_TYPE_ADD);
		initFollowUpNoteForm();
		PrimeFaces.current().executeScript("PF('followUpNoteDetailDlg').show()");
	}

	/**
	 * Needs currentNote to be set already by changeTab, because initFollowUpNoteEditMode reads it
	 * without a null check.
	 */
	public void editFollowUpNote() {
		setDialogType(DLG_TYPE_EDIT);
		initFollowUpNoteEditMode();
		PrimeFaces.current().executeScript("PF('followUpNoteDetailDlg').show()");
	}

	/**
	 * Enables modifying only when exactly one tab is open: "2" selects item 2 of the filtered list
	 * as currentNote, while "" or "0,2" disables it. activeIndexes must be set before this runs.
	 */
	public void changeTab() {
		if (!activeIndexes.isEmpty() && activeIndexes.indexOf(',') < 0) {
			form.setModifyEnabled(true);
			int idx = Integer.parseInt(activeIndexes);
			currentNote = (ContactFollowUpNote) form.getFilteredFollowUpNoteList().get(idx);
		} else {
			form.setModifyEnabled(false);
		}
	}

	/**
	 * Copies the selected note into the dialog, showing its creation time in the plant's zone.
	 */
	private void initFollowUpNoteEditMode() {
		followUpNoteForm.setCreatedByUserFullName(currentNote.getCreatedByUserFullName());
		followUpNoteForm.setCreatedByUserName(currentNote.getCreatedByUserName());
		followUpNoteForm.setCreationTimestamp(getZonedTime(currentNote.getCreationTimestamp()));
		followUpNoteForm.setNote(currentNote.getNote());
	}

	/**
	 * Turns an instant into the plant's wall-clock time. For example, 12:00 UTC with zone
	 * "Europe/Berlin" in winter gives 13:00, which Timestamp.valueOf then reads as a local time in
	 * the JVM zone.
	 */
	private Timestamp getZonedTime(Timestamp timestamp) {
		String plantTimeZone = ((Plant) Utils.getSessionAttribute("webuserPlant")).getTimezone();
		LocalDateTime zonedDateTime = LocalDateTime.ofInstant(timestamp.toInstant(), ZoneId.of(plantTimeZone));
		return Timestamp.valueOf(zonedDateTime);
	}

	/**
	 * Only lengths are compared. With three notes the full string "0,1,2," has length 6, so an
	 * active value of length 5 such as "0,1,2" marks the accordion as expanded.
	 */
	public void openNote(TabChangeEvent e) {
		activeIndexes = ((AccordionPanel) e.getSource()).getActiveIndex();
		String allActiveIndexes = IntStream.rangeClosed(0, form.getFilteredFollowUpNoteList().size() - 1).boxed()
				.map(i -> i.toString() + ",").collect(Collectors.joining(""));
		if (activeIndexes.length() == allActiveIndexes.length() - 1) {
			accordionExpanded = true;
		}
		changeTab();
			form.setActiveIndexes(activeIndexes);
	}

	public void closeNote(TabCloseEvent e) {
		// An empty index string means every tab is closed.
		activeIndexes = ((AccordionPanel) e.getSource()).getActiveIndex();
		if (activeIndexes.length() == 0) {
			accordionExpanded = false;
		}
		changeTab();
			form.setActiveIndexes(activeIndexes);
	}

	/**
	 * Validates the upload against the filtered list and the three plant limits, and returns
	 * silently if it is rejected. Otherwise the file is added to the full attachment list under
	 * this contact's ID.
	 */
	public void handleFileUpload(FileUploadEvent event) {
		if (!ContactUtils.validateNewAttachmentFile(event, form.getFilteredAttachmentList(), ssContactMaxFiles,
				ssContactMaxFileSize, ssContactMaxTotalFilesSize)) {
			return;
		}
		ContactUtils.addNewAttachment(event, form.getContactAttachmentList(), contact.getID());
		attachmentChanged = true;
	}

	public void setUserAllowedToCloseContact(boolean userAllowedToCloseContact) {
		this.userAllowedToCloseContact = userAllowedToCloseContact;
	}

	public boolean isUserAllowedToCloseContact() {
		return userAllowedToCloseContact;
	}

	@Override
	public void navigateToPreviousPage() {
		UtilsController.navigateFromPage("/pages/contact/viewContact");
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("contact.editcontact.title");
	}

	public EditContactForm getForm() {
		return form;
	}

	public void setForm(EditContactForm form) {
		this.form = form;
	}

	public FollowUpNoteForm getFollowUpNoteForm() {
		return followUpNoteForm;
	}

	public void setFollowUpNoteForm(FollowUpNoteForm followUpNoteForm) {
		this.followUpNoteForm = followUpNoteForm;
	}

	public int getDialogType() {
		return dialogType;
	}

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	public ContactFollowUpNote getCurrentNote() {
		return currentNote;
	}

	public void setCurrentNote(ContactFollowUpNote currentNote) {
		this.currentNote = currentNote;
	}

	/**
	 * A file added in this view ('I') is removed outright, matched by name ignoring case and by
	 * number. If no new file is left and no stored file was deleted, the attachment change is
	 * undone. A stored file stays in the list flagged 'D' so that saving and logging can act on
	 * it.
	 */
	public void deleteFileAttachment(ContactAttachment attachment) {
		if (attachment == null)
			return;
		if (attachment.getDbFlag() == 'I') {
			form.getContactAttachmentList()
					.removeIf(a -> a.getAttachmentName().equalsIgnoreCase(attachment.getAttachmentName())
							&& a.getAttachmentNumber() == attachment.getAttachmentNumber());
			ContactAttachment newAttachments = (ContactAttachment) form.getContactAttachmentList().stream()
					.filter(ca -> ca.getDbFlag() == 'I').findAny().orElse(null);
			if (newAttachments == null && !existingAttachmentDeleted) {
				attachmentChanged = false;
			}
		} else {
			attachment.setDbFlag('D');
			existingAttachmentDeleted = true;
		}
	}

	public boolean isAccordionExpanded() {
		return accordionExpanded;
	}

	/**
	 * Editing needs contact status 1 or 3 and a user who is not read-only.
	 */
	public boolean isContactEditable() {
		return ((contact.getStatus() == 1
				|| contact.getStatus() == 3) && !currentWebUser.isReadOnly());
	}

	public boolean canAttachFiles() {
		return isContactEditable() && ssContactMaxFiles > 0 && ssContactMaxFileSize > 0
				&& ssContactMaxTotalFilesSize > 0;
	}

	/**
	 * Failures are logged and recorded as displayEmailMessage false rather than thrown, so saving
	 * or closing still goes on to the view page.
	 */
	private void sendContactNotificationToLaundryEmployee() {
		try {
			ProxyAppServer.getInstance().getContactMgr(null).sendNotificationToLaundryEmployee(contact);
			Utils.getSession().setAttribute("displayEmailMessage", true);
		} catch (ServerArchipelException e) {
			Logger.log("Cannot process your request : " + e.getMessage(), e);
			Utils.getSession().setAttribute("displayEmailMessage", false);
		}
	}

	/**
	 * Only the web user who created an attachment may delete it, and only while the contact is
	 * editable.
	 */
	public boolean canDeleteFile(ContactAttachment attachment) {
		return isContactEditable() && currentWebUser.equals(attachment.getCreatedByWebUser());
	}

	/**
	 * Runs when the dialog is being closed. In add mode any text counts as a change, and in edit
	 * mode text that differs from currentNote does. A change shows the confirmation dialog; no
	 * change just hides the note dialog.
	 */
	public void isCurrentNoteModified() {
		String noteText = followUpNoteForm.getNote();
		boolean isModified = false;
		switch (dialogType) {
		case DLG_TYPE_ADD:
			isModified = !noteText.isEmpty();
			break;
		case DLG_TYPE_EDIT:
			isModified = currentNote != null && !(currentNote.getNote().equals(noteText));
			break;
		default:
			isModified = false;
		}
		if (isModified) {
			PrimeFaces.current().executeScript("PF('followUpNotequestionDeleteDlg').show()");
		} else {
			PrimeFaces.current().executeScript("PF('followUpNoteDetailDlg').hide()");
		}
	}

	/**
	 * Modify is disabled when there are no notes, when not exactly one tab is open, or when the
	 * current user may not change the selected note.
	 */
	public boolean isModifyDisabled() {
		return form.getFilteredFollowUpNoteList().isEmpty() || !form.isModifyEnabled()
				|| !canModifyFollowUpNote(currentNote);
	}

	/**
	 * A note may be changed only by the system user whose ID matches the note's creator, and only
	 * on an editable contact.
	 */
	public boolean canModifyFollowUpNote(ContactFollowUpNote followUpNote) {
		SysUserProfile systemUserForWeb = ProxyAppServer.getInstance().getSysUserProfile();
		return isContactEditable() && followUpNote != null && systemUserForWeb.getID() == followUpNote.getCreatedByUserID();
	}

	/**
	 * Returns null when the attachment has no bytes. Otherwise it streams the stored bytes under
	 * the attachment's name with a content type that makes the browser download the file.
	 */
	public StreamedContent downloadAttachment(ContactAttachment attachment) {
		StreamedContent content = null;
		try {
			if (attachment.getAttachment() != null && attachment.getAttachment().length > 0) {
				content = DefaultStreamedContent.builder()
						.stream(
								() -> new ByteArrayInputStream(attachment.getAttachment()))
						.contentType("application/force-download").name(attachment.getAttachmentName()).build();
				FacesContext.getCurrentInstance().responseComplete();
			}
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
			WEBUtilities.handleException("Download attachment", e, FacesContext.getCurrentInstance());
		}
		return content;
	}

	/**
	 * Puts the dialog text back to the selected note's text, or to an empty string when no note is
	 * selected.
	 */
	public void discardFollowUpNote() {
		followUpNoteForm.setNote(currentNote != null ? currentNote.getNote() : "");
	}

	public boolean canSubmitContact() {
		return attachmentChanged || followUpNoteChanged || existingAttachmentDeleted || contactNoteChanged;
	}

	/**
	 * Only outside code sets this flag; nothing in this class assigns it.
	 */
	public void setContactNoteChanged(boolean contactNoteChanged) {
		this.contactNoteChanged = contactNoteChanged;
	}

	public int getSsAllowModifyContactNotes() {
		return ssAllowModifyContactNotes;
	}

	public void setSsAllowModifyContactNotes(int ssAllowModifyContactNotes) {
		this.ssAllowModifyContactNotes = ssAllowModifyContactNotes;
	}
}
