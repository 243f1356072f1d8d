/*
 * Stand-in for the ABSSolute client library class obvatia.bl.billing.InvoiceHeader (not served by any registry).
 */
package obvatia.bl.billing;

import java.util.Date;
import java.util.List;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;

public class InvoiceHeader extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Customer customer;
    private Address deliveryAddress;
    private Date invoiceDate;
    private Object invoiceFrequency;
    private List<InvoiceHeader> invoiceLines;
    private long invoiceNumber;
    private long parentInvoiceHeaderID;
    private int payThisAmount;
    private String splitUpCode;
    private Object splitUpDesc;
    private Object totalAmountExclVAT;
    private boolean special;
    private Object dummyDouble;

    public Customer getCustomer() {
        return customer;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public Object getInvoiceFrequency() {
        return invoiceFrequency;
    }

    public List<InvoiceHeader> getInvoiceLines() {
        return invoiceLines;
    }

    public void setInvoiceLines(List<InvoiceHeader> invoiceLines) {
        this.invoiceLines = invoiceLines;
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public long getParentInvoiceHeaderID() {
        return parentInvoiceHeaderID;
    }

    public int getPayThisAmount() {
        return payThisAmount;
    }

    public String getSplitUpCode() {
        return splitUpCode;
    }

    public Object getSplitUpDesc() {
        return splitUpDesc;
    }

    public Object getTotalAmountExclVAT() {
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
