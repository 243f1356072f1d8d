/*
 * Holds, for the life of one view, the residential item DTO that the garment page displays, and
 * only stores and returns what setGarment is given.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.webportal.model.AbstractBean;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The residential item the garment page shows.
 */
@Named
@ViewScoped
public class ViewResidentialGarmentForm extends AbstractBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setGarment is called.
	 */
	private DTOUniqueResidentialItemWeb garment;

	public DTOUniqueResidentialItemWeb getGarment() {
		return garment;
	}

	public void setGarment(DTOUniqueResidentialItemWeb garment) {
		this.garment = garment;
	}
}
