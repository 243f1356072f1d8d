/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.ProductSize (not served by any registry): a size a product is made in (it carries the size definition's ID).
 */
package obvatia.bl.product;

public class ProductSize extends SizeDefinition {
    private static final long serialVersionUID = 1L;

    private boolean standardLength;

    public ProductSize() {
    }

    public ProductSize(long id) {
        super(id);
    }

    public boolean isStandardLength() {
        return standardLength;
    }

    /** @return the text of the first short description (the server sends the one of the asked language) */
    public String getDescription() {
        return getStrDescription();
    }
}
