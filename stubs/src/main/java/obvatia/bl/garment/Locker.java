/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.Locker (not served by any registry).
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;

public class Locker extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String bank;
    private DeliveryPoint deliveryPoint;
    private String locker;
    private int lockerStatus;
    private WearerEmployment connectedWearerEmp;
    private Customer customer;
    private Object lockerSortGroup;

    public Locker() {
    }

    public Locker(long id) {
        super(id);
    }

    public String getBank() {
        return bank;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public String getLocker() {
        return locker;
    }

    public int getLockerStatus() {
        return lockerStatus;
    }

    public void setLockerStatus(int lockerStatus) {
        this.lockerStatus = lockerStatus;
    }

    public void setConnectedWearerEmp(WearerEmployment connectedWearerEmp) {
        this.connectedWearerEmp = connectedWearerEmp;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setLockerSortGroup(Object lockerSortGroup) {
        this.lockerSortGroup = lockerSortGroup;
    }
}
