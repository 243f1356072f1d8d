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
    private int stayType;
    private int stayNr;

    public String getCode() {
        return code;
    }

    public String getFactoryDescription() {
        return factoryDescription;
    }

    public String getStrDescription() {
        return strDescription;
    }

    /** @return the kind of stays it belongs to (5 = residential items) */
    public int getStayType() {
        return stayType;
    }

    /** @return its number within the kind, e.g. 20 at the customer */
    public int getStayNr() {
        return stayNr;
    }
}
