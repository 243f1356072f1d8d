/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.WearerFunction (not served by any registry): a function of the wearers of a customer, with its standard inventory.
 */
package obvatia.bl.garment;

import java.util.List;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;

public class WearerFunction extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;
    private Customer customer;
    private int initialWearerBudget;
    private List<StandardInventory> defaultInventories;

    public WearerFunction() {
    }

    public WearerFunction(long id) {
        super(id);
    }

    /** @return the text of the first description */
    public String getDescription() {
        return getStrDescription();
    }

    public String getCode() {
        return code;
    }

    public Customer getCustomer() {
        return customer;
    }

    public int getInitialWearerBudget() {
        return initialWearerBudget;
    }

    public List<StandardInventory> getDefaultInventories() {
        return defaultInventories;
    }
}
