/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.CostCenter (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class CostCenter extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private Customer customer;
    private String description;

    public CostCenter() {
    }

    public CostCenter(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
