/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.GarmentDispenser (not served by any registry): a garment dispenser of a customer at a delivery point.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;

public class GarmentDispenser extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String description;
    private int interfaceType;
    private Customer customer;
    private DeliveryPoint deliveryPoint;

    public GarmentDispenser() {
    }

    public GarmentDispenser(long id) {
        super(id);
    }

    public String getDescription() {
        return description;
    }

    public int getInterfaceType() {
        return interfaceType;
    }

    public Customer getCustomer() {
        return customer;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }
}
