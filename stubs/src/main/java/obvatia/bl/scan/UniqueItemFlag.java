/*
 * Stand-in for the ABSSolute client library class obvatia.bl.scan.UniqueItemFlag (not served by any registry): a flag attached to a garment; it carries the ID of the flag.
 */
package obvatia.bl.scan;

import java.util.Date;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.IUniqueItemFlag;

public class UniqueItemFlag extends Flag implements IUniqueItemFlag {
    private static final long serialVersionUID = 1L;

    private long uniqueItemID;
    private Date startDate;
    private Date endDate;
    private String remark;

    public UniqueItemFlag() {
    }

    public UniqueItemFlag(long id) {
        super(id);
    }

    public long getUniqueItemID() {
        return uniqueItemID;
    }

    public void setUniqueItemID(long uniqueItemID) {
        this.uniqueItemID = uniqueItemID;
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
}
