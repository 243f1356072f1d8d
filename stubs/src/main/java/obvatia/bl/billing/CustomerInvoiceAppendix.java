/*
 * Stand-in for the ABSSolute client library class obvatia.bl.billing.CustomerInvoiceAppendix (not served by any registry).
 */
package obvatia.bl.billing;

import java.io.Serializable;

public class CustomerInvoiceAppendix implements Serializable {
    private static final long serialVersionUID = 1L;

    private int invoiceAppendixType;
    private String reportName;
    private int reportType;

    public int getInvoiceAppendixType() {
        return invoiceAppendixType;
    }

    public String getReportName() {
        return reportName;
    }

    public int getReportType() {
        return reportType;
    }
}
