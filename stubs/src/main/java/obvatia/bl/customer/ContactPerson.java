/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.ContactPerson (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;


public class ContactPerson extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String name;
    // stand-in only: the customer the person works for and the web user he logs in as
    private Customer customer;
    private WEBUser webUser;

    public String getName() {
        return name;
    }
}
