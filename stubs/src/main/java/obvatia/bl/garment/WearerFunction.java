/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.WearerFunction (not served by any registry).
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class WearerFunction extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;
    private Object initialWearerBudget;
    // stand-in only: the customer the function belongs to
    private obvatia.bl.customer.Customer customer;

    // TODO constructor (int)

    // TODO constructor (Long)

    public String getCode() {
        return code;
    }

    public Object getInitialWearerBudget() {
        return initialWearerBudget;
    }

    /** @return the text of the first short description */
    public String getDescription() {
        return getStrDescription();
    }
}
