/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.InternetOrderLine (not served by any registry).
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

import obvatia.bl.product.Product;

public class InternetOrderLine extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int countSequence;
    private String integerQuantity;
    private int maxOrderQty;
    private Product product;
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
