/*
 * Lists the work orders of the current customer for one wearer employment. initializeOrders adds
 * criteria for six statuses, plus the supervisor-approval status when the WEBWORKORDERRESERVATION
 * setting is 2. It then counts through the inherited getNoWorkOrders and loads only when the count
 * is between 1 and the configured row limit. Each loaded order's reason code is reduced to a
 * single description in the user's language before the list is stored in the form.
 * printPendingOrders starts the work order report for the form's wearer, and searchAction is left
 * empty.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WorkOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.model.garment.WearerOrdersForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.enterprise.inject.Default;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class WearerOrdersAction extends AbstractOrderAction {
	@Inject @Default
	private WearerOrdersForm form;
		
	/**
	 * @return the form
	 */
	@Override
	public WearerOrdersForm getForm() {
		return form;
	}
	
	/**
	 * @param form the form to set
	 */
	public void setForm(WearerOrdersForm form) {
		this.form = form;
	}
		
	@SuppressWarnings("unchecked")
	public void initializeOrders(long wearerEmploymentID) {
		// The list is reset first, so a zero count, an over-limit count or a failure leaves an
		// empty table rather than the previous wearer's orders.
		form.setWorkOrders(new ArrayList<>());
		
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();
		
		try {
			form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
				
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer", 1, customer.getID(), 9);
			sc.addCondition("wearerEmployment", 1, wearerEmploymentID, 9);
			
			sc.addCondition("status_waitForApprove", 1, "Y", 9);
			sc.addCondition("status_new", 1, "Y", 9);
			sc.addCondition("status_inprogress", 1, "Y", 9);
			sc.addCondition("status_completed", 1, "Y", 9);
			sc.addCondition("status_cancelled", 1, "Y", 9);
			sc.addCondition("status_waitForCustomerApprove", 1, "Y", 9);
			
			int ssWebWorkOrderReservation = ProxyAppServer.getInstance().getIntegerSettingValue("WEBWORKORDERRESERVATION");
			// Only a setting value of 2 brings orders waiting for supervisor approval into the
			// search. Any other value leaves them out.
			if(ssWebWorkOrderReservation == 2)
				sc.addCondition("status_waitSupervisorApprove", 1, "Y", 9);
			
			
			int count = getNoWorkOrders(webUser, customer, sc);
			int maxSearchRows = ServletInitParams.getInstance().getMaxSearchRows();
			
			// With a limit of 500 and a count of 620, the message gets "500" and "620" and the
			// table stays empty.
			if(count > maxSearchRows) {
				Object[] resParams = new Object[2];
				resParams[0] = String.valueOf(maxSearchRows);
				resParams[1] = String.valueOf(count);
				FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.search.noofrecords", resParams));
				return;
			}
			if(count <= 0)
				return;
			List<WorkOrder> workOrders = ProxyAppServer.getInstance().getGarmentMgr(null).getCollectionForWeb(sc, Utils.getWebLanguagesDTO(), customer.getID(), webUser.getID());
			
			WEBUtilities.sortCollection(workOrders, "workOrderNumber");
			// Replaces every reason code's descriptions with one entry: the description for the
			// user's language with its language cleared, or DescriptionObject('X', null, "") when
			// that language has none.
			Iterator<WorkOrder> it = workOrders.iterator();
			while(it.hasNext()) {
				WorkOrder wo = it.next();
				DescriptionObject dObj = wo.getReasonCode().getDescription(webUser.getLanguage()); // Only with supported language
				if(dObj == null) {
					dObj = new DescriptionObject('X', null, "");
				} else {
					dObj.setLanguage(null);
				}
				wo.getReasonCode().setAllDescriptions(new ArrayList<>());
				wo.getReasonCode().addDescription(dObj);
			}
			WEBUtilities.sortCollection(workOrders, "workOrderNumber");
			// The cast requires the server to return an ArrayList. Any other List type throws, and
			// the exception goes to the catch below.
			form.setWorkOrders((ArrayList<WorkOrder>) workOrders);
		} catch(Exception e) {
			WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
		}
	}
	
	public void printPendingOrders() {
		try {
			// Runs the report across the whole date range from getABSMinDate to getABSMaxDate,
			// restricted to the form's wearer ID.
			RptGarmentOrdersAction.printWorkOrderReport(1, ABSDateUtils.getABSMinDate(), ABSDateUtils.getABSMaxDate(), 1, 1, 1, null, null, null, null, null, -1L, form.getWearer().getID());
		} catch(Exception t) {
			WEBUtilities.handleException("Report work orders", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Does nothing; orders are loaded only by initializeOrders.
	 */
	@Override
	public void searchAction() {
	}
}
