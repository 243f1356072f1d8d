/*
 * State of the "move employment" dialog. It keeps the employment to move, the wearer's fields
 * copied from it, and the IDs and choice lists for the destination customer.
 * setWearerAndEmployment copies the wearer data and uses it to prefill the move-to wearer number,
 * admin number and flag. The ID fields start at -1 and the choice lists at null until the dialog
 * code fills them. findDeliveryPointByID looks up a point in the loaded destination points.
 * isMoveToAdminNumberRequired loads the destination's dispenser settings from the application
 * server on every call.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.bl.garment.WearerEmployment;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.AbsSelectItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

/**
 * The state of the "move employment" dialog of the wearer details: the employment (and its wearer) to move, the
 * customer it moves to and the choices for it there. Created with new by the wearer details, not by CDI.
 */
public class WearerForm implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Despite the name, this holds an employment; the wearer is reached through getWearer().
     */
    private WearerEmployment currentWearer;
    private long id;
    private long number;
    private String name;
    private String adminNumber;
    private boolean wearerWithMultipleEmployments;
    /**
     * Starts at 1; this class gives the other values no meaning.
     */
    private int actionMode = 1;
    /**
     * -1 is the start value of this and the other ID fields here. setWearerAndEmployment also uses
     * -1 for the flag when the wearer has none.
     */
    private long customerId = -1;
    private Customer customer;
    private ArrayList<SelectItem> customers;
    /**
     * A Long rather than a long, so the dialog can hold no number at all. setWearerAndEmployment
     * boxes the wearer's current number into it.
     */
    private Long moveToWearerNumber;
    private boolean moveToWearerNumberEnabled;
    private String moveToAdminNumber;
    private long moveToCostCenterID = -1;
    private ArrayList<SelectItem> moveToCostcenters;
    private int moveToCostCentersCount;
    private int moveToDepartmentsCount;
    private long costcenterID = -1;
    private ArrayList<SelectItem> costcenters;
    private long departmentID = -1;
    private ArrayList<SelectItem> departments;
    private long distributionPointID = -1;
    private ArrayList<AbsSelectItem> distributionPoints;
    private long deliveryPointID = -1;
    private ArrayList<SelectItem> deliveryPoints;
    /**
     * The full delivery point objects behind the delivery point choices. findDeliveryPointByID
     * searches this list, not deliveryPoints.
     */
    private ArrayList<DeliveryPoint> detailedDeliveryPoints;
    private int usesType;
    private ArrayList<SelectItem> usesTypes;
    /**
     * Starts true, unlike the other boolean fields here.
     */
    private boolean deliverGarmentsVisible = true;
    private String bank;
    private ArrayList<SelectItem> bankList;
    private long lockerID = -1;
    private String locker;
    private List<SelectItem> lockers;
    private long garmentDispenserId = -1;
    private ArrayList<SelectItem> dispensers;
    private long functionID = -1;
    private ArrayList<SelectItem> functions;
    private boolean functionObligated;
    private long flagID = -1;
    private ArrayList<SelectItem> moveToFlags;
    private long reasonCodeId = -1;
    private ArrayList<SelectItem> reasonCodes;

    /** Takes the wearer's ID, number, name, admin number and flag from the employment to move. */
    public void setWearerAndEmployment() {
        // Without an employment or its wearer, nothing is copied, and earlier values stay as they
        // were.
        if (currentWearer == null || currentWearer.getWearer() == null) {
            return;
        }
        id = currentWearer.getWearer().getID();
        number = currentWearer.getWearer().getWearerNumber();
        name = currentWearer.getWearer().getFullName();
        adminNumber = currentWearer.getWearer().getCustomerEmployeeNumber();
        // The move-to admin number and wearer number start as the wearer's current ones, so the
        // dialog opens prefilled with them.
        moveToAdminNumber = adminNumber;
        moveToWearerNumber = number;
        // A wearer with no flag gets -1, the same value as "nothing chosen".
        flagID = currentWearer.getWearer().getFlag() != null ? currentWearer.getWearer().getFlag().getID() : -1;
    }

    /** @return the delivery point of the destination customer with the ID, null when it has none such */
    public DeliveryPoint findDeliveryPointByID(long deliveryPointId) {
        // A linear scan that returns the first point with a matching ID. It returns null when the
        // list was never loaded or holds no such ID.
        if (detailedDeliveryPoints != null) {
            for (DeliveryPoint dp : detailedDeliveryPoints) {
                if (dp.getID() == deliveryPointId) {
                    return dp;
                }
            }
        }
        return null;
    }

    /**
     * @return true when the destination customer identifies its wearers at its garment dispensers by their admin
     *         number (interface 3 or 4, or 2 with the wearer ID field)
     */
    public boolean isMoveToAdminNumberRequired() {
        // Only a customer that uses garment dispensers can require the admin number; without a
        // customer the answer is false.
        if (customer == null || !customer.isUsesGarmentDispenser()) {
            return false;
        }
        try {
            // Loads the dispenser settings stored under the customer's ID by a remote call, on
            // each call to this method.
            CustomerGarmentDispenser dispenser = (CustomerGarmentDispenser) ProxyAppServer.getInstance().getWebPortalMgr(null)
                    .genericLoad(customer.getID(), CustomerGarmentDispenser.class, false);
            // Example: interface 3 or 4 gives true. Interface 2 gives true only with the wearer ID
            // field set to 1, so interface 2 with 0 gives false. A missing dispenser gives false.
            return dispenser != null && (dispenser.getInterfaceI() == 3 || dispenser.getInterfaceI() == 4
                    || (dispenser.getInterfaceI() == 2 && dispenser.getUseWearerIDField() == 1));
        } catch (Exception e) {
            // Any failure of the load counts as "not required", so the dialog does not ask for an
            // admin number then.
            return false;
        }
    }

    public WearerEmployment getCurrentWearer() {
        return currentWearer;
    }

    public void setCurrentWearer(WearerEmployment currentWearer) {
        this.currentWearer = currentWearer;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdminNumber() {
        return adminNumber;
    }

    public void setAdminNumber(String adminNumber) {
        this.adminNumber = adminNumber;
    }

    public boolean isWearerWithMultipleEmployments() {
        return wearerWithMultipleEmployments;
    }

    public void setWearerWithMultipleEmployments(boolean wearerWithMultipleEmployments) {
        this.wearerWithMultipleEmployments = wearerWithMultipleEmployments;
    }

    public int getActionMode() {
        return actionMode;
    }

    public void setActionMode(int actionMode) {
        this.actionMode = actionMode;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public ArrayList<SelectItem> getCustomers() {
        return customers;
    }

    public void setCustomers(ArrayList<SelectItem> customers) {
        this.customers = customers;
    }

    /**
     * Can return null; callers that unbox it must check for that first.
     */
    public Long getMoveToWearerNumber() {
        return moveToWearerNumber;
    }

    public void setMoveToWearerNumber(Long moveToWearerNumber) {
        this.moveToWearerNumber = moveToWearerNumber;
    }

    public boolean isMoveToWearerNumberEnabled() {
        return moveToWearerNumberEnabled;
    }

    public void setMoveToWearerNumberEnabled(boolean moveToWearerNumberEnabled) {
        this.moveToWearerNumberEnabled = moveToWearerNumberEnabled;
    }

    public String getMoveToAdminNumber() {
        return moveToAdminNumber;
    }

    public void setMoveToAdminNumber(String moveToAdminNumber) {
        this.moveToAdminNumber = moveToAdminNumber;
    }

    public long getMoveToCostCenterID() {
        return moveToCostCenterID;
    }

    public void setMoveToCostCenterID(long moveToCostCenterID) {
        this.moveToCostCenterID = moveToCostCenterID;
    }

    public ArrayList<SelectItem> getMoveToCostcenters() {
        return moveToCostcenters;
    }

    public void setMoveToCostcenters(ArrayList<SelectItem> moveToCostcenters) {
        this.moveToCostcenters = moveToCostcenters;
    }

    public int getMoveToCostCentersCount() {
        return moveToCostCentersCount;
    }

    public void setMoveToCostCentersCount(int moveToCostCentersCount) {
        this.moveToCostCentersCount = moveToCostCentersCount;
    }

    public int getMoveToDepartmentsCount() {
        return moveToDepartmentsCount;
    }

    public void setMoveToDepartmentsCount(int moveToDepartmentsCount) {
        this.moveToDepartmentsCount = moveToDepartmentsCount;
    }

    public long getCostcenterID() {
        return costcenterID;
    }

    public void setCostcenterID(long costcenterID) {
        this.costcenterID = costcenterID;
    }

    public ArrayList<SelectItem> getCostcenters() {
        return costcenters;
    }

    public void setCostcenters(ArrayList<SelectItem> costcenters) {
        this.costcenters = costcenters;
    }

    public long getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(long departmentID) {
        this.departmentID = departmentID;
    }

    public ArrayList<SelectItem> getDepartments() {
        return departments;
    }

    public void setDepartments(ArrayList<SelectItem> departments) {
        this.departments = departments;
    }

    public long getDistributionPointID() {
        return distributionPointID;
    }

    public void setDistributionPointID(long distributionPointID) {
        this.distributionPointID = distributionPointID;
    }

    public ArrayList<AbsSelectItem> getDistributionPoints() {
        return distributionPoints;
    }

    public void setDistributionPoints(ArrayList<AbsSelectItem> distributionPoints) {
        this.distributionPoints = distributionPoints;
    }

    public long getDeliveryPointID() {
        return deliveryPointID;
    }

    public void setDeliveryPointID(long deliveryPointID) {
        this.deliveryPointID = deliveryPointID;
    }

    public ArrayList<SelectItem> getDeliveryPoints() {
        return deliveryPoints;
    }

    public void setDeliveryPoints(ArrayList<SelectItem> deliveryPoints) {
        this.deliveryPoints = deliveryPoints;
    }

    public ArrayList<DeliveryPoint> getDetailedDeliveryPoints() {
        return detailedDeliveryPoints;
    }

    public void setDetailedDeliveryPoints(ArrayList<DeliveryPoint> detailedDeliveryPoints) {
        this.detailedDeliveryPoints = detailedDeliveryPoints;
    }

    public int getUsesType() {
        return usesType;
    }

    public void setUsesType(int usesType) {
        this.usesType = usesType;
    }

    public ArrayList<SelectItem> getUsesTypes() {
        return usesTypes;
    }

    public void setUsesTypes(ArrayList<SelectItem> usesTypes) {
        this.usesTypes = usesTypes;
    }

    public boolean isDeliverGarmentsVisible() {
        return deliverGarmentsVisible;
    }

    public void setDeliverGarmentsVisible(boolean deliverGarmentsVisible) {
        this.deliverGarmentsVisible = deliverGarmentsVisible;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public ArrayList<SelectItem> getBankList() {
        return bankList;
    }

    public void setBankList(ArrayList<SelectItem> bankList) {
        this.bankList = bankList;
    }

    public long getLockerID() {
        return lockerID;
    }

    public void setLockerID(long lockerID) {
        this.lockerID = lockerID;
    }

    public String getLocker() {
        return locker;
    }

    public void setLocker(String locker) {
        this.locker = locker;
    }

    /**
     * Declared as List rather than ArrayList, unlike the other choice lists here.
     */
    public List<SelectItem> getLockers() {
        return lockers;
    }

    public void setLockers(List<SelectItem> lockers) {
        this.lockers = lockers;
    }

    public long getGarmentDispenserId() {
        return garmentDispenserId;
    }

    public void setGarmentDispenserId(long garmentDispenserId) {
        this.garmentDispenserId = garmentDispenserId;
    }

    public ArrayList<SelectItem> getDispensers() {
        return dispensers;
    }

    public void setDispensers(ArrayList<SelectItem> dispensers) {
        this.dispensers = dispensers;
    }

    public long getFunctionID() {
        return functionID;
    }

    public void setFunctionID(long functionID) {
        this.functionID = functionID;
    }

    public ArrayList<SelectItem> getFunctions() {
        return functions;
    }

    public void setFunctions(ArrayList<SelectItem> functions) {
        this.functions = functions;
    }

    public boolean isFunctionObligated() {
        return functionObligated;
    }

    public void setFunctionObligated(boolean functionObligated) {
        this.functionObligated = functionObligated;
    }

    public long getFlagID() {
        return flagID;
    }

    public void setFlagID(long flagID) {
        this.flagID = flagID;
    }

    public ArrayList<SelectItem> getMoveToFlags() {
        return moveToFlags;
    }

    public void setMoveToFlags(ArrayList<SelectItem> moveToFlags) {
        this.moveToFlags = moveToFlags;
    }

    public long getReasonCodeId() {
        return reasonCodeId;
    }

    public void setReasonCodeId(long reasonCodeId) {
        this.reasonCodeId = reasonCodeId;
    }

    public ArrayList<SelectItem> getReasonCodes() {
        return reasonCodes;
    }

    public void setReasonCodes(ArrayList<SelectItem> reasonCodes) {
        this.reasonCodes = reasonCodes;
    }
}
