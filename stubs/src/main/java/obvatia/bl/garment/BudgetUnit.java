/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.BudgetUnit (not served by any registry): a
 * unit occupation levels and target usages are counted in (e.g. patient days, beds), and the customers using it.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;

import java.util.List;

public class BudgetUnit extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private List<Customer> customers;

    public BudgetUnit() {
    }

    public BudgetUnit(long id) {
        super(id);
    }
}
