/*
 * Builds the detail view of one garment, with its flags and scan history, when the view is
 * created. showGarmentDetails reads the user, customer and plant from the HTTP session, and the
 * garment ID and origin markers from the flash scope. It loads the garment from the app server and
 * resolves the product and finishing-method descriptions. It then fills the injected
 * GarmentDetailsForm, initialises GarmentFlagsController for the same garment, and finally calls
 * loadScans to fill GarmentDetailsScansForm and its timeline. The fromSearchGarments and wearer
 * fields, captured at construction, decide where navigateToPreviousPage returns.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Modification;
import obvatia.bl.product.ModificationGroup;
import obvatia.bl.product.Product;
import obvatia.bl.scan.UniqueItemModification;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dto.scan.DTOUniqueItemScanForWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.GarmentDetailsForm;
import obvatia.webportal.model.garment.GarmentDetailsScansForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.event.timeline.TimelineSelectEvent;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/garment/searchGarment")
public class GarmentDetailsController extends AbstractController {

	/**
	 * Index of the active tab, bound to the page and compared against the TAB_ constants through
	 * their getters.
	 */
	private int tabIndex;

	private static final int TAB_GARMENT_DETAILS = 0;
	private static final int TAB_FLAGS = 1;
	private static final int TAB_SCANS = 2;

	@Inject
	private GarmentDetailsForm form;

	@Inject
	private GarmentDetailsScansForm scansForm;

	@Inject
	private GarmentFlagsController flagsController;

	/**
	 * True only when the searchFromWearer flash value is exactly "false", as set by GarmentAction.
	 * A missing value leaves it false, so back navigation goes to the wearer page.
	 */
	private boolean fromSearchGarments;

	/**
	 * Wearer passed in the flash scope as "wearerInfo"; it may be null, in which case no wearer ID
	 * is sent back on return.
	 */
	private Wearer wearer;

	/**
	 * Runs once when the view-scoped bean is created, so the flash attributes it reads must be set
	 * by the page that navigates here. A missing or non-positive garment ID stops setup after a
	 * log entry and leaves the form without a unique item. Any exception skips the remaining steps
	 * and is reported.
	 */
	@PostConstruct
	public void showGarmentDetails() {

		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		String isFromSearchGarments = (String) Faces.getFlashAttribute("searchFromWearer");
		fromSearchGarments = "false".equals(isFromSearchGarments);

		wearer = (Wearer) Faces.getFlashAttribute("wearerInfo");

		try {

			// A missing attribute leaves the ID at -1, which the check below rejects.
			Long uiId = (Long) Utils.getToSetFlashAttribute("GarmentDetailsForm.garmentId");
			long uniqueItemID = -1;
			if (uiId!=null)
				uniqueItemID = uiId.longValue();

			// Check if the request parameter is valid
			if (uniqueItemID<=0) {
				Logger.log("Garment Details: invalid request parameter found uniqueItemID: " + uniqueItemID);
				return;
			}

			UniqueItemNonPool uinp = ProxyAppServer.getInstance().getWebPortalMgr(null)
					.getNonPoolGarmentForWebPortal(customer.getID(), uniqueItemID, Utils.getWebLanguagesDTO(), webUser.isShowParentProduct());

			// Replaces the attached wearer employment with the version loaded for the web, looked
			// up by the ID of the one already attached.
			uinp.setWearerEmployment(ProxyAppServer.getInstance().getGarmentMgr(null)
					.getWearerEmploymentForWEB(customer.getID(), uinp.getWearerEmployment().getID()));

			Product productDes = uinp.getProduct();
			String customerDescription = null;
			String description = null;
			ProductListPerCustomer plpc = ProxyAppServer.getInstance().getScanMgr(null)
					.getProductListPerCustomer(customer.getID(), productDes.getID(), -1L, -1L, ABSDateUtils.fromDateToLong(null));
			if (plpc!=null) {
				customerDescription = plpc.getCustomDescription();
			}
			// Description priority: the customer-specific custom description first. Only when
			// there is none and the plant setting SHOWLONGPRODUCTDESC is on, the product's long
			// description in the plant language is used. Otherwise description stays null.
			if (customerDescription==null) {
				boolean showLong = ProxyAppServer.getInstance().getBooleanSettingValue(plant, "SHOWLONGPRODUCTDESC");
				if (showLong) {
					Product product = (Product)ProxyAppServer.getInstance().getProductMgr(null).getProductInfo(productDes.getID());
					DescriptionObject dObj = product.getLongDescription(Utils.getWebUserPlantLanguage());
					if (dObj!=null&&dObj.getDescription()!=null) {
						description = dObj.getDescription();
					}
				}
			} else {
				description = customerDescription;
			}

			// getStrDescription combines the chosen description, or null, with the user's
			// description-only preference, and the result is stored in the ABC code field. The
			// parent product goes through the same step with no custom description.
			productDes.setABCCode(productDes.getStrDescription(description, webUser.isProductDescriptionOnly()));
			if (uinp.getProduct().getParentProduct()!=null) {
				String abcCode = uinp.getProduct().getParentProduct().getStrDescription(null, webUser.isProductDescriptionOnly());
				uinp.getProduct().getParentProduct().setABCCode(abcCode);
			}

			// get finishingmethod detail from db
			FinishingMethod finMethod = uinp.getFinishingMethod();
			// Reloads the full finishing method by ID, replacing the one attached to the garment.
			finMethod = (FinishingMethod) ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(finMethod.getID(), FinishingMethod.class);
			DescriptionObject finMethoDetaildObj = finMethod.getDescription(webUser.getLanguage());
			// The label falls back from the user's language to the plant language, and to the
			// method's code when neither has a description.
			if (finMethoDetaildObj==null) {
				finMethoDetaildObj = finMethod.getDescription(Utils.getWebUserPlantLanguage());
			}

			// create a finMethoddDetailObjNew
			DescriptionObject finMethoddDetailObjNew = new DescriptionObject('X', null,
					(finMethoDetaildObj==null) ? finMethod.getCode() : finMethoDetaildObj.getDescription());
			// The resolved text, e.g. the method code when no description exists in either
			// language, is added to the method as an extra DescriptionObject built with 'X'.
			finMethod.addDescription(finMethoddDetailObjNew);
			uinp.setFinishingMethod(finMethod);

			form.setUniqueItem(uinp);
			// Has to follow the load above, because the flags controller is keyed to this
			// garment's ID and primary ID.
			flagsController.initialize(uinp.getID(), uinp.getPrimaryID());

			ArrayList<String> modifGroupCode = new ArrayList<>();
			ArrayList<String> modifDescription = new ArrayList<>();
			// set modification group codes and modification codes
			for (int i = 0; i<3; i++) {

				// Modification slots are numbered 1 to 3. A slot is collected only when the
				// product has a group with a code, so the two lists stay the same length and
				// aligned by index; e.g. groups in slots 1 and 3 give two entries in each list.
				ModificationGroup mg = (uinp.getProduct().getModificationGroup((short) (i + 1)));

				if (mg!=null&&mg.getCode()!=null) {
					modifGroupCode.add(mg.getCode());
					UniqueItemModification modification = uinp.getModification((short) (i + 1));
					// to avoid NullPointerException
					modifDescription.add((modification==null) ? null : ((Modification) (Object) modification).getStrDescription());
				}
			}

			// check if any of the modifications are defined
			boolean modificationsPresent = false;
			// True when at least one of the up to three collected descriptions is non-null, e.g.
			// [null, "A"] sets it and [null, null] does not.
			if (modifDescription!=null&&!modifDescription.isEmpty()&&
					(modifDescription.get(0)!=null||(modifDescription.size()>1&&modifDescription.get(1)!=null)||(modifDescription.size()>2&&modifDescription.get(2)!=null))) {
				modificationsPresent = true;
			}
			form.setModifGroupCode(modifGroupCode);
			form.setModifDescription(modifDescription);
			form.setModificationsPresent(modificationsPresent);

			// Called last because it reads the unique item just stored on the form.
			loadScans();
		} catch (Exception t) {
			Logger.log("", t);
			WEBUtilities.handleException("Display garment form", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Fetches the scans from the garment's last issue date up to tomorrow, so scans made today are
	 * included. With no unique item, or when the call fails, an empty list is set. The timeline is
	 * rebuilt in every case so it matches the list.
	 */
	public void loadScans() {
		UniqueItemNonPool uinp = form.getUniqueItem();

		List<DTOUniqueItemScanForWeb> scans = Collections.emptyList();
		try {
			if (uinp!=null) {
				long minDateAsLong = ABSDateUtils.fromDateToLong(uinp.getUniqueItemFixedInfo().getLastIssueDate());
				// Adding one day to the current date makes the upper bound tomorrow, e.g. a
				// request on the 10th queries up to the 11th.
				long maxDateAsLong = ABSDateUtils.fromDateToLong(ABSDateUtils.getDatePlusDays(new Date(System.currentTimeMillis()), 1));
				scans = ProxyAppServer.getInstance().getWebPortalMgr(null).getScanHistoryForWeb(uinp.getID(), Utils.getWebLanguagesDTO(), minDateAsLong, maxDateAsLong);
			}
		} catch (Exception e) {
			WEBUtilities.handleException("Error loading scans list", e, FacesContext.getCurrentInstance());
		}
		scansForm.setScans(scans);

		scansForm.updateTimeline();
	}

	@Override
	public boolean isBackButtonVisible() {
		return true;
	}

	@Override
	public void navigateToPreviousPage() {
		// A visit from the garment search goes back to that search. Otherwise the page returns to
		// the wearer details, passing the wearer's ID in the flash scope when a wearer was
		// received.
		if (fromSearchGarments) {
			UtilsController.navigateFromPage("/pages/garment/searchGarment");
		} else {
			if (wearer!=null) {
				Faces.setFlashAttribute("wearer", wearer.getID());
			}
			UtilsController.navigateFromPage("/pages/garment/wearerDetails");
		}
	}

	/**
	 * Get the title of the display for this controller, translated from the
	 * resource file.
	 */
	@Override
	public String getPageTitle() {
		return Utils.translate("prompt.garment.title");
	}

	/**
	 * Keeps the scan behind the clicked timeline event as the selected scan, so the page can show
	 * its details.
	 */
	public void onTimelineSelect(TimelineSelectEvent<DTOUniqueItemScanForWeb> e) {
		DTOUniqueItemScanForWeb scan = e.getTimelineEvent().getData();
		scansForm.setSelectedScan(scan);
	}

	// ------------------------------------------------------------------------
	// Properties below ...
	// ------------------------------------------------------------------------
	public GarmentDetailsForm getForm() {
		return form;
	}

	public void setForm(GarmentDetailsForm form) {
		this.form = form;
	}

	public GarmentDetailsScansForm getScansForm() {
		return scansForm;
	}

	public void setScansForm(GarmentDetailsScansForm scansForm) {
		this.scansForm = scansForm;
	}

	public GarmentFlagsController getFlagsController() {
		return flagsController;
	}

	public void setFlagsController(GarmentFlagsController flagsController) {
		this.flagsController = flagsController;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public int getTabGarmentDetails() {
		return TAB_GARMENT_DETAILS;
	}

	public int getTabFlags() {
		return TAB_FLAGS;
	}

	public int getTabScans() {
		return TAB_SCANS;
	}

	/**
	 * Returns false when the server call throws, after the error is reported.
	 */
	public boolean existsAutoFlagForRepairWEB() {
		try {
			return ProxyAppServer.getInstance().getScanMgr(null).existsAutoFlagForRepairWEB();
		} catch (Exception e) {
			WEBUtilities.handleException("Error loading scans list", e, FacesContext.getCurrentInstance());
		}
		return false;
	}
}
