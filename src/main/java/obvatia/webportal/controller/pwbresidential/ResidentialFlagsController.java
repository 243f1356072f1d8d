/*
 * A view-scoped JSF bean that manages the flags attached to one residential item, whose id the
 * form holds as its parent id. The flag list is loaded through the PWB manager. Create, update and
 * remove send the form's selected flag to the web portal manager's generic operations, log the
 * user action, and then reload with refreshFlagsFromDb so the table matches the database.
 * addButtonPressed has to run before createAction, because it is what places a fresh flag in the
 * form's selected object. validateDeleteAction stops automatic flags from being removed.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.garment.AbstractFlagsController;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@ViewScoped
@Named
@AbsMainPage(value="/pages/pwbresidential/residentialGarments")
public class ResidentialFlagsController extends AbstractFlagsController<UniqueResidentialItemFlag> {	
	
	/**
	 * Set as a side effect of getInitialFlagCollection from areFlagsForWebAvailable; it keeps its
	 * previous value when that query is not reached or throws.
	 */
	private boolean flagsAvailable;
	
	public ResidentialFlagsController() {
		super(4);
	}

	@Override
	public List<UniqueResidentialItemFlag> getInitialFlagCollection() {
		long parentId = getForm().getParentId();
		List<UniqueResidentialItemFlag> flags = null;
		try {
			// Flags are loaded for the current parent item together with the web languages.
			flags = ProxyAppServer.getInstance().getPWBMgr(null).loadResidentialFlagsForWeb(parentId, Utils.getWebLanguagesDTO());
			setFlagsAvailable(ProxyAppServer.getInstance().getPWBMgr(null).areFlagsForWebAvailable());
		} catch (Exception t) {
			Logger.log("", t);
			WEBUtilities.handleException("Get initial Flag collection",t, FacesContext.getCurrentInstance());
		}
		// Null when the load call throws; if only the availability query throws, the list that was
		// already loaded is still returned.
		return flags;
	}
	
	@Override
	public void createAction() {
		UniqueResidentialItemFlag uif = (UniqueResidentialItemFlag) getForm().getSelectedObject();
		// The parent id is written onto the flag before it is persisted, so the row is linked to
		// the item currently shown.
		uif.setUniqueResidentialItemID(getForm().getParentId());
		try {
			ProxyAppServer.getInstance().getWebPortalMgr(null).genericCreate(uif);
			// The log text is the parent's primary id code followed by the entry that getFlagCodes
			// maps to the flag's id, not uif.getCode() as in update and remove.
			Utils.logWebUserAction(WebEventType.ADD_FLAG,getForm().getParentPrimaryIdCode()+" "+getForm().getFlagCodes().get(uif.getID()));
			refreshFlagsFromDb();
		} catch (Exception t) {
			// Marks the current faces request as failed validation, so the page can tell the save
			// did not happen.
			FacesContext.getCurrentInstance().validationFailed();
			WEBUtilities.handleException("Create RESIDENTIAL FLAG", t, FacesContext.getCurrentInstance(),Utils.translate("garment.flag"),null, FacesMessage.SEVERITY_ERROR);
		}
	}
	
	@Override
	public void updateAction() {
		UniqueResidentialItemFlag uif = (UniqueResidentialItemFlag) getForm().getSelectedObject();
		uif.setUniqueResidentialItemID(getForm().getParentId());
		try {
			ProxyAppServer.getInstance().getWebPortalMgr(null).genericUpdate(uif);
			Utils.logWebUserAction(WebEventType.EDIT_FLAG,getForm().getParentPrimaryIdCode()+" "+uif.getCode());
			refreshFlagsFromDb();
		} catch (Exception t) {
			FacesContext.getCurrentInstance().validationFailed();
			WEBUtilities.handleException("Update RESIDENTIAL FLAG", t, FacesContext.getCurrentInstance(),Utils.translate("garment.flag"),null, FacesMessage.SEVERITY_ERROR);
		}
	}

	@Override
	public void removeAction() {
		UniqueResidentialItemFlag uif = (UniqueResidentialItemFlag) getForm().getSelectedObject();
		uif.setUniqueResidentialItemID(getForm().getParentId());
		try {
			ProxyAppServer.getInstance().getWebPortalMgr(null).genericChildDelete(uif, UniqueResidentialItemFlag.class);
			Utils.logWebUserAction(WebEventType.REMOVE_FLAG,getForm().getParentPrimaryIdCode()+" "+uif.getCode());
			// The selection is cleared before the refresh because the removed flag no longer
			// exists.
			getForm().setSelectedObject(null);
			refreshFlagsFromDb();
		} catch (Exception t) {
			FacesContext.getCurrentInstance().validationFailed();
			WEBUtilities.handleException("Update RESIDENTIAL FLAG", t, FacesContext.getCurrentInstance(),Utils.translate("garment.flag"),null, FacesMessage.SEVERITY_ERROR);
		}
	}
	
	@Override
	public void addButtonPressed() {
		UniqueResidentialItemFlag uif = new UniqueResidentialItemFlag();
		// The new flag starts today, taken from the current clock as a java.sql.Date, and is
		// manual rather than automatic.
		uif.setStartDate(new Date(System.currentTimeMillis()));
		uif.setAutoFlag(false);
		getForm().setSelectedObject(uif);
		// Add mode tells the form that the selected object is new, so a save goes through
		// createAction.
		getForm().setAddMode(true);
	}
	
	@Override
	public void validateDeleteAction(){
		UniqueResidentialItemFlag uif = (UniqueResidentialItemFlag) getForm().getSelectedObject();
		// A null selection or a manual flag passes silently; only automatic flags are rejected.
		if ( uif == null || !uif.isAutoFlag()){
			return;
		}
		FacesContext facesContext = FacesContext.getCurrentInstance();
		facesContext.validationFailed();		
		FacesMessage messages =Utils.getMessageFromResourceFile("residentialgarments.flags.deletemessage");
		messages.setSeverity(FacesMessage.SEVERITY_ERROR);
		// The error is attached to the idFlagDetailsMessages component, so it shows in the flag
		// details area and not as a global message.
		facesContext.addMessage("idFlagDetailsMessages", messages);
	}

	public boolean isFlagsAvailable() {
		return flagsAvailable;
	}

	public void setFlagsAvailable(boolean flagsAvailable) {
		this.flagsAvailable = flagsAvailable;
	}

}
