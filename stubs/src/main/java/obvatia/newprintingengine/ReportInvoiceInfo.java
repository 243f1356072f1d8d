/*
 * Stand-in for the ABSSolute client library class obvatia.newprintingengine.ReportInvoiceInfo (not served by any registry).
 */
package obvatia.newprintingengine;

import java.io.Serializable;

public class ReportInvoiceInfo implements Serializable {
    private static final long serialVersionUID = 1L;


    public ReportInvoiceInfo() {
    }
}
