/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.ProductFinishingMethod (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class ProductFinishingMethod extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Object allDescriptions;
    private String code;

    public ProductFinishingMethod() {
    }

    public ProductFinishingMethod(long id) {
        super(id);
    }

    public void setAllDescriptions(Object allDescriptions) {
        this.allDescriptions = allDescriptions;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
