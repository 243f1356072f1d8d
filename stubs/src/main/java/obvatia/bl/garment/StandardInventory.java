/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.StandardInventory (not served by any registry): a line of the standard inventory of a wearer function.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;

public class StandardInventory extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private WearerFunction wearerFunction;
    private Product product;
    private FinishingMethod finishingMethod;
    private int changesPerWeek;
    private int putInUse;

    public StandardInventory() {
    }

    public StandardInventory(long id) {
        super(id);
    }

    public WearerFunction getWearerFunction() {
        return wearerFunction;
    }

    public Product getProduct() {
        return product;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public int getChangesPerWeek() {
        return changesPerWeek;
    }

    public int getPutInUse() {
        return putInUse;
    }
}
