/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.UniqueResidentialItemFlag (not served by any
 * registry): a flag attached to a residential item; it carries the ID of the flag.
 */
package obvatia.bl.pwb;

import java.util.Date;

import obvatia.bl.garment.Flag;
import obvatia.bl.garment.IUniqueItemFlag;

public class UniqueResidentialItemFlag extends Flag implements IUniqueItemFlag {
    private static final long serialVersionUID = 1L;

    private long uniqueResidentialItemID;
    private Date startDate;
    private Date endDate;
    private String remark;
    private char dbFlag;

    public UniqueResidentialItemFlag() {
    }

    public UniqueResidentialItemFlag(long id) {
        super(id);
    }

    public long getUniqueResidentialItemID() {
        return uniqueResidentialItemID;
    }

    public void setUniqueResidentialItemID(long uniqueResidentialItemID) {
        this.uniqueResidentialItemID = uniqueResidentialItemID;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** @return what the server does with the flag: I insert, U update, D delete */
    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }
}
