/*
 * View-scoped JSF form that holds the contact being edited, its attachment list and its follow-up
 * note list, and turns them into display strings for the page. postConstruct creates an empty
 * contact and reads the contact-status mode from the session. The display getters read contact
 * directly. The two lists are set from outside and filtered again on each read. Notes typed on the
 * page are copied into the contact as they are set.
 */
package obvatia.webportal.model.contact;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.bl.contact.ContactAttachment;
import obvatia.bl.customer.Language;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class EditContactForm extends GenericForm<Contact> {

	private Contact contact;
	private List<ContactAttachment> contactAttachmentList;
	private List<ContactFollowUpNote> contactFollowUpNoteList;
	private String contactNotes;
	private String activeIndexes;
	private int ssContactStatuses;
	private boolean modifyEnabled;
	
	@PostConstruct
	public void postConstruct() {
		contact = new Contact();
		// Unboxing the CONTACTSTATUSES session attribute throws NullPointerException when it is
		// absent, so the session must hold it before this view is built.
		this.ssContactStatuses = (Integer) Utils.getSession().getAttribute("CONTACTSTATUSES");
		this.contactNotes = "";
	}

	public EditContactForm() {
		super();
	}

	public String getBusinessLine() {
		if(contact.getActivity() == null) {
			return "";
		}
		
		Language webUserPlantLanguage = Utils.getWebUserPlantLanguage();
		Language currentWebUserLanguage = Utils.getCurrentWebUserLanguage();

		// Checks four sources in turn and stops at the first non-empty text: long description in
		// the current language, long description in the plant language, then plain description in
		// the current language, then in the plant language. A null text from the last source is
		// returned as is.
		String translation =  contact.getActivity().getLongDescription(currentWebUserLanguage) != null ? contact.getActivity().getLongDescription(currentWebUserLanguage).getDescription() : "";
		if(translation == null || translation.isEmpty())  {
			translation = contact.getActivity().getLongDescription(webUserPlantLanguage) != null ? contact.getActivity().getLongDescription(webUserPlantLanguage).getDescription() : "";
		}
		
		if(translation == null || translation.isEmpty())  {
			translation = contact.getActivity().getDescription(currentWebUserLanguage) != null ? contact.getActivity().getDescription(currentWebUserLanguage).getDescription() : "";
		}
		if(translation == null || translation.isEmpty())  {
			translation = contact.getActivity().getDescription(webUserPlantLanguage) != null ? contact.getActivity().getDescription(webUserPlantLanguage).getDescription() : "";
		}
		
		return translation;
	}
	
	public String getCause() {
		if(contact.getContactCause() == null) {
			return "";
		}
		
		// A cause not flagged for the web portal shows the translated unknown label instead of its
		// own description.
		if(contact.getContactCause().isShowOnWebPortal()) {
			return Utils.getDescriptionBasedOnLanguage(contact.getContactCause());
		}
		
		return Utils.translate("contact.editcontact.unknown");
	}

	public String getContactCategory() {
		// Applies the same portal-visibility rule as getCause to the category, but reads the
		// category without a null check.
		return contact.getContactCategory().isShowOnWebPortal() ? Utils.getDescriptionBasedOnLanguage(contact.getContactCategory()) : Utils.translate("contact.editcontact.unknown");
	}
	
	public boolean isBtnCloseContactEnabled() {
		// True for only two pairs: session mode 0 with contact status 3, or mode 1 with status 5.
		// Any other mode gives false.
		return contact != null && ((ssContactStatuses == 0 && contact.getStatus() == 3) || (ssContactStatuses == 1 && contact.getStatus() == 5)) ? true : false;
	}
	
	public String getSpecificDepartment() {
		return contact.getDepartmentLink() != null ? contact.getDepartmentLink().getDescription() : ""; 
	}
	
	public String getActiveIndexes() {
		return activeIndexes;
	}

	public void setActiveIndexes(String activeIndexes ) {
		this.activeIndexes = activeIndexes; 
	}
	
	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return Utils.translate("contact.editcontact.title");
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("contact.editcontact.title");
	}

	public List<ContactAttachment> getFilteredAttachmentList() {
		// Builds a new list without attachments whose db flag is 'D'. The stored list keeps them,
		// and it must be set before this getter runs.
		return contactAttachmentList.stream().filter(file -> file.getDbFlag() != 'D').collect(Collectors.toCollection(ArrayList::new));
	}

	public List<ContactAttachment> getContactAttachmentList() {
		return contactAttachmentList;
	}

	public void setContactAttachmentList(List<ContactAttachment> contactAttachmentList) {
		this.contactAttachmentList = contactAttachmentList;
	}

	public String getContactNotes() {
		return contactNotes;
	}

	public void setContactNotes(String contactNotes) {
		this.contactNotes = contactNotes;
		// Keeps the field and the contact's own notes in step, so contact must be non-null when
		// notes are submitted.
		this.contact.setContactNotes(contactNotes);
	}

	public List<ContactFollowUpNote> getFilteredFollowUpNoteList() {
		// Only notes whose internal-use value is 0 appear. Any other value hides the note from
		// this list.
		return contactFollowUpNoteList.stream().filter(note -> note.getInternalUseOnly() == 0).collect(Collectors.toCollection(ArrayList::new));
	}
	
	public List<ContactFollowUpNote> getContactFollowUpNoteList() {
		return contactFollowUpNoteList;
	}

	public void setContactFollowUpNoteList(List<ContactFollowUpNote> contactFollowUpNoteList) {
		this.contactFollowUpNoteList = contactFollowUpNoteList;
	}

	public boolean isModifyEnabled() {
		return modifyEnabled;
	}

	public void setModifyEnabled(boolean modifyEnabled) {
		this.modifyEnabled = modifyEnabled;
	}
}
