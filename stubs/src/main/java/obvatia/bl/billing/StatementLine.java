/*
 * Stand-in for the ABSSolute client library class obvatia.bl.billing.StatementLine (not served by any registry).
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

import obvatia.bl.customer.Customer;

public class StatementLine extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Object debitCredit;
    private Customer delToCustomer;
    private Object transaction;
    private String transactionReference;
    private boolean typeInvoice;

    public Object getDebitCredit() {
        return debitCredit;
    }

    public Customer getDelToCustomer() {
        return delToCustomer;
    }

    public Object getTransaction() {
        return transaction;
    }

    public String getTransactionReference() {
        return transactionReference;
    }

    public void setTypeInvoice(boolean typeInvoice) {
        this.typeInvoice = typeInvoice;
    }
}
