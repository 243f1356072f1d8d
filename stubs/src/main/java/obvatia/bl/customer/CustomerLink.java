/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.CustomerLink (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;


public class CustomerLink extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int customerNumber;
    private String name;

    public CustomerLink() {
    }

    /** A link to the customer with this ID. */
    public CustomerLink(long customerId) {
        super(customerId);
    }

    public int getCustomerNumber() {
        return customerNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
