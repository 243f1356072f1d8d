/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.Locker (not served by any registry): a locker of a bank of lockers at a delivery point; status 1 free, 2 in use, 3 out of use.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;

public class Locker extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String bank;
    private String locker;
    private DeliveryPoint deliveryPoint;
    private int lockerStatus;
    private Customer customer;
    private WearerEmployment connectedWearerEmp;
    private Object lockerSortGroup;

    public Locker() {
    }

    public Locker(long id) {
        super(id);
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getLocker() {
        return locker;
    }

    public void setLocker(String locker) {
        this.locker = locker;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public int getLockerStatus() {
        return lockerStatus;
    }

    public void setLockerStatus(int lockerStatus) {
        this.lockerStatus = lockerStatus;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public WearerEmployment getConnectedWearerEmp() {
        return connectedWearerEmp;
    }

    public void setConnectedWearerEmp(WearerEmployment connectedWearerEmp) {
        this.connectedWearerEmp = connectedWearerEmp;
    }

    public void setLockerSortGroup(Object lockerSortGroup) {
        this.lockerSortGroup = lockerSortGroup;
    }
}
