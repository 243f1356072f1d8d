/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): which laundry
 * employee follows up the contacts of a business unit, business line (activity) and customer. A rule without a
 * business unit, activity or customer holds for all of them; the rule that names the most of them wins.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Activity;

public class ContactFollowUpRule extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private BusinessUnit businessUnit;
    private Activity activity;
    private Customer customer;
    private SysUserProfile user;

    /** @return how many of the three it names, -1 when it names another one than asked */
    int match(long businessUnitId, long activityId, long customerId) {
        int named = 0;
        for (Object[] part : new Object[][] {{businessUnit, businessUnitId}, {activity, activityId}, {customer, customerId}}) {
            if (part[0] != null) {
                if (((PersistentObject) part[0]).getID() != (Long) part[1]) {
                    return -1;
                }
                named++;
            }
        }
        return named;
    }

    SysUserProfile getUser() {
        return user;
    }
}
