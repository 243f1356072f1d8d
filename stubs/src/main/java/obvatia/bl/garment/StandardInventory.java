/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.StandardInventory (not served by any registry).
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

import obvatia.bl.product.FinishingMethod;

public class StandardInventory extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int changesPerWeek;
    private FinishingMethod finishingMethod;
    private int putInUse;

    public int getChangesPerWeek() {
        return changesPerWeek;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public int getPutInUse() {
        return putInUse;
    }
}
