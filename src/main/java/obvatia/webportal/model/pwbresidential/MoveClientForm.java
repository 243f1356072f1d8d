/*
 * Holds the view-scoped state of a form that moves a resident client. It keeps the customer
 * captured at construction, the client being moved, option lists filled by other code through the
 * setters, and the ids picked from them. The client number is kept as a long but crosses the page
 * as text, with zero meaning no entry. resetInputValues clears the picks and the dependent lists
 * but keeps the customer, the flag and customer lists, and the chosen target customer.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.pwb.ClientResident;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class MoveClientForm extends AbstractBean {
    /**
     * Filled once in init from Utils.getCurrentCustomer. No other method of this bean reads it,
     * and the setter can replace it.
     */
    private Customer currentCustomer;

    private ClientResident currentClient;
    private List<SelectItem> flagsList;
    private long selectedFlagId;
    private List<SelectItem> departmentList;
    private long selectedDepartmentId;
    private List<SelectItem> customerList;
    private long selectedCustomerToId;
    private long selectedInvoiceCategoryId;
    private List<SelectItem> roomList;
    private long selectedRoomId;
    private boolean putFlag;
    private long selectedClientNumber;
    private String selectedAdminNumber;
    private List<SelectItem> clientInvoiceCategoryList;

    /**
     * Runs after injection and before the page first reads the bean, so getCurrentCustomer already
     * returns a value on the first render of the view.
     */
    @PostConstruct
    private void init() {
        currentCustomer = Utils.getCurrentCustomer();
    }

    public Customer getCurrentCustomer() {
        return currentCustomer;
    }

    public void setCurrentCustomer(Customer currentCustomer) {
        this.currentCustomer = currentCustomer;
    }

    public ClientResident getCurrentClient() {
        return currentClient;
    }

    public void setCurrentClient(ClientResident currentClient) {
        this.currentClient = currentClient;
    }

    public List<SelectItem> getFlagsList() {
        // Builds a new ArrayList sorted by label with String.compareTo on each call, so the order
        // is case-sensitive and edits to the returned list do not reach the stored one. A null
        // field stays null.
        return flagsList == null ? null : flagsList.stream().sorted((e1, e2) -> e1.getLabel().compareTo(e2.getLabel())).collect(Collectors.toCollection(ArrayList::new));
    }

    public void setFlagsList(ArrayList<SelectItem> flags) {
        this.flagsList = flags;
    }

    public List<SelectItem> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<SelectItem> departmentList) {
        this.departmentList = departmentList;
    }

    public boolean isPutFlag() {
        return putFlag;
    }

    public void setPutFlag(boolean putFlag) {
        this.putFlag = putFlag;
    }

    public void setCustomerList(List<SelectItem> custs) {
        this.customerList = custs;
    }

    public List<SelectItem> getCustomerList() {
        return customerList;
    }

    public long getSelectedCustomerToId() {
        return selectedCustomerToId;
    }

    public void setSelectedCustomerToId(long selectedCustomerToId) {
        this.selectedCustomerToId = selectedCustomerToId;
    }

    public long getSelectedFlagId() {
        return selectedFlagId;
    }

    public void setSelectedFlagId(long selectedFlagId) {
        this.selectedFlagId = selectedFlagId;
    }

    public long getSelectedDepartmentId() {
        return selectedDepartmentId;
    }

    public void setSelectedDepartmentId(long selectedDepartmentId) {
        this.selectedDepartmentId = selectedDepartmentId;
    }

    public long getSelectedInvoiceCategoryId() {
        return selectedInvoiceCategoryId;
    }

    public void setSelectedInvoiceCategoryId(long selectedInvoiceCategoryId) {
        this.selectedInvoiceCategoryId = selectedInvoiceCategoryId;
    }

    public List<SelectItem> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<SelectItem> roomList) {
        this.roomList = roomList;
    }

    public long getSelectedRoomId() {
        return selectedRoomId;
    }

    public void setSelectedRoomId(long selectedRoomId) {
        this.selectedRoomId = selectedRoomId;
    }

    /**
     * Maps zero or any negative value to an empty string so the field shows blank, e.g. 0 gives ""
     * and 1234 gives "1234".
     */
    public String getSelectedClientNumber() {
        if (selectedClientNumber <= 0)
            return "";
        return String.valueOf(selectedClientNumber);
    }

    /**
     * Empty text stores 0, which getSelectedClientNumber turns back into an empty string. Other
     * text goes through Long.parseLong, so "1234" stores 1234 and text that is not a whole number
     * throws NumberFormatException.
     */
    public void setSelectedClientNumber(String selectedClientNumber) {
        if (!selectedClientNumber.isEmpty() && !"".equals(selectedClientNumber))
            this.selectedClientNumber = Long.parseLong(selectedClientNumber);
        else
            this.selectedClientNumber = 0;
    }

    public String getSelectedAdminNumber() {
        return selectedAdminNumber;
    }

    public void setSelectedAdminNumber(String selectedAdminNumber) {
        this.selectedAdminNumber = selectedAdminNumber;
    }

    public List<SelectItem> getClientInvoiceCategoryList() {
        return clientInvoiceCategoryList;
    }

    public void setClientInvoiceCategoryList(List<SelectItem> clientInvoiceCategoryList) {
        this.clientInvoiceCategoryList = clientInvoiceCategoryList;
    }

    /**
     * Zeroes every selected id and the client number, drops the admin number and the put flag, and
     * empties the department, invoice category and room lists in place. Any holder of those same
     * list objects therefore sees them empty. The flag and customer lists, selectedCustomerToId
     * and currentClient are left as they are.
     */
    public void resetInputValues() {
        selectedClientNumber = 0;
        selectedDepartmentId = 0;
        selectedRoomId = 0;
        selectedAdminNumber = null;
        selectedInvoiceCategoryId = 0;
        putFlag = false;
        selectedFlagId = 0;
        if (departmentList != null)
            departmentList.clear();
        if (clientInvoiceCategoryList != null)
            clientInvoiceCategoryList.clear();
        if (roomList != null)
            roomList.clear();
    }
}
