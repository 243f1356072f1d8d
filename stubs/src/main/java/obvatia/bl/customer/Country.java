/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.Country (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Country extends PersistentObject {
    private static final long serialVersionUID = 1L;

    /** Stand-in only: the country whose taxes the laundry charges. */
    private boolean taxable;

}
