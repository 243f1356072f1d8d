/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.InvoiceFrequency (not served by any registry): how often a customer is invoiced (IDs below 100 are weekly).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class InvoiceFrequency extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private int invoiceFrequencyNumber;

    public int getInvoiceFrequencyNumber() {
        return invoiceFrequencyNumber;
    }
}
