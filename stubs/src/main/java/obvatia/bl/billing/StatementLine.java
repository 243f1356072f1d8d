/*
 * Stand-in for the ABSSolute client library class obvatia.bl.billing.StatementLine (not served by any registry):
 * one transaction listed on a customer statement.
 */
package obvatia.bl.billing;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;

public class StatementLine extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String debitCredit;
    private CustomerLink delToCustomer;
    private ARTransactionType transaction;
    private String transactionReference;
    private Date transactionDate;
    private double amount;
    private boolean typeInvoice;
    // stand-in only: the statement the line is on and the customer delivered to
    private InvoiceHeader statement;
    private Customer customer;

    public String getDebitCredit() {
        return debitCredit;
    }

    public CustomerLink getDelToCustomer() {
        return delToCustomer;
    }

    public ARTransactionType getTransaction() {
        return transaction;
    }

    public String getTransactionReference() {
        return transactionReference;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public double getAmount() {
        return amount;
    }

    public boolean isTypeInvoice() {
        return typeInvoice;
    }

    public void setTypeInvoice(boolean typeInvoice) {
        this.typeInvoice = typeInvoice;
    }
}
