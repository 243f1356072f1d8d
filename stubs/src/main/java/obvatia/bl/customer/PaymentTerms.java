/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.PaymentTerms (not served by any registry):
 * the payment terms of a customer, described per language.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class PaymentTerms extends PersistentObjectDesc {

    private static final long serialVersionUID = 1L;

    // stand-in only: the early-payment discount
    private double discountPercentage;
    private int discountDays;
}
