/*
 * Stand-in for the ABSSolute printing-engine class obvatia.newprintingengine.ReportInvoiceInfo (not served by any
 * registry): the invoice a printed report is.
 */
package obvatia.newprintingengine;

import java.io.Serializable;

public class ReportInvoiceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long invoiceID = -1L;

    public long getInvoiceID() {
        return invoiceID;
    }

    public void setInvoiceID(long invoiceID) {
        this.invoiceID = invoiceID;
    }
}
