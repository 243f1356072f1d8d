/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.ModificationGroup (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;


public class ModificationGroup extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }
}
