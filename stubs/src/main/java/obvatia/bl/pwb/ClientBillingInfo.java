/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.ClientBillingInfo (not served by any registry):
 * how a client is invoiced.
 */
package obvatia.bl.pwb;

import java.sql.Timestamp;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;

public class ClientBillingInfo extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int sendInvoiceTo;
    private int sendInvoiceBy;
    private int labelsFreeOfCharge;
    private ClientInvoiceCategory invoiceCategory;
    private long systemUserID;
    private Timestamp timestamp;

    public ClientBillingInfo() {
    }

    /** @return 0 the customer, 1 the invoicing contact person, 2 the client */
    public byte getSendInvoiceTo() {
        return (byte) sendInvoiceTo;
    }

    public void setSendInvoiceTo(byte sendInvoiceTo) {
        this.sendInvoiceTo = sendInvoiceTo;
    }

    /** @return 0 by post, 1 by e-mail */
    public int getSendInvoiceBy() {
        return sendInvoiceBy;
    }

    public void setSendInvoiceBy(int sendInvoiceBy) {
        this.sendInvoiceBy = sendInvoiceBy;
    }

    public int getLabelsFreeOfCharge() {
        return labelsFreeOfCharge;
    }

    public void setLabelsFreeOfCharge(int labelsFreeOfCharge) {
        this.labelsFreeOfCharge = labelsFreeOfCharge;
    }

    public ClientInvoiceCategory getInvoiceCategory() {
        return invoiceCategory;
    }

    public void setInvoiceCategory(ClientInvoiceCategory invoiceCategory) {
        this.invoiceCategory = invoiceCategory;
    }

    public void updateSystemUserAndTimestampFromPOUpdateInfo(POUpdateInfo info) {
        if (info != null) {
            systemUserID = info.getSystemUserID();
            timestamp = info.getTimestamp();
        }
    }
}
