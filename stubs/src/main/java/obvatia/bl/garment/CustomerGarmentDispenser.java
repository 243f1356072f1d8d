/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.CustomerGarmentDispenser (not served by any registry).
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;


public class CustomerGarmentDispenser extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int interfaceI;
    private int useWearerIDField;
    private boolean useDispenserObligated;

    public CustomerGarmentDispenser() {
    }

    public int getInterfaceI() {
        return interfaceI;
    }

    public int getUseWearerIDField() {
        return useWearerIDField;
    }

    public boolean isUseDispenserObligated() {
        return useDispenserObligated;
    }
}
