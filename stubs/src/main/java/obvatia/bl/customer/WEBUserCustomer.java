/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.WEBUserCustomer (not served by any registry): a customer a web user may work for, and whether he approves its
 * garment orders (work orders).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import java.util.List;

public class WEBUserCustomer extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private List<Department> departments;

    private Customer customer;
    private int workOrderApprover;

    public Customer getCustomer() {
        return customer;
    }

    public int getWorkOrderApprover() {
        return workOrderApprover;
    }
}
