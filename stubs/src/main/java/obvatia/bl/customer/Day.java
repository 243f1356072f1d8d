/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.Day (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;

public class Day extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private int dayNumber;
    /** The short code of the day (e.g. MO), the same in every language. */
    private String code;

    public int getDayNumber() {
        return dayNumber;
    }

    /** @return the day's code in the language, null when it has none */
    public DescriptionObject getCode(Language language) {
        return code == null ? null : new DescriptionObject('C', language, code);
    }
}
