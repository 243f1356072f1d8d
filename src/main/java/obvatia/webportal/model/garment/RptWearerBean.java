/*
 * Backs the wearer report selection page on top of AbstractRptWearerBean. After construction it
 * fills the cost center and function pick lists from the application server and calls the
 * inherited initializers for departments, delivery points, shown wearers and sort order. It also
 * builds the group-by options. The fields marked SaveProperty hold the user's report choices, with
 * groupBy storing the integer value of the chosen option. Any exception during setup is logged and
 * reported, and it skips the remaining steps.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.WearerFunction;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class RptWearerBean extends AbstractRptWearerBean {

	@SaveProperty
	private boolean condensedReport = false;
	/**
	 * The default 0 matches the first option built by initGroupBy, the totals-only entry.
	 */
	@SaveProperty
	private int groupBy = 0;
	@SaveProperty
	private boolean printSelections = false;
	
	/**
	 * This class declares its own cost center model, and initCostCenter fills it through the
	 * getter declared here.
	 */
	protected PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
	
	/**
	 * Starts empty and is replaced as a whole by initGroupBy through setGroupByList.
	 */
	private List<SelectItem> groupByList = new ArrayList<>();
	
	@PostConstruct
	public void prepareWearerAction() {
        Customer customer = Utils.getCurrentCustomer();
        try {
        	initCostCenter(customer.getID());
        	initDepartments();
        	initDeliveryPoints(customer.getID());
        	initFunction(customer.getID());
        	initShowWearers();
        	initGroupBy();
        	initSortBy();
        } 
        catch (Exception t) {
        	Logger.log("", t);
            WEBUtilities.handleException("Display select wearers form", t, FacesContext.getCurrentInstance());
        }
    }
	
	protected void initGroupBy() {
		// The option values 0 to 4 are the integers that end up in groupBy: totals only,
		// department, delivery point, cost center and garment dispenser, in that order. Each label
		// is translated from its message key when the list is built.
		ArrayList<SelectItem> groupByList = new ArrayList<SelectItem>();
		groupByList.add(new SelectItem(0, Utils.translate("option.garmentreports.showTotalsOnly")));
		groupByList.add(new SelectItem(1, Utils.translate("option.garmentreports.department")));
		groupByList.add(new SelectItem(2, Utils.translate("option.garmentreports.deliverypoint")));
		groupByList.add(new SelectItem(3, Utils.translate("option.garmentreports.costcenter")));
		groupByList.add(new SelectItem(4, Utils.translate("option.garmentreports.garmentdispenser")));
		setGroupByList(groupByList);
	}
	
	protected void initCostCenter(long customerId) throws Exception {
		ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customerId);
		getCostCenterPickListModel().initialize(costCenters);
	}

	protected void initFunction(long customerId) throws Exception {
		SelectionCriteria sc = new SelectionCriteria();
		// Uses the same customer filter with condition codes 1 and 9 and fills the inherited
		// function pick list through its getter.
		sc.addCondition("customer", 1, customerId, 9);
		List<WearerFunction> wearerFunctions = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc,WearerFunction.class);
		getFunctionPickListModel().initialize(wearerFunctions);
	}
	
	public PickListModel<CostCenter> getCostCenterPickListModel() {
		return costCenterPickListModel;
	}

	public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
		this.costCenterPickListModel = costCenterPickListModel;
	}

	public boolean isCondensedReport() {
		return condensedReport;
	}

	public void setCondensedReport(boolean condensedReport) {
		this.condensedReport = condensedReport;
	}

	public int getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(int groupBy) {
		this.groupBy = groupBy;
	}

	public List<SelectItem> getGroupByList() {
		return groupByList;
	}

	public void setGroupByList(List<SelectItem> groupByList) {
		this.groupByList = groupByList;
	}

	public boolean isPrintSelections() {
		return printSelections;
	}

	public void setPrintSelections(boolean printSelections) {
		this.printSelections = printSelections;
	}
}
