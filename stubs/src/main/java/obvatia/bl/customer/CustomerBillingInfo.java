/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.CustomerBillingInfo (not served by any registry): a customer's billing terms.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class CustomerBillingInfo extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private PaymentTerms paymentTerms;
    // stand-in only: the class-path resource of the PDF the customer's invoices are printed on (null for none), and
    // the layout of his consolidated invoices
    private String pdfTemplate;
    private String consolidatedInvoiceLayout;

    public PaymentTerms getPaymentTerms() {
        return paymentTerms;
    }
}
