/*
 * Stand-in for the ABSSolute client library class obvatia.bl.contact.ContactWebDTO (not served by any registry).
 */
package obvatia.bl.contact;

import java.sql.Timestamp;
import obvatia.bl.PersistentObject;

public class ContactWebDTO extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int callNumber;
    private String contactEmail;
    private String contactPersonName;
    private String contactPhone;
    private int followUpUserId;
    private int status;
    private String title;
    private Timestamp closeDate;

    public int getCallNumber() {
        return callNumber;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public int getFollowUpUserId() {
        return followUpUserId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setCloseDate(Timestamp closeDate) {
        this.closeDate = closeDate;
    }
}
