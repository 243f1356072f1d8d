/*
 * Stand-in for the ABSSolute client library class obvatia.bl.billing.CashApplication (not served by any registry):
 * the part of a credit transaction (payment, credit memo) applied to a debit transaction (invoice).
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;


public class CashApplication extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private ARTransaction creditARTransaction;
    private ARTransaction debitARTransaction;
    private double amount;

    public ARTransaction getCreditARTransaction() {
        return creditARTransaction;
    }

    public ARTransaction getDebitARTransaction() {
        return debitARTransaction;
    }

    public double getAmount() {
        return amount;
    }
}
