/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.ContactFollowUpNote (not served by any registry).
 */
package obvatia.bl.applicationaccess;

import java.sql.Timestamp;
import obvatia.bl.PersistentObject;

public class ContactFollowUpNote extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String createdByUserFullName;
    private long createdByUserID;
    private String createdByUserName;
    private Timestamp creationTimestamp;
    private char dbFlag;
    private int internalUseOnly;
    private String note;
    private Timestamp timestamp;
    private Contact contact;
    private long systemUserID;
    private String systemUserName;

    public ContactFollowUpNote() {
    }

    public String getCreatedByUserFullName() {
        return createdByUserFullName;
    }

    public void setCreatedByUserFullName(String createdByUserFullName) {
        this.createdByUserFullName = createdByUserFullName;
    }

    public long getCreatedByUserID() {
        return createdByUserID;
    }

    public void setCreatedByUserID(long createdByUserID) {
        this.createdByUserID = createdByUserID;
    }

    public String getCreatedByUserName() {
        return createdByUserName;
    }

    public void setCreatedByUserName(String createdByUserName) {
        this.createdByUserName = createdByUserName;
    }

    public Timestamp getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(Timestamp creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    public int getInternalUseOnly() {
        return internalUseOnly;
    }

    public void setInternalUseOnly(int internalUseOnly) {
        this.internalUseOnly = internalUseOnly;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setSystemUserID(long systemUserID) {
        this.systemUserID = systemUserID;
    }

    public void setSystemUserName(String systemUserName) {
        this.systemUserName = systemUserName;
    }
}
