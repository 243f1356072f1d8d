/*
 * Searches the current customer's work orders by status, built on AbstractOrderAction.
 * addConditionsForSearch adds a customer condition to the base conditions, plus one condition for
 * each status option ticked on GarmentOrderForm. getNoWorkOrders asks the base class for a count
 * only when a status filter is active, and returns 0 otherwise. searchAction delegates to the
 * shared search flow, and selecting a work order also registers this controller for back
 * navigation.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.garment.GarmentOrderForm;
import obvatia.webportal.util.BackButtonReloadSearchListController;
import obvatia.webportal.util.Utils;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/garment/searchworkorder")
public class GarmentOrderAction extends AbstractOrderAction {

	@Inject
	private GarmentOrderForm form;

	@Override
	public GarmentOrderForm getForm() {
		return form;
	}

	public void setForm(GarmentOrderForm form) {
		this.form = form;
	}

	@Override
	protected void addConditionsForSearch(SelectionCriteria sc) {
		// The base conditions are added first, then the current customer's ID, then one condition
		// set to "Y" for each ticked status.
		super.addConditionsForSearch(sc);
		Customer customer = Utils.getCurrentCustomer();

		sc.addCondition("customer", 1, customer.getID(), 9);
		if (getForm().isWaitingForApproval()) {
			sc.addCondition("status_waitForApprove", 1, "Y", 9);
		}
		if (getForm().isNewWorkOrder()) {
			sc.addCondition("status_new", 1, "Y", 9);
		}
		if (getForm().isOnlyInProgress()) {
			sc.addCondition("status_inprogress", 1, "Y", 9);
		}
		if (getForm().isCompleted()) {
			sc.addCondition("status_completed", 1, "Y", 9);
		}
		if (getForm().isCanceled()) {
			sc.addCondition("status_cancelled", 1, "Y", 9);
		}
		if (getForm().isWaitingForCustomerApproval()) {
			sc.addCondition("status_waitForCustomerApprove", 1, "Y", 9);
		}
		if (getForm().isWaitingSupervisorApproval()) {
			sc.addCondition("status_waitSupervisorApprove", 1, "Y", 9);
		}
	}

	@Override
	public void selectWorkOrderAction() {
		super.selectWorkOrderAction();
		BackButtonReloadSearchListController.getInstance().addPage(getClass());
	}

	@Override
	protected int getNoWorkOrders(WEBUser webUser, Customer customer, SelectionCriteria sc) throws ServerArchipelException {
		// Supervisor approval counts as a filter only while the customer-approval option is
		// visible. For example, with only supervisor approval ticked and that option hidden, the
		// count is 0 even though addConditionsForSearch would still add the supervisor condition.
		boolean oneSearchFilterExists = getForm().isWaitingForApproval() || getForm().isNewWorkOrder() ||
				getForm().isOnlyInProgress() || getForm().isCompleted() || getForm().isCanceled() ||
				getForm().isWaitingForCustomerApproval() ||
				(getForm().isWaitingSupervisorApproval() && getForm().isWaitingForCustomerApprovalVisible());

		return oneSearchFilterExists ? super.getNoWorkOrders(webUser, customer, sc) : 0;
	}

	@Override
	public void searchAction() {
		super.searchActionCommon();
	}
}
