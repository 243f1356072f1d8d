package obvatia.webportal.model.pwbresidential;

/**
 * The form of the add-client wizard: whom a client's invoices are sent to.
 */
public interface IAddClientForm {

	public static final int SEND_INVOICE_TO_CUSTOMER = 0;
	public static final int SEND_INVOICE_TO_CONTACT_PERSON = 1;
	public static final int SEND_INVOICE_TO_CLIENT = 2;

}
