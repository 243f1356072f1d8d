/*
 * Stand-in for the ABSSolute client library's size type of a product (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class SizeType extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }
}
