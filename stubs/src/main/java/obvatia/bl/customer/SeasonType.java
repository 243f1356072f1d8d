/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.SeasonType (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class SeasonType extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;
}
