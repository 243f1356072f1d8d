/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.Currency (not served by any registry): a customer's currency.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Currency extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private int decimals;
    private int invoiceAmountDecimals;

    public String getCode() {
        return code;
    }

    public int getDecimals() {
        return decimals;
    }

    public int getInvoiceAmountDecimals() {
        return invoiceAmountDecimals;
    }
}
