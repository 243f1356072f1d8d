/*
 * Backs the residential client detail page as a view-scoped JSF bean whose state lasts as long as
 * one view. On construction it reads a client id and tab index from flash scope, loads the client,
 * builds the select lists, works out which optional tabs exist, and fills the injected form bean
 * for the active tab. Later tab switches go through setTabIndex, which puts the client id back
 * into flash and loads that tab's data again. Label printing creates residential items on the
 * server and stores their rendered text as bytes in the HTTP session. Client edits, quitting,
 * contact person changes and the move button all consult the current customer's residential
 * settings and the current web user.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.DescriptionObject;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.IPrintQueue;
import obvatia.bl.applicationaccess.PrintQueueResidentialItem;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.controller.billing.PrintInvoiceReport;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.pwbresidential.AssignLabelsForm;
import obvatia.webportal.model.pwbresidential.ClientDelayedPiecesForm;
import obvatia.webportal.model.pwbresidential.ClientDeliveryNotesForm;
import obvatia.webportal.model.pwbresidential.ClientGarmentsForm;
import obvatia.webportal.model.pwbresidential.ClientInvoicesForm;
import obvatia.webportal.model.pwbresidential.MoveClientForm;
import obvatia.webportal.model.pwbresidential.ResidentialItemProductComparator;
import obvatia.webportal.model.pwbresidential.ViewClientForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.EmailValidator;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.PrimeFaces;

/**
 * The injected form beans hold the per-tab tables and selections, so a method that loads one tab
 * never touches the others.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/client/client")
public class ViewClientAction extends AbstractController {

    public final static String PARAM_PREVIOUS_MOVE_CLIENT_ITEM_MESSAGE = "viewClientAction.previous.move.client";

    //--------------------------------------------------
    // support variables
    //--------------------------------------------------
    // keeps the tab index
    private int tabIndex;
    // static tabs
    public final static int TAB_GARMENT = 0;
    /**
     * The fixed tabs take indexes 0 to 4, so the dynamic tabs computed in initDynamicTabIndexes
     * start at 5.
     */
    public final static int TAB_CLIENT_DETAILS = 1;
    public final static int TAB_CONTACT_PERSONS = 2;
    public final static int TAB_LABELS = 3;
    public final static int TAB_DELIVERY_NOTES = 4;
    // dynamic tabs according to the system settings
    private int indexInvoicesTab;
    /**
     * Both dynamic indexes are -1 while their tab is hidden. A hidden tab's index never equals a
     * real tab index, so loadDataForTab skips its loader.
     */
    private int indexDelayedPiecesTab;

    //used in the moveClientForm to display the warning
    private String messMoveClientWarning = "";

    //--------------------------------------------------
    // form
    //--------------------------------------------------
    @Inject
    private ViewClientForm form;
    @Inject
    private MoveClientForm moveClientForm;
    @Inject
    private MoveClientAction moveClientAction;
    @Inject
    private AssignLabelsForm labelsForm;
    @Inject
    private ClientDeliveryNotesForm clientDeliveryNotesForm;
    @Inject
    private ClientInvoicesForm clientInvoicesForm;
    @Inject
    private ClientDelayedPiecesForm clientDelayedPiecesForm;
    @Inject
    private ClientGarmentsForm clientGarmentsForm;
    @Inject
    private AddClientAction addClientAction;

    /**
     * Reloaded from the server by loadContactList, which also pushes the same list into the form's
     * client.
     */
    private List<ClientContactPerson> contactsList;
    private ClientContactPerson selectedContactPerson;
    private boolean showAddContactPersonPage;
    private boolean showAssignLabelsPage;
    /**
     * Kept in server order. getFlagsList hands the page a copy sorted by label, and
     * quitClientAction searches this field by value.
     */
    private ArrayList<SelectItem> flagsList;
    /**
     * Boxed Boolean with a false default. isEditDetails returns it unchanged.
     */
    private Boolean editDetails = false;

    /**
     * Replaced in loadLists by a three-entry list whose values are 0, 1 and 2.
     */
    private List<SelectItem> sendInvoiceToList = new ArrayList<>();

    /**
     * Its first entry has a null value and serves as the no-selection option; the departments
     * follow it.
     */
    private List<SelectItem> departmentList;
    
    /**
     * Set only when loadLists receives a client id of zero or more; otherwise it keeps its false
     * default.
     */
    private boolean clientHasInvoices;

    /**
     * the variable is used to show the correct action buttons on the page
     */
    private boolean assignedRowSelected = false;

    /**
     * inits the lists
     */
    @PostConstruct
    public void loadLists() {
        // Both flash attributes are written by setTabIndex and forwardToViewResidentialGarment, so
        // a page returning here restores the same client and tab.
        Long clientID = (Long) Faces.getFlashAttribute("client");
        Integer tabID = (Integer) Faces.getFlashAttribute("client.tab");
        try {
            // A missing or negative id skips the load, and the form keeps whatever client it
            // already holds.
            if (clientID != null && clientID > -1) {
                form.setClient((ClientResident) ProxyAppServer.getInstance().getPWBMgr(null).getClient(clientID));
            }

        } catch (ServerArchipelException e) {
            // The error is reported but construction goes on, so the remaining lists are still
            // built.
            WEBUtilities.handleException("Error in loading client", e, FacesContext.getCurrentInstance());
        }
        // Without a flash tab the field keeps its default of 0, which is the garments tab.
        if (tabID != null) {
            tabIndex = tabID;
        }
        loadFlags();
        loadSendInvoiceTolist();
        loadDepartmentList();
        // Must run before initDynamicTabIndexes, because hasInvoices reads the list this call
        // fills.
        loadClientInvoices();
        initDynamicTabIndexes();
        // Runs after the dynamic indexes are set, so a restored tab of 5 or 6 can match the
        // invoices or delayed-pieces loader.
        loadDataForTab(tabIndex);
        if (clientID != null && clientID > -1) {
            // A separate server check, independent of the invoice list loaded above.
            setClientHasInvoices(clientHasInvoices(clientID));
        }
    }

    public void moveClient() {
        // The move itself is done entirely by the injected MoveClientAction.
        moveClientAction.move();
    }

    public void initFromClient() {
        // Limits the labels form's client choice to this client alone and preselects it.
        labelsForm.setShowFromClientScreen(true);
        ArrayList<SelectItem> clientsList = new ArrayList<>();
        // The option label is the client number, a space, then the client name.
        clientsList.add(new SelectItem(form.getClient().getID(), form.getClient().getClientNumber() + " " + form.getClient().getName()));
        labelsForm.setClients(clientsList);
        labelsForm.setSelectedClientID(form.getClient().getID());
    }

    private void initDynamicTabIndexes() {
        // Example: with invoices and the delayed-pieces setting at 1, invoices get 5 and delayed
        // pieces 6. Without invoices, delayed pieces move to 5 and invoices get -1. With the
        // setting at any value other than 1, delayed pieces get -1.
        indexInvoicesTab = (clientInvoicesForm.hasInvoices() ? 5 : -1);
        indexDelayedPiecesTab = (Utils.getCurrentCustomer().getCustomerResidentialSettings().getWebPortalDelayedPieces() == 1
                ? (clientInvoicesForm.hasInvoices() ? 6 : 5) : -1);
    }

    /**
     * loads the data per tab index
     *
     * @param tab the selected tab index
     */
    private void loadDataForTab(int tab) {
        // The client details tab has no loader, because its data is the client already in the
        // form. An index that matches no branch loads nothing.
        if (tab == getTabContactPersons()) {
            loadContactList();
        } else if (tab == getTabLabels()) {
            loadLabels();
        } else if (tab == getTabDeliveryNotes()) {
            loadClientDeliveryNotes();
        } else if (tab == getTabInvoices()) {
            loadClientInvoices();
        } else if (tab == getTabDelayedPieces()) {
            loadDelayedPieces();
        } else if (tab == getTabGarments()) {
            loadGarmentsPerClient();
        }
    }

    //serviceType:4
    private void loadFlags() {
        try {
            // Loads the flags for the web languages. The arguments 4 and false are passed as
            // written, and 4 matches the existing serviceType note.
            ArrayList<Flag> list = ProxyAppServer.getInstance().getGarmentMgr(null).getAllFlagsForWeb(4, false, Utils.getWebLanguagesDTO());
            if (list == null) {
                // A null server list leaves the field null, and getFlagsList then returns null
                // too.
                setFlagsList(null);
            } else {
                ArrayList<SelectItem> flags = new ArrayList<>();
                for (Flag flag : list) {
                    String flagDescription = flag.getStrDescription();
                    // A flag without a description in the web language is listed under its code
                    // instead.
                    if (flagDescription == null) {
                        flagDescription = flag.getCode();
                    }
                    flags.add(new SelectItem(flag.getID(), flagDescription));
                }
                setFlagsList(flags);
            }

        } catch (ServerArchipelException e) {
            WEBUtilities.handleException("Error loading flags list", e, FacesContext.getCurrentInstance());
        }
    }

    public void loadContactList() {
        try {
            if (form.getClient() != null) {
                // Fetched fresh on every call, then stored both here and on the client object so
                // the page can read either.
                contactsList = ProxyAppServer.getInstance().getPWBMgr(null).getAllClientContactPersons(form.getClient().getID());
                form.getClient().setAllContactPersons(contactsList);
            }
        } catch (Exception e) {
            WEBUtilities.handleException("Error loading contacts list", e, FacesContext.getCurrentInstance());
        }
    }

    public void loadLabels() {
        try {
            if (form.getClient() != null) {
                ArrayList<CustomerProdSizeFM> list = ProxyAppServer.getInstance().getPWBMgr(null).getProductsInfoPerClient(
                        form.getClient().getID(), Utils.getWebLanguagesDTO());
                // The server returns one row per product plus an entry with no product. Only the
                // first such entry supplies the unassigned-label count, and 0 is used when there
                // is none.
                Optional<CustomerProdSizeFM> optional = list.stream()
                        .filter(s -> s.getProduct() == null)
                        .findFirst();
                CustomerProdSizeFM unassignedLabels = optional.isPresent() ? optional.get() : null;
                if (unassignedLabels != null) {
                    labelsForm.setUnassignedLabels(unassignedLabels.getQty());
                } else {
                    labelsForm.setUnassignedLabels(0);
                }
                // After the count is taken, the product-less entries are removed from the list in
                // place, so the grid shows only product rows.
                list.removeIf(s -> s.getProduct() == null);
                // The grid list is then sorted with LabelComparator; rows whose product has no
                // first description sort before the rest.
                labelsForm.setGridProducts(list);
                // sort by product description
                Collections.sort(labelsForm.getGridProducts(), new LabelComparator());

            }
        } catch (Exception e) {
            WEBUtilities.handleException("Error loading labels list", e, FacesContext.getCurrentInstance());
        }
    }

    public void loadClientDeliveryNotes() {
        // Resetting to an empty list first means that a missing client or a failed load leaves an
        // empty table rather than rows from an earlier load.
        clientDeliveryNotesForm.setList(new ArrayList<>());
        try {
            if (form.getClient() != null) {
                // Loads the delivery notes of the form's client in the web languages.
                clientDeliveryNotesForm.setList(ProxyAppServer.getInstance().getPWBMgr(null).getClientDeliveryNotes(
                        form.getClient().getID(), Utils.getWebLanguagesDTO()));
            }
        } catch (Exception e) {
            WEBUtilities.handleException("Error loading Client Delivery Notes", e, FacesContext.getCurrentInstance());
        }
    }

    public boolean clientHasInvoices(long clientID) {
        try {
            // Asks the server directly rather than reading the loaded invoice list.
            return ProxyAppServer.getInstance().getPWBMgr(null).clientHasInvoices(clientID);
        } catch (Exception ex) {
            WEBUtilities.handleException("Error checking if client has invoices", ex, FacesContext.getCurrentInstance());
            // On any failure the error is shown and true is returned, so the page behaves as if
            // the client has invoices.
            return true;
        }
    }

    public void loadClientInvoices() {
        // Reset to an empty list for the same reason as in loadClientDeliveryNotes.
        clientInvoicesForm.setList(new ArrayList<>());
        try {
            if (form.getClient() != null) {
                ArrayList<InvoiceHeader> list = ProxyAppServer.getInstance().getPWBMgr(null).getClientInvoices(form.getClient().getID());
                if (list != null) {
                    for (InvoiceHeader inv : list) {
                        // dummyDouble receives payThisAmount minus totalAmountExclVAT, rounded to
                        // the customer currency's decimals. Example: 121.00 minus 100.00 with 2
                        // decimals stores 21.0.
                        inv.setDummyDouble(ABSNumberUtils.round(inv.getPayThisAmount()
                                - inv.getTotalAmountExclVAT(),
                                Utils.getCurrentCustomer().getCurrency().getDecimals()));
                    }
                }
                // A null server list is stored as null, which replaces the empty list set above.
                clientInvoicesForm.setList(list);
            }
        } catch (Exception e) {
            WEBUtilities.handleException("Error loading Client Invoices", e, FacesContext.getCurrentInstance());
        }
    }

    public String printInvoice() {
        try {
            // Uses the row selected in the invoices table. Any failure, including having no
            // selection, is logged and reported.
            InvoiceHeader inv = clientInvoicesForm.getSelectedObject();
            // The -1, -1, false, false arguments are passed to PrintInvoiceReport as they are
            // written.
            PrintInvoiceReport.printInvoice(inv.getID(), inv.getInvoiceNumber(), -1, -1, false, false);
            // Every path returns null, so JSF stays on the current view.
            return null;
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            WEBUtilities.handleException("Error printing invoice report", t, FacesContext.getCurrentInstance());

            return null;
        }
    }

    public String printClientDeliveryNote() {
        try {
            // Prints the delivery note selected in the delivery notes table and, like
            // printInvoice, always returns null.
            PrintClientDeliveryNoteReport.printClientDeliveryNote(clientDeliveryNotesForm.getSelectedObject().getID());
            return null;
        } catch (Exception t) {
            MainServlet.logStackTrace(t);

            WEBUtilities.handleException("Error printing client delivery note report", t, FacesContext.getCurrentInstance());

            return null;
        }
    }

    public void loadDelayedPieces() {
        clientDelayedPiecesForm.setList(new ArrayList<>());
        try {
            if (form.getClient() != null) {
                // The same server call as loadGarmentsPerClient, except that the second argument
                // is true here and false there.
                clientDelayedPiecesForm.setList(ProxyAppServer.getInstance().getPWBMgr(null).getGarmentsPerClient(
                        form.getClient().getID(), true, Utils.getWebLanguagesDTO()));
                // Sorted in place with ResidentialItemProductComparator, just as the garments list
                // is.
                Collections.sort(clientDelayedPiecesForm.getList(), new ResidentialItemProductComparator());
            }
        } catch (Exception t) {
            WEBUtilities.handleException("Error loading delayed pieces", t, FacesContext.getCurrentInstance());
        }
    }

    public void loadGarmentsPerClient() {
        clientGarmentsForm.setList(new ArrayList<>());
        // The client and the print icon flag are set before the try, so they are in place even
        // when no client is loaded.
        clientGarmentsForm.setClient(form.getClient());
        clientGarmentsForm.setPrintReportIcon(true);
        try {
            if (form.getClient() != null) {
                // Passes false as the second argument, unlike loadDelayedPieces.
                clientGarmentsForm.setList(ProxyAppServer.getInstance().getPWBMgr(null).getGarmentsPerClient(
                        form.getClient().getID(), false, Utils.getWebLanguagesDTO()));
                Collections.sort(clientGarmentsForm.getList(), new ResidentialItemProductComparator());
            }
        } catch (Exception t) {
            WEBUtilities.handleException("Error loading garments per client", t, FacesContext.getCurrentInstance());
        }
    }

    // getters & setters
    public ViewClientForm getForm() {
        return form;
    }

    public void setForm(ViewClientForm form) {
        this.form = form;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        // Puts the client id back into flash so the next view can reload the same client. A client
        // must already be in the form, or this line throws.
        Faces.setFlashAttribute("client", form.getClient().getID());
        this.tabIndex = tabIndex;
        // Each tab change reloads that tab's data, so switching back to a tab shows fresh rows.
        loadDataForTab(tabIndex);
    }

    public int getTabGarments() {
        // Instance getters for the fixed indexes let the page and loadDataForTab compare against
        // the same values.
        return TAB_GARMENT;
    }

    public int getTabClientDetails() {
        return TAB_CLIENT_DETAILS;
    }

    public int getTabContactPersons() {
        return TAB_CONTACT_PERSONS;
    }

    public int getTabLabels() {
        return TAB_LABELS;
    }

    public int getTabDeliveryNotes() {
        return TAB_DELIVERY_NOTES;
    }

    public int getTabDelayedPieces() {
        // Returns -1 while the delayed-pieces tab is hidden, as set in initDynamicTabIndexes.
        return indexDelayedPiecesTab;
    }

    public int getTabInvoices() {
        // Returns -1 while the client has no loaded invoices.
        return indexInvoicesTab;
    }

    @Override
    public void navigateToPreviousPage() {
        // Back navigation goes to the path named in @AbsMainPage.
        UtilsController.navigateFromPage("/pages/pwbresidential/client/client");
    }

    // <editor-fold defaultstate="collapsed" desc="Getters & Setters">
    public List<ClientContactPerson> getContactsList() {
        return contactsList;
    }

    public void setContactsList(List<ClientContactPerson> contactsList) {
        this.contactsList = contactsList;
    }

    public ClientContactPerson getSelectedContactPerson() {
        return selectedContactPerson;
    }

    public void setSelectedContactPerson(ClientContactPerson selectedContactPerson) {
        this.selectedContactPerson = selectedContactPerson;
    }

    public boolean isShowAddContactPersonPage() {
        return showAddContactPersonPage;
    }

    public void setShowAddContactPersonPage(boolean showAddContactPersonPage) {
        this.showAddContactPersonPage = showAddContactPersonPage;
    }

    public MoveClientForm getMoveClientForm() {
        return moveClientForm;
    }

    public void setMoveClientForm(MoveClientForm moveClientForm) {
        this.moveClientForm = moveClientForm;
    }

    public void setShowAddContactPersonPageAndReload(boolean showAddContactPersonPage) {
        // Sets the page flag and then reloads contacts, so closing the form with false shows the
        // saved changes.
        setShowAddContactPersonPage(showAddContactPersonPage);
        loadContactList();
    }

    public boolean isWebPortalBilling() {
        // Billing is shown only when the customer's residential setting equals exactly 1.
        return Utils.getCurrentCustomer().getCustomerResidentialSettings().getWebPortalBilling() == 1;
    }

    // </editor-fold>
    public AssignLabelsForm getLabelsForm() {
        return labelsForm;
    }

    public void setLabelsForm(AssignLabelsForm labelsForm) {
        this.labelsForm = labelsForm;
    }

    public boolean isShowAssignLabelsPage() {
        return showAssignLabelsPage;
    }

    public void setShowAssignLabelsPage(boolean showAssignLabelsPage) {
        this.showAssignLabelsPage = showAssignLabelsPage;
        // Also preselects the current client in the labels form, so a client must be loaded.
        labelsForm.setSelectedClientID(form.getClient().getID());
    }

    private boolean isClientActiveForMove(Customer customer) {
        // check resident
        try {
            // Loads the residential settings fresh by customer id, instead of reading the copy
            // held on the customer object.
            CustomerResidentialSettings crs = (CustomerResidentialSettings) ProxyAppServer.getInstance().getPWBMgr(
                    null).genericLoad(customer.getID(), CustomerResidentialSettings.class);
            // When customerClients is 1, a client is active for moving unless isClientInactive
            // says otherwise. For any other value, activity depends on the deceased date instead.
            if (crs.getCustomerClients() == 1) {
                // check if client is inactive
                return (!isClientInactive());
            } else {
                // check resident
                return isResidentActive();
            }

        } catch (Exception t) {
            WEBUtilities.handleException("Error loading CustomerResidentialSettings", t, FacesContext.getCurrentInstance());
            // A failed settings load reports the error and returns false, which disables the move
            // button.
            return false;
        }
    }

    private boolean isResidentActive() {
        // Active when there is no deceased date, or when compareSQLDates ranks it after today. A
        // deceased date equal to today compares as 0 and counts as inactive.
        return ((form.getClient().getDeceseadDate() == null) || ABSDateUtils.compareSQLDates(form.getClient().getDeceseadDate(),
                new java.sql.Date(System.currentTimeMillis())) > 0);
    }

    //------------------------------------------------------------------------

    /**
     * sorts the labels table by product description; labels without a
     * description are placed first.
     */
    private class LabelComparator implements Comparator<CustomerProdSizeFM> {

        @Override
        public int compare(CustomerProdSizeFM o1, CustomerProdSizeFM o2) {
            // A null product and a null first description both give a null description.
            DescriptionObject obj1Desc = o1.getProduct() == null ? null : o1.getProduct().getFirstDescription();
            String objDesc1 = obj1Desc != null ? obj1Desc.getDescription() : null;
            DescriptionObject obj2Desc = o2.getProduct() == null ? null : o2.getProduct().getFirstDescription();
            String objDesc2 = obj2Desc != null ? obj2Desc.getDescription() : null;
            // Null descriptions come first and two nulls compare equal. Non-null descriptions use
            // String.compareTo, which is case-sensitive, so "Z" sorts before "a".
            if (objDesc1 == null && objDesc2 != null) {
                return -1;
            } else if (objDesc1 != null && objDesc2 == null) {
                return 1;
            } else if (objDesc1 != null && objDesc2 != null) {
                return objDesc1.compareTo(objDesc2);
            } else {
                return 0;
            }
        }
    }

    private void displayMessage(String mess) {
        FacesMessage message = new FacesMessage(mess);
        // Adds a global message with no component id and marks the request as failed validation.
        FacesContext.getCurrentInstance().addMessage(null, message);
        FacesContext.getCurrentInstance().validationFailed();
    }

    /**
     * reprints the label of the given residential item
     *
     * @param primaryID the id of the residential item
     */
    public void reprintLabel(String primaryID) {
        // Reprints the existing item with this id and takes the product from the labels form's
        // current row when there is one.
        Logger.debug("Reprint Label: " + primaryID);
        Customer customer = Utils.getCurrentCustomer();
        WEBUser webUser = Utils.getCurrentWebUser();
        boolean ok = false;

        PrintQueueResidentialItem item = null;
        try {
            // With no label printer configured, a message is shown and the method returns. The
            // finally block still runs, but ok is false, so no bytes are stored.
            if (customer.getCustomerResidentialSettings().getLabelPrinter() == null) {
                displayMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                        "error.printLabels.labelprinter", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
                return;
            }

            Product product = labelsForm.getCurrentProduct() != null ? labelsForm.getCurrentProduct().getProduct() : null;

            // Login names longer than 12 characters are cut to their first 12. Example: a
            // 15-character name sends its first 12 characters.
            String userName = webUser.getLoginName().length() <= 12 ? webUser.getLoginName() : webUser.getLoginName().substring(0, 12);
            item = ProxyAppServer.getInstance().getPWBMgr(null).reprintLabelForUniqueResidentialItemWEB(primaryID, customer,
                    product, userName);
            // The logged text is the client number and a space, followed by the product code, or
            // nothing when no product is selected.
            Utils.logWebUserAction(WebEventType.PRINT_LABELS, form.getClient().getClientNumber() + " "
                    + (labelsForm.getCurrentProduct() != null && labelsForm.getCurrentProduct().getProduct() != null
                    ? labelsForm.getCurrentProduct().getProduct().getCode() : ""));

            // reload grid with labels
            loadLabels();

            // Set only after the reprint, the log entry and the grid reload all succeed. The
            // finally block checks it before building print bytes.
            ok = true;
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            FacesMessage message = new FacesMessage(t.getMessage());
            FacesContext.getCurrentInstance().addMessage(null, message);
        } finally {
            try {
                // The reprinted item is wrapped in a one-element list. An exception while building
                // the bytes is only logged, with no message shown to the user.
                if (ok && item != null) {
                    ArrayList<IPrintQueue> labelsToPrint = new ArrayList<>();
                    labelsToPrint.add(item);
                    createBytesForPrintLabelServlet(labelsToPrint);
                }
            } catch (Exception ioe) {
                MainServlet.logStackTrace(ioe);
            }
        }
    }

    // Main methods for labels actions
    /**
     * print
     */
    public void printLabels() {
        Logger.debug("Print Labels");
        Customer customer = Utils.getCurrentCustomer();
        WEBUser webUser = Utils.getCurrentWebUser();
        // Both values come from the clock once, so the item's dates and timestamps below all share
        // them.
        Timestamp todayTimestamp = new Timestamp(System.currentTimeMillis());
        java.sql.Date todayDate = new java.sql.Date(System.currentTimeMillis());
        boolean ok = false;
        ArrayList<IPrintQueue> posToPrint = null;
        try {
            // The same printer precondition as reprintLabel, with the message built inline.
            if (customer.getCustomerResidentialSettings().getLabelPrinter() == null) {
                FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.printLabels.labelprinter", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
                FacesContext.getCurrentInstance().addMessage(null, message);
                FacesContext.getCurrentInstance().validationFailed();
                return;
            }

            Product product = labelsForm.getCurrentProduct() != null ? labelsForm.getCurrentProduct().getProduct() : null;

            // The business unit is derived from the customer and the selected product; the product
            // is null when no row is current.
            BusinessUnit buForPrintingLabels = ProxyAppServer.getInstance().getPWBMgr(null).calculateBusinessUnitForPrintingLabels(customer, product);
            //get the unique id configurations for the BU with the package type and generateidcodes=true
            ArrayList<UniqueIdConfiguration> list = null;
            // Filters unique id configurations on packageType, businessUnit and generateIDCodes.
            // The result is used only to check that at least one exists.
            SelectionCriteria scUIG = new SelectionCriteria();
            scUIG.addCondition("packageType", 1, 5, 9);
            scUIG.addCondition("businessUnit", 1, buForPrintingLabels.getID(), 9);
            scUIG.addCondition("generateIDCodes", 1, true, 9);
            list = ProxyAppServer.getInstance().getConfigurationMgr(null).getAllUniqueIdConfigurations(scUIG);
            // A null or empty result shows a configuration message and stops before anything is
            // created.
            if (list == null || list.isEmpty()) {
                FacesMessage message = new FacesMessage(Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.printLabels.configs", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()));
                FacesContext.getCurrentInstance().addMessage(null, message);
                FacesContext.getCurrentInstance().validationFailed();
                return;
            }

            // warning - the status objects to be attached must have a short status code (10,20,30 for uiresidential) in the format UR'
            //if labels form indicates that the label is to be assigned to a product use the statuses and stay which indicate 
            //a label that is already assigned 
            Status inCirculationStatus = (Status) ProxyAppServer.getInstance().getDeliveryMgr(null).getStatus("UR", "10");
            Status unassignedStatus = (Status) ProxyAppServer.getInstance().getDeliveryMgr(null).getStatus("UR", "20");

            //retrieve stays for ui unique residentials
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("stayType", 1, 5, 9);
            sc.addCondition("stayNr", 1, 20, 9);
            // Takes the first matching stay. An empty result makes get(0) throw, which the catch
            // below reports with the exception's message.
            List<Stay> data = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Stay.class);
            Stay atCustomerStay = data.get(0);
            // The same criteria object is cleared and reused for the second stay query.
            sc.resetConditions();
            sc.addCondition("stayType", 1, 5, 9);
            sc.addCondition("stayNr", 1, 90, 9);
            data = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Stay.class);
            Stay notScannedStay = data.get(0);
            // create first the product
            UniqueResidentialItemProduct urip = new UniqueResidentialItemProduct();
            // The item template starts at sequence number 1 and is tied to the form's client.
            urip.setSequenceNumber(1);
            urip.setClient(form.getClient());
            urip.setPrintDate(todayDate);
            // The assigned status and stay are used only when the labels are not to be assigned
            // later and a product row is current. Every other case gets the unassigned status and
            // the not-scanned stay.
            if (!labelsForm.isPrintLabelsAssignLater() && labelsForm.getCurrentProduct() != null) {
                urip.setStatus(inCirculationStatus);
                urip.setStay(atCustomerStay);
            } else {
                //the created items are non assigned; use the status and stay according to that
                urip.setStatus(unassignedStatus);
                urip.setStay(notScannedStay);
            }
            urip.setStatusChangeDate(todayTimestamp);
            // Previous status and stay are null, since the item is being created.
            urip.setLastStatus(null);
            urip.setLastStayDate(todayTimestamp);
            urip.setLastStay(null);
            urip.setLastChangeDate(todayDate);
            // Product-specific fields are filled only when the current row also has a product;
            // unassigned labels carry no product data.
            if (!labelsForm.isPrintLabelsAssignLater()
                    && labelsForm.getCurrentProduct() != null
                    && labelsForm.getCurrentProduct().getProduct() != null) {
                urip.setProduct(labelsForm.getCurrentProduct().getProduct());
                // get default sizedef
                long plpcSize = ProxyAppServer.getInstance().getProductMgr(null).getFirstSizeNotStar(
                        customer.getID(), labelsForm.getCurrentProduct().getID(),
                        labelsForm.getCurrentProduct().getFinishingMethod().getID());
                // A result of -1 means no customer-specific size was found, so the product's first
                // general size is used instead.
                if (plpcSize == -1) {
                    // get general sizedef
                    SizeDefinition size = ProxyAppServer.getInstance().getProductMgr(null).getFirstSize(
                            labelsForm.getCurrentProduct().getProduct().getID());
                    urip.setSizeDefinition(size);
                } else {
                    // Only the size id is known here, so a SizeDefinition is built from that id.
                    urip.setSizeDefinition(new SizeDefinition(plpcSize));
                }
                urip.setFinishingMethod(labelsForm.getCurrentProduct().getFinishingMethod());
                urip.setSpecificColor(null);
                urip.setSpecificWashingProcess(null);
                urip.setAssignDate(todayDate);
                // if not overriden
                Color color = null;
                // A color or washing process id of 0 or less means none was chosen, and the item's
                // specific value stays null.
                if (labelsForm.getColorID() > 0) {
                    color = new Color(labelsForm.getColorID());
                }
                WashingProcess wp = null;
                if (labelsForm.getWashingProcessID() > 0) {
                    wp = new WashingProcess(labelsForm.getWashingProcessID());
                }
                urip.setSpecificColor(color);
                urip.setSpecificWashingProcess(wp);
                // Price and remark are copied from the labels form without change.
                urip.setPrice(labelsForm.getPrice());
                urip.setRemark(labelsForm.getRemark());
            }
            // The business unit is set for assigned and unassigned items alike.
            urip.setBusinessunit(buForPrintingLabels);
            // create the residential items and get their ids (barcodes that will be printed)
            String userName = webUser.getLoginName().length() <= 12 ? webUser.getLoginName() : webUser.getLoginName().substring(0, 12);
            // Creates as many items as the form's print quantity, using the configured printer.
            // The layout id is -1 when no label layout is set. The returned queue entries supply
            // the text that is printed.
            posToPrint = ProxyAppServer.getInstance().getPWBMgr(null).createUniqueResidentialItemsForWeb(urip,
                    labelsForm.getPrintQuantity(), false, customer.getCustomerResidentialSettings().getLabelPrinter().getID(),
                    customer.getCustomerResidentialSettings().getLabelLayout() == null ? -1
                            : customer.getCustomerResidentialSettings().getLabelLayout().getID(), userName);
            // Logs the print with the client number and, when present, the product code, as in
            // reprintLabel.
            Utils.logWebUserAction(WebEventType.PRINT_LABELS, form.getClient().getClientNumber() + " "
                    + (labelsForm.getCurrentProduct() != null && labelsForm.getCurrentProduct().getProduct() != null
                    ? labelsForm.getCurrentProduct().getProduct().getCode() : ""));

            // reload grid with labels
            loadLabels();

            // Reached only when creation, logging and the grid reload all succeed.
            ok = true;
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            Logger.log(t);
            FacesMessage message = new FacesMessage(t.getMessage());
            FacesContext.getCurrentInstance().addMessage(null, message);
        } finally {
            try {
                // Print bytes are built only after a successful run that returned entries.
                if (ok && posToPrint != null) {
                    createBytesForPrintLabelServlet(posToPrint);
                }
            } catch (IOException ioe) {
                // Only an IOException, for example from sendError, is caught here. Failures inside
                // the charset and encoding block are already logged by that method.
                MainServlet.logStackTrace(ioe);
            }
        }
    }

    /**
     * utility method to create bytes from posToPrint array , then save the byte
     * array into the session as an attribute
     *
     * @param posToPrint
     */
    private synchronized void createBytesForPrintLabelServlet(ArrayList<IPrintQueue> posToPrint) throws IOException {

        // The method is synchronized on this bean, so two calls on the same view build and store
        // their bytes one at a time.
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesContext.getExternalContext();
        HttpServletResponse response = (HttpServletResponse) externalContext.getResponse();
        HttpSession session = Utils.getSession();

        // A null or empty list sends a 404 with an error text on the current response, and nothing
        // is stored.
        if (posToPrint == null || posToPrint.isEmpty()) {
            response.sendError(javax.servlet.http.HttpServletResponse.SC_NOT_FOUND,
                    "Error generating label file!");
        } else {
            // the charset is taken from the plant's export charset setting
            try {
                // The charset comes from the EXPORTCHARSET setting of the plant held in the
                // session.
                Plant plant = (Plant) session.getAttribute("plant");
                int chset = 0;
                try {
                    // Any failure, including a null value failing to unbox, falls back to 0, and 0
                    // is then passed on like any other setting value.
                    chset = (Integer) ProxyAppServer.getInstance().getSettingValueNoMsg(plant, "EXPORTCHARSET");
                } catch (Exception ex) {
                    MainServlet.logStackTrace(ex);
                    chset = 0;
                }
                String charsetName = ABSStringUtils.getCharsetForSystemSetting(chset);
                // Charset.forName throws for an unknown name. The outer catch logs that, and no
                // bytes are stored.
                Charset asciiCharset = Charset.forName(charsetName);

                Iterator<IPrintQueue> it = posToPrint.iterator();
                // Concatenates each entry's print text in list order and skips entries without
                // text.
                StringBuffer all = new StringBuffer();
                StringBuilder sb = null;
                while (it.hasNext()) {
                    sb = it.next().getStringBuilderToPrint();
                    if (sb != null) {
                        all.append(sb);
                    }
                }
                // String.getBytes with a Charset replaces characters that the charset cannot
                // encode instead of throwing.
                byte[] bytes = all.toString().getBytes(asciiCharset);
                // Each print overwrites the "labelsAsBytes" value from the previous print in the
                // same session.
                session.setAttribute("labelsAsBytes", bytes);
            } catch (Exception e) {
                MainServlet.logStackTrace(e);
            }
        }
    }

    // getters & setters

    public ClientDeliveryNotesForm getClientDeliveryNotesForm() {
        return clientDeliveryNotesForm;
    }

    public void setClientDeliveryNotesForm(ClientDeliveryNotesForm clientDeliveryNotesForm) {
        this.clientDeliveryNotesForm = clientDeliveryNotesForm;
    }

    public ClientInvoicesForm getClientInvoicesForm() {
        return clientInvoicesForm;
    }

    public void setClientInvoicesForm(ClientInvoicesForm clientInvoicesForm) {
        this.clientInvoicesForm = clientInvoicesForm;
    }

    public ClientDelayedPiecesForm getClientDelayedPiecesForm() {
        return clientDelayedPiecesForm;
    }

    public void setClientDelayedPiecesForm(ClientDelayedPiecesForm clientDelayedPiecesForm) {
        this.clientDelayedPiecesForm = clientDelayedPiecesForm;
    }

    public ClientGarmentsForm getClientGarmentsForm() {
        return clientGarmentsForm;
    }

    public void setClientGarmentsForm(ClientGarmentsForm clientGarmentsForm) {
        this.clientGarmentsForm = clientGarmentsForm;
    }

    public void forwardToViewResidentialGarment(GenericForm<PersistentObject> obj) {
        // The selected row must be a DTOUniqueResidentialItemWeb; it receives the client's name
        // and number for display.
        DTOUniqueResidentialItemWeb garment = (DTOUniqueResidentialItemWeb) obj.getSelectedObject();
        garment.setClientName(form.getClient().getName());
        garment.setClientNumber(form.getClient().getClientNumber());
        // The garment page gets the garment and a back page. The client id and current tab are
        // also stored, so loadLists restores both when the user comes back.
        Faces.setFlashAttribute("ClientGarmentsForm.garment", garment);
        Faces.setFlashAttribute("viewResidentialGarment.backPage", "/pages/pwbresidential/client/viewClient");
        Faces.setFlashAttribute("client", form.getClient().getID());
        Faces.setFlashAttribute("client.tab", tabIndex);
        
        UtilsController.navigateFromPage("/pages/pwbresidential/viewResidentialGarmentClient");
    }

    public ArrayList<SelectItem> getFlagsList() {
        // Returns a new list sorted by label with String.compareTo on every call, and leaves the
        // field's order unchanged.
        return flagsList == null
                ? null
                : flagsList.stream()
                .sorted((SelectItem e1, SelectItem e2) -> e1.getLabel().compareTo(e2.getLabel()))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    public void setFlagsList(ArrayList<SelectItem> flagsList) {
        this.flagsList = flagsList;
    }

    public void moveClientAction() {
    }

    public void quitClientAction() {

        // Refuses the quit when the client's active date compares after the chosen inactive date.
        // The error goes to the "messagesDetails" component.
        if (ABSDateUtils.compareSQLDates(form.getClient().getDateActive(), form.getClientInactiveDate()) > 0) {
            FacesContext.getCurrentInstance().validationFailed();
            FacesMessage messages = Utils.getMessageFromResourceFile("prompt.clientForm.dateInactiveBigger");
            messages.setSeverity(FacesMessage.SEVERITY_ERROR);
            FacesContext.getCurrentInstance().addMessage("messagesDetails", messages);
        } else {
            try {

                // convert the inactive date to an sql date
                if (form.getClientInactiveDate() != null) {
                    // The chosen date is converted to java.sql.Date (imported here as Date) before
                    // it is set on the client.
                    Date date = new Date(form.getClientInactiveDate().getTime());
                    form.getClient().setDateInactive(date);
                    // The ABS max date is not treated as a real inactive date. Any other date also
                    // sets the deceased date to the inactive date plus the customer's
                    // inactiveClientsServiceDays; for example, 30 service days give a date 30 days
                    // after the inactive date.
                    if (0 != ABSDateUtils.compareSQLDates(ABSDateUtils.getABSMaxDate(), date)) {
                        form.getClient().setDeceseadDate(ABSDateUtils.getDatePlusDays(date, Utils.getCurrentCustomer().getCustomerResidentialSettings().getInactiveClientsServiceDays()));
                    }
                }

                // A flag id of 0 or less means no flag was chosen, and the client's flag stays
                // unchanged.
                if (form.getFlagID() > 0) {
                    // Finds the flag option whose value, read as a Long, equals the form's flag
                    // id.
                    Optional<SelectItem> flagSI = flagsList.stream().filter(o -> Long.valueOf(o.getValue().toString()).equals(form.getFlagID())).findFirst();

                    // When no option matches, the client receives this empty Flag.
                    Flag f = new Flag();
                    if (flagSI.isPresent()) {
                        f = new Flag(Long.parseLong((flagSI.get()).getValue().toString()));
                        f.setDescription((String) flagSI.get().getLabel());
                        // Description and all-language description both take the option label, for
                        // the current web user's language.
                        f.setAllDescriptions(Utils.getCurrentWebUserLanguage(), (String) flagSI.get().getLabel());
                    }

                    form.getClient().setFlag(f);
                    //take startFlagDate from the client  or assign current date  if the textfield dateactivate is empty
                    if (form.getClient() != null && form.getClient().getDateInactive() != null && 0 != ABSDateUtils.compareSQLDates(ABSDateUtils.getABSMaxDate(), form.getClient().getDateInactive())) {
                        form.getClient().setFlagStartDate(form.getClient().getDateInactive());
                    } else {
                        form.getClient().setFlagStartDate(new Date(System.currentTimeMillis()));
                    }

                }

                // Saves the client; the quit is logged only when this save succeeds.
                ProxyAppServer.getInstance().getPWBMgr(null).updateClientResidentInfoForWeb(form.getClient());

                Utils.logWebUserAction(WebEventType.CLIENT_RESIDENT_QUIT, form.getClient().getClientNumber()
                        + " " + form.getClient().getSearchName());

            } catch (ServerArchipelException e) {
                WEBUtilities.handleException("Error in Quit Client dialog", e, FacesContext.getCurrentInstance());
            }
        }

    }

    public Boolean isEditDetails() {
        return editDetails;
    }

    public void setEditDetails(Boolean editDetails) {
        this.editDetails = editDetails;
    }

    public void updateClient() {
        boolean isOkValidated;
        int publicServiceNoValidation = 0;
        boolean fixedPublicServiceNoValidation = false;
        // A non-zero INACTIVECLIENTDATES setting turns on the deceased-date calculation below.
        boolean isInactiveClientDates = ProxyAppServer.getInstance().getIntegerSettingValue("INACTIVECLIENTDATES") != 0;

        // The email check comes first, and an invalid address stops the update before any setting
        // is read.
        if (!EmailValidator.isValidEmailAddress(form.getClient().getEmail())) {
            FacesContext.getCurrentInstance().addMessage("messages", new FacesMessage(Utils.translate("error.emailValidator.emailAddress.invalid")));
            FacesContext.getCurrentInstance().validationFailed();
            return;
        }

        try {
            // If reading fails, the defaults of 0 and false stay, which turns off public service
            // number validation.
            publicServiceNoValidation = ProxyAppServer.getInstance().getIntegerSettingValue("PUBLICSERVICENOVALIDATION");
            fixedPublicServiceNoValidation = !ProxyAppServer.getInstance().isSettingUsedAsDefault("PUBLICSERVICENOVALIDATION");
        } catch (Exception e) {
            ExceptionHandler.handleWithLogOnly(e, "Error retrieving system setting: PUBLICSERVICENOVALIDATION");
        }

        //validate public service number
        if (publicServiceNoValidation > 0) {
            isOkValidated = true;
            if (form.getClient().getPublicServiceNumber() != null) {
                // The number passes only when AddClientAction.isCorrectDanishCpr returns exactly
                // 1.
                isOkValidated = (AddClientAction.isCorrectDanishCpr(form.getClient().getPublicServiceNumber()) == 1);
                if (!isOkValidated && fixedPublicServiceNoValidation) {
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(Utils.translate("prompt.clientForm.wrongPublicServiceNumberWarning")));
                    FacesContext.getCurrentInstance().validationFailed();
                    return;
                }
            }

        }

        try {
            form.getClient().setCustomer(Utils.getCurrentCustomer());
            form.getClient().setSystemUserID(Utils.getCurrentWebUser().getSystemUserID());
            Date deceasedDate = null;
            // The deceased date is computed only when the inactive date is not the ABS max date,
            // INACTIVECLIENTDATES is on and the customer has residential settings. In every other
            // case it is saved as null, which clears any earlier value.
            if (ABSDateUtils.compareSQLDates(form.getClient().getDateInactive(), ABSDateUtils.getABSMaxDate()) != 0) {
                if (isInactiveClientDates && form.getClient().getCustomer().getCustomerResidentialSettings() != null) {
                    deceasedDate = ABSDateUtils.getDatePlusDays(form.getClient().getDateInactive(), form.getClient().getCustomer().getCustomerResidentialSettings().getInactiveClientsServiceDays());
                }
            }
            form.getClient().setDeceseadDate(deceasedDate);

            // The chosen department and room ids are written into the client's existing nested
            // objects, so both must already exist.
            form.getClient().getDepartmentRoom().getDepartment().setID(form.getSelectedDepartmentId());
            form.getClient().getDepartmentRoom().setID(form.getSelectedRoomId());
            // The form takes the client returned by the server in place of the edited one.
            form.setClient(ProxyAppServer.getInstance().getPWBMgr(null).updateClientResidentForWeb(form.getClient()));
            // refresh the systemUser and timestamps
            refreshSystemUserAndTimestamp();

            // Returning to the details tab also puts the client id back into flash, and edit mode
            // is then switched off.
            setTabIndex(getTabClientDetails());
            setEditDetails(false);

        } catch (Exception t) {
            WEBUtilities.handleException("Edit Client", t, FacesContext.getCurrentInstance(),
                    Utils.translate("prompt.clients.client"));
        }

        // Runs after the try, so the edit is logged even when the update failed.
        Utils.logWebUserAction(WebEventType.CLIENT_RESIDENT_EDIT, form.getClient().getClientNumber() + " " + form.getClient().getSearchName());
    }

    private void refreshSystemUserAndTimestamp() throws ServerArchipelException {
        // Refreshes the client's last-user and timestamp data, and the billing info's as well when
        // the client has billing info. The billing info is looked up by its CLIENT_ID column.
        POUpdateInfo poClientUpdateInfo = ProxyAppServer.getInstance().getConfigurationMgr(null).getPOUpdateInfo("CLIENT", form.getClient().getID());
        form.getClient().updateSystemUserAndTimestampFromPOUpdateInfo(poClientUpdateInfo);
        if (form.getClient().getBillingInfo() != null) {
            POUpdateInfo poCBI = ProxyAppServer.getInstance().getConfigurationMgr(null).getPOUpdateInfo("CLIENTBILLINGINFO", "CLIENT_ID", form.getClient().getID());
            form.getClient().getBillingInfo().updateSystemUserAndTimestampFromPOUpdateInfo(poCBI);
        }
    }

    private void loadSendInvoiceTolist() {
        // The option values 0, 1 and 2 are paired with three translated labels in that order.
        ArrayList<SelectItem> sendInvTo = new ArrayList<>(3);
        sendInvTo.add(new SelectItem(0, Utils.translate("option.clientForm.sendInvTo1")));
        sendInvTo.add(new SelectItem(1, Utils.translate("option.clientForm.sendInvTo2")));
        sendInvTo.add(new SelectItem(2, Utils.translate("option.clientForm.sendInvTo3")));
        setSendInvoiceToList(sendInvTo);
    }

    public List<SelectItem> getSendInvoiceToList() {
        return sendInvoiceToList;
    }

    public void setSendInvoiceToList(List<SelectItem> sendInvoiceToList) {
        this.sendInvoiceToList = sendInvoiceToList;
    }

    public boolean isInvoiceByMailVisible() {
        // Read from the current customer's residential settings on every call.
        return Utils.getCurrentCustomer().getCustomerResidentialSettings().isAllowClientInvoiceEmailing();
    }

    public List<SelectItem> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<SelectItem> departmentList) {
        this.departmentList = departmentList;
    }

    private void loadDepartmentList() {
        try {
            // Only departments that have active rooms are loaded for the current customer; true is
            // passed as written.
            List<Department> departments = ProxyAppServer.getInstance().getCustomerMgr(null).getDepartmentsWithActiveRooms(Utils.getCurrentCustomer().getID(), true);

            List<SelectItem> depts = new ArrayList<>();
            // The first option has a null value and the "prompt.searchonly" label.
            depts.add(new SelectItem(null, Utils.translate("prompt.searchonly")));

            for (int i = 0; i < departments.size(); i++) {
                Department dep = departments.get(i);
                // The label is the department number passed through rightPadAndTrim with width 12
                // and a space pad, then a space and the description.
                depts.add(new SelectItem(
                        dep.getID(),
                        ABSStringUtils.rightPadAndTrim(String.valueOf(dep.getNumber()), 12, ' ') + " " + dep.getDescription()
                ));
            }
            setDepartmentList(depts);
        } catch (Exception e) {
            WEBUtilities.handleException("Error loading contacts list", e, FacesContext.getCurrentInstance());
        }
    }

    public boolean showPrintLabels() {
        Customer customer = Utils.getCurrentCustomer();
        // False when the customer has no residential settings; otherwise true only when
        // webPortalLabels equals 1.
        return customer.getCustomerResidentialSettings() != null && customer.getCustomerResidentialSettings().getWebPortalLabels() == 1;
    }

    public void processPrintLabelFromGrid() {
        if (showPrintLabels()) {
            // Presets a single label, assigned now, for the grid's selected row, then opens the
            // print dialog through a PrimeFaces script.
            labelsForm.setPrintQuantity(1);
            labelsForm.setPrintLabelsAssignLater(false);
            labelsForm.setCurrentProduct(labelsForm.getSelectedObject());
            PrimeFaces.current().executeScript("PF('printLabelsDetailDlg').show()");
        }
    }

    public boolean isClientHasInvoices() {
        return clientHasInvoices;
    }

    public void setClientHasInvoices(boolean clientHasInvoices) {
        this.clientHasInvoices = clientHasInvoices;
    }
    
    
    
    public void validateOrUpdateContactPerson() {

        // When the contact has just become the invoice contact person, a warning dialog is opened
        // instead of saving. Otherwise the contact is saved at once.
        if (addClientAction.getContactForm().getContact().isInvoiceContactPerson()
                && !addClientAction.getContactForm().isInvoiceContactPersonInitialValue()){
            PrimeFaces.current().executeScript("PF('warningPersonInvoiceUpdateDlg').show()");
        }else{
            updateContactPerson();
        }
    }
    
    public void validateRemoveContact() {
        // The invoice contact person cannot be removed while invoices go to the contact person;
        // any other contact gets the removal confirmation dialog.
        if(addClientAction.getContactForm().getContact().isInvoiceContactPerson()
                && addClientAction.isInvoiceToContactPerson()){
            PrimeFaces.current().executeScript("PF('errorNoRemoveContactPersonDlg').show()");
        }else{
            PrimeFaces.current().executeScript("PF('warningRemoveContactPersonDlg').show()");
        }
       
    }
    public void updateContactPerson() {
        try {
            // An address whose five text fields are all empty is dropped to null before saving.
            // Each field must be non-null for isEmpty to be called.
            if (isAddressADummyObject(addClientAction.getContactForm().getContact().getAddress())) {
                addClientAction.getContactForm().getContact().setAddress(null);
            }
            ProxyAppServer.getInstance().getPWBMgr(null).genericUpdate(addClientAction.getContactForm().getContact());
            // After a successful save, the contact form is closed and the contact list reloaded,
            // and the change is then logged.
            setShowAddContactPersonPageAndReload(false);
            Utils.logWebUserAction(WebEventType.CONTACT_PERSON_EDIT, form.getClient().getClientNumber() + " "
                    + addClientAction.getContactForm().getContact().getNumber());
        } catch (Exception ex) {
            WEBUtilities.handleException("AddContactPerson action", ex, FacesContext.getCurrentInstance());
        }
    }

    private boolean isAddressADummyObject(Address address) {
        // Every field is checked with isEmpty, so a field holding only spaces keeps the address.
        return address.getCity().isEmpty() && address.getStreet().isEmpty() && address.getZipCode().isEmpty()
               && address.getState().isEmpty() && address.getStreet2().isEmpty();
    }

    @Override
    public boolean isBackButtonVisible() {
        // The back button shows only when the current page is the viewClient page.
        return getCurrentPage().equals("/pages/pwbresidential/client/viewClient");

    }

    @Override
    public String getPageTitle() {
        return Utils.translate("prompt.clients.client");
    }

    /**
     * Called by clients list in order to open "Add Contact Person" page, only if the selected client is active
     */
    public void validateAndShowAddContactPersonPage() {
        boolean showAddContactPersPage = true;

        // An inactive client gets a warning dialog and the add-contact page stays closed.
        if (isClientInactive()) {
            PrimeFaces.current().executeScript("PF('warningInactiveClientContactPersonDlg').show()");
            showAddContactPersPage = false;
        }

        setShowAddContactPersonPage(showAddContactPersPage);
    }

    public boolean isClientInactive() {
        // Inactive when the inactive date is not the ABS max date and compares before today. A
        // client whose inactive date is today still counts as active.
        return ABSDateUtils.compareSQLDates(form.getClient().getDateInactive(), ABSDateUtils.getABSMaxDate()) != 0
               && ABSDateUtils.compareSQLDates(form.getClient().getDateInactive(), new java.sql.Date(
                        System.currentTimeMillis())) < 0;
    }

    // check if the current web user is allowed to view the move button 
    public boolean isMoveButtonVisible() {
        WEBUser webUser = Utils.getCurrentWebUser();
        try {

            // retrieve the list of allowed customers
            List<WEBUserCustomer> customers = ProxyAppServer.getInstance().getPWBMgr(null).genericLoadAll(webUser.getID(), WEBUserCustomer.class);

            // display the move button only if the current web user has the move flag set
            // and at least 2 customers allowed
            return (webUser.getAllowMoveClient() == 1 && customers.size() > 1);
        } catch (Exception t) {
            // A failed lookup reports the error and hides the button.
            WEBUtilities.handleException("Error loading WEBUserCustomer", t, FacesContext.getCurrentInstance());
            return false;
        }
    }

    // check if the move button should be enable
    public boolean isMoveButtonEnabled() {
        Customer customer = Utils.getCurrentCustomer();
        WEBUser webUser = Utils.getCurrentWebUser();
        // With no current user or customer the button is disabled.
        if (webUser != null && customer != null) {
            //check if the current web user doesn't have readonly flag
            //check if the client is active
            return (!webUser.isReadOnly() && isClientActiveForMove(customer));
        }
        return false;
    }

    public boolean isAssignedRowSelected() {
        return assignedRowSelected;
    }

    public void setAssignedRowSelected(boolean assignedRowSelected) {
        this.assignedRowSelected = assignedRowSelected;
    }

    public void onRowSelect() {
        // Marks an assigned row as selected and copies its product and finishing method ids into
        // the form. The row must have both, or these lines throw.
        assignedRowSelected = true;
        labelsForm.setCurrentProduct(labelsForm.getSelectedObject());
        labelsForm.setSelectedProductID(labelsForm.getSelectedObject().getProduct().getID());
        labelsForm.setFinishingMethodID(labelsForm.getSelectedObject().getFinishingMethod().getID());
    }
    
    public void refreshObjects() {
        Customer customer = Utils.getCurrentCustomer();
        WEBUser webUser = Utils.getCurrentWebUser();

        try {
            // retrieve the list of clients of the customer
            ArrayList<Client> clients = ProxyAppServer.getInstance().getPWBMgr(null).getAllClientsForCustomer(customer.getID());

            ArrayList<SelectItem> clientsList = new ArrayList<SelectItem>();
            for (Client cl : clients) {
                clientsList.add(new SelectItem(cl.getID(), cl.getClientNumber() + " " + cl.getName()));
            }
            labelsForm.setClients(clientsList);
            // Preselects the client id read through Utils.getToSetFlashAttribute when it is
            // present and not negative.
            Long clientID = (Long) Utils.getToSetFlashAttribute("client");
            if (clientID != null && clientID > -1) {
                labelsForm.setSelectedClientID(clientID);
            }

            // retrieve the list of residential items
            ArrayList<Product> originalProductList = ProxyAppServer.getInstance().getWebPortalMgr(null).getResidentialItemsForWeb(customer.getID(),
                    Utils.getWebLanguagesDTO());
            // The raw product list is kept in the form alongside its select options.
            labelsForm.setOriginalProductList(originalProductList);
            if (originalProductList == null) {
                labelsForm.setProducts(null);
            } else {
                ArrayList<SelectItem> prod = new ArrayList<SelectItem>();
                for (int i = 0; i < originalProductList.size(); i++) {
                    Product p = (Product) originalProductList.get(i);
                    // Shows only the description when the web user prefers descriptions, and
                    // otherwise the code, a space and the description.
                    prod.add(new SelectItem(p.getID(),
                            webUser.isProductDescriptionOnly() ? p.getStrDescription() : (p.getCode() + " " + p.getStrDescription())));
                }
                labelsForm.setProducts(prod);
            }

            // loads (refresh) list of finishing methods
            ArrayList<FinishingMethod> list = (ArrayList<FinishingMethod>) ProxyAppServer.getInstance().getProductMgr(null)
                    .getFinishingMethodsPerProductForClientFilter(customer.getID(),
                            labelsForm.getSelectedProductID(), Utils.getWebLanguagesDTO(), labelsForm.getSelectedClientID());

            if (list == null) {
                labelsForm.setFinishingMethods(null);
            } else {
                ArrayList<SelectItem> finMeths = new ArrayList<SelectItem>();
                for (FinishingMethod p : list) {
                    // When exactly one finishing method exists, it is preselected.
                    if (list.size() == 1) {
                        labelsForm.setFinishingMethodID(p.getID());
                    }
                    // Each option uses the method's first description.
                    finMeths.add(new SelectItem(p.getID(), p.getFirstDescription().getDescription()));
                }
                labelsForm.setFinishingMethods(finMeths);
            }

            // load the washing processes for the selected product
            ArrayList<WashingProcess> washProcess = (ArrayList<WashingProcess>) ProxyAppServer.getInstance().getProductMgr(null)
                    .getAllWashingProcesForWeb(Utils.getWebLanguagesDTO(), labelsForm.getSelectedProductID());

            if (washProcess == null) {
                labelsForm.setWashingProcess(null);
            } else {
                ArrayList<SelectItem> washPro = new ArrayList<SelectItem>();
                for (WashingProcess p : washProcess) {
                    DescriptionObject o = p.getFirstDescription();
                    // A washing process without a first description is listed under its code.
                    String description = (o == null) ? p.getCode() : o.getDescription();
                    washPro.add(new SelectItem(p.getID(), description));
                }
                labelsForm.setWashingProcess(washPro);
            }
            // load colors with description
            ArrayList<Color> colors = ProxyAppServer.getInstance().getProductMgr(null).getAllColorsForWeb(Utils.getWebLanguagesDTO());

            if (colors == null) {
                labelsForm.setColors(null);
            } else {
                ArrayList<SelectItem> color = new ArrayList<SelectItem>();

                for (int i = 0; i < colors.size(); i++) {
                    Color p = (Color) colors.get(i);
                    // Colors are listed under their first description.
                    color.add(new SelectItem(p.getID(), p.getFirstDescription().getDescription()));
                }

                labelsForm.setColors(color);
            }

        } catch (Exception t) {
            // Any failure while building the lists is reported under one message, and lists set
            // before the failure keep their new values.
            WEBUtilities.handleException("Action refresh finishing methods", t, FacesContext.getCurrentInstance());
        }
    }
    
    public void resetScanId() {
        // Clears the scan id in the labels form.
        labelsForm.setScanID(null);
    }
    
    public void resetMoveClientInputValues(){
        // Clears the chosen target customer with 0, then resets the rest of the move form.
        moveClientForm.setSelectedCustomerToId(0L);
        moveClientForm.resetInputValues();
    }

    public String getMessMoveClientWarning() {
        return messMoveClientWarning;
    }

    public void setMessMoveClientWarning(String messMoveClientWarning) {
        this.messMoveClientWarning = messMoveClientWarning;
    }

}
