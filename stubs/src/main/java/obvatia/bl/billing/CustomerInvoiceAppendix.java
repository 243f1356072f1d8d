/*
 * Stand-in for the ABSSolute client library class obvatia.bl.billing.CustomerInvoiceAppendix (not served by any registry).
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;


public class CustomerInvoiceAppendix extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Customer customer;

    private String description;
    private int invoiceAppendixType;
    private String reportName;
    private int reportType;

    public String getDescription() {
        return description;
    }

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
