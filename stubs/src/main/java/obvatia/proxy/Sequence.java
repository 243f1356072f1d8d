/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): a database
 * sequence, e.g. SEQ_CONTACTMGR_<business unit code> that numbers the contacts of a business unit.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;

public class Sequence extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private long lastValue;

    String getName() {
        return name;
    }

    /** Moves the sequence on and returns its new value. */
    long next() {
        return ++lastValue;
    }
}
