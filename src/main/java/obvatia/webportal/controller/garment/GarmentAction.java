/*
 * Runs the garment search for the current customer and hands a chosen garment on to its details
 * page. searchAction fills two SelectionCriteria with the same conditions, built from the form's
 * search field and the web user's garment-ownership setting. The first criteria object goes to a
 * count call and the second to the fetch call, and the sorted result lands in the injected
 * GarmentForm. forwardToGarmentDetailsPage records this controller for back navigation and passes
 * the selected garment's ID and a "false" searchFromWearer marker through the flash scope, which
 * GarmentDetailsController reads when it builds its view.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.dto.scan.UniqueItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.model.garment.GarmentForm;
import obvatia.webportal.util.BackButtonReloadSearchListController;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/garment/searchGarment")
public class GarmentAction extends AbstractSearchController {

	@Inject
	private GarmentForm form;

	public GarmentForm getForm() {
		return form;
	}

	public void setForm(GarmentForm form) {
		this.form = form;
	}

	@Override
	public void searchAction() {
		// Clears the previous results first, so a failed or empty search shows an empty table
		// rather than stale rows.
		form.setGarments(new ArrayList<>());
		form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));

		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();

		try {
			SelectionCriteria sc = new SelectionCriteria();
			// Each server call below gets its own criteria object with identical conditions: sc is
			// used for the count and scForGarmentSearch for the fetch.
			SelectionCriteria scForGarmentSearch = new SelectionCriteria();

			// A null or empty search value adds no field condition, so every garment of the
			// customer is searched, limited only by the ownership filter below.
			if (form.getSearchModel().getValue()!=null&&!form.getSearchModel().getValue().isEmpty()) {
				// searchFor picks the field the value is matched against: 1 primary or secondary
				// ID code, 2 custom code, 3 wearer number, 4 search name, 5 customer employee
				// number; any other value adds no condition.
				switch (form.getSearchModel().getSearchFor()) {
					case 1:
						sc.addCondition("primaryOrSecondaryIDCode", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
						scForGarmentSearch.addCondition("primaryOrSecondaryIDCode", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
						break;
					case 2:
						sc.addCondition("customcode", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
						scForGarmentSearch.addCondition("customcode", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
						break;
					case 3:
						sc.addCondition("wearerNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
						scForGarmentSearch.addCondition("wearerNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
						break;
					case 4:
						sc.addCondition("searchName", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
						scForGarmentSearch.addCondition("searchName", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
						break;
					case 5:
						sc.addCondition("customerEmployeeNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
						scForGarmentSearch.addCondition("customerEmployeeNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
						break;
					default:
						// do nothing
						break;
				}
			}

			// A showGarments value of 1 keeps only garments with customerOwned false, and 2 keeps
			// only those with customerOwned true; any other value leaves ownership unfiltered.
			int showGarments = webUser.getShowGarments();
			if (showGarments == 1) {
				sc.addCondition("customerOwned", 1, Boolean.FALSE, 9);
				scForGarmentSearch.addCondition("customerOwned", 1, Boolean.FALSE, 9);
			}
			if (showGarments == 2) {
				sc.addCondition("customerOwned", 1, Boolean.TRUE, 9);
				scForGarmentSearch.addCondition("customerOwned", 1, Boolean.TRUE, 9);
			}

			// search the garments
			int count = ProxyAppServer.getInstance().getWebPortalMgr(null).countGarmentsPerCustomer(customer.getID(), sc);
			int maxSearchRows = ServletInitParams.getInstance().getMaxSearchRows();
			// When the count exceeds the configured limit, a message is queued with both numbers,
			// e.g. a limit of 500 and a count of 812 pass "500" and "812". The fetch below still
			// runs.
			if (count>maxSearchRows) {
				Object resParams[] = { String.valueOf(maxSearchRows), String.valueOf(count) };
				FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.search.noofrecords", resParams));
			}

			// A count of zero or less adds a global message and resets the empty-table label; the
			// fetch still runs afterwards.
			if (count<=0) {
				Utils.addGlobalErrorMessage("table.message.noinformationfound");
				form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
			}
			List<UniqueItemWeb> garments = ProxyAppServer.getInstance().getWebPortalMgr(null).getGarmentsPerCustomer(customer.getID(), Utils.getWebLanguagesDTO(), scForGarmentSearch,
					webUser.isShowParentProduct());
			// Orders the results by primaryID before they are handed to the table.
			WEBUtilities.sortCollection(garments, "primaryID");
			form.setGarments(garments);

		} catch (Exception t) {
			// Any exception is logged and reported, and the form keeps the empty list set at the
			// start of the method.
			Logger.log("Search Garments", t);
			WEBUtilities.handleException("Search garments", t, FacesContext.getCurrentInstance());
		}

	}

	/**
	 * Reads the selected row's ID, so a garment must be selected first. The page is registered for
	 * the back button before navigating. The "false" marker makes GarmentDetailsController return
	 * to the search page instead of the wearer page.
	 */
	public void forwardToGarmentDetailsPage() {
		BackButtonReloadSearchListController.getInstance().addPage(getClass());
		Faces.setFlashAttribute("GarmentDetailsForm.garmentId", form.getSelectedObject().getID());
		Faces.setFlashAttribute("searchFromWearer", "false");
		UtilsController.navigateFromPage("/pages/garment/garmentDetails");
	}

}
