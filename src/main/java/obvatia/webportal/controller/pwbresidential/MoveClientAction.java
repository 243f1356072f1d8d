/*
 * A view-scoped JSF controller that moves a residential client from the session's current customer
 * to another customer. On construction it loads the client passed in the flash attribute "client",
 * decides from the session plant whether invoice categories apply, and fills the target-customer
 * list. Choosing a customer resets the inputs and reloads departments, the proposed client number
 * and, when shown, invoice categories; choosing a department reloads its rooms.
 * validateClientAndMove asks the server for warnings and then opens a confirmation dialog, shows
 * an error, or calls move, which performs the move and stamps today's date as inactive on the
 * client held in ViewClientForm.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.Plant;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.pwbresidential.MoveClientForm;
import obvatia.webportal.model.pwbresidential.ViewClientForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.PrimeFaces;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/pwbresidential/client/client")
public class MoveClientAction extends AbstractController {

    @Inject
    private MoveClientForm form;

    @Inject
    private ViewClientForm clientForm;

    @Inject
    private ViewClientAction clientAction;

    /**
     * Set once in populateForm from whether the plant has the FAKT module; it decides whether
     * invoice categories are loaded on customer selection and whether one must be chosen before
     * the move button is enabled.
     */
    private boolean invoiceCategoryVisible;

    /**
     * Target customers returned by the server, kept so validateClientAndMove and move can find the
     * chosen customer's number from its ID; it stays null if loadCustomersList fails.
     */
    private List<Customer> customers;

    /**
     * Needs the session attributes "customer" and "plant" to be present; the client is loaded
     * first, then the plant module check, then the customer list.
     */
    @PostConstruct
    public void populateForm() {
        Long clientID = (Long) Faces.getFlashAttribute("client");
        loadClient(clientID);
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");
        invoiceCategoryVisible = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), ABSModules.FAKT);
        form.setCurrentCustomer(customer);
        // The current customer's ID is passed as excludedCustomerId, with the logged-in web user's
        // ID, so the server builds the list of customers this user may move to.
        loadCustomersList(customer.getID(), Utils.getCurrentWebUser().getID());
    }

    /**
     * A null or negative ID leaves the form's current client as it was, so -1 skips the load while
     * 0 is still fetched; server errors are reported through handleException and not rethrown.
     */
    private void loadClient(Long clientID) {
        try {
            if (clientID != null && clientID > -1L) {
                form.setCurrentClient((ClientResident) ProxyAppServer.getInstance().getPWBMgr(null).getClient(clientID));
            }
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException("Error in loading client", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Runs only while the put-flag option is checked. A null result clears the list; otherwise a
     * prompt item with a null value comes first, then one item per flag, labelled by its
     * description or, when that is null, by its code.
     */
    public void loadFlags() {
        if (!form.isPutFlag()) {
            return;
        }

        try {
            ArrayList<Flag> list = ProxyAppServer.getInstance().getGarmentMgr(null).getAllFlagsForWeb(4, false, Utils.getWebLanguagesDTO());
            if (list == null) {
                form.setFlagsList(null);
            } else {
                ArrayList<SelectItem> flags = new ArrayList<>();
                flags.add(new SelectItem(null, Utils.translate("prompt.searchonly")));

                for (Flag flag : list) {
                    String flagDescription = flag.getStrDescription();
                    if (flagDescription == null) {
                        flagDescription = flag.getCode();
                    }
                    flags.add(new SelectItem(flag.getID(), flagDescription));
                }
                form.setFlagsList(flags);
            }
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException("Error loading flags list", e, FacesContext.getCurrentInstance());
        }
    }

    @Override
    public void navigateToPreviousPage() {
        UtilsController.navigateFromPage("/pages/pwbresidential/client/client");
    }

    public MoveClientForm getForm() {
        return form;
    }

    public void setForm(MoveClientForm form) {
        this.form = form;
    }

    /**
     * The customer number is looked up from the cached list by the selected ID; if no entry
     * matches, getAsLong throws and the catch below shows the exception text. A null or blank
     * warning from the server falls through to move.
     */
    public void validateClientAndMove() {
        try {
            long customerNumber = customers.stream().filter((Customer cust) -> cust.getID() == form.getSelectedCustomerToId()).mapToLong((Customer cust) -> cust.getNumber()).findFirst().getAsLong();
            String msgMoveClientWarning = ProxyAppServer.getInstance().getPWBMgr(null).validateClientMoveOnWeb(form.getCurrentClient().getID(),
                    form.getCurrentCustomer().getID(), form.getSelectedCustomerToId(), customerNumber);

            if (msgMoveClientWarning != null && !"".equals(msgMoveClientWarning.trim()) && !msgMoveClientWarning.isEmpty()) {
                Plant plant = (Plant) Utils.getSessionAttribute("plant");
                // The plant setting decides how a warning is handled: values 1 and 3 let the user
                // confirm it, while any other value, such as 2, shows it as an error under the
                // "validationMessage" component and does not move.
                int ssMissingSProductsClientMove = (Integer) ProxyAppServer.getInstance().getSettingValue(plant,"MISSINGPRODUCTSCLIENTMOVE");
                if (ssMissingSProductsClientMove == 1 || ssMissingSProductsClientMove == 3) {
                    // The warning plus the translated confirmation text is stored on
                    // ViewClientAction for the dialog to show, and the method returns without
                    // moving.
                    clientAction.setMessMoveClientWarning(msgMoveClientWarning + " " + Utils.translate("client.clientDetails.moveClient.msgConfirmMove"));
                    PrimeFaces.current().executeScript("PF('moveClientConfirmMoveDlg').show()");
                    return;
                }
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, msgMoveClientWarning, null);
                FacesContext.getCurrentInstance().addMessage("validationMessage", messages);
                return;
            }
        } catch (Exception ex) {
            String displayMessage = ex != null && ex.getMessage()!= null ? ex.getMessage(): "Error in validate/process move client";
            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_INFO, displayMessage, null);
            FacesContext.getCurrentInstance().addMessage(null, messages);
            return;
        }
        move();
    }

    /**
     * Long.parseLong throws for a blank or non-numeric client number, which ends in the catch;
     * isMoveButtonEnabled keeps the button off while the number is blank.
     */
    public void move() {
        try {
            long customerNumber = customers.stream().filter((Customer cust) -> cust.getID() == form.getSelectedCustomerToId()).mapToLong((Customer cust) -> cust.getNumber()).findFirst().getAsLong();
            String processingMessage = ProxyAppServer.getInstance().getPWBMgr(null).moveClientOnWeb(form.getCurrentClient().getID(), form.getSelectedCustomerToId(),
                    form.getSelectedRoomId(), form.getSelectedInvoiceCategoryId(), Long.parseLong(form.getSelectedClientNumber()),
                    form.getSelectedFlagId(), form.getSelectedAdminNumber());

            // A non-blank result from the server is shown as an info message but does not stop the
            // steps that follow.
            if (processingMessage != null && !"".equals(processingMessage.trim()) && !processingMessage.isEmpty()) {
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_INFO, processingMessage, null);
                FacesContext.getCurrentInstance().addMessage(null, messages);
            }
            // Marks the client held by ViewClientForm as inactive from today, changing that object
            // in place.
            clientForm.getClient().setDateInactive(Date.valueOf(LocalDate.now()));
            // The log entry names the target customer by its number, not its ID, which is why the
            // number is looked up at the start.
            Utils.logWebUserAction(WebEventType.MOVE_CLIENT, form.getSelectedClientNumber() + " " + form.getCurrentClient().getName() + " was moved to customer " + customerNumber);
            PrimeFaces.current().executeScript("PF('moveClientDetailDlg').hide()");
        } catch (Exception ex) {
            String displayMessage = ex != null && ex.getMessage() != null ? ex.getMessage(): "Error in validate/process move client";
            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_INFO, displayMessage, null);
            FacesContext.getCurrentInstance().addMessage(null, messages);
        }
    }

    /**
     * The inputs are reset before reloading so that choices made for the previous customer are not
     * kept; the invoice categories are loaded only when the plant uses them.
     */
    public void customerSelected() {
        form.resetInputValues();
        loadDepartmentList();
        checkClientNumber();
        if (invoiceCategoryVisible) {
            loadInvoiceCategory();
        }
    }

    public void departmentSelected() {
        loadDepartmentRoomList();
    }

    /**
     * The preselected category is the first one marked as default, or else the first in the list.
     * With an empty list only the prompt item remains and the selection becomes 0, which keeps the
     * move button off while categories are shown.
     */
    private void loadInvoiceCategory(){
        try {
            ArrayList<ClientInvoiceCategory> invoiceCategoryList = ProxyAppServer.getInstance().
                    getPWBMgr(null).getAllClientInvoiceCategoryForWeb(form.getSelectedCustomerToId(), false);
            ClientInvoiceCategory defaultCategory = invoiceCategoryList.stream()
                    .filter(ClientInvoiceCategory::isDefaultCategory).findFirst().orElse(null);
            if (!invoiceCategoryList.isEmpty() && defaultCategory == null){
                Optional<ClientInvoiceCategory> firstClientInvoiceCategory = invoiceCategoryList.stream().findFirst();
                if (firstClientInvoiceCategory.isPresent()){
                    defaultCategory = firstClientInvoiceCategory.get();
                }
            }
            List<SelectItem> clientInvoiceCategoryList = new ArrayList<>();
            clientInvoiceCategoryList.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
            for (int i = 0; i < invoiceCategoryList.size(); i++) {
                ClientInvoiceCategory category = invoiceCategoryList.get(i);
                // Each label is the code passed through rightPadAndTrim with width 12 and a space,
                // then the description; departments and customers are labelled the same way.
                clientInvoiceCategoryList.add(new SelectItem(category.getID(), ABSStringUtils
                        .rightPadAndTrim(String.valueOf(category.getCode()), 12, ' ') + " " + category.getDescription()));
            }
            form.setClientInvoiceCategoryList(clientInvoiceCategoryList);
            form.setSelectedInvoiceCategoryId(defaultCategory != null ? defaultCategory.getID() : 0);
        } catch (Exception ex) {
            WEBUtilities.handleException("Eror loading InvoiceCategoryList", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Does nothing while no target customer is selected (ID 0 or less), so the department list
     * keeps its earlier content. Only departments with active rooms are requested.
     */
    private void loadDepartmentList() {
        if (form.getSelectedCustomerToId() <= 0) {
            return;
        }
        try {
            List<Department> departments = ProxyAppServer.getInstance().getCustomerMgr(null)
                    .getDepartmentsWithActiveRooms(form.getSelectedCustomerToId(), true);
            List<SelectItem> depts = new ArrayList<>();
            depts.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
            for (int i = 0; i < departments.size(); i++) {
                Department dep = departments.get(i);
                depts.add(new SelectItem(dep.getID(), ABSStringUtils.rightPadAndTrim(String.valueOf(dep.getNumber()), 12, ' ') + " " + dep.getDescription()));
            }
            form.setDepartmentList(depts);
        } catch (Exception e) {
            WEBUtilities.handleException("Error loading department list", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Fills both the cached customers field and the select items; each item's value is the
     * customer ID and its label is the number and the name.
     */
    private void loadCustomersList(long excludedCustomerId, long webUserId) {
        try {
            customers = ProxyAppServer.getInstance().getPWBMgr(null).getAllCustomerForMoveClientOnWeb(excludedCustomerId, webUserId);
            List<SelectItem> custs = new ArrayList<>();
            custs.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
            for (int i = 0; i < customers.size(); i++) {
                Customer cust = customers.get(i);
                custs.add(new SelectItem(cust.getID(), ABSStringUtils.rightPadAndTrim(String.valueOf(cust.getNumber()), 12, ' ') + " " + cust.getName()));
            }
            form.setCustomerList(custs);
        } catch (Exception e) {
            WEBUtilities.handleException("Error loading customer list", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Does nothing while no department is selected; otherwise lists the department's active rooms,
     * labelled by room number only.
     */
    private void loadDepartmentRoomList() {
        if (form.getSelectedDepartmentId() <= 0) {
            return;
        }
        try {
            List<DepartmentRoom> departmentRooms = ProxyAppServer.getInstance().getPWBMgr(null).getAllActiveDepartmentRooms(form.getSelectedDepartmentId());
            List<SelectItem> rooms = new ArrayList<>();
            rooms.add(new SelectItem(null, Utils.translate("prompt.searchonly")));
            for (int i = 0; i < departmentRooms.size(); i++) {
                DepartmentRoom room = departmentRooms.get(i);
                rooms.add(new SelectItem(room.getID(), String.valueOf(room.getRoomNumber())));
            }
            form.setRoomList(rooms);
        } catch (Exception e) {
            WEBUtilities.handleException("Error loading rooms list", e, FacesContext.getCurrentInstance());
        }
    }

    @Override
    public String getPageTitle() {
        return Utils.translate("prompt.clients.client");
    }

    /**
     * A client counts as inactive only when its inactive date is not the maximum date and lies
     * before the current time; a client whose inactive date is the maximum date is active.
     */
    public boolean isClientInactive() {
        return ABSDateUtils.compareSQLDates(form.getCurrentClient().getDateInactive(), ABSDateUtils.getABSMaxDate())
                != 0 && ABSDateUtils.compareSQLDates(form.getCurrentClient().getDateInactive(), new Date(System.currentTimeMillis())) < 0;
    }

    /**
     * The number field can be edited only when checkClientNumber blanked it, which happens when
     * the client's number is already taken at the target customer.
     */
    public boolean isClientNumberEnabled() {
        return "".equals(form.getSelectedClientNumber().trim()) || form.getSelectedClientNumber().isEmpty();
    }

    /**
     * Keeps the client's current number when it is free at the target customer, and clears it
     * otherwise so a new one must be entered; on a server error the earlier value stays.
     */
    private void checkClientNumber() {
        try {
            boolean clientNumberExists = ProxyAppServer.getInstance().getPWBMgr(null).existsClientNoForCustomer(form.getSelectedCustomerToId(),
                    form.getCurrentClient().getClientNumber());
            if (clientNumberExists) {
                form.setSelectedClientNumber("");
            } else {
                form.setSelectedClientNumber(String.valueOf(form.getCurrentClient().getClientNumber()));
            }
        } catch (Exception e) {
            WEBUtilities.handleException("Error loading ckecking client number", e, FacesContext.getCurrentInstance());
        }
    }

    public boolean isInvoiceCategoryVisible() {
        return invoiceCategoryVisible;
    }

    public void setInvoiceCategoryVisible(boolean invoiceCategoryVisible) {
        this.invoiceCategoryVisible = invoiceCategoryVisible;
    }

    /**
     * Requires a target customer, a non-blank client number, a department and a room; an invoice
     * category only when categories are visible, and a flag only when put-flag is checked. For
     * example, with categories hidden and put-flag unchecked, customer, number, department and
     * room are enough.
     */
    public boolean isMoveButtonEnabled(){
        return form.getSelectedCustomerToId() > 0 && !"".equals(form.getSelectedClientNumber().trim()) &&
                !form.getSelectedClientNumber().isEmpty() && form.getSelectedDepartmentId() > 0 &&
                (form.getSelectedRoomId() > 0) && ((invoiceCategoryVisible && form.getSelectedInvoiceCategoryId() > 0)
                 || !invoiceCategoryVisible) && ((form.isPutFlag() && form.getSelectedFlagId() > 0) || !form.isPutFlag());
    }

}
