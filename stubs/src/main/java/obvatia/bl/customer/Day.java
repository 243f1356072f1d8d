/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.Day (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class Day extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private int dayNumber;

    public int getDayNumber() {
        return dayNumber;
    }
}
