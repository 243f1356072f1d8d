/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.InternetOrderLine (not served by any registry):
 * one product of an internet order, counted (type 1) or ordered (type 2).
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class InternetOrderLine extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int countSequence;
    private String integerQuantity;
    private int maxOrderQty;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private int quantity;
    private int type;
    private boolean fixedAmount;

    public int getCountSequence() {
        return countSequence;
    }

    public String getIntegerQuantity() {
        return integerQuantity;
    }

    public void setIntegerQuantity(String integerQuantity) {
        this.integerQuantity = integerQuantity;
    }

    public int getMaxOrderQty() {
        return maxOrderQty;
    }

    public Product getProduct() {
        return product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    /** @return the quantity as saved; the entered text is {@link #getIntegerQuantity()} */
    public int getQuantity() {
        return quantity;
    }

    public int getType() {
        return type;
    }

    public boolean isFixedAmount() {
        return fixedAmount;
    }

    public void setFixedAmount(boolean fixedAmount) {
        this.fixedAmount = fixedAmount;
    }
}
