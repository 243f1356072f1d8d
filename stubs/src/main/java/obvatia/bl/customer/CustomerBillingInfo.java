/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.CustomerBillingInfo (not served by any registry): a customer's billing terms.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class CustomerBillingInfo extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String paymentTerms;

    public String getPaymentTerms() {
        return paymentTerms;
    }
}
