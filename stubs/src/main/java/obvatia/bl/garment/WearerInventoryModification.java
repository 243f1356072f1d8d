/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.WearerInventoryModification (not served by any registry): a modification asked for on a wearer's inventory line, identified by the modification's ID.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class WearerInventoryModification extends PersistentObject {
    private static final long serialVersionUID = 1L;



    public WearerInventoryModification() {
    }

    public WearerInventoryModification(long id) {
        super(id);
    }

}
