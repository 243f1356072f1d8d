/*
 * Backs the current customer's locker page as a view-scoped bean. On construction it starts with
 * an empty locker list and resets the filters to all statuses and no delivery point. It then loads
 * the customer's delivery points sorted by description and builds the status choices. Within this
 * class the locker list changes only through setLockers. The getters and setters expose the list,
 * filters and choices to the view.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Locker;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class LockerForm extends GenericForm<Locker> implements ILockerForm {

    /**
     * These are the status filter values, where -1 stands for all statuses.
     */
    private final static int FILTER_LOCKER_STATUS_FREE = 1;
    private final static int FILTER_LOCKER_STATUS_IN_USE = 2;
    private final static int FILTER_LOCKER_STATUS_OUT_OF_USE = 3;
    private final static int FILTER_LOCKER_STATUS_ALL = -1;

    private List<Locker> lockers;
    /**
     * The value -1 means no delivery point is chosen, as set in initLockers.
     */
    private long selectedDeliveryPointID;
    @SaveProperty
    private int selectedLockerStatus;
    private ArrayList<DeliveryPoint> allDeliveryPoints;
    private ArrayList<SelectItem> statusList;

    @PostConstruct
    public void postConstruct() {
        lockers = new ArrayList<>();
        initLockers();
    }

    private void initLockers() {
        Logger.debug("\tinitLockers");
        // Uses the getter, which returns -1, the same value as FILTER_LOCKER_STATUS_ALL.
        selectedLockerStatus = getFilterLockerStatusAll();
        selectedDeliveryPointID = -1l;
        initDeliveryPoints();
        initStatusList();
    }

    private void initDeliveryPoints() {
        try {
            // Any failure, including one during sorting, is logged and reported. allDeliveryPoints
            // then keeps its previous value, which is null on first load.
            allDeliveryPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDeliveryPointsPerCustomer(Utils.getCurrentCustomer().getID(), "Y", false);
            // Orders the points by the natural String order of their descriptions, which is
            // case-sensitive.
            Collections.sort(allDeliveryPoints, (o1, o2) -> o1.getDescription().compareTo(o2.getDescription()));
        } catch (Exception ex) {
            Logger.log("", ex);
            WEBUtilities.handleException("Lockers init action", ex, FacesContext.getCurrentInstance());
        }
    }

    private void initStatusList() {
        statusList = new ArrayList<>();
        // The "all" choice has a null value, and the other choices carry short values 1 and 2.
        // Status 3 (out of use) is not offered.
        statusList.add(new SelectItem(null, Utils.translate("status.locker.All")));
        statusList.add(new SelectItem((short) FILTER_LOCKER_STATUS_FREE, Utils.translate("status.locker.1")));
        statusList.add(new SelectItem((short) FILTER_LOCKER_STATUS_IN_USE, Utils.translate("status.locker.2")));
    }

    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        // Joins the two translated texts with no separator.
        return Utils.translate("option.searchwearers.bank") + Utils.translate("option.searchwearers.locker");
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prompt.lockers.title");
    }

    /**
     * @return the lockers
     */
    public List<Locker> getLockers() {
        return lockers;
    }

    /**
     * @param lockers the lockers to set
     */
    public void setLockers(List<Locker> lockers) {
        this.lockers = lockers;
    }

    public int getSelectedLockerStatus() {
        return selectedLockerStatus;
    }

    public void setSelectedLockerStatus(int selectedLockerStatus) {
        this.selectedLockerStatus = selectedLockerStatus;
    }

    public long getSelectedDeliveryPointID() {
        return selectedDeliveryPointID;
    }

    public void setSelectedDeliveryPointID(long selectedDeliveryPointID) {
        this.selectedDeliveryPointID = selectedDeliveryPointID;
    }

    /**
     * @return the allDeliveryPoints
     */
    public ArrayList<DeliveryPoint> getAllDeliveryPoints() {
        return allDeliveryPoints;
    }

    /**
     * @param allDeliveryPoints the allDeliveryPoints to set
     */
    public void setAllDeliveryPoints(ArrayList<DeliveryPoint> allDeliveryPoints) {
        this.allDeliveryPoints = allDeliveryPoints;
    }

    public int getFilterLockerStatusAll() {
        return -1;
    }

    public int getFilterLockerStatusInUse() {
        return FILTER_LOCKER_STATUS_IN_USE;
    }

    public int getFilterLockerStatusFree() {
        return FILTER_LOCKER_STATUS_FREE;
    }

    public int getFilterLockerStatusOutOfUse() {
        return FILTER_LOCKER_STATUS_OUT_OF_USE;
    }

    public ArrayList<SelectItem> getStatusList() {
        return statusList;
    }

    public void setStatusList(ArrayList<SelectItem> statusList) {
        this.statusList = statusList;
    }

}
