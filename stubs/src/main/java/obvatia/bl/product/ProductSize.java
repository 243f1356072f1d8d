/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.ProductSize (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class ProductSize extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;
    private boolean standardLength;

    public ProductSize() {
    }

    public ProductSize(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isStandardLength() {
        return standardLength;
    }

    /** @return the text of the first short description (the server sends the one of the asked language) */
    public String getDescription() {
        return getStrDescription();
    }
}
