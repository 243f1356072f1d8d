/*
 * Backs a five-step wizard that adds a residential client, and also adds, edits and removes
 * contact persons when opened from the client view. On construction it reads system settings and
 * plant modules, then fills the injected AddClientForm with the client number, category,
 * department and room choices and the default invoice category, and starts at step 0. The
 * navigation methods move stepIndex and skip the billing step when showBillingStep is false.
 * addClient completes server-side fields, may run the modulus-11 check on the public service
 * number, saves the client, then creates a contact person if one has a name. The refresh methods
 * keep the invoice-to and invoice-by values consistent across the form, its billing info and the
 * contact form.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.pwb.ClientCategory;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.pwbresidential.AddClientForm;
import obvatia.webportal.model.pwbresidential.AddContactForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

import org.primefaces.PrimeFaces;

/**
 * View scoped, so the step index, flags and forms live as long as the user stays on this page and
 * are reset on a new visit.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/pwbresidential/client/client")
public class AddClientAction extends AbstractController {

    /**
     * Raw step indices used by stepIndex; STEP_BILLING is skipped when showBillingStep is false,
     * so later visible positions are one lower than these values (see getTransfStepIndex).
     */
    private static final int STEP_PERSONAL = 0;
    private static final int STEP_RESIDENTIAL = 1;
    private static final int STEP_BILLING = 2;
    private static final int STEP_CONTACTPERSONS = 3;
    private static final int STEP_CONFIRMATION = 4;

    private int stepIndex;
    /**
     * A value above zero turns on the public service number check in addClient.
     */
    private int publicServiceNoValidation;
    /**
     * True when PUBLICSERVICENOVALIDATION is not left at its default; a failed check then blocks
     * the save instead of only warning.
     */
    private boolean fixedPublicServiceNoValidation;
    /**
     * When true, addClient derives a deceased date from a set inactive date.
     */
    private boolean inactiveClientDates;
    /**
     * Derived once in initAddClient; exposed to the page and writable through its setter.
     */
    private boolean requiredClientCategory;
    /**
     * Module flags for the plant of the session customer's default business unit, set by
     * checkModules.
     */
    private boolean hasCappedClientInvoices;
    private boolean hasResidentialFlatRate;
    private boolean hasOneTimeCharge;
    /**
     * Reset to false in initAddClient and set through setShowContactPersonScreenFromViewClient.
     */
    private boolean showContactPersonScreenFromViewClient;
    /**
     * First invoice category flagged as default, or null if none; addClient always writes it into
     * the client's billing info.
     */
    private ClientInvoiceCategory defaultCategory;

    @Inject
    private AddClientForm form;

    @Inject
    private AddContactForm contactForm;

    /**
     * Stays false unless a default invoice category with a nonzero invoiceTo is found, which also
     * hides the billing step.
     */
    private boolean showBillingStep;

    @Inject
    private ViewClientAction viewClientAction;

    /**
     * Order matters: checkModules and loadClientCategoryList must run before initAddClient, which
     * reads the module flags and the category list to derive requiredClientCategory.
     */
    @PostConstruct
    public void loadLists() {
        // Reads the setting values once per view; later changes to the settings are not seen until
        // the page is reopened.
        loadSystemSettings();
        checkModules();
        loadClientCategoryList();
        initAddClient();
        loadDepartmentsList();
        loadInvoiceCategory();
        loadSteps();
    }

    private void loadSystemSettings() {
        publicServiceNoValidation = ProxyAppServer.getInstance().getIntegerSettingValue("PUBLICSERVICENOVALIDATION");
        fixedPublicServiceNoValidation = !ProxyAppServer.getInstance().isSettingUsedAsDefault("PUBLICSERVICENOVALIDATION");
        inactiveClientDates = ProxyAppServer.getInstance().getIntegerSettingValue("INACTIVECLIENTDATES") != 0;
    }

    private void checkModules() {
        // Requires a customer in the session with a default business unit and plant.
        Customer customer = (Customer) Utils.getSessionAttribute("customer");
        Plant plant = customer.getDefaultBU().getPlant();
        this.hasCappedClientInvoices = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), ABSModules.CAPPEDCLIENTINVOICES);
        this.hasResidentialFlatRate = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), ABSModules.CLIENTCEILINGAMOUNT);
        this.hasOneTimeCharge = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), ABSModules.ONETIMECHARGE);
    }

    private void loadSteps() {
        stepIndex = 0;
    }

    private void initAddClient() {
        Customer customer = Utils.getCurrentCustomer();
        try{
            // Prefills the number the server proposes as next for this customer.
            long clientNumber = ProxyAppServer.getInstance().getPWBMgr(null).getNextClientNumber(customer.getID());
            this.form.setClientNumber(clientNumber);
            this.showContactPersonScreenFromViewClient = false;
            // cappedClient is true only when residential settings exist and their capped-invoice
            // value is exactly 1.
            boolean cappedClient = ( customer.getCustomerResidentialSettings() != null &&
                                    customer.getCustomerResidentialSettings().getCappedClientInvoice() == 1 );
            // The ternary binds more loosely than &&, so the whole module-and-list test picks
            // between cappedClient and false; e.g. either module on with a loaded category list
            // gives the customer's capped setting, both modules off gives false.
            this.requiredClientCategory = (hasCappedClientInvoices || hasResidentialFlatRate)
                                          && (!this.form.getClientCategoryList().isEmpty()) ? cappedClient : false;
        }catch (Exception ex) {
            WEBUtilities.handleException("LoadDepartmentsList init action", ex, FacesContext.getCurrentInstance());
        }
    }

    private void loadDepartmentsList() {
        try{
            ArrayList<Department> departments = ProxyAppServer.getInstance().getCustomerMgr(null).getDepartmentsWithActiveRooms(Utils.getCurrentCustomer().getID(), true);
            ArrayList<SelectItem> depts = new ArrayList<>();

            // A null-valued prompt entry heads the list so no department is chosen by default; the
            // same pattern is used for rooms and categories.
            depts.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
            for (int i = 0; i < departments.size(); i++) {
                Department dep = departments.get(i);
                depts.add(new SelectItem(Long.valueOf(dep.getID()), getDepartmentFormattedLabel(dep)));
            }
            this.form.setDepartmentsList(depts);
            // Size 2 means the prompt plus exactly one department, so it is preselected and its
            // rooms are loaded at once.
            if (depts.size() == 2) {
                this.form.setSelectedDepartmentId((Long)depts.get(1).getValue());
                loadDepartmentRoomList();
            }
        }catch (Exception ex) {
            WEBUtilities.handleException("LoadDepartmentsList init action", ex, FacesContext.getCurrentInstance());
        }
    }

    public void loadDepartmentRoomList() {
        try{
            // Rebuilds the room list for the department currently selected in the form; public so
            // the page can call it when the department changes.
            ArrayList<DepartmentRoom> departmentRooms = ProxyAppServer.getInstance().getCustomerMgr(null).getDepartmentRoomsByDepartment(this.form.getSelectedDepartmentId());
            ArrayList<SelectItem> depts = new ArrayList<>();

            depts.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
            for (int i = 0; i < departmentRooms.size(); i++) {
                DepartmentRoom room = departmentRooms.get(i);
                depts.add(new SelectItem(Long.valueOf(room.getID()), room.getRoomNumber()));
            }
            this.form.setDepartmentRoomList(depts);
        }catch (Exception ex) {
            WEBUtilities.handleException("LoadDepartmentRoomList init action", ex, FacesContext.getCurrentInstance());
        }
    }

    private void loadClientCategoryList() {
        Customer customer = (Customer) Utils.getSessionAttribute("customer");
        try{
            SelectionCriteria sc = new SelectionCriteria();
            // Limits the category query to the session customer's ID.
            sc.addCondition("CUSTOMER", 1, customer.getID(), 9);
            List<ClientCategory> lines = ProxyAppServer.getInstance().getPWBMgr(null).genericGetAll(sc, ClientCategory.class);
            ArrayList<SelectItem> clientCategoryList = new ArrayList<>();

            clientCategoryList.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
            for(int i=0; i<lines.size(); i++) {
                ClientCategory clientCategory = lines.get(i);
                clientCategoryList.add(new SelectItem(Long.valueOf(clientCategory.getID()), clientCategory.getDescription()));
            }
            this.form.setClientCategoryList(clientCategoryList);
            // With exactly one real category it is preselected.
            if (clientCategoryList.size() == 2) {
                this.form.setSelectedClientCategoryId((Long)clientCategoryList.get(1).getValue());
            }
        }catch (Exception ex) {
            WEBUtilities.handleException("LoadClientCategoryList init action", ex, FacesContext.getCurrentInstance());
        }
    }

    private void loadInvoiceCategory() {
        Customer customer = (Customer) Utils.getSessionAttribute("customer");
        try{
            ArrayList<ClientInvoiceCategory> invoiceCategory = ProxyAppServer.getInstance().getPWBMgr(null).getAllClientInvoiceCategoryForWeb(customer.getID(), false);
            // Stops at the first default category; with none, defaultCategory and the form's
            // category are left unchanged and showBillingStep stays false.
            for(int i=0; i<invoiceCategory.size(); i++) {
                ClientInvoiceCategory cat = invoiceCategory.get(i);
                if(cat.isDefaultCategory()) {
                    defaultCategory = cat;
                    this.showBillingStep = (cat.getInvoiceTo() != 0);
                    this.form.setClientInvoiceCategory(cat);
                    break;
                }
            }
            refreshSendInvoiceTo();
        }catch (Exception ex) {
            WEBUtilities.handleException("LoadInvoiceCategoryList init action", ex, FacesContext.getCurrentInstance());
        }
    }

    public void refreshSendInvoiceTo() {
        // Nothing to do until an invoice category is set on the form.
        ClientInvoiceCategory cic = this.form.getClientInvoiceCategory();
        if (cic == null) {
            return;
        }
        // An invoiceTo of 0 disables the send-to choice and forces it to 0, which then cascades
        // into refreshSendInvoiceBy.
        this.form.setDisableInvoiceTo((cic.getInvoiceTo() == 0));
        if (cic.getInvoiceTo() == 0) {
            this.form.setSendInvoiceTo(0);
        }
        refreshSendInvoiceBy();
    }

    public void refreshSendInvoiceBy() {
        // When emailing is not allowed, send-by is forced to 0 on both the client's billing info
        // and the contact being edited.
        if (isAllowClientInvoiceEmailing() == false) {
            if (this.form.getClient().getBillingInfo() != null) {
                this.form.getClient().getBillingInfo().setSendInvoiceBy(0);
            }
            contactForm.getContact().setSendInvoiceBy(0);
            
        }else {
            // Send-by is disabled when send-to is 0; send-to 2 maps to send-by 1, any other
            // send-to to 0, e.g. send-to 1 gives send-by 0.
            this.form.setDisableInvoiceBy(this.form.getSendInvoiceTo() == 0);
            int sendInvoiceBy = this.form.getSendInvoiceTo() == 2 ? 1 : 0;
            if (this.form.getClient().getBillingInfo() != null) {
                this.form.getClient().getBillingInfo().setSendInvoiceBy(sendInvoiceBy);
            }
            contactForm.getContact().setSendInvoiceBy(sendInvoiceBy);
        }
        // Mode 1 is what setShowContactPersonScreenFromViewClient checks before presetting the
        // invoice flag of a new contact.
        contactForm.setMode(1);
        // The edited contact is marked as invoice contact exactly when send-to is 1.
        this.contactForm.getContact().setInvoiceContactPerson(this.form.getSendInvoiceTo() == 1);
    }

    public void refreshContactPersonInvoiceByEmail() {
        contactForm.getContact().setSendInvoiceBy(0);
    }

    /**
     * Reads the flag from the session customer's residential settings on every call.
     */
    public boolean isAllowClientInvoiceEmailing() {
        Customer customer = (Customer) Utils.getSessionAttribute("customer");
        return customer.getCustomerResidentialSettings().isAllowClientInvoiceEmailing();
    }

    public boolean isWebPortalBilling() {
        Customer customer = (Customer) Utils.getSessionAttribute("customer");
        return customer.getCustomerResidentialSettings().getWebPortalBilling() == 1;
    }

    public AddClientForm getForm() {
        return form;
    }

    public void setForm(AddClientForm form) {
        this.form = form;
    }

    /**
     * From the residential step without billing it jumps two, e.g. 1 goes to 3; otherwise it adds
     * one. No upper bound is checked.
     */
    public void navigateToNextStep() {
        int step = stepIndex;
        if(step == STEP_RESIDENTIAL && !isShowBillingStep()) {
            step = step + 2;
        }else {
            step = step + 1;
        }
        this.stepIndex = step;
    }

    /**
     * Mirrors navigateToNextStep: from contact persons without billing it goes back two, e.g. 3 to
     * 1. No lower bound is checked.
     */
    public void navigateToPreviousStep() {
        int step = stepIndex;
        if(step == STEP_CONTACTPERSONS && !isShowBillingStep()) {
            step = step - 2;
        }else {
            step = step - 1;
        }
        this.stepIndex = step;
    }

    public int getStepIndex() {
        return this.stepIndex;
    }

    /**
     * Converts the raw index to a position among the visible steps: without billing, 3 becomes 2
     * and 4 becomes 3; with billing the index is returned unchanged.
     */
    public int getTransfStepIndex() {
        int step = stepIndex;
        if(step > 1 && !isShowBillingStep()) {
            step--;
        }
        return step;

    }

    public String getDepartmentFormattedLabel(Department dep) {
        // Builds the dropdown label from the department number, formatted to width 12 with space
        // padding, followed by a space and the description.
        return ABSStringUtils.rightPadAndTrim(String.valueOf(dep.getNumber()), 12, ' ') + " " + dep.getDescription();
    }

    public String getDepartmentLbl(long departmentId) {
        return getLbl(departmentId, this.form.getDepartmentsList());
    }

    public String getDepartmentRoomLbl(long departmentRoomId) {
        return getLbl(departmentRoomId, this.form.getDepartmentRoomList());
    }

    public String getSendInvoiceToLbl(int sendInvoiceTo) {
        return getLbl(sendInvoiceTo, this.form.getSendInvoiceToList());
    }

    public String getContactTypeLbl(byte contactTypeId) {
        return getLbl(contactTypeId, this.form.getSendInvoiceToList());
    }

    public String getClientCategoryLbl(long clientCategoryId) {
        return getLbl(clientCategoryId, this.form.getClientCategoryList());
    }

    /**
     * Linear search using equals on boxed values, so the id's boxed type must match the item
     * values, e.g. a long id boxes to Long and matches Long.valueOf(dep.getID()); the null prompt
     * entry is skipped and no match returns an empty string.
     */
    private <T> String getLbl(T id, List<SelectItem> items) {
        for (SelectItem si : items) {
            if ((si.getValue() != null) && (si.getValue().equals(id))) {
                return si.getLabel();
            }
        }
        return "";
    }

    public AddContactForm getContactForm() {
        return contactForm;
    }

    public void setContactForm(AddContactForm contactForm) {
        this.contactForm = contactForm;
    }

    public boolean isShowBillingStep() {
        return showBillingStep;
    }

    public void setShowBillingStep(boolean showBillingStep) {
        this.showBillingStep = showBillingStep;
    }

    public void addClient() {
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        try{
            this.form.getClient().setCustomer(customer);
            // A selected category id of zero or below is stored as no category.
            this.form.getClient().setClientCategory(this.form.getSelectedClientCategoryId() <= 0 ?  null : new ClientCategory(this.form.getSelectedClientCategoryId()));

            // Cleared when only a warning is shown, so the client is still saved but the user
            // stays on the page to see it.
            boolean shouldRedirect = true;

            // The check runs only when the setting is above zero and a number was entered; a
            // failure with a fixed setting shows the error dialog and returns before anything is
            // saved.
            if (publicServiceNoValidation > 0) {
                if (! this.form.getClient().getPublicServiceNumber().isEmpty()) {
                    boolean isOkValidated = (isCorrectDanishCpr(this.form.getClient().getPublicServiceNumber()) == 1);
                    if (isOkValidated == false) {
                        if (fixedPublicServiceNoValidation == true) {
                            PrimeFaces.current().executeScript("PF('errorPublicServiceNumberDlg').show()");
                            return;
                        }else {
                            PrimeFaces.current().executeScript("PF('warningPublicServiceNumberDlg').show()");
                            shouldRedirect = false;
                        }
                    }
                }
            }

            if (customer.getCustomerResidentialSettings() != null) {
                // Copies the free labels count from the residential settings into billing info;
                // skipped when the customer has no residential settings.
                this.form.getClient().getBillingInfo().setLabelsFreeOfCharge(customer.getCustomerResidentialSettings().getFirstTimeFreeOfChargeLabels());
                // One-time charge is allowed only when the module is present and the setting
                // equals 1.
                if (hasOneTimeCharge) {
                    if (customer.getCustomerResidentialSettings().getOneTimeCharge() == 1) {
                        this.form.getClient().setAllowOneTimeCharge(1);
                    }
                }
            }
            this.form.getClient().setSystemUserID(webUser.getSystemUserID());
            this.form.getClient().setPresortNumber(0);
            // An empty inactive date becomes the maximum date, which the next check treats as
            // never inactive.
            if (this.form.getClient().getDateInactive() == null) {
                this.form.getClient().setDateInactive(ABSDateUtils.getABSMaxDate());
            }
            Date deceasedDate = null;
            // A deceased date is set only for a real inactive date with the setting on: inactive
            // date plus the configured service days, e.g. 30 days gives a date 30 days later;
            // otherwise it is null.
            if((ABSDateUtils.compareSQLDates(this.form.getClient().getDateInactive(), ABSDateUtils.getABSMaxDate())) != 0) {
                if(inactiveClientDates && this.form.getClient().getCustomer().getCustomerResidentialSettings() != null) {
                    deceasedDate = ABSDateUtils.getDatePlusDays(this.form.getClient().getDateInactive(), this.form.getClient().getCustomer().getCustomerResidentialSettings().getInactiveClientsServiceDays());
                }
            }
            this.form.getClient().setDeceseadDate(deceasedDate);
            this.form.getClient().getBillingInfo().setInvoiceCategory(defaultCategory);
            // The saved client returned by the server replaces the form's client so
            // addContactPerson can use its ID.
            ClientResident client = ProxyAppServer.getInstance().getPWBMgr(null).addClientResidentForWeb(this.form.getClient());
            Utils.logWebUserAction(WebEventType.CLIENT_RESIDENT_ADD, this.form.getClient().getClientNumber() + " " + this.form.getClient().getSearchName());
            this.form.setClient(client);

            // A contact is created only if the contact form holds one with a non-empty name.
            if (this.contactForm.getContact() != null && ! this.contactForm.getContact().getName().isEmpty()) {
                addContactPerson();
            }
            if (shouldRedirect) {
                navigateToClientsPage();
            }

        }catch (Exception ex) {
            WEBUtilities.handleException("AddClient action", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Numbers the contact within its client, then creates it and tells viewClientAction to hide
     * the add-contact page and reload.
     */
    public void addContactPerson() {
        try{
            long nextNumber = ProxyAppServer.getInstance().getPWBMgr(null).getNextCPNumber(this.form.getClient().getID());
            ClientContactPerson contact = this.contactForm.getContact();
            contact.setNumber(nextNumber);
            contact.setClientID(this.form.getClient().getID());
            // An address whose street, zip code and city are all empty is stored as no address.
            if ( (contact.getAddress() != null) &&
                contact.getAddress().getStreet().isEmpty() &&
                contact.getAddress().getZipCode().isEmpty() &&
                contact.getAddress().getCity().isEmpty()
               ) {
                contact.setAddress(null);
            }
            ProxyAppServer.getInstance().getPWBMgr(null).genericCreate(contact);
            this.viewClientAction.setShowAddContactPersonPageAndReload(false);
            Utils.logWebUserAction(WebEventType.CONTACT_PERSON_ADD, this.form.getClient().getClientNumber() + " " + contact.getNumber());

        }catch (Exception ex) {
            WEBUtilities.handleException("AddContactPerson action", ex, FacesContext.getCurrentInstance());
        }

    }

    public void navigateToClientsPage() {
        UtilsController.navigateFromPage("/pages/pwbresidential/client/client");
    }

    // Modulus 11 check of a 10-digit CPR number; returns 1 when valid, otherwise 0.
    public static final int isCorrectDanishCpr(String publicServiceNumber) {
        // Weights 4,3,2,7,6,5,4,3,2,1 apply to the ten digits; e.g. 1000000007 sums to 4*1 + 1*7 =
        // 11, which is divisible by 11, so it returns 1. Other lengths return 0, and a non-digit
        // character makes parseInt throw NumberFormatException, which addClient's catch handles.
        int sumOfDigits = 0;
        if (publicServiceNumber.length() == 10) {
            sumOfDigits = 4*Integer.parseInt(publicServiceNumber.substring(0,1));
            sumOfDigits = sumOfDigits + 3*Integer.parseInt(publicServiceNumber.substring(1,2));
            sumOfDigits = sumOfDigits + 2*Integer.parseInt(publicServiceNumber.substring(2,3));
            sumOfDigits = sumOfDigits + 7*Integer.parseInt(publicServiceNumber.substring(3,4));
            sumOfDigits = sumOfDigits + 6*Integer.parseInt(publicServiceNumber.substring(4,5));
            sumOfDigits = sumOfDigits + 5*Integer.parseInt(publicServiceNumber.substring(5,6));
            sumOfDigits = sumOfDigits + 4*Integer.parseInt(publicServiceNumber.substring(6,7));
            sumOfDigits = sumOfDigits + 3*Integer.parseInt(publicServiceNumber.substring(7,8));
            sumOfDigits = sumOfDigits + 2*Integer.parseInt(publicServiceNumber.substring(8,9));
            sumOfDigits = sumOfDigits + 1*Integer.parseInt(publicServiceNumber.substring(9,10));
            if (sumOfDigits % 11 == 0)
                return 1;
        }
        return 0;
    }

    /**
     * The step predicates compare the raw index, not the visible position from getTransfStepIndex.
     */
    public boolean isStepPersonal() {
        return this.stepIndex == STEP_PERSONAL;
    }

    public boolean isStepResidential() {
        return this.stepIndex == STEP_RESIDENTIAL;
    }

    public boolean isStepBilling() {
        return this.stepIndex == STEP_BILLING;
    }

    public boolean isStepContactPerson() {
        return this.stepIndex == STEP_CONTACTPERSONS;
    }

    public boolean isStepConfirmation() {
        return this.stepIndex == STEP_CONFIRMATION;
    }

    /**
     * Send-to 1 is the value that marks invoicing to a contact person, matching
     * refreshSendInvoiceBy.
     */
    public boolean isInvoiceToContactPerson() {
        return this.form.getSendInvoiceTo() == 1;
    }

    /**
     * True when invoices do not go to a contact person; for a new contact (ID -1) true when no
     * existing contact is the invoice contact; for an existing contact true only if it is itself
     * the invoice contact.
     */
    public boolean isTheOnlyInvoicingContactPerson() {
        if (! isInvoiceToContactPerson()) return true;
        if (contactForm.getContact().getID() == -1) {
            if (this.form.getClient().getAllContactPersons() == null ||
                this.form.getClient().getAllContactPersons().isEmpty()) {
                return true;
            }else {
                return this.form.getClient().getAllContactPersons().stream().noneMatch(
                        (contactPerson) -> (contactPerson.isInvoiceContactPerson()));
            }
        }else {
            if (contactForm.getContact().isInvoiceContactPerson()) {
                return true;
            }else return false;
        }
    }

    /**
     * Sets the raw index directly without range or billing-step checks.
     */
    public void navigateToStep(int step) {
        this.stepIndex = step;
    }

    /**
     * If the contact became the invoice contact during this edit, a warning dialog is shown
     * instead of saving; otherwise it is saved against the given client.
     */
    public void addContactPersonFromViewClient(ClientResident client) {
        this.form.setClient(client);
        if (this.contactForm.getContact().isInvoiceContactPerson() && ! this.contactForm.isInvoiceContactPersonInitialValue()) {
            PrimeFaces.current().executeScript("PF('warningPersonInvoiceUpdateDlg').show()");
        }else {
             addContactPerson();
        }
    }

    public boolean isShowContactPersonScreenFromViewClient() {
        return showContactPersonScreenFromViewClient;
    }

    /**
     * Always starts a fresh contact with ID -1 and an empty address; in mode 1 it is preset as
     * invoice contact only when send-to is 1 and the client has no contacts yet.
     */
    public void setShowContactPersonScreenFromViewClient(boolean showAddContactPersonScreenFromViewClient) {
        ClientContactPerson clientContactPerson = new ClientContactPerson(-1L);
        clientContactPerson.setAddress(new Address());
        this.contactForm.setContact(clientContactPerson);
        if (contactForm.getMode() == 1) {
            if (this.form.getSendInvoiceTo() == 1 && (this.form.getClient().getAllContactPersons()==null
                || this.form.getClient().getAllContactPersons().isEmpty())) {
                this.contactForm.getContact().setInvoiceContactPerson(true);
            }else {
                this.contactForm.getContact().setInvoiceContactPerson(false);
            }
        }
        this.showContactPersonScreenFromViewClient = showAddContactPersonScreenFromViewClient;
    }

    /**
     * Must call the setter first, since it replaces the contact; the given contact then overwrites
     * it, and its initial invoice flag is kept for the warning in addContactPersonFromViewClient.
     */
    public void setShowEditContactPersonScreenFromViewClient(ClientContactPerson contact, boolean showAddContactPersonScreenFromViewClient) {
        setShowContactPersonScreenFromViewClient(showAddContactPersonScreenFromViewClient);
        if (contact.getAddress() == null) {
            contact.setAddress(new Address());
        }
        this.contactForm.setContact(contact);
        contactForm.setInvoiceContactPersonInitialValue(contact.isInvoiceContactPerson());
    }

    public void removeContactPerson() {
        try{
            // Deletes by the ID of the contact currently in the contact form.
            ProxyAppServer.getInstance().getPWBMgr(null).genericDelete(this.contactForm.getContact().getID(), ClientContactPerson.class);
            Utils.logWebUserAction(WebEventType.CONTACT_PERSON_REMOVE, this.form.getClient().getClientNumber() + " " + this.contactForm.getContact().getNumber());
        }catch (Exception ex) {
           WEBUtilities.handleException("RemoveContactPerson action", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Label name becomes the full name; search name becomes the last whitespace-separated word in
     * upper case, cut to 20 characters, e.g. "ab cd efg" gives "EFG".
     */
    public void setSeachNameAndNameAtLabelValue() {
        if(this.form.getClient() != null && this.form.getClient().getName() != null) {
            String fullName = this.form.getClient().getName();
            this.form.getClient().setLabelName(fullName);
            String wordsInName[] = fullName.split("\\s+");
            if(wordsInName != null && wordsInName.length > 0) {
                String searchName = wordsInName[wordsInName.length-1].toUpperCase();
                if (searchName.length() > 20) {
                    this.form.getClient().setSearchName(searchName.substring(0, 20));
                }else {
                    this.form.getClient().setSearchName(searchName);
                }
            }
        }
    }

    @Override
    public String getPageTitle() {
        return Utils.translate("menu.clients.addClient");
    }

    /**
     * Read by the page to decide whether a client category must be chosen.
     */
    public boolean isRequiredClientCategory() {
        return requiredClientCategory;
    }

    public void setRequiredClientCategory(boolean requiredClientCategory) {
        this.requiredClientCategory = requiredClientCategory;
    }
}
