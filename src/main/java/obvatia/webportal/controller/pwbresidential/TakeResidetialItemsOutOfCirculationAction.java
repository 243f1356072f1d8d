/*
 * Lets a user scan a residential item's ID code and take that item out of circulation.
 * verifyIDCode checks the form's scanned ID with IDCodeResidentialValidator. When the code passes
 * and the session holds FOUND_UNIQUEITEM_ID, it loads the item and fills the client, product and
 * finishing-method fields. The result is recorded in validIdCodeState, which drives the OK and
 * error images. takeOutOfCirculation repeats that verification and calls the server only when the
 * state is OK. resetFields clears the form only while the scanned-ID field is enabled, so
 * verifyGivenIDCode disables that field first to keep the details it supplies.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.pwbresidential.TakeResidetialItemsOutOfCirculationForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;
import obvatia.webportal.validator.IDCodeResidentialValidator;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.inject.Inject;
import javax.inject.Named;
import javax.persistence.Inheritance;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@Inheritance
@AbsMainPage(value = "/pages/pwbresidential/takeResidetialItemsOutOfCirculation")
public class TakeResidetialItemsOutOfCirculationAction extends AbstractMenuItemController {

	@Inject
	private TakeResidetialItemsOutOfCirculationForm form;

	/**
	 * Holds one of the three VALIDATION_STATE values; it starts as not scanned, so neither image
	 * is shown.
	 */
	private int validIdCodeState = 0;

	private static final int VALIDATION_STATE_NOT_SCANNED = 0;
	private static final int VALIDATION_STATE_OK = 1;
	private static final int VALIDATION_STATE_CANCEL = 2;

	public void verifyGivenIDCode(String clientStr, String productCode, String productDesc, String finishingMethodStr) {
		// Disabling the field first makes every resetFields call in the verification below a
		// no-op, so the values set here survive a failed check.
		form.setDisabledScannedIDField(true);
		form.setTakeOutClientName(clientStr);
		if (productDesc != null) {
			// Example: code "P12" and description "Shirt" show "P12 Shirt", or just "Shirt" when
			// the user wants descriptions only.
			form.setTakeOutProductDesc(isProductDescriptionOnly() ? productDesc : productCode + " " + productDesc);
			form.setTakeOutFinishingMethod(finishingMethodStr);
		} else {
			form.setTakeOutProductDesc(Utils.translate("residentialgarment.detail.unassigned"));
			form.setTakeOutFinishingMethod(Utils.translate("residentialgarment.detail.unassigned"));
		}
		verifyIDCode(null);
	}

	public void verifyIDCode(ActionEvent e) {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");

		String scannedID = form.getScannedID();
		// The validator gets the customer's default BU ID and the value 2. Passing it alone is not
		// enough; the session attribute checked below must also be set.
		if (IDCodeResidentialValidator.validate(scannedID, customer.getDefaultBU().getID(), 2)) {
			try {
				// This class only reads and removes FOUND_UNIQUEITEM_ID; if the attribute is
				// absent, an error is shown even for a code that passes validation.
				if (session.getAttribute("FOUND_UNIQUEITEM_ID") != null) {
					populateFormWithUniqueResidentialItemForWeb(session);
				} else {
					setValidIdCodeState(VALIDATION_STATE_CANCEL);
					resetFields();
					FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.errorUINotExists", null,
							FacesContext.getCurrentInstance().getViewRoot().getLocale()), null);
					FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
				}
			} catch (Exception t) {
				setValidIdCodeState(VALIDATION_STATE_CANCEL);
				resetFields();
				Logger.log("", t);
				FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, t.getMessage(), null);
				FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
			}
		} else {
			setValidIdCodeState(VALIDATION_STATE_CANCEL);
			// For an invalid code the fields are cleared only when the scanned-ID field is still
			// enabled.
			if (!form.isDisabledScannedIDField())
				resetFields();
		}
	}

	private void populateFormWithUniqueResidentialItemForWeb(HttpSession session) throws ServerArchipelException {
		long idCode = (long) session.getAttribute("FOUND_UNIQUEITEM_ID");

		DTOUniqueResidentialItemWeb uri = ProxyAppServer.getInstance().getPWBMgr(null).loadUniqueResidentialItemForWeb(idCode, Utils.getWebLanguagesDTO());

		if (uri != null) {
			// An empty client name is stored as "", and missing finishing-method or product
			// descriptions also become "".
			if (!uri.getClientName().isEmpty()) {
				form.setTakeOutClientName(uri.getClientName());
			} else {
				form.setTakeOutClientName("");
			}

			if (uri.getFinishingMethodDesc() != null) {
				form.setTakeOutFinishingMethod(uri.getFinishingMethodDesc());
			} else {
				form.setTakeOutFinishingMethod("");
			}

			if (uri.getProductDesc() != null) {
				form.setTakeOutProductDesc(isProductDescriptionOnly() ? uri.getProductDesc() : uri.getProductCode() + " " + uri.getProductDesc());
			} else {
				form.setTakeOutProductDesc("");
			}

			setValidIdCodeState(VALIDATION_STATE_OK);
			// scanOK is set only on a successful load; takeOutOfCirculation sets it back to false.
			session.setAttribute("scanOK", true);
		} else {
			setValidIdCodeState(VALIDATION_STATE_CANCEL);

			FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.errorUINotExists", null,
					FacesContext.getCurrentInstance().getViewRoot().getLocale()), null);
			FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
			resetFields();
		}
	}

	public void takeOutOfCirculation() {
		HttpSession session = Utils.getSession();
		WEBUser user = (WEBUser) session.getAttribute("webuser");
		// Re-verifies the current scanned ID, so the decision below never relies on the result of
		// an earlier request.
		verifyIDCode(null);

		if (getValidIdCodeState() == VALIDATION_STATE_OK) {
			try {
				long idCode = (long) session.getAttribute("FOUND_UNIQUEITEM_ID");
				// The attribute is removed before the server call, so repeating the action without
				// a new scan fails verification.
				session.removeAttribute("FOUND_UNIQUEITEM_ID");

				String scanStation = null;
				// The scan station is the login name cut to at most 12 characters: a 15-character
				// login keeps its first 12. A null login leaves it null.
				if (user.getLoginName() != null)
					scanStation = user.getLoginName().length() < 12 ? user.getLoginName() : user.getLoginName().substring(0, 12);

				ProxyAppServer.getInstance().getPWBMgr(null).takeUniqueResidentialItemOutOfCirculationForWeb(idCode, scanStation);
				Utils.logWebUserAction(WebEventType.TAKE_OUT_OF_CIRCULATION, form.getScannedID());

				// The confirmation wraps the scanned ID between two translated fragments; it is
				// read before resetFields can clear it.
				String message = Utils.translate("message.takeoutofcirc1") + " " + form.getScannedID() + " " + Utils.translate("message.takeoutofcirc2");
				FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_INFO, message, null);
				FacesContext.getCurrentInstance().addMessage("scanMessage", messages);

				resetFields();
				// Returning to the not-scanned state hides both the OK and the error image after a
				// successful take-out.
				setValidIdCodeState(VALIDATION_STATE_NOT_SCANNED);
			} catch (Exception t) {
				Logger.log("", t);
				WEBUtilities.handleException("Update residential garment flags", t, FacesContext.getCurrentInstance());
			}
		}
		// Runs whether the take-out succeeded, failed or was skipped.
		session.setAttribute("scanOK", false);
	}

	private void resetFields() {

		if (!form.isDisabledScannedIDField()) {
			form.setScannedID("");
			form.setTakeOutClientName("");
			form.setTakeOutFinishingMethod("");
			form.setTakeOutProductDesc("");
		}
	}

	public int getValidIdCodeState() {
		return validIdCodeState;
	}

	public void setValidIdCodeState(int validIdCodeState) {
		this.validIdCodeState = validIdCodeState;
	}

	public TakeResidetialItemsOutOfCirculationForm getForm() {
		return form;
	}

	public void setForm(TakeResidetialItemsOutOfCirculationForm form) {
		this.form = form;
	}

	public boolean isOkImageVisible() {
		return getValidIdCodeState() == VALIDATION_STATE_OK;
	}

	public boolean isErrorImageVisible() {
		return getValidIdCodeState() == VALIDATION_STATE_CANCEL;
	}

	public boolean isProductDescriptionOnly() {
		WEBUser user = (WEBUser) Utils.getSessionAttribute("webuser");
		// With no web user in the session, full code-plus-description text is used.
		return (user != null && user.isProductDescriptionOnly());
	}

}
