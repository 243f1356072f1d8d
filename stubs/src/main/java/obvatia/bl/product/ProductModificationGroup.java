/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.ProductModificationGroup (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;


public class ProductModificationGroup extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private int sequenceNumber;

    public String getCode() {
        return code;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }
}
