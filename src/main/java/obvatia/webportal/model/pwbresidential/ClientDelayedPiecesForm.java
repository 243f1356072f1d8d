/*
 * Holds the list shown on the delayed pieces tab of the client card. Other code fills it through
 * setList. initSearchModel builds no search model. The export overrides give a fixed file name and
 * a translated title.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The delayed pieces tab of the client card: the client's items that stay in the laundry too long.
 */
@Named
@ViewScoped
public class ClientDelayedPiecesForm extends GenericForm<DTOUniqueResidentialItemWeb> {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, so the tab can render before setList is called.
	 */
	private List<DTOUniqueResidentialItemWeb> list = new ArrayList<>();

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "ClientDelayedPieces";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("client.tab.delayedPieces");
	}

	public List<DTOUniqueResidentialItemWeb> getList() {
		return list;
	}

	public void setList(List<DTOUniqueResidentialItemWeb> list) {
		this.list = list;
	}
}
