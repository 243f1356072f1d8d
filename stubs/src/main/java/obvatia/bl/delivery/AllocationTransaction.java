/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.AllocationTransaction (not served by any registry).
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

import java.util.Date;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;

public class AllocationTransaction extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private FinishingMethod finishingMethod;
    private Object onHand;
    private int parLevel;
    private ProductLink product;
    private SizeDefinitionLink sizeDefinitionLink;
    private Date allocationDate;
    private Object stocked;

    public AllocationTransaction() {
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public Object getOnHand() {
        return onHand;
    }

    public int getParLevel() {
        return parLevel;
    }

    public ProductLink getProduct() {
        return product;
    }

    public void setProduct(ProductLink product) {
        this.product = product;
    }

    public SizeDefinitionLink getSizeDefinitionLink() {
        return sizeDefinitionLink;
    }

    public void setSizeDefinitionLink(SizeDefinitionLink sizeDefinitionLink) {
        this.sizeDefinitionLink = sizeDefinitionLink;
    }

    public void setAllocationDate(Date allocationDate) {
        this.allocationDate = allocationDate;
    }

    public void setStocked(Object stocked) {
        this.stocked = stocked;
    }
}
