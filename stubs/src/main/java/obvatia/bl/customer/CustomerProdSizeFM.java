/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.CustomerProdSizeFM (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class CustomerProdSizeFM extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Product product;
    private FinishingMethod finishingMethod;
    /** stand-in only: the price-list row's customer, size and price */
    private Customer customer;
    private SizeDefinition sizeDefinition;
    private double price;
    private int qty;

    public CustomerProdSizeFM() {
    }

    /** A row of the products (with finishing method) a residential client has labels of. */
    public CustomerProdSizeFM(long id, Product product, FinishingMethod finishingMethod, int qty) {
        super(id);
        this.product = product;
        this.finishingMethod = finishingMethod;
        this.qty = qty;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public Product getProduct() {
        return product;
    }

    public int getQty() {
        return qty;
    }
}
