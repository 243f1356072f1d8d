/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.ProductModificationGroup (not served by any registry): a modification group of a product, with its place (1 to 3) on the product.
 */
package obvatia.bl.product;

public class ProductModificationGroup extends ModificationGroup {
    private static final long serialVersionUID = 1L;

    private int sequenceNumber;

    public ProductModificationGroup() {
    }

    public ProductModificationGroup(long id) {
        super(id);
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }
}
