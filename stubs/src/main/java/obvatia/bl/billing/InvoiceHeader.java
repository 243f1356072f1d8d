/*
 * Stand-in for the ABSSolute client library class obvatia.bl.billing.InvoiceHeader (not served by any registry):
 * an invoice (a consolidated invoice is its own parent, its children name it as parent) or a customer statement,
 * whose lines are then StatementLines.
 */
package obvatia.bl.billing;

import java.sql.Date;
import java.util.List;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.InvoiceFrequency;

public class InvoiceHeader extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Customer customer;
    private Address deliveryAddress;
    private Date invoiceDate;
    private InvoiceFrequency invoiceFrequency;
    @SuppressWarnings("rawtypes")
    private List invoiceLines;
    private long invoiceNumber;
    private long parentInvoiceHeaderID;
    private double payThisAmount;
    private String splitUpCode;
    private String splitUpDesc;
    private double totalAmountExclVAT;
    private boolean special;
    private Object dummyDouble;
    // stand-in only: the customer billed (the debtor), and whether the header is a statement
    private Customer debtor;
    private boolean statement;

    public Customer getCustomer() {
        return customer;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public InvoiceFrequency getInvoiceFrequency() {
        return invoiceFrequency;
    }

    /** @return the child invoices of a consolidated invoice, or the StatementLines of a statement */
    @SuppressWarnings("rawtypes")
    public List getInvoiceLines() {
        return invoiceLines;
    }

    @SuppressWarnings("rawtypes")
    public void setInvoiceLines(List invoiceLines) {
        this.invoiceLines = invoiceLines;
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public long getParentInvoiceHeaderID() {
        return parentInvoiceHeaderID;
    }

    public double getPayThisAmount() {
        return payThisAmount;
    }

    public String getSplitUpCode() {
        return splitUpCode;
    }

    public String getSplitUpDesc() {
        return splitUpDesc;
    }

    public double getTotalAmountExclVAT() {
        return totalAmountExclVAT;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public void setDummyDouble(Object dummyDouble) {
        this.dummyDouble = dummyDouble;
    }
}
