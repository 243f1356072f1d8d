/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.Modification (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class Modification extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String firstDescription;
    private String strDescription;

    public String getFirstDescription() {
        return firstDescription;
    }

    public String getStrDescription() {
        return strDescription;
    }
}
