package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Address;
import obvatia.bl.pwb.ClientContactPerson;
import obvatia.webportal.model.AbstractBean;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The contact person of a client being added (step of the add-client wizard) or edited (client card).
 */
@Named
@ViewScoped
public class AddContactForm extends AbstractBean {

	private static final long serialVersionUID = 1L;

	private ClientContactPerson contact;
	// 1 = the contact is entered while the client's invoice receiver is chosen
	private int mode;
	// whether the edited contact was the invoicing contact person before the user changed it
	private boolean invoiceContactPersonInitialValue;

	@PostConstruct
	public void postConstruct() {
		contact = new ClientContactPerson(-1L);
		contact.setName("");
		contact.setAddress(new Address());
	}

	public ClientContactPerson getContact() {
		return contact;
	}

	public void setContact(ClientContactPerson contact) {
		this.contact = contact;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isInvoiceContactPersonInitialValue() {
		return invoiceContactPersonInitialValue;
	}

	public void setInvoiceContactPersonInitialValue(boolean invoiceContactPersonInitialValue) {
		this.invoiceContactPersonInitialValue = invoiceContactPersonInitialValue;
	}
}
