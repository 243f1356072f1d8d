/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.ProductLink (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class ProductLink extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;

    public ProductLink() {
    }

    public ProductLink(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
