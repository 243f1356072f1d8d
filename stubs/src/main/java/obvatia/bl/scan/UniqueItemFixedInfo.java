/*
 * Stand-in for the ABSSolute client library class obvatia.bl.scan.UniqueItemFixedInfo (not served by any registry): the counters of a garment since it was last issued.
 */
package obvatia.bl.scan;

import java.sql.Date;
import obvatia.bl.PersistentObject;

public class UniqueItemFixedInfo extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Date lastIssueDate;
    private int washes;
    private int repairs;

    public UniqueItemFixedInfo() {
    }

    public UniqueItemFixedInfo(long id) {
        super(id);
    }

    public Date getLastIssueDate() {
        return lastIssueDate;
    }

    public void setLastIssueDate(Date lastIssueDate) {
        this.lastIssueDate = lastIssueDate;
    }

    public int getWashes() {
        return washes;
    }

    public void setWashes(int washes) {
        this.washes = washes;
    }

    public int getRepairs() {
        return repairs;
    }

    public void setRepairs(int repairs) {
        this.repairs = repairs;
    }
}
