/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.SupplierProduct (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;


public class SupplierProduct extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String supplierProductCode;
    private String supplierProductDescription;

    public String getSupplierProductCode() {
        return supplierProductCode;
    }

    public String getSupplierProductDescription() {
        return supplierProductDescription;
    }
}
