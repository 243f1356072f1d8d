/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.Country (not served by any registry); the
 * country whose taxes the laundry applies is marked taxable.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Country extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private boolean taxable;
}
