/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.CustomerActivities (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Activity;

public class CustomerActivities extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Activity activity;
    private BusinessUnit processBusinessUnit;
    // stand-in only: the customer the activity (business line) is agreed with
    private Customer customer;

    public Activity getActivity() {
        return activity;
    }

    public BusinessUnit getProcessBusinessUnit() {
        return processBusinessUnit;
    }
}
