/*
 * Stand-in for the ABSSolute client library class obvatia.bl.scan.AutomaticFlag (not served by any registry).
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;


public class AutomaticFlag extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private boolean transferable;
    // stand-in only: the flag the settings are for
    private obvatia.bl.garment.Flag flag;

    public boolean isTransferable() {
        return transferable;
    }
}
