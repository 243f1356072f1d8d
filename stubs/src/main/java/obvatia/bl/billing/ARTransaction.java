/*
 * Stand-in for the ABSSolute client library class obvatia.bl.billing.ARTransaction (not served by any registry).
 */
package obvatia.bl.billing;

import java.util.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;

public class ARTransaction extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int aRTransactionType;
    private int amount;
    private Date artransactionDate;
    private String debitCredit;
    private CustomerLink delToCustomerLink;
    private InvoiceHeader invoiceHeader;
    private long invoiceNumber;
    private Object payments;
    private int paymenttype;
    private String remitIdentification;
    private int totalAppliedAmount;
    private boolean isOpen_YN;
    private boolean selectRow;
    private boolean commissionCalculated;
    private boolean invoiceInEarlyPaymentTerm;
    private String statusText;

    public int getARTransactionType() {
        return aRTransactionType;
    }

    public int getAmount() {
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

    public Object getPayments() {
        return payments;
    }

    public void setPayments(Object payments) {
        this.payments = payments;
    }

    public int getPaymenttype() {
        return paymenttype;
    }

    public String getRemitIdentification() {
        return remitIdentification;
    }

    public int getTotalAppliedAmount() {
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

    public void setCommissionCalculated(boolean commissionCalculated) {
        this.commissionCalculated = commissionCalculated;
    }

    public void setInvoiceInEarlyPaymentTerm(boolean invoiceInEarlyPaymentTerm) {
        this.invoiceInEarlyPaymentTerm = invoiceInEarlyPaymentTerm;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
