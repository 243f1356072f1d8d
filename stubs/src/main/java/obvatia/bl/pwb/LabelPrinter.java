/*
 * Stand-in for the ABSSolute client library's label printer of a residential customer (not served by any
 * registry): the printer the portal's residential labels are printed for, at a plant.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

public class LabelPrinter extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private Plant plant;

    public String getCode() {
        return code;
    }

    public Plant getPlant() {
        return plant;
    }
}
