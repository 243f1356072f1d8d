package obvatia.webportal.model.pwbresidential;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The invoices tab of the client card: the client's invoices, each with the difference between the amount to pay
 * and the amount excluding VAT in its dummyDouble.
 */
@Named
@ViewScoped
public class ClientInvoicesForm extends GenericForm<InvoiceHeader> {

	private static final long serialVersionUID = 1L;

	private ArrayList<InvoiceHeader> list = new ArrayList<>();

	/** @return true when the client has invoices, i.e. the card shows the invoices tab */
	public boolean hasInvoices() {
		return list != null && !list.isEmpty();
	}

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "ClientInvoices";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("client.tab.invoices");
	}

	public ArrayList<InvoiceHeader> getList() {
		return list;
	}

	public void setList(ArrayList<InvoiceHeader> list) {
		this.list = list;
	}
}
