/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.WorkOrderLine (not served by any registry).
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class WorkOrderLine extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private FinishingMethod finishingMethod;
    private Product product;
    private SizeDefinition sizeDefinition;

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public Product getProduct() {
        return product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }
}
