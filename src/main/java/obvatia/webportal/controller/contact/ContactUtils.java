/*
 * Shared helpers for the contact pages. They map a contact status code to translated text, check
 * uploaded attachments and append them to a list the caller holds, and turn flags left in the HTTP
 * session into one-off JSF messages. Attachment handling runs in order: validateNewAttachmentFile
 * decides whether an upload is accepted, and addNewAttachment should append it only after that,
 * numbering it from the list's current content. Both toast methods read the session attribute
 * callNumber and clear only their own trigger flag, so each message appears once per flag. Every
 * message is added with a null client ID, which makes it global on the page.
 */
package obvatia.webportal.controller.contact;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.contact.ContactAttachment;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.WEBUser;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.util.Utils;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import javax.enterprise.context.ApplicationScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Named;

import org.primefaces.event.FileUploadEvent;

@Named
@ApplicationScoped
@AbsUtillityController
public class ContactUtils extends AbstractController {

	/**
	 * Returns the status description
	 */
	public String getStatusDescription(int status) {
		// Codes 1 to 6 map to translated labels. Any other value, including 0, gives an empty
		// string rather than an error. Code 6 is the closed state that ContactsAction.closeContact
		// writes locally.
		switch (status) {
		case 1:
			return Utils.translate("contact.viewcontact.statusNew");
		case 2:
			return Utils.translate("contact.viewcontact.statusFollowUp");
		case 3:
			return Utils.translate("contact.viewcontact.statusInProgress");
		case 4:
			return Utils.translate("contact.viewcontact.statusCompleted");
		case 5:
			return Utils.translate("contact.viewcontact.statusReviewed");
		case 6:
			return Utils.translate("contact.viewcontact.statusClosed");
		default:
			return "";
		}
	}

	/**
	 * Returns one above the highest existing attachment number, so gaps are not refilled: numbers
	 * 1, 2 and 5 give 6. A null or empty list starts numbering at 1.
	 */
	public static int getNextAttachmentNumber(List<ContactAttachment> attachmentList) {
		int nextAttachmentNumber = 1;
		if (attachmentList == null || attachmentList.isEmpty()) {
			return nextAttachmentNumber;
		} else {
			Optional<Integer> maxAttachmentNumber = attachmentList.stream().map(ca -> ca.getAttachmentNumber()).max(Integer::compare);
			return maxAttachmentNumber.isPresent() ? maxAttachmentNumber.get() + 1 : nextAttachmentNumber;
		}
	}

	/**
	 * Runs three checks in order and stops at the first failure, adding an error message for it:
	 * file count first, then single file size, then combined size. Unlike getNextAttachmentNumber,
	 * this method needs a non-null list.
	 */
	public static boolean validateNewAttachmentFile(FileUploadEvent event, List<ContactAttachment> attachmentList, int ssContactMaxFiles, int ssContactMaxFileSize, int ssContactMaxTotalFilesSize) {
		// With a limit of 3 and 3 attachments already held, the fourth upload is refused.
		if (ssContactMaxFiles <= attachmentList.size()) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("contact.attachment.maxNoFilesExceeded"), null);
			FacesContext.getCurrentInstance().addMessage(null, msg);
			return false;
		}
		// Integer division truncates to whole megabytes, so a 2.9 MB upload counts as 2 and passes
		// a per-file limit of 2.
		int fileSizeMB = event.getFile().getContent().length / 1048576; // in MB
		if (fileSizeMB > ssContactMaxFileSize) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("contact.attachment.maxFileSizeExceeded", new Object[] { event.getFile().getFileName(), Integer.valueOf(fileSizeMB) }), null);
			FacesContext.getCurrentInstance().addMessage(null, msg);
			return false;
		}
		int totalFilesSize = attachmentList.stream().mapToInt(ca -> ca.getAttachment().length).sum();
		// The total includes the new file and is compared with >=, so reaching the limit exactly
		// is refused. For example, 4.5 MB held plus 0.6 MB new truncates to 5 and fails a limit of
		// 5.
		if ((totalFilesSize + event.getFile().getContent().length) / 1048576 >= ssContactMaxTotalFilesSize) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("contact.attachment.totalSizeExceeded"), null);
			FacesContext.getCurrentInstance().addMessage(null, msg);
			return false;
		}
		return true;
	}

	/**
	 * Builds an attachment from the upload and appends it to the caller's list; nothing is
	 * persisted here. Call it only after validateNewAttachmentFile has returned true.
	 */
	public static void addNewAttachment(FileUploadEvent event, List<ContactAttachment> attachmentList, long contactID) {
		WEBUser currentWebUser = Utils.getCurrentWebUser();
		ContactAttachment attachment = new ContactAttachment();

		attachment.setAttachmentName(event.getFile().getFileName());
		attachment.setAttachment(event.getFile().getContent());
		attachment.setContact(new Contact(contactID));
		// The number is taken before the add, so the new entry gets the existing maximum plus one.
		attachment.setAttachmentNumber(getNextAttachmentNumber(attachmentList));
		attachment.setCreatedByUser(new SysUserProfile(currentWebUser.getSystemUserID()));
		attachment.setCreatedByWebUser(currentWebUser);
		attachment.setTimestamp(Timestamp.valueOf(LocalDateTime.now()));
		attachment.setSize(ABSStringUtils.formatFileSize(attachment.getAttachment().length));
		attachment.setDbFlag('I');
		attachmentList.add(attachment);
		FacesMessage msg = new FacesMessage(Utils.translate("contact.attachment.fileUploaded", new Object[] { event.getFile().getFileName() }));
		FacesContext.getCurrentInstance().addMessage(null, msg);
	}

	/**
	 * Display message when a new email notification has been sent after load
	 * details of contact
	 */
	public static void displayEmailNotificationToastMessageForContact() {
		// Both attributes must be present. If either is missing, nothing is shown and the flag is
		// left in place.
		Boolean mailMessageDisplaySuccess = (Boolean) Utils.getSession().getAttribute("displayEmailMessage");
		Long contactCallNumber = (Long) Utils.getSession().getAttribute("callNumber");
		if (mailMessageDisplaySuccess == null || contactCallNumber == null) {
			return;
		}
		if (mailMessageDisplaySuccess) {
			FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("contact.emailnotification.emailSuccesMessage", new String[] { String.valueOf(contactCallNumber) }));
		}
		else {
			FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("contact.emailnotification.emailFailedMessage", new String[] { String.valueOf(contactCallNumber) }));
		}
		// Only the flag is removed, so the message shows once while callNumber stays in the
		// session for later reads.
		Utils.getSession().removeAttribute("displayEmailMessage");
	}

	/**
	 * Display message for updateContact after Save button has been pressed and
	 * for addContact after Create button has been pressed
	 */
	public static void displayCreateOrModifyNotificationToastMessage() {
		// Edit mode stores a string that becomes part of the message key, while add mode stores a
		// Boolean that must be true to count. Edit mode wins when both are set.
		String calledFromEditMode = (String) Utils.getSessionAttribute("calledFromEditMode");
		Boolean calledFromAddMode = (Boolean) Utils.getSessionAttribute("calledFromAddMode");
		if (calledFromEditMode != null || (calledFromAddMode != null && calledFromAddMode)) {
			long callNumber = (Long) Utils.getSessionAttribute("callNumber");
			if (calledFromEditMode != null) {
				// For example, a value of update builds the key
				// contact.editcontact.message.updateContact.
				final String message = "contact.editcontact.message." + calledFromEditMode + "Contact";
				FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile(message, new String[] { String.valueOf(callNumber) }));
				// Setting the attribute to null is treated by the servlet API as removal, just
				// like the removeAttribute call for add mode below, so either message is shown
				// only once.
				Utils.getSession().setAttribute("calledFromEditMode", null);
			}
			else {
				FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("contact.addcontact.message.createContact", new String[] { String.valueOf(callNumber) }));
				Utils.getSession().removeAttribute("calledFromAddMode");
			}
		}
	}

	/**
	 * Both automatic contact updates and contacts on the web portal must be enabled.
	 * ContactsAction uses this to decide whether to notify after a close.
	 */
	public static boolean isCustomerSetForContactNotification(CustomerInternetOptions customerInternetOptions) {
		return customerInternetOptions.isAutomaticContactUpdates() && customerInternetOptions.isContactsWebPortal();
	}
}
