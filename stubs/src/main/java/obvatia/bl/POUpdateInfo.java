/*
 * Stand-in for the ABSSolute client library class obvatia.bl.POUpdateInfo (not served by any registry): who changed
 * a stored row last, and when.
 */
package obvatia.bl;

import java.io.Serializable;
import java.sql.Timestamp;

public class POUpdateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long systemUserID;
    private final Timestamp timestamp;

    public POUpdateInfo(long systemUserID, Timestamp timestamp) {
        this.systemUserID = systemUserID;
        this.timestamp = timestamp;
    }

    public long getSystemUserID() {
        return systemUserID;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }
}
