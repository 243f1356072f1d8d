/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.SupplierProduct (not served by any registry): the supplier's code and description of a product.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class SupplierProduct extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Product product;
    private String supplierProductCode;
    private String supplierProductDescription;

    public SupplierProduct() {
    }

    public SupplierProduct(long id) {
        super(id);
    }

    public Product getProduct() {
        return product;
    }

    public String getSupplierProductCode() {
        return supplierProductCode;
    }

    public String getSupplierProductDescription() {
        return supplierProductDescription;
    }
}
