/*
 * Holds the state of one checkpoint scan for the life of the view. It keeps the scanned ID code, a
 * validity state, the client name, product description and finishing method shown for the item,
 * the item's flags and the item itself. Other code sets every field; the form runs no logic.
 * uniqueItemFlags starts as an empty list, so the page can render it before any scan.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.webportal.model.AbstractBean;

import java.util.ArrayList;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The checkpoint scan page: the scanned ID code, whether it was accepted, and the item found with its flags.
 */
@Named
@ViewScoped
public class CheckPointScanForm extends AbstractBean {

	private static final long serialVersionUID = 1L;

	private String scanID;
	// 0 not scanned, 1 accepted, 2 refused
	private int validIdCodeState;
	/**
	 * These three texts are null until a scan fills them.
	 */
	private String takeOutClientName;
	private String takeOutProductDesc;
	private String takeOutFinishingMethod;
	private List<UniqueResidentialItemFlag> uniqueItemFlags = new ArrayList<>();
	private DTOUniqueResidentialItemWeb currentGarment;

	public String getScanID() {
		return scanID;
	}

	public void setScanID(String scanID) {
		this.scanID = scanID;
	}

	public int getValidIdCodeState() {
		return validIdCodeState;
	}

	public void setValidIdCodeState(int validIdCodeState) {
		this.validIdCodeState = validIdCodeState;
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

	public List<UniqueResidentialItemFlag> getUniqueItemFlags() {
		return uniqueItemFlags;
	}

	/**
	 * Accepts an ArrayList of any element type and casts it without a check. A wrong element type
	 * is therefore only detected, as a ClassCastException, when an element is read as a
	 * UniqueResidentialItemFlag.
	 */
	@SuppressWarnings("unchecked")
	public void setUniqueItemFlags(ArrayList<?> uniqueItemFlags) {
		this.uniqueItemFlags = (List<UniqueResidentialItemFlag>) uniqueItemFlags;
	}

	public DTOUniqueResidentialItemWeb getCurrentGarment() {
		return currentGarment;
	}

	public void setCurrentGarment(DTOUniqueResidentialItemWeb currentGarment) {
		this.currentGarment = currentGarment;
	}
}
