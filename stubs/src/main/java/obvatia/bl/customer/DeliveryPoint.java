/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.DeliveryPoint (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class DeliveryPoint extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    private DeliveryPoint mainCustomerDeliveryPoint;
    // stand-in only: the customer the delivery point belongs to
    private Customer customer;

    public DeliveryPoint() {
    }

    public DeliveryPoint(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public DeliveryPoint getMainCustomerDeliveryPoint() {
        return mainCustomerDeliveryPoint;
    }
}
