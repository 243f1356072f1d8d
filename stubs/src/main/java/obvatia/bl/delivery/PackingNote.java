/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.PackingNote (not served by any registry): a
 * delivery note (origin 3: a correction ticket) of a customer's department, with the invoice and the consignment
 * note it belongs to and the number of containers it was delivered in.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;

public class PackingNote extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private Department department;
    private java.sql.Date deliveryDate;
    private long noteNumber;
    private int origin;
    private String referenceNumber;
    private String remark;
    private long invoiceNumber;
    private long consignmentNoteNumber;
    private int containers;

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Department getDepartment() {
        return department;
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public long getConsignmentNoteNumber() {
        return consignmentNoteNumber;
    }
}
