/*
 * Stand-in for the ABSSolute client library class obvatia.bl.scan.UniqueItemModification (not served by any registry): a modification made on a garment (it carries the modification's ID).
 */
package obvatia.bl.scan;

import obvatia.bl.product.Modification;

public class UniqueItemModification extends Modification {
    private static final long serialVersionUID = 1L;



    public UniqueItemModification() {
    }

    public UniqueItemModification(long id) {
        super(id);
    }

}
