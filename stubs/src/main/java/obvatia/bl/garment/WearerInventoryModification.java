/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.WearerInventoryModification (not served by any registry).
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class WearerInventoryModification extends PersistentObject {
    private static final long serialVersionUID = 1L;

}
