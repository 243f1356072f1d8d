/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.ConsignmentNote (not served by any
 * registry): a consignment note of a customer, for the delivery of one day.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class ConsignmentNote extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private long noteNumber;
    private java.sql.Date deliveryDate;
    private String externalOrder;

    public long getNoteNumber() {
        return noteNumber;
    }

    public java.sql.Date getDeliveryDate() {
        return deliveryDate;
    }

    public String getExternalOrder() {
        return externalOrder;
    }
}
