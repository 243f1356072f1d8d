/*
 * Holds the list shown on the delivery notes tab of the client card. Other code fills it through
 * setList. initSearchModel builds no search model. The export overrides give a fixed file name and
 * a translated title.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The delivery notes tab of the client card.
 */
@Named
@ViewScoped
public class ClientDeliveryNotesForm extends GenericForm<ClientDeliveryNote> {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, so the tab renders before any notes are set.
	 */
	private List<ClientDeliveryNote> list = new ArrayList<>();

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "ClientDeliveryNotes";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("client.tab.deliveryNotes");
	}

	public List<ClientDeliveryNote> getList() {
		return list;
	}

	public void setList(List<ClientDeliveryNote> list) {
		this.list = list;
	}
}
