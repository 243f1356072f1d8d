/*
 * Stand-in for the ABSSolute client library class obvatia.bl.contact.ContactWebDTO (not served by any registry):
 * one row of a customer's contact list on the web, its cause described only when the cause is shown on the web.
 */
package obvatia.bl.contact;

import java.sql.Timestamp;
import obvatia.bl.PersistentObject;

public class ContactWebDTO extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private long callNumber;
    private String contactEmail;
    private String contactPersonName;
    private String contactPhone;
    private long followUpUserId;
    private int status;
    private String title;
    private String causeDescription;
    private Timestamp newDate;
    private Timestamp closeDate;

    public long getCallNumber() {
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

    /** @return the ID of the laundry employee who follows the contact up, 0 when there is none */
    public long getFollowUpUserId() {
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

    public String getCauseDescription() {
        return causeDescription;
    }

    public Timestamp getNewDate() {
        return newDate;
    }

    /** @return when the contact was closed, the ABS max date while it is open */
    public Timestamp getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(Timestamp closeDate) {
        this.closeDate = closeDate;
    }
}
