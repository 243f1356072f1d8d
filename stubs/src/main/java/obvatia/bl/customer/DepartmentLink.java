/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.DepartmentLink (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class DepartmentLink extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;


    public DepartmentLink() {
    }

    public DepartmentLink(long id) {
        super(id);
    }

    /** @return the text of the first short description */
    public String getDescription() {
        return getStrDescription();
    }
}
