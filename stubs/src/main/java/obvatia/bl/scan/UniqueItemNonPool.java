/*
 * Stand-in for the ABSSolute client library class obvatia.bl.scan.UniqueItemNonPool (not served by any registry).
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;

public class UniqueItemNonPool extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private FinishingMethod finishingMethod;
    private long primaryID;
    private Product product;
    private Object uniqueItemFixedInfo;
    private WearerEmployment wearerEmployment;

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public long getPrimaryID() {
        return primaryID;
    }

    public Product getProduct() {
        return product;
    }

    public Object getUniqueItemFixedInfo() {
        return uniqueItemFixedInfo;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }
}
