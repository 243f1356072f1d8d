/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.ContactPerson (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;


public class ContactPerson extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }
}
