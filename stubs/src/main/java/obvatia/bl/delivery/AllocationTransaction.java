/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.AllocationTransaction (not served by any registry):
 * a product, size and finishing method to allocate to a consumption point on a day (its par level, the quantity on
 * hand counted and the quantity stocked up), or, once booked, a quantity moved from one consumption point to another.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;

import java.sql.Timestamp;
import java.util.Date;

public class AllocationTransaction extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private FinishingMethod finishingMethod;
    private Integer onHand;
    private int parLevel;
    private ProductLink product;
    private SizeDefinitionLink sizeDefinitionLink;
    private Date allocationDate;
    private Integer stocked;
    private int quantity;
    private DistributionPoint fromDistributionPoint;
    private DistributionPoint toDistributionPoint;
    private WEBUser webUser;
    private Timestamp timestamp;

    public AllocationTransaction() {
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public Integer getOnHand() {
        return onHand;
    }

    public void setOnHand(Integer onHand) {
        this.onHand = onHand;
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

    public Date getAllocationDate() {
        return allocationDate;
    }

    public void setAllocationDate(Date allocationDate) {
        this.allocationDate = allocationDate;
    }

    public Integer getStocked() {
        return stocked;
    }

    public void setStocked(Integer stocked) {
        this.stocked = stocked;
    }

    /** @return the quantity a booked transaction moved */
    public int getQuantity() {
        return quantity;
    }

    public DistributionPoint getFromDistributionPoint() {
        return fromDistributionPoint;
    }

    public WEBUser getWebUser() {
        return webUser;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }
}
