/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.CustomerProdSizeFM (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import obvatia.bl.product.Product;

public class CustomerProdSizeFM extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Product product;
    private int qty;

    public Product getProduct() {
        return product;
    }

    public int getQty() {
        return qty;
    }
}
