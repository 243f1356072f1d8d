/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.Stay (not served by any registry).
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class Stay extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private String factoryDescription;
    private String strDescription;

    public String getCode() {
        return code;
    }

    public String getFactoryDescription() {
        return factoryDescription;
    }

    public String getStrDescription() {
        return strDescription;
    }
}
