/*
 * Stand-in for the ABSSolute client library class obvatia.bl.scan.UniqueItemFlag (not served by any registry).
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;


public class UniqueItemFlag extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private boolean autoFlag;
    private long uniqueItemID;

    public UniqueItemFlag() {
    }

    public String getCode() {
        return code;
    }

    public void setAutoFlag(boolean autoFlag) {
        this.autoFlag = autoFlag;
    }

    public void setUniqueItemID(long uniqueItemID) {
        this.uniqueItemID = uniqueItemID;
    }
}
