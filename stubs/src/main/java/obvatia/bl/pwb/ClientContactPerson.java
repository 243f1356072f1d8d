/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.ClientContactPerson (not served by any registry):
 * a contact person of a client, possibly the one the client's invoices go to.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;

public class ClientContactPerson extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private long clientID;
    private long number;
    private String name;
    private String relation;
    private String phone;
    private String email;
    private Address address;
    private boolean invoiceContactPerson;
    private int sendInvoiceBy;

    public ClientContactPerson() {
    }

    public ClientContactPerson(long id) {
        super(id);
    }

    public long getClientID() {
        return clientID;
    }

    public void setClientID(long clientID) {
        this.clientID = clientID;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public boolean isInvoiceContactPerson() {
        return invoiceContactPerson;
    }

    public void setInvoiceContactPerson(boolean invoiceContactPerson) {
        this.invoiceContactPerson = invoiceContactPerson;
    }

    public int getSendInvoiceBy() {
        return sendInvoiceBy;
    }

    public void setSendInvoiceBy(int sendInvoiceBy) {
        this.sendInvoiceBy = sendInvoiceBy;
    }
}
