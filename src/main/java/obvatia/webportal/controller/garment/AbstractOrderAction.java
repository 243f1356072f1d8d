/*
 * Runs the work-order search shared by the order pages and acts on the rows the user ticks.
 * searchActionCommon empties the result list and lets addConditionsForSearch turn the form's
 * search model into criteria. It then asks the server for a count and loads rows only when the
 * count is positive and within the configured maximum. Loaded orders keep a single reason-code
 * description in the web user's language and are sorted by work order number. Approval and
 * cancellation send the selected orders to the server and call searchAction to reload, and
 * selectWorkOrderAction hands one order to the details page through flash scope.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WorkOrder;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.model.garment.AbstractOrderForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.faces.context.FacesContext;

import org.omnifaces.util.Faces;

public abstract class AbstractOrderAction extends AbstractSearchController {

	/**
	 * Subclasses supply the form that holds the search model, the results and the selection.
	 */
	public abstract AbstractOrderForm getForm();

	public void searchActionCommon() {
		// Cleared first so that a rejected or failed search leaves an empty table instead of the
		// previous results.
		getForm().setWorkOrders(new ArrayList<>());
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();

		try {
			SelectionCriteria sc = new SelectionCriteria();
			addConditionsForSearch(sc);

			int count = getNoWorkOrders(webUser, customer, sc);
			int maxSearchRows = ServletInitParams.getInstance().getMaxSearchRows();

			// A count equal to the maximum is still loaded. Example: with a maximum of 500 and 720
			// matches, the message gets "500" and "720" and no rows are fetched.
			if (count > maxSearchRows) {
				Object[] resParams = new Object[2];
				resParams[0] = String.valueOf(maxSearchRows);
				resParams[1] = String.valueOf(count);

				FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.search.noofrecords", resParams));
				return;
			}

			// Zero matches skip the second server call, and the list stays empty from the reset
			// above.
			if (count > 0) {
				List<WorkOrder> workOrders = ProxyAppServer.getInstance().getGarmentMgr(null).getCollectionForWeb(sc, Utils.getWebLanguagesDTO(), customer.getID(), webUser.getID());
				for (Iterator<WorkOrder> iterator = workOrders.iterator(); iterator.hasNext();) {
					WorkOrder wo = iterator.next();
					// Only the web user's own language is tried here, with no plant-language
					// fallback.
					DescriptionObject dObj = wo.getReasonCode().getDescription(webUser.getLanguage());
					if (dObj == null) {
						// A missing translation becomes an empty description, so the reason code
						// still has one entry to show.
						dObj = new DescriptionObject('X', null, "");
					} else {
						dObj.setLanguage(null);
					}
					// Replaces every stored description with the single chosen one.
					wo.getReasonCode().setAllDescriptions(new ArrayList<>());
					wo.getReasonCode().addDescription(dObj);
				}
				// make default sorting on WO Nr
				WEBUtilities.sortCollection(workOrders, "workOrderNumber");
				getForm().setWorkOrders((ArrayList<WorkOrder>) workOrders);
			}

		} catch (Exception e) {
			WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
		}
	}

	/**
	 * Uses the same criteria, languages, customer and user as the fetch, so the count matches the
	 * rows that would be loaded; it is protected so subclasses can count differently.
	 */
	protected int getNoWorkOrders(WEBUser webUser, Customer customer, SelectionCriteria sc) throws ServerArchipelException {
		return ProxyAppServer.getInstance().getGarmentMgr(null).getCountCollectionForWeb(sc, Utils.getWebLanguagesDTO(), customer.getID(), webUser.getID());
	}

	protected void addConditionsForSearch(SelectionCriteria sc) {

		// Criteria are added only when a text value is entered or the date field is active;
		// otherwise the search runs with no condition from the model.
		if ((getForm().getSearchModel().getValue() != null && !getForm().getSearchModel().getValue().isEmpty()) || (getForm().getSearchModel().isDateFieldActive())) {
			// searchFor picks the field to match, and searchType is passed through unchanged; a
			// searchFor outside 1 to 11 adds no condition.
			switch (getForm().getSearchModel().getSearchFor()) {
			case 1:
				sc.addCondition("workOrderNumber", getForm().getSearchModel().getSearchType(), getForm().getSearchModel().getValue(), 9);
				break;
			case 2:
				sc.addCondition("wearerNumber", getForm().getSearchModel().getSearchType(), getForm().getSearchModel().getValue(), 9);
				break;
			case 3:
				sc.addCondition("searchName", getForm().getSearchModel().getSearchType(), getForm().getSearchModel().getValue(), 9);
				break;
			case 4:
				sc.addCondition("customerEmployeeNumber", getForm().getSearchModel().getSearchType(), getForm().getSearchModel().getValue(), 9);
				break;
			case 5:
				sc.addCondition("referenceNumber", getForm().getSearchModel().getSearchType(), getForm().getSearchModel().getValue(), 9);
				break;
			case 6:
				// Date searches ignore the text value and use searchDate converted to
				// java.sql.Date, so cases 6 and 7 require searchDate to be set.
				sc.addCondition("entryDate", getForm().getSearchModel().getSearchType(), new java.sql.Date(getForm().getSearchModel().getSearchDate().getTime()), 9);
				break;
			case 7:
				sc.addCondition("neededDate", getForm().getSearchModel().getSearchType(), new java.sql.Date(getForm().getSearchModel().getSearchDate().getTime()), 9);
				break;
			case 8:
				sc.addCondition("webSearchProduct", getForm().getSearchModel().getSearchType(), getForm().getSearchModel().getValue(), 9);
				break;
			case 9:
				sc.addCondition("webSearchCustomerNumber", getForm().getSearchModel().getSearchType(), getForm().getSearchModel().getValue(), 9);
				break;
			case 10:
				sc.addCondition("webSearchCustomerSearchName", getForm().getSearchModel().getSearchType(), getForm().getSearchModel().getValue(), 9);
				break;
			case 11:
				sc.addCondition("webSearchCreatingWebUser", getForm().getSearchModel().getSearchType(), getForm().getSearchModel().getValue(), 9);
				break;
			}
		}
	}

	// Approve for Customer button Action
	public void approveForCustomer() {
		try {
			// Only rows whose selected flag is set are sent; the rest of the list is left as it
			// is.
			ArrayList<WorkOrder> workOrders = getForm().getWorkOrders().stream().filter(wo -> wo.isSelected()).collect(Collectors.toCollection(ArrayList::new));
			ProxyAppServer.getInstance().getGarmentMgr(null).approveWorkOrderBySupervisorFromWeb(workOrders, Utils.getCurrentWebUser());

			// Reruns the search so the table shows the new status. Only ServerArchipelException is
			// handled here, while cancelWorkOrder catches any exception.
			searchAction();
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
		}
	}

	// Cancel selected workorders
	public void cancelWorkOrder() {

		try {
			ArrayList<WorkOrder> workOrders = getForm().getWorkOrders().stream().filter(wo -> wo.isSelected()).collect(Collectors.toCollection(ArrayList::new));
			ProxyAppServer.getInstance().getGarmentMgr(null).cancelWorkOrdersWEB(workOrders, Utils.getCurrentWebUser().getID());
			// Logged only after the server call returns, so a failed cancel writes no log entry.
			Utils.logWebUserAction(WebEventType.WORKORDER_CANCEL, getListOfCancelledWorkOrdersForLogging(workOrders));
			searchAction();
		} catch (Exception e) {
			WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
		}

	}

	private String getListOfCancelledWorkOrdersForLogging(List<WorkOrder> workOrders) {
		String line = "";
		// Groups order numbers under their wearer number. Example: wearer 100 with orders 5 and 7
		// and wearer 200 with order 9 give "100:[5, 7]; 200:[9]". The order of wearers is not
		// fixed, because groupingBy builds a HashMap.
		Map<Long, List<Long>> wearerWorkOrdersMap = workOrders.stream().collect(Collectors.groupingBy(wo -> wo.getWearerEmployment().getWearer().getWearerNumber(), Collectors.mapping(wo -> wo.getWorkOrderNumber(), Collectors.toList())));
		line = wearerWorkOrdersMap.entrySet().stream().map(entry -> entry.getKey() + ":" + entry.getValue()).collect(Collectors.joining("; "));
		return line;
	}

	public void selectWorkOrderAction() {
		// Flash attributes survive the navigation, so the details page can read the order and the
		// screen to return to.
		Faces.setFlashAttribute("selectedObject", getForm().getSelectedObject());
		Faces.setFlashAttribute("callingScreen", getForm().getPageNameForFlashAttribute());
		UtilsController.navigateFromPage("/pages/garment/garmentOrdersDetails");
	}

}
