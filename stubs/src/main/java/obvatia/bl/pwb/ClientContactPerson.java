/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.ClientContactPerson (not served by any registry).
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;

public class ClientContactPerson extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Address address;
    private String name;
    private long number;
    private boolean invoiceContactPerson;
    private long clientID;
    private int sendInvoiceBy;

    public ClientContactPerson() {
    }

    public ClientContactPerson(long id) {
        super(id);
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public boolean isInvoiceContactPerson() {
        return invoiceContactPerson;
    }

    public void setInvoiceContactPerson(boolean invoiceContactPerson) {
        this.invoiceContactPerson = invoiceContactPerson;
    }

    public void setClientID(long clientID) {
        this.clientID = clientID;
    }

    public void setSendInvoiceBy(int sendInvoiceBy) {
        this.sendInvoiceBy = sendInvoiceBy;
    }
}
