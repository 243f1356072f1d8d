/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.PackingNote (not served by any registry).
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class PackingNote extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private java.sql.Date deliveryDate;
    private long noteNumber;
    private int origin;
    private String referenceNumber;
    private String remark;

    public java.sql.Date getDeliveryDate() {
        return deliveryDate;
    }

    public long getNoteNumber() {
        return noteNumber;
    }

    public int getOrigin() {
        return origin;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
