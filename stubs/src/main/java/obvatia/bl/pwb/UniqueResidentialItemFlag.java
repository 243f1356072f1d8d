/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.UniqueResidentialItemFlag (not served by any registry).
 */
package obvatia.bl.pwb;

import java.util.Date;
import obvatia.bl.PersistentObject;

public class UniqueResidentialItemFlag extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private boolean autoFlag;
    private Object allDescriptions;
    private char dbFlag;
    private int flagType;
    private Date startDate;
    private long uniqueResidentialItemID;

    // TODO constructor (int)

    public UniqueResidentialItemFlag() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isAutoFlag() {
        return autoFlag;
    }

    public void setAutoFlag(boolean autoFlag) {
        this.autoFlag = autoFlag;
    }

    public void setAllDescriptions(Object allDescriptions) {
        this.allDescriptions = allDescriptions;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    public void setFlagType(int flagType) {
        this.flagType = flagType;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setUniqueResidentialItemID(long uniqueResidentialItemID) {
        this.uniqueResidentialItemID = uniqueResidentialItemID;
    }
}
