/*
 * Holds the view-scoped state of a form for taking a residential item out of circulation: the
 * scanned ID, the client name, product description and finishing method shown for it, and a flag
 * that disables the ID field. The take-out button is enabled only when a Boolean "scanOK"
 * attribute in the HTTP session is true.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;

import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class TakeResidetialItemsOutOfCirculationForm extends AbstractBean {

	private String scannedID;

	private String takeOutClientName;

	private String takeOutProductDesc;

	private String takeOutFinishingMethod;

	private boolean disabledScannedIDField;

	public String getScannedID() {
		return scannedID;
	}

	public void setScannedID(String scannedID) {
		// Spaces are stripped, so a scanned "12 34" is stored as "1234". A null argument throws
		// NullPointerException.
		this.scannedID = scannedID.replace(" ", "");
	}

	public String getTakeOutClientName() {
		return takeOutClientName;
	}

	public void setTakeOutClientName(String takeOutClientName) {
		this.takeOutClientName = takeOutClientName;
	}

	public String getTakeOutProductDesc() {
		return takeOutProductDesc;
	}

	public void setTakeOutProductDesc(String takeOutProductDesc) {
		this.takeOutProductDesc = takeOutProductDesc;
	}

	public String getTakeOutFinishingMethod() {
		return takeOutFinishingMethod;
	}

	public void setTakeOutFinishingMethod(String takeOutFinishingMethod) {
		this.takeOutFinishingMethod = takeOutFinishingMethod;
	}

	/**
	 * Determines if the take-out-of-circulation button is enabled or not.
	 * @return
	 * 		True if the button must be enabled.
	 */
	public boolean isBtnTakeOutOfCircEnabled() {

		HttpSession session = Utils.getSession();
		if ((!"".equals(scannedID)) || scannedID != null) {
			// With no "scanOK" attribute the button stays disabled. Otherwise the value is cast
			// and unboxed as a Boolean, so it must hold one.
			if (session.getAttribute("scanOK") == null) {
				return false;
			} else{
				return (boolean) session.getAttribute("scanOK");
			}
		}

		return false;
	}

	public boolean isDisabledScannedIDField() {
		return disabledScannedIDField;
	}

	public void setDisabledScannedIDField(boolean disabledScannedIDField) {
		this.disabledScannedIDField = disabledScannedIDField;
	}
}
