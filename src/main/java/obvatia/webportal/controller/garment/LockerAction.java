/*
 * Manages the locker list page for the current customer. It searches lockers by delivery point and
 * status, deletes lockers, and adds or edits them through one shared PrimeFaces dialog.
 * searchAction loads the list into the form, and the delete, permission and edit methods then scan
 * that cached list by ID. showAddLocker and showEditLocker set dialogType and
 * selectedLockerForEdit and then open the dialog. saveAction dispatches on dialogType to addLocker
 * or updateLocker, and both hide the dialog and rerun the search to refresh the table.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Locker;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.model.garment.LockerForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.PrimeFaces;

@Named
@ViewScoped
@AbsMainPage("/pages/garment/lockerList")
public class LockerAction extends AbstractSearchController {

    @Inject
    private LockerForm form;
    private String selectedStatusFilter;
    /**
     * Holds DLG_TYPE_ADD or DLG_TYPE_EDIT. As an int field it starts at 0, which equals
     * DLG_TYPE_ADD, until a show method sets it.
     */
    private int dialogType;
    /**
     * The locker bound to the dialog: a fresh Locker when adding, the form's selected locker when
     * editing.
     */
    private Locker selectedLockerForEdit;
    /**
     * Delivery point given to a new locker in addLocker. As a long field it is 0 until the page
     * sets it.
     */
    private long selectedDeliveryPointIDToAdd;
    public static final int DLG_TYPE_ADD = 0;
    public static final int DLG_TYPE_EDIT = 1;

    public LockerForm getForm() {
        return form;
    }

    public void setForm(LockerForm form) {
        this.form = form;
    }

    @PostConstruct
    public void initForm() {
        // Starts with an empty label and an empty list, so the table shows nothing before the
        // first search. searchAction later switches the label to the translated no-data message.
        form.setNoDataLabel("");
        form.setLockers(new ArrayList());
    }

    @Override
    public void searchAction() {
        Customer customer = Utils.getCurrentCustomer();

        form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
        List<Locker> lockers = new ArrayList();
        try {
            // Customer type 3 with locker management may see external lockers. If the chosen
            // delivery point has a main customer delivery point, lockers are fetched under the
            // sort customer's ID, with -1 for the two extra ID arguments. In every other case the
            // plain lookup by the customer's own ID is used.
            if (customer.getMainCustomerType() == 3 && customer.isLockerManagement()) {
                DeliveryPoint dp = findDeliveryPointByID(form.getSelectedDeliveryPointID());
                if (dp != null && dp.getMainCustomerDeliveryPoint() != null) {
                    lockers = ProxyAppServer.getInstance().getGarmentMgr(null).getAllExternalLockersForDeliveryPointAndCustomer(customer.getSortCustomer().getID(), form.getSelectedDeliveryPointID(), -1L, form.getSelectedLockerStatus(), -1L);
                } else {
                    lockers = ProxyAppServer.getInstance().getGarmentMgr(null).getAllLockersForDeliveryPointAndCustomer(customer.getID(), form.getSelectedDeliveryPointID(), form.getSelectedLockerStatus());
                }
            } else {
                lockers = ProxyAppServer.getInstance().getGarmentMgr(null).getAllLockersForDeliveryPointAndCustomer(customer.getID(), form.getSelectedDeliveryPointID(), form.getSelectedLockerStatus());
            }
            // Sorted by the bank property before being stored, so the table shows lockers in bank
            // order.
            WEBUtilities.sortCollection(lockers, "bank");
            form.setLockers(lockers);
            // A null result from the server is replaced by an empty list, so the later scans over
            // form.getLockers() can iterate without a null check.
            if (form.getLockers() == null) {
                form.setLockers(new ArrayList());
            }
            boolean free = false, inUse = false, outOfUse = false;
            Iterator<Locker> it = form.getLockers().iterator();
            while (it.hasNext() && (!free || !inUse || !outOfUse)) {
                Locker l = it.next();
                if (l.getLockerStatus() == 1) {
                    free = true;
                } else if (l.getLockerStatus() == 2) {
                    inUse = true;
                } else if (l.getLockerStatus() == 3) {
                    outOfUse = true;
                }
            }

        } catch (Exception ex) {
            Logger.log("", ex);
            WEBUtilities.handleException("Lockers init action", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Linear search of the form's delivery points by ID. Returns null when the list is null,
     * empty, or holds no match, and searchAction then takes the plain lookup.
     */
    private DeliveryPoint findDeliveryPointByID(long delivPointID) {
        if (form.getAllDeliveryPoints() == null || form.getAllDeliveryPoints().isEmpty()) {
            return null;
        }
        for (int i = 0; i < form.getAllDeliveryPoints().size(); i++) {
            DeliveryPoint dp = (DeliveryPoint) form.getAllDeliveryPoints().get(i);
            if (dp.getID() == delivPointID) {
                return dp;
            }
        }
        return null;
    }

    public void deleteLocker(long lockerId) {
        // Checks the cached list first, so a locker that is absent, in status 2, or owned by a
        // type 3 customer is never sent to the server.
        if (!isPossibleToDeleteLocker(lockerId)) {
            return;
        }
        try {
            ProxyAppServer.getInstance().getGarmentMgr(null).deleteLocker(lockerId);
            // After the server delete, the locker is removed from the cached list in place, so the
            // table updates without a new search. Removal stops at the first matching ID.
            for (Iterator it = form.getLockers().iterator(); it.hasNext();) {
                Locker l = (Locker) it.next();
                if (l.getID() == lockerId) {
                    it.remove();
                    return;
                }
            }
        } catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Delete locker", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Looks the locker up in the cached list. Returns false when it is absent, when the current
     * customer is type 3, or when its status is 2, and true otherwise.
     */
    public boolean isPossibleToDeleteLocker(long lockerId) {
        for (Locker locker : form.getLockers()) {
            if (locker.getID() == lockerId) {
                boolean b = locker != null && locker.getLockerStatus() != 2;
                if (Utils.getCurrentCustomer().getMainCustomerType() == 3) {
                    return false;
                } else {
                    return b;
                }
            }
        }
        return false;
    }

    /**
     * Only status 2 blocks a change, and unlike deletion the customer type plays no part. IDs not
     * in the loaded list return false.
     */
    public boolean isPossibleToChangeLocker(long lockerId) {
        for (Locker locker : form.getLockers()) {
            if (locker.getID() == lockerId) {
                return locker.getLockerStatus() != 2;
            }
        }
        return false;
    }

    /**
     * Filter callback taking value, filter and locale. A null value or filter lets the row
     * through. Otherwise it matches on equal string forms, so status 2 matches the filter "2".
     */
    public boolean filterLockerStatusColumn(Object current, Object filterValue, Locale loc) {
        if (filterValue == null || current == null) {
            return true;
        }
        return current.toString().equals(filterValue.toString());
    }

    public void showEditLocker() {
        // selectedLockerForEdit is updated only when the selected locker's ID is in the loaded
        // list. Otherwise it keeps its earlier value.
        if (form.getSelectedObject() != null) {
            for (Locker locker : form.getLockers()) {
                if (locker.getID() == form.getSelectedObject().getID()) {
                    selectedLockerForEdit = form.getSelectedObject();
                    break;
                }
            }
        }
        if (form.getSelectedObject() == null) {
            return;
        }
        // Edit mode is set before the dialog opens, so that saveAction later routes to
        // updateLocker.
        setDialogType(DLG_TYPE_EDIT);
        Utils.logWebUserAction(WebEventType.LOCKER_EDIT, form.getSelectedObject().getID() + " was edited");
        PrimeFaces.current().executeScript("PF('addEditLockerDetailDlg').show()");
    }

    public void saveAction() {
        // Any dialogType other than DLG_TYPE_ADD goes to updateLocker.
        if (dialogType == DLG_TYPE_ADD) {
            addLocker();
        } else {
            updateLocker();
        }
    }

    public void updateLocker() {
        Customer customer = Utils.getCurrentCustomer();
        try {
            selectedLockerForEdit.setCustomer(customer);
            // For a saved locker (ID above 0) whose status is below 1, the current status is
            // fetched from the server and set before the update is sent.
            if (selectedLockerForEdit.getID() > 0 && selectedLockerForEdit.getLockerStatus() < 1) {
                selectedLockerForEdit.setLockerStatus(ProxyAppServer.getInstance().getGarmentMgr(null).getLockerStatus(selectedLockerForEdit.getID()));
            }
            ProxyAppServer.getInstance().getGarmentMgr(null).updateLocker(selectedLockerForEdit);
            PrimeFaces.current().executeScript("PF('addEditLockerDetailDlg').hide()");
            // Reruns the search so the table reflects the saved change.
            this.searchAction();
        } catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Delete locker", t, FacesContext.getCurrentInstance());
        }
    }

    public void addLocker() {
        try {
            selectedLockerForEdit.setCustomer(Utils.getCurrentCustomer());
            // The new locker gets a DeliveryPoint built only from selectedDeliveryPointIDToAdd.
            selectedLockerForEdit.setDeliveryPoint(new DeliveryPoint(selectedDeliveryPointIDToAdd));
            ProxyAppServer.getInstance().getGarmentMgr(null).addLocker(selectedLockerForEdit);
            PrimeFaces.current().executeScript("PF('addEditLockerDetailDlg').hide()");
            this.searchAction();
        } catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Delete locker", t, FacesContext.getCurrentInstance());
        }
    }

    public void showAddLocker() {
        // Creates a fresh Locker each time, so values from an earlier edit do not carry into the
        // add dialog.
        selectedLockerForEdit = new Locker();
        setDialogType(DLG_TYPE_ADD);
        Utils.logWebUserAction(WebEventType.LOCKER_ADD, "Selected delivery point id: " + form.getSelectedDeliveryPointID());
        PrimeFaces.current().executeScript("PF('addEditLockerDetailDlg').show()");
    }

    public String getSelectedStatusFilter() {
        return selectedStatusFilter;
    }

    public void setSelectedStatusFilter(String selectedStatusFilter) {
        this.selectedStatusFilter = selectedStatusFilter;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public Locker getSelectedLockerForEdit() {
        return selectedLockerForEdit;
    }

    public void setSelectedLockerForEdit(Locker selectedLockerForEdit) {
        this.selectedLockerForEdit = selectedLockerForEdit;
    }

    public long getSelectedDeliveryPointIDToAdd() {
        return selectedDeliveryPointIDToAdd;
    }

    public void setSelectedDeliveryPointIDToAdd(long selectedDeliveryPointIDToAdd) {
        this.selectedDeliveryPointIDToAdd = selectedDeliveryPointIDToAdd;
    }

    /**
     * Type 3 is the same customer type that searchAction treats specially and that
     * isPossibleToDeleteLocker refuses.
     */
    public boolean isSubCustomer() {
        return Utils.getCurrentCustomer().getMainCustomerType() == 3;
    }
}
