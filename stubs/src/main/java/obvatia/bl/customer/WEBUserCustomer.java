/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.WEBUserCustomer (not served by any registry).
 */
package obvatia.bl.customer;

import java.io.Serializable;

public class WEBUserCustomer implements Serializable {
    private static final long serialVersionUID = 1L;

    private Customer customer;
    private int workOrderApprover;

    public Customer getCustomer() {
        return customer;
    }

    public int getWorkOrderApprover() {
        return workOrderApprover;
    }
}
