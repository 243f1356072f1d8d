/*
 * Backs the page where a web user creates a contact record for their current customer, one bean
 * instance per view. At construction it loads the choice lists for categories, business lines
 * (customer activities), causes and departments from the contact and customer managers. It also
 * starts an empty attachment list and reads the plant's attachment limits. The page writes the
 * chosen IDs through the setters, and handleFileUpload collects files. createContact then fills
 * the remaining fields, derives the business unit, follow-up user, contact person and call number,
 * and saves the record. After a save it logs, may send a notification, and leaves the call number
 * in the session before navigating away.
 */
package obvatia.webportal.controller.contact;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.applicationaccess.ContactCause;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.contact.ContactAttachment;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.contact.AddWebContactForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.event.FileUploadEvent;

/**
 * As a view-scoped bean, the selected IDs and the uploaded attachments survive postbacks on this
 * page and are dropped when the user navigates to another view.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/contact/addContact")

public class AddContactAction extends AbstractMenuItemController {

   /**
    * The record under construction, created empty in postConstruct; its ID stays unset until
    * genericCreate returns a positive ID in createContact.
    */
   private Contact contact;
   /**
    * Defaults to 0. Its setter also re-resolves selectedContactCategory from contactCategories, so
    * both fields stay in step.
    */
   private long selectedContactCategoryID;
   /**
    * Null when no loaded category has the selected ID. Its handledByBusinessUnitType picks the
    * business unit source in setContactBusinessUnit.
    */
   private ContactCategory selectedContactCategory;
   /**
    * Matched against activity IDs in getSelectedCustomerActivity; an ID that matches nothing means
    * no activity, no follow-up user lookup and, for category type 2, no business unit.
    */
   private long selectedCustomerActivityID;
   /**
    * Only values above 0 are stored on the contact, so 0 means no cause chosen.
    */
   private long selectedCauseID;
   /**
    * Only values above 0 set a department link on the contact.
    */
   private long selectedDepartmentID;

   /**
    * The raw categories, kept so that a selected ID can be turned back into its ContactCategory
    * object.
    */
   private List<ContactCategory> contactCategories;
   private List<SelectItem> contactCategoryList;
   /**
    * The raw activities, kept so that createContact can recover the chosen CustomerActivities with
    * its activity and process business unit.
    */
   private List<CustomerActivities> customerActivities;
   private List<SelectItem> customerActivitiesList;
   private List<SelectItem> causeList;
   private List<SelectItem> departmentList;
   private List<ContactAttachment> attachmentList;
   /**
    * The three limits are read once per view from plant settings, passed to ContactUtils when
    * validating uploads, and must all be positive for canAttachFiles.
    */
   private int ssContactMaxFiles;
   private int ssContactMaxFileSize;
   private int ssContactMaxTotalFilesSize;
   
   @Inject
   private AddWebContactForm form;

   /**
    * Runs once per view. initBusinessLineList runs here before any category can be chosen, so
    * selectedContactCategory is still null on this first call.
    */
   @PostConstruct
   public void postConstruct() {
      contact = new Contact();
      initContactCategoryList();
      initBusinessLineList();
      initCauseList();
      initSpecificDepartmentList();
      initAttachmentList();
      readSystemSettings();
   }

   /**
    * The prompt entry with a null value is added only when there are more than two categories. For
    * example, 3 categories give 4 items with the prompt first, while 2 categories give just those
    * 2. On an exception the error goes to handleException and the remaining fields keep their
    * previous values.
    */
   private void initContactCategoryList() {
      try {
         contactCategories = ProxyAppServer.getInstance().getContactMgr(null)
               .getContactCategoriesForWeb(Utils.getCurrentWebUser());
         contactCategoryList = new ArrayList<>();
         if (contactCategories.size() > 2) {
            contactCategoryList.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
         }
         for (ContactCategory cc : contactCategories) {
            contactCategoryList.add(new SelectItem(cc.getID(), cc.getDescription()));
         }

      } catch (Exception e) {
         WEBUtilities.handleException("Error while retrieving contact categories", e, FacesContext.getCurrentInstance());
      }
   }

   /**
    * A prompt entry is added for two or more activities. For exactly one activity, it is added
    * only when a category is selected whose handledByBusinessUnitType is not 2. With no category,
    * as at construction, a single activity is listed alone with no prompt.
    */
   public void initBusinessLineList() {

      try {
         customerActivities = ProxyAppServer.getInstance().getContactMgr(null).getCustomerActivitiesForWebContact(
               Utils.getCurrentWebUser(), Utils.getCurrentCustomer().getID());

         customerActivitiesList = new ArrayList<>();
         if (customerActivities.size() >= 2 || (customerActivities.size() == 1 && getSelectedContactCategory() != null
               && getSelectedContactCategory().getHandledByBusinessUnitType() != 2)) {
            customerActivitiesList.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
         }
         for (CustomerActivities ca : customerActivities) {
            // Labels prefer the first long description when it exists and is non-empty, and
            // otherwise fall back to the short description. For example, long descriptions ["",
            // ...] give the short description, because the first entry is empty.
            String longDescription = (ca.getActivity().getLongDescriptions() != null)
                  && !ca.getActivity().getLongDescriptions().isEmpty()
                        ? ((DescriptionObject) ca.getActivity().getLongDescriptions().get(0)).getDescription()
                        : null;
            customerActivitiesList.add(new SelectItem(ca.getActivity().getID(), (longDescription == null
                  || longDescription.isEmpty()) ? ca.getActivity().getDescription() : longDescription));
         }
      } catch (Exception e) {
         WEBUtilities.handleException("Error when retrieving contact customer activities", e,
               FacesContext.getCurrentInstance());
      }
   }

   /**
    * The list is built in a local variable and assigned only when complete, so a failure leaves
    * causeList as it was, which is null on the first load.
    */
   private void initCauseList() {

      try {
         List<ContactCause> contactCauses = ProxyAppServer.getInstance().getContactMgr(null)
               .getContactCausesForWeb(Utils.getCurrentWebUser());
         List<SelectItem> contactCauseList = new ArrayList<>();

         // Unlike categories, any non-empty cause list gets the prompt entry, even with a single
         // cause.
         if (!contactCauses.isEmpty()) {
            contactCauseList.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
         }
         for (ContactCause cc : contactCauses) {
            contactCauseList.add(new SelectItem(cc.getID(), cc.getDescription()));
         }
         causeList = contactCauseList;
      } catch (Exception e) {

         WEBUtilities.handleException("Error when retrieving contact causes", e, FacesContext.getCurrentInstance());
      }
   }

   /**
    * Departments are filtered by both the current web user and the current customer, and the
    * prompt entry is added whenever at least one department exists.
    */
   private void initSpecificDepartmentList() {

      try {
         List<Department> departments = ProxyAppServer.getInstance().getCustomerMgr(null)
               .getDepartmentsForWebUserCustomer(Utils.getCurrentWebUser().getID(),
                     Utils.getCurrentCustomer().getID());

         departmentList = new ArrayList<>();
         if (!departments.isEmpty()) {
            departmentList.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
         }
         for (Department d : departments) {
            departmentList.add(new SelectItem(d.getID(), d.getDescription()));
         }
      } catch (Exception e) {

         WEBUtilities.handleException("Error when retrieving contact department", e, FacesContext.getCurrentInstance());
      }
   }
   
   private void initAttachmentList() {
      this.attachmentList = new ArrayList<>();
   }
   
   /**
    * Unlike the list loaders, this is not wrapped in a try, so an exception from the settings
    * lookup propagates out of postConstruct.
    */
   private void readSystemSettings () {
      Plant webUserPlant = Utils.getCurrentWebUser().getPlant();
      this.ssContactMaxFiles = ProxyAppServer.getInstance().getIntegerSettingValue(webUserPlant, "CONTACTMAXFILES");
      this.ssContactMaxFileSize = ProxyAppServer.getInstance().getIntegerSettingValue(webUserPlant, "CONTACTMAXFILESIZE");
      this.ssContactMaxTotalFilesSize = ProxyAppServer.getInstance().getIntegerSettingValue(webUserPlant, "CONTACTMAXTOTALFILESIZE");
   }

   public AddWebContactForm getForm() {
      return form;
   }

   public void setForm(AddWebContactForm form) {
      this.form = form;
   }

   /**
    * Called to save the page's data. Business unit and activity must be set before the follow-up
    * user lookup and the call number, because both read them. Nothing after genericCreate runs
    * unless it returns a positive ID.
    */
   public void createContact() {
	  
      WEBUser currentWebUser = Utils.getCurrentWebUser();
      Customer currentCustomer = Utils.getCurrentCustomer();
      SysUserProfile systemUser = ProxyAppServer.getInstance().getSysUserProfile();

      // Set before the try, so the customer link is in place even when a later step throws.
      contact.setCustomerLink(new CustomerLink(currentCustomer.getID()));
      try {
         if (selectedDepartmentID > 0) {
            contact.setDepartmentLink(new DepartmentLink(selectedDepartmentID));
         }
         // Null when no activity matches selectedCustomerActivityID, for example while the prompt
         // entry is still selected.
         CustomerActivities ca = getSelectedCustomerActivity();
         // Must run before the follow-up lookup and the call-number step, both of which read
         // contact.getBusinessUnit().
         setContactBusinessUnit(currentCustomer, ca);
         if (ca != null) {
            contact.setActivity(ca.getActivity());
         }
         contact.setContactCategory(selectedContactCategory);
         contact.setCreatedByUser(systemUser);
         contact.setCreatedByUserName(currentWebUser.getLoginName());
         // Both guards are needed, because the lookup reads the business unit ID and the activity
         // ID, and the activity is set only when ca is non-null.
         if (ca != null && contact.getBusinessUnit() != null) {
            SysUserProfile followUpUser = ProxyAppServer.getInstance().getContactMgr(null).getFollowUpUserForWebContact(
                  contact.getBusinessUnit().getID(), contact.getActivity().getID(), currentCustomer.getID());

            if (followUpUser != null) {
               contact.setFollowUpByUserName(followUpUser.getName());
               contact.setFollowUpByUser(followUpUser);
            }
         }
         // The new date is the current time. The follow-up date comes from plant settings through
         // getFollowUpDate, and the later lifecycle dates all get ABSDateUtils' maximum timestamp.
         contact.setNewDate(Timestamp.valueOf(LocalDateTime.now()));
         contact.setFollowUpDate(getFollowUpDate());
         contact.setInProgressDate(ABSDateUtils.getABSMaxTimestamp());
         contact.setCloseDate(ABSDateUtils.getABSMaxTimestamp());
         contact.setStatus(1);
         // The contact person is looked up by web user and customer; when none is found, the name
         // and person stay unset.
         ContactPerson cp = ProxyAppServer.getInstance().getContactMgr(null).getContactPersonForWebContact(
               currentWebUser.getID(),
               currentCustomer.getID());
         if (cp != null) {
            contact.setContactPersonName(cp.getName());
            contact.setContactPerson(cp);
         }
         // The sequence name is built from the business unit code, so code "AB" reads
         // "SEQ_CONTACTMGR_AB". Without a business unit the call number is not assigned here.
         if (contact.getBusinessUnit() != null) {
            contact.setCallNumber(ProxyAppServer.getInstance().getApplicationAccessMgr(null)
                  .getSequenceNextVal("SEQ_CONTACTMGR_" + contact.getBusinessUnit().getCode()));
         }
         contact.setShowOnRouteAssistant(false);
         contact.setPriority(3);
         contact.setStop(null);
         if (selectedCauseID > 0) {
            contact.setContactCause(new ContactCause(selectedCauseID));
         }
         contact.setCompletedDate(ABSDateUtils.getABSMaxTimestamp());
         contact.setReviewedDate(ABSDateUtils.getABSMaxTimestamp());
         contact.setBlockDepartureOnStop(0);
         contact.setFollowUpByRoute(false);
         contact.setCheckBeforeRouteStart(0);
         contact.setOrigin(3);
         // Files collected by handleFileUpload are saved with the contact, and
         // logAddAttachmentEvents iterates this same list after the save.
         contact.setContactAttachments(attachmentList);
         contact.setCreatedByWebUser(currentWebUser);

         // A positive ID is the only success signal here. Otherwise nothing is logged, no session
         // attributes are set and the page does not navigate.
         long contactID = ProxyAppServer.getInstance().getCustomerMgr(null).genericCreate(contact);
         if (contactID > 0) {
            contact.setID(contactID);
            logAddContact(currentCustomer);
            logAddAttachmentEvents(currentCustomer);
            // The two notification checks are exclusive. Without a follow-up user, only the
            // session flags for the mail message are set; with one, the notification is sent.
            if (ContactUtils.isCustomerSetForContactNotification(currentCustomer.getCustomerInternetOptions())
                  && contact.getFollowUpByUser() == null) {
               prepareForDisplayMailErrorToastMessage();
            }
            if (ContactUtils.isCustomerSetForContactNotification(currentCustomer.getCustomerInternetOptions())
                  && contact.getFollowUpByUser() != null) {
               sendContactNotificationToLaundryEmployee();
            }
            // Navigation comes last, so the session attributes set by the notification steps exist
            // before the next page loads.
            navigateToPage(contact.getCallNumber());
         }

      } catch (ServerArchipelException e) {

         WEBUtilities.handleException("Error when creating new contact", e, FacesContext.getCurrentInstance());
      }
   }

   /**
    * Joins the fields with single spaces. Null values print as "null" through string
    * concatenation, so call number 12, customer 500 and title "Leak" with no phone or email give
    * "12 500 Leak null null".
    */
   private void logAddContact(Customer currentCustomer) {
      String details = contact.getCallNumber()
            + " "
            + currentCustomer.getNumber()
            + " "
            + contact.getTitle()
            + " "
            + contact.getContactPhone()
            + " "
            + contact.getContactEmail();
      Utils.logWebUserAction(WebEventType.ADD_CONTACT, details);
   }

   /**
    * Sets displayEmailMessage to false and stores the call number. It is used both when no
    * follow-up user exists and when sending the notification fails.
    */
   private void prepareForDisplayMailErrorToastMessage() {
      Utils.getSession().setAttribute("displayEmailMessage", false);
      Utils.getSession().setAttribute("callNumber", contact.getCallNumber());
   }

   /**
    * Sets the true flag only after the send call returns. On ServerArchipelException it logs the
    * error and falls back to the false flag, so the session always ends up with one of the two
    * states.
    */
   private void sendContactNotificationToLaundryEmployee() {
      try {
         ProxyAppServer.getInstance().getContactMgr(null).sendNotificationToLaundryEmployeeAfterDetailsLoad(contact);

         Utils.getSession().setAttribute("displayEmailMessage", true);
         Utils.getSession().setAttribute("callNumber", contact.getCallNumber());

      } catch (ServerArchipelException e) {
         Logger.log("Cannot process your request : " + e.getMessage(), e);
         prepareForDisplayMailErrorToastMessage();
      }
   }

   /**
    * Writes one ADD_ATTACHMENT event per saved attachment, each with the call number, the customer
    * number and the file name.
    */
   private void logAddAttachmentEvents(Customer currentCustomer) {
      for (ContactAttachment file : contact.getContactAttachments()) {
         String addAttachmentDetails = contact.getCallNumber()
               + " "
               + currentCustomer.getNumber()
               + " "
               + file.getAttachmentName();
         Utils.logWebUserAction(WebEventType.ADD_ATTACHMENT, addAttachmentDetails);
      }
   }

   /**
    * Type 0 uses the customer's default business unit, type 1 its default invoice business unit,
    * and type 2 the chosen activity's process business unit. Type 2 without an activity, any other
    * type, or no category leaves the business unit unchanged.
    */
   private void setContactBusinessUnit(Customer currentCustomer, CustomerActivities ca) {
      if (selectedContactCategory != null) {
         if (selectedContactCategory.getHandledByBusinessUnitType() == 0) {
            contact.setBusinessUnit(currentCustomer.getDefaultBU());
         } else if (selectedContactCategory.getHandledByBusinessUnitType() == 1) {
            contact.setBusinessUnit(currentCustomer.getDefaultInvoiceBU());
         } else if (selectedContactCategory.getHandledByBusinessUnitType() == 2 && ca != null) {
            contact.setBusinessUnit(ca.getProcessBusinessUnit());
         }
      }
   }

   /**
    * The view-mode flag is read before the session is updated. A null flag counts as false and
    * leads to the dashboard. When it is true, the flag is removed after navigating to the contact
    * view, so it affects only one return.
    */
   public void navigateToPage(long callNumber) {

      Boolean calledFromViewMode = (Boolean) Utils.getSessionAttribute("calledFromViewMode");

      Utils.getSession().setAttribute("callNumber", callNumber);
      Utils.setSessionAttribute("calledFromAddMode", true);

      if (calledFromViewMode != null && calledFromViewMode) {
         UtilsController.navigateFromPage("/pages/contact/viewContact");
         Utils.getSession().removeAttribute("calledFromViewMode");
      } else {
         UtilsController.navigateFromPage("/dashboard");
      }
   }

   public Contact getContact() {
      return contact;
   }

   public void setContact(Contact contact) {
      this.contact = contact;
   }

   /**
    * Starts at midnight today and adds CONTACTFOLLOWUPDAYS when positive. A positive
    * CONTACTFOLLOWUPTIME sets the hour, and 24 maps to 23:59. For example, days 2 and time 14 on
    * the 10th give the 12th at 14:00. Any other positive value above 23 makes LocalTime.of throw
    * DateTimeException.
    */
   public Timestamp getFollowUpDate() {
      Plant webUserPlant = Utils.getCurrentWebUser().getPlant();
      int contactFollowUpDays = ProxyAppServer.getInstance().getIntegerSettingValue(webUserPlant, "CONTACTFOLLOWUPDAYS");
      int contactFollowUpTime = ProxyAppServer.getInstance().getIntegerSettingValue(webUserPlant, "CONTACTFOLLOWUPTIME");

      LocalDateTime localDateTime = LocalDate.now().atTime(0, 0);

      if (contactFollowUpDays > 0) {
         localDateTime = localDateTime.plusDays(contactFollowUpDays);
      }
      if (contactFollowUpTime > 0) {
         if (contactFollowUpTime == 24) {
            localDateTime = localDateTime.with(LocalTime.of(23, 59));
         } else {
            localDateTime = localDateTime.with(LocalTime.of(contactFollowUpTime, 0));
         }
      }
      return Timestamp.valueOf(localDateTime);
   }

   public List<SelectItem> getContactCategoryList() {
      return contactCategoryList;
   }

   public void setContactCategoryList(List<SelectItem> contactCategoryList) {
      this.contactCategoryList = contactCategoryList;
   }

   public long getSelectedContactCategoryID() {
      return selectedContactCategoryID;
   }

   /**
    * Resolves the category object against the list loaded at construction. An ID with no match
    * stores null in selectedContactCategory.
    */
   public void setSelectedContactCategoryID(long selectedContactCategoryID) {
      this.selectedContactCategoryID = selectedContactCategoryID;
      this.selectedContactCategory = getSelectedContactCategoryValue();
   }

   public long getSelectedCustomerActivityID() {
      return selectedCustomerActivityID;
   }

   public void setSelectedCustomerActivityID(long selectedCustomerActivityID) {
      this.selectedCustomerActivityID = selectedCustomerActivityID;
   }

   public List<CustomerActivities> getCustomerActivities() {
      return customerActivities;
   }

   public void setCustomerActivities(List<CustomerActivities> customerActivities) {
      this.customerActivities = customerActivities;
   }

   public void setSelectedContactCategory(ContactCategory selectedContactCategory) {
      this.selectedContactCategory = selectedContactCategory;
   }

   public long getSelectedCauseID() {
      return selectedCauseID;
   }

   public void setSelectedCauseID(long selectedCauseID) {
      this.selectedCauseID = selectedCauseID;
   }

   public long getSelectedDepartmentID() {
      return selectedDepartmentID;
   }

   public void setSelectedDepartmentID(long selectedDepartmentID) {
      this.selectedDepartmentID = selectedDepartmentID;
   }

   public List<SelectItem> getCustomerActivitiesList() {
      return customerActivitiesList;
   }

   public void setCustomerActivitiesList(List<SelectItem> customerActivitiesList) {
      this.customerActivitiesList = customerActivitiesList;
   }

   public List<SelectItem> getCauseList() {
      return causeList;
   }

   public void setCauseList(List<SelectItem> causeList) {
      this.causeList = causeList;
   }

   public List<SelectItem> getDepartmentList() {
      return departmentList;
   }

   public void setDepartmentList(List<SelectItem> departmentList) {
      this.departmentList = departmentList;
   }

   public List<ContactCategory> getContactCategories() {
      return contactCategories;
   }

   public void setContactCategories(List<ContactCategory> contactCategories) {
      this.contactCategories = contactCategories;
   }

   public ContactCategory getSelectedContactCategory() {
      return selectedContactCategory;
   }

   /**
    * A linear scan returning the first category whose ID equals selectedContactCategoryID, or null
    * when none matches.
    */
   private ContactCategory getSelectedContactCategoryValue() {

      for (ContactCategory cc : contactCategories) {
         if (selectedContactCategoryID == cc.getID()) {
            return cc;
         }
      }

      return null;
   }

   public List<ContactAttachment> getAttachmentList() {
      return attachmentList;
   }

   public void setAttachmentList(List<ContactAttachment> attachmentList) {
      this.attachmentList = attachmentList;
   }

   public long getSsContactMaxFiles() {
      return ssContactMaxFiles;
   }

   public void setSsContactMaxFiles(int ssContactMaxFiles) {
      this.ssContactMaxFiles = ssContactMaxFiles;
   }

   public int getSsContactMaxFileSize() {
      return ssContactMaxFileSize;
   }

   public void setSsContactMaxFileSize(int ssContactMaxFileSize) {
      this.ssContactMaxFileSize = ssContactMaxFileSize;
   }

   public int getSsContactMaxTotalFilesSize() {
      return ssContactMaxTotalFilesSize;
   }

   public void setSsContactMaxTotalFilesSize(int ssContactMaxTotalFilesSize) {
      this.ssContactMaxTotalFilesSize = ssContactMaxTotalFilesSize;
   }

   /**
    * A linear scan by activity ID returning the first match, or null when none matches.
    */
   private CustomerActivities getSelectedCustomerActivity() {

      for (CustomerActivities ca : customerActivities) {
         if (selectedCustomerActivityID == ca.getActivity().getID()) {
            return ca;
         }
      }

      return null;
   }
   
   /**
    * Depends on the category list, not the cause list: it is true once the category list was built
    * with at least one entry.
    */
   public boolean isContactCauseVisible () {
      return contactCategoryList != null && !contactCategoryList.isEmpty();
   }
   
   /**
    * Matches setContactBusinessUnit, where category type 2 takes its business unit from the chosen
    * activity, so without an activity such a contact gets no business unit.
    */
   public boolean isBusinessLineMandatory () {
      return selectedContactCategory != null
            && selectedContactCategory.getHandledByBusinessUnitType() == 2;
   }
   
   /**
    * The upload is checked against the current list and all three limits before it is added.
    * Before saving, contact.getID() is still the new Contact's unset ID.
    */
   public void handleFileUpload(FileUploadEvent event) {

      if (!ContactUtils.validateNewAttachmentFile(event, attachmentList, ssContactMaxFiles, ssContactMaxFileSize,
            ssContactMaxTotalFilesSize)) {
         return;
      }
      ContactUtils.addNewAttachment(event, attachmentList, contact.getID());
   }

   /**
    * Removes every entry whose name matches ignoring case and whose attachment number is equal.
    * Returning null keeps JSF on the current view.
    */
   public String deleteFileAttachement(ContactAttachment attach) {

      attachmentList.removeIf(
            a -> a.getAttachmentName().equalsIgnoreCase(attach.getAttachmentName())
                  && a.getAttachmentNumber() == attach.getAttachmentNumber());

      return null;
   }

   /**
    * Read-only web users can never attach files, and a zero or negative value for any of the three
    * plant limits turns attaching off for everyone.
    */
   public boolean canAttachFiles() {
      return !Utils.getCurrentWebUser().isReadOnly()
            && ssContactMaxFiles > 0
            && ssContactMaxFileSize > 0
            && ssContactMaxTotalFilesSize > 0;
   }

}
