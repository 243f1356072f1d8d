/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.WebOrderLine (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;

public class WebOrderLine extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private DistributionPoint distributionPoint;
    private FinishingMethod finishingMethod;
    private int maxOrderQty;
    private Product product;
    private int quantityOrdered;
    private SizeDefinition sizeDefinition;
    private String integerQuantity;
    private WEBUser webUser;
    /** Stand-in only: the order the line belongs to. */
    private WebOrder webOrder;

    public WebOrderLine() {
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public int getMaxOrderQty() {
        return maxOrderQty;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getQuantityOrdered() {
        return quantityOrdered;
    }

    public void setQuantityOrdered(int quantityOrdered) {
        this.quantityOrdered = quantityOrdered;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public String getIntegerQuantity() {
        return integerQuantity;
    }

    public void setIntegerQuantity(String integerQuantity) {
        this.integerQuantity = integerQuantity;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
}
