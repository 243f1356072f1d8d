/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.CustomerLockerManagement (not served by any registry): a customer's locker rules.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class CustomerLockerManagement extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private boolean useLockerObligated;

    public boolean isUseLockerObligated() {
        return useLockerObligated;
    }
}
