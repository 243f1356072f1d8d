/*
 * Stand-in for the ABSSolute client library class obvatia.bl.contact.ContactAttachment (not served by any registry).
 */
package obvatia.bl.contact;

import obvatia.bl.PersistentObject;

import java.sql.Timestamp;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.WEBUser;

public class ContactAttachment extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private byte[] attachment;
    private String attachmentName;
    private int attachmentNumber;
    private WEBUser createdByWebUser;
    private char dbFlag;
    private Contact contact;
    private SysUserProfile createdByUser;
    private String size;
    private Timestamp timestamp;

    public ContactAttachment() {
    }

    public byte[] getAttachment() {
        return attachment;
    }

    public void setAttachment(byte[] attachment) {
        this.attachment = attachment;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public int getAttachmentNumber() {
        return attachmentNumber;
    }

    public void setAttachmentNumber(int attachmentNumber) {
        this.attachmentNumber = attachmentNumber;
    }

    public WEBUser getCreatedByWebUser() {
        return createdByWebUser;
    }

    public void setCreatedByWebUser(WEBUser createdByWebUser) {
        this.createdByWebUser = createdByWebUser;
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setCreatedByUser(SysUserProfile createdByUser) {
        this.createdByUser = createdByUser;
    }

    /** @return the size as shown, e.g. "12.5 KB" */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }
}
