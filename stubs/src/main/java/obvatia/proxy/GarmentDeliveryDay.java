/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): the garment
 * delivery calendar, one day of the week on which the laundry delivers garments to a customer.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;

class GarmentDeliveryDay extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private Day day;
    /** the days the laundry needs before it can deliver a garment order */
    private int leadDays;

    long getCustomerId() {
        return customer.getID();
    }

    int getDayNumber() {
        return (Integer) AbstractMgr.value(day, "dayNumber");
    }

    int getLeadDays() {
        return leadDays;
    }
}
