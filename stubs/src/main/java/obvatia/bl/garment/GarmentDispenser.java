/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.GarmentDispenser (not served by any registry).
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class GarmentDispenser extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String description;
    private int interfaceType;

    // TODO constructor (int)

    public GarmentDispenser() {
    }

    public GarmentDispenser(long id) {
        super(id);
    }

    public String getDescription() {
        return description;
    }

    public int getInterfaceType() {
        return interfaceType;
    }
}
