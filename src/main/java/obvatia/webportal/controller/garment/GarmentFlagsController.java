/*
 * Manages the flags attached to one garment, on top of AbstractFlagsController, whose form holds
 * the parent garment's ID and primary ID code, the selected flag and the available flags.
 * createAction, updateAction and removeAction each stamp the selected flag with the parent ID and
 * send it to the web portal manager. Each then logs a web user event with the primary ID code and
 * flag code and reloads the list through refreshFlagsFromDb. On failure they mark validation as
 * failed and report an error. addButtonPressed prepares a blank flag in add mode, and two methods
 * check and store the automatic repair flag.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/garment/searchGarment")
public class GarmentFlagsController extends AbstractFlagsController<UniqueItemFlag> {

	public GarmentFlagsController() {
		super(1);
	}

	@Override
	public List<UniqueItemFlag> getInitialFlagCollection() {
		// Loads every flag of the parent garment held in the form; returns null when the server
		// call throws, after the error is reported.
		long parentId = getForm().getParentId();
		List<UniqueItemFlag> flags = null;
		try {
			flags = ProxyAppServer.getInstance().getWebPortalMgr(null)
					.getAllUniqueItemFlagsForWebPortal(parentId, Utils.getWebLanguagesDTO());
		} catch (Exception t) {
			Logger.log("", t);
			WEBUtilities.handleException("Get initial Flag collection", t, FacesContext.getCurrentInstance());
		}
		return flags;
	}

	@Override
	public void createAction() {
		UniqueItemFlag uif = (UniqueItemFlag) getForm().getSelectedObject();
		uif.setUniqueItemID(getForm().getParentId());

		try {
			ProxyAppServer.getInstance().getWebPortalMgr(null).genericCreate(uif);
			Utils.logWebUserAction(WebEventType.FLAG_ADD, getForm().getParentPrimaryIdCode() + " " + uif.getCode());
			refreshFlagsFromDb();
		} catch (Exception t) {
			// The failure is recorded on the JSF request before the error message is added, and
			// the list is not refreshed.
			FacesContext.getCurrentInstance().validationFailed();
			WEBUtilities.handleException("Create Garment Flag", t, FacesContext.getCurrentInstance(),
					Utils.translate("garment.flag"), null, FacesMessage.SEVERITY_ERROR);
		}
	}

	@Override
	public void updateAction() {
		UniqueItemFlag uif = (UniqueItemFlag) getForm().getSelectedObject();
		uif.setUniqueItemID(getForm().getParentId());

		try {
			ProxyAppServer.getInstance().getWebPortalMgr(null).genericUpdate(uif);
			Utils.logWebUserAction(WebEventType.FLAG_EDIT, getForm().getParentPrimaryIdCode() + " " + uif.getCode());
			refreshFlagsFromDb();
		} catch (Exception t) {
			FacesContext.getCurrentInstance().validationFailed();
			WEBUtilities.handleException("Update Garment Flag", t, FacesContext.getCurrentInstance(),
					Utils.translate("garment.flag"), null, FacesMessage.SEVERITY_ERROR);
		}
	}

	@Override
	public void removeAction() {
		UniqueItemFlag uif = (UniqueItemFlag) getForm().getSelectedObject();
		uif.setUniqueItemID(getForm().getParentId());

		try {
			ProxyAppServer.getInstance().getWebPortalMgr(null).genericChildDelete(uif, UniqueItemFlag.class);
			Utils.logWebUserAction(WebEventType.FLAG_REMOVE, getForm().getParentPrimaryIdCode() + " " + uif.getCode());
			// Clears the selection before the reload, so the deleted flag is no longer held as
			// selected.
			getForm().setSelectedObject(null);
			refreshFlagsFromDb();
		} catch (Exception t) {
			FacesContext.getCurrentInstance().validationFailed();
			WEBUtilities.handleException("Update Garment Flag", t, FacesContext.getCurrentInstance(),
					Utils.translate("garment.flag"), null, FacesMessage.SEVERITY_ERROR);
		}
	}

	@Override
	public void addButtonPressed() {
		UniqueItemFlag uif = new UniqueItemFlag();
		// Flags created through the page start as non-automatic.
		uif.setAutoFlag(false);
		getForm().setSelectedObject(uif);
		getForm().setAddMode(true);
	}

	public boolean logRepairFlagAttached() {
		try {
			// Returns false when the check throws, after marking validation as failed and
			// reporting the error.
			return ProxyAppServer.getInstance().getScanMgr(null).hasAutoFlagForRepairWEB(getForm().getParentId());
		} catch (Exception t) {
			FacesContext.getCurrentInstance().validationFailed();
			WEBUtilities.handleException("Check Log Repair Flag attached", t, FacesContext.getCurrentInstance(),
					Utils.translate("garment.flag"), null, FacesMessage.SEVERITY_ERROR);
		}
		return false;
	}

	public void submitLogRepair() {
		try {
			ProxyAppServer.getInstance().getScanMgr(null).storeAutoFlagForRepairWEB(getForm().getParentId(), getForm().getLogRepairFreeText());
		} catch (Exception t) {
			WEBUtilities.handleException("Submit Log Repair", t, FacesContext.getCurrentInstance(),
					Utils.translate("garment.flag"), null, FacesMessage.SEVERITY_ERROR);
		}

		// Runs whether or not storing succeeded: the same garment ID is passed on and the details
		// page is reloaded, which rebuilds the garment view.
		org.omnifaces.util.Faces.setFlashAttribute("GarmentDetailsForm.garmentId", getForm().getParentId());
		UtilsController.navigateFromPage("/pages/garment/garmentDetails");
	}

	public boolean isFlagsAvailable() {
		// Expects getAvailableFlags to return a list, since it is called on the result directly.
		return !getForm().getAvailableFlags().isEmpty();
	}
}
