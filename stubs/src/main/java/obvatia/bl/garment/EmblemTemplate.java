/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.EmblemTemplate (not served by any registry).
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class EmblemTemplate extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;


    /** @return the text of the first short description */
    public String getDescription() {
        return getStrDescription();
    }
}
