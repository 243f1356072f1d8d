/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): a system
 * setting, for one plant or (without a plant) the default for all plants. Its type is Boolean, Integer or String.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

public class SystemSetting extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Plant plant;
    private String name;
    private String type;
    private String value;

    Plant getPlant() {
        return plant;
    }

    String getName() {
        return name;
    }

    Object getTypedValue() {
        if (value == null) {
            return null;
        }
        switch (type) {
            case "Boolean":
                return Boolean.valueOf(value);
            case "Integer":
                return Integer.valueOf(value);
            default:
                return value;
        }
    }
}
