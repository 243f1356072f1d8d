/*
 * Stand-in for the ABSSolute client library class obvatia.bl.billing.ARTransaction (not served by any registry):
 * an accounts-receivable transaction, a debit (invoice, memo, charge) or a credit (payment, credit memo), with the
 * cash applications between them.
 */
package obvatia.bl.billing;

import java.sql.Date;
import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;

public class ARTransaction extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private ARTransactionType aRTransactionType;
    private double amount;
    private Date artransactionDate;
    private String debitCredit;
    private CustomerLink delToCustomerLink;
    private InvoiceHeader invoiceHeader;
    private long invoiceNumber;
    private List<CashApplication> payments;
    private int paymenttype;
    private String remitIdentification;
    private double totalAppliedAmount;
    private boolean isOpen_YN;
    private boolean selectRow;
    private boolean commissionCalculated;
    private boolean invoiceInEarlyPaymentTerm;
    private String statusText;
    // stand-in only: the customer (debtor) the transaction is booked on
    private Customer customer;

    public ARTransactionType getARTransactionType() {
        return aRTransactionType;
    }

    public double getAmount() {
        return amount;
    }

    public Date getArtransactionDate() {
        return artransactionDate;
    }

    public String getDebitCredit() {
        return debitCredit;
    }

    public CustomerLink getDelToCustomerLink() {
        return delToCustomerLink;
    }

    public InvoiceHeader getInvoiceHeader() {
        return invoiceHeader;
    }

    public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public List<CashApplication> getPayments() {
        return payments;
    }

    public void setPayments(List<CashApplication> payments) {
        this.payments = payments;
    }

    public int getPaymenttype() {
        return paymenttype;
    }

    public String getRemitIdentification() {
        return remitIdentification;
    }

    public double getTotalAppliedAmount() {
        return totalAppliedAmount;
    }

    public boolean isIsOpen_YN() {
        return isOpen_YN;
    }

    public boolean isSelectRow() {
        return selectRow;
    }

    public void setSelectRow(boolean selectRow) {
        this.selectRow = selectRow;
    }

    public boolean isCommissionCalculated() {
        return commissionCalculated;
    }

    public void setCommissionCalculated(boolean commissionCalculated) {
        this.commissionCalculated = commissionCalculated;
    }

    public boolean isInvoiceInEarlyPaymentTerm() {
        return invoiceInEarlyPaymentTerm;
    }

    public void setInvoiceInEarlyPaymentTerm(boolean invoiceInEarlyPaymentTerm) {
        this.invoiceInEarlyPaymentTerm = invoiceInEarlyPaymentTerm;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
