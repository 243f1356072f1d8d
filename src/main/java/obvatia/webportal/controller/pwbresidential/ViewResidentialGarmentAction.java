/*
 * Shows one residential garment with its flags and a timeline of its scans, opened from another
 * page through flash attributes. On construction loadLists reads the garment, the back-page target
 * and an optional client ID from the flash. If a garment was passed, it loads the flags through
 * ResidentialFlagsController and the scan history into the scans form.
 * updatePageViewResidentialGarment reloads the garment from the server and refreshes both. The two
 * navigation methods return to backPage, passing the client ID or tab index through the flash.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.pwb.ClientResident;
import obvatia.dto.pwb.DTOResidentialItemScan;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.pwbresidential.ViewResidentialGarmentForm;
import obvatia.webportal.model.pwbresidential.ViewResidentialGarmentScansForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;
import org.primefaces.event.timeline.TimelineSelectEvent;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/pwbresidential/residentialGarments")
public class ViewResidentialGarmentAction extends AbstractController {

	/**
	 * Flash key under which the calling page supplies the page to return to.
	 */
	public static final String PARAM_BACK_PAGE = "viewResidentialGarment.backPage";
	private int tabIndex;

	/**
	 * Tab positions, exposed through getters so the page can compare them with tabIndex.
	 */
	private static final int TAB_GARMENT = 0;
	private static final int TAB_FLAGS = 1;
	private static final int TAB_SCANS = 2;

	@Inject
	private ViewResidentialGarmentForm form;

	@Inject
	private ViewResidentialGarmentScansForm scansForm;

	@Inject
	private ResidentialFlagsController flagsController;

	protected String backPage;

	protected ClientResident client;

	@PostConstruct
	public void loadLists() {
		form.setGarment((DTOUniqueResidentialItemWeb) Utils.getToSetFlashAttribute("ClientGarmentsForm.garment"));
		backPage = (String) Utils.getToSetFlashAttribute(PARAM_BACK_PAGE);

		Long clientID = (Long) Utils.getToSetFlashAttribute("client");
		try {
			// The client is loaded only for a present, non-negative ID; otherwise it stays null
			// and navigateToPreviousPage passes no client back.
			if (clientID != null && clientID > -1)
				client = (ClientResident) ProxyAppServer.getInstance().getPWBMgr(null).getClient(clientID);
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("Error in loading client", e, FacesContext.getCurrentInstance());
		}

		// Flags and scans both need the garment's ID, so neither loads when no garment was passed.
		if (form.getGarment() != null) {
			loadFlags();
			loadScans();
		}
	}

	public void onTimelineSelect(TimelineSelectEvent<DTOResidentialItemScan> e) {
		// The timeline event's data is the scan item placed there by the scans form, and it
		// becomes the selected scan.
		DTOResidentialItemScan scan = (DTOResidentialItemScan) e.getTimelineEvent().getData();
		scansForm.setSelectedScan(scan);
	}

	public void loadFlags() {
		// The flags controller is keyed by both the garment's ID and its primary ID.
		flagsController.initialize(form.getGarment().getID(), form.getGarment().getPrimaryID());
	}

	public void loadScans() {
		try {
			// Scans are requested in the current web user's language.
			ArrayList<DTOResidentialItemScan> scanHistoryItems = ProxyAppServer.getInstance().getPWBMgr(null).getScansForUniqueItem(form.getGarment().getID(), Utils.getCurrentWebUserLanguage().getID());
			scansForm.setScans(scanHistoryItems);
			// The timeline is rebuilt after the new list is set, so it always shows the latest
			// scans.
			scansForm.updateTimeline();
		} catch (Exception e) {
			WEBUtilities.handleException("Error loading scans list", e, FacesContext.getCurrentInstance());
		}
	}

	public ViewResidentialGarmentForm getForm() {
		return form;
	}

	public void setForm(ViewResidentialGarmentForm form) {
		this.form = form;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public int getTabGarment() {
		return TAB_GARMENT;
	}

	public int getTabFlags() {
		return TAB_FLAGS;
	}

	public int getTabScans() {
		return TAB_SCANS;
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("contextMenu.searchclient.viewgarm");
	}

	@Override
	public boolean isBackButtonVisible() {
		return true;
	}

	@Override
	public void navigateToPreviousPage() {
		if (client != null) {
			Faces.setFlashAttribute("client", client.getID());
			Utils.getToSetFlashAttribute("client.tab");
		}
		UtilsController.navigateFromPage(backPage);
	}

	public ViewResidentialGarmentScansForm getScansForm() {
		return scansForm;
	}

	public void setScansForm(ViewResidentialGarmentScansForm scansForm) {
		this.scansForm = scansForm;
	}

	public ResidentialFlagsController getFlagsController() {
		return flagsController;
	}

	public void setFlagsController(ResidentialFlagsController flagsController) {
		this.flagsController = flagsController;
	}

	public void updatePageViewResidentialGarment() {
		try {
			// The garment is reloaded by its current ID, and flags and scans are then refreshed
			// from it; any failure is reported without changing the page further.
			DTOUniqueResidentialItemWeb garment = ProxyAppServer.getInstance().getPWBMgr(null).loadUniqueResidentialItemForWeb(form.getGarment().getID(), Utils.getWebLanguagesDTO());
			form.setGarment(garment);
			loadFlags();
			loadScans();
		} catch (Exception e) {
			WEBUtilities.handleException("Error updateing page viewResidentialGarment", e, FacesContext.getCurrentInstance());
		}
	}

	public void forwardToResidentialGarmentsPage() {
		// The selected tab index is stored under "client.tab" in the flash for the page reached
		// through backPage.
		Faces.setFlashAttribute("client.tab", tabIndex);
		UtilsController.navigateFromPage(backPage);
	}

}
