/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.Activity (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class Activity extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }
}
