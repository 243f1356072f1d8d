/*
 * A view-scoped JSF bean that backs a garment order report form. postConstruct fills the option
 * lists and pick-list models from three sources: session attributes, the current web user and
 * customer, and calls through the application server proxy. The page then reads and writes the
 * bean through its getters and setters. The chosen date mode, customer mode, order status and sort
 * key are held in fields marked @SaveProperty. refreshDates derives minDate and maxDate from
 * dateSelectionType, so it has to run again whenever that value changes. An exception during setup
 * goes to WEBUtilities.handleException instead of propagating, so any model not yet initialized
 * keeps its constructed, empty state.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.ReasonCode;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * CDI gives the bean its default name, the class name with a lowercase first letter, and view
 * scope keeps one instance per view, so selections survive postbacks within the same page.
 */
@Named
@ViewScoped
public class RptGarmentOrdersForm extends AbstractBean implements IRptGarmentOrdersForm {

	/**
	 * A value of 1 selects the requested-date mode; every other value is treated as the
	 * ordered-date mode by getDateSelectionString and refreshDates.
	 */
	@SaveProperty
	private int dateSelectionType = 1;
	/**
	 * A value of 1 means the current customer and 2 means multiple customers, matching the items
	 * built in initCustomerSelectionList.
	 */
	@SaveProperty
	private int customerSelection = 1;
	/**
	 * Holds one of the values 1 to 3 from initOrderStatus, where 1 is the "all" option.
	 */
	@SaveProperty
	private int orderStatus = 1;
	/**
	 * Holds one of the values 1 to 7 from initSortBy.
	 */
	@SaveProperty
	private int sortBy = 1;
	/**
	 * Starts as true, but initCustomerSelection always overwrites it during postConstruct.
	 */
	private boolean multipleCustomerSelectionVisible = true;
	private List<SelectItem> customerSelectionList = new ArrayList<SelectItem>();
	private List<SelectItem> dateSelectionTypeList = new ArrayList<SelectItem>();
	/**
	 * Both dates stay null until refreshDates runs, which initDateSelectionType triggers.
	 */
	private Date minDate = null;
	private Date maxDate = null;
	private PickListModel<Customer> customerPickListModel = new PickListModel<Customer>();
	private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<CostCenter>();
	private PickListModel<Department> departmentPickListModel = new PickListModel<Department>();
	private PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<DeliveryPoint>();
	private PickListModel<ReasonCode> reasonCodePickListModel = new PickListModel<ReasonCode>();
	private List<SelectItem> orderStatusList = new ArrayList<SelectItem>();
	private List<SelectItem> sortByList = new ArrayList<SelectItem>();

	/**
	 * Setup order matters: the date window is set before anything else, and the customer pick list
	 * is filled before the other lists. A null web user or customer throws inside the try block
	 * and is reported through handleException.
	 */
	@PostConstruct
	public void postConstruct() {
		// get current WEB user
		WEBUser webUser = Utils.getCurrentWebUser();
		// get current customer
		Customer customer = Utils.getCurrentCustomer();
		try {
			// Runs first so that minDate and maxDate are set even if a later server call fails.
			initDateSelectionType();
			// prepare information for customer and department selection
			initCustomerSelection(webUser);
			initCostCenter(customer.getID());
			initDepartments();
			initDeliveryPoints(customer.getID());
			// Passes false as the replacement flag for this report.
			initReasonCodes(webUser.isAllowSales(), false);
			initOrderStatus();
			initSortBy();

		} catch (Exception t) {
			WEBUtilities.handleException("Display Report Garment Order form", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Loads cost centers for the given customer id from the application server; an exception from
	 * the proxy goes back to postConstruct.
	 */
	private void initCostCenter(long customerId) throws Exception {
		// Get all cost centers per Customer
		ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customerId);
		costCenterPickListModel.initialize(costCenters);
	}

	@SuppressWarnings("unchecked")
	private void initDepartments() {
		// Departments are not fetched from the server here but taken from the "departments"
		// session attribute; the cast is unchecked.
		ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
		departmentPickListModel.initialize(departments);
	}

	private void initDeliveryPoints(long customerId) throws Exception {
		// The arguments "Y" and false are forwarded unchanged to the customer manager.
		ArrayList<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDeliveryPointsPerCustomer(customerId, "Y",
				false);
		deliveryPointPickListModel.initialize(deliveryPoints);
	}

	/**
	 * This method fills the list of reason codes; an empty list is used when none are returned.
	 * 
	 * @throws Exception
	 */
	private void initReasonCodes(boolean allowSales, boolean replacement) throws Exception {
		// Get Reason Codes
		ArrayList<ReasonCode> reasonCodes = ProxyAppServer.getInstance().getWebPortalMgr(null)
				.getAllReasonCodesForWEB(Utils.getWebLanguagesDTO(), allowSales, replacement);
		if (reasonCodes == null) {
			reasonCodes = new ArrayList<ReasonCode>();
		}
		reasonCodePickListModel.initialize(reasonCodes);
	}

	/**
	 * Returns the translated label for the active date mode: 1 maps to the requested label and any
	 * other value to the ordered label.
	 */
	public String getDateSelectionString() {
		if (dateSelectionType == 1)
			return Utils.translate("option.garmentreports.dateSelectionRequested");
		else
			return Utils.translate("option.garmentreports.dateSelectionOrdered");
	}

	/**
	 * Resets the mode to 1 and rebuilds the two-entry list, then recomputes the date window so it
	 * matches the reset mode.
	 */
	private void initDateSelectionType() {
		dateSelectionType = 1;
		dateSelectionTypeList = new ArrayList<SelectItem>();
		dateSelectionTypeList.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.garmentreports.dateSelectionRequested")));
		dateSelectionTypeList.add(new SelectItem(Integer.valueOf(2), Utils.translate("option.garmentreports.dateSelectionOrdered")));
		refreshDates();
	}

	/**
	 * Public so the page can call it after dateSelectionType changes, because setDateSelectionType
	 * does not call it. For example, with mode 1 the window runs from today to seven days ahead;
	 * with any other mode it runs from seven days back to today.
	 */
	public void refreshDates() {
		java.sql.Date cDate = new java.sql.Date(System.currentTimeMillis());
		switch (dateSelectionType) {
			case 1:
				minDate = cDate;
				maxDate = ABSDateUtils.getDatePlusDays(cDate, 7);
				break;
			default:
				minDate = ABSDateUtils.getDatePlusDays(cDate, -7);
				maxDate = cDate;
				break;

		}
	}

	/**
	 * Resets the status to 1 and rebuilds the list with values 1 to 3; the order of the items is
	 * the order in which the dropdown shows them.
	 */
	private void initOrderStatus() {
		orderStatus = 1;
		orderStatusList = new ArrayList<SelectItem>();
		orderStatusList.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.all")));
		orderStatusList.add(new SelectItem(Integer.valueOf(2), Utils.translate("option.pending")));
		orderStatusList.add(new SelectItem(Integer.valueOf(3), Utils.translate("option.waiting")));

	}

	/**
	 * Resets the sort key to 1 and rebuilds seven entries whose integer values are the codes
	 * stored in sortBy.
	 */
	private void initSortBy() {
		sortBy = 1;
		sortByList = new ArrayList<SelectItem>();
		sortByList.add(new SelectItem(Integer.valueOf(1), Utils.translate("option.garmentreports.department")));
		sortByList.add(new SelectItem(Integer.valueOf(2), Utils.translate("option.garmentreports.wearerno")));
		sortByList.add(new SelectItem(Integer.valueOf(3), Utils.translate("option.garmentreports.searchname")));
		sortByList.add(new SelectItem(Integer.valueOf(4), Utils.translate("option.garmentreports.admin")));
		sortByList.add(new SelectItem(Integer.valueOf(5), Utils.translate("option.garmentreports.orderNo")));
		sortByList.add(new SelectItem(Integer.valueOf(6), Utils.translate("option.garmentreports.orderDate")));
		sortByList.add(new SelectItem(Integer.valueOf(7), Utils.translate("option.garmentreports.orderNeededDate")));
	}

	/**
	 * Builds the two customer-mode choices that customerSelection can hold.
	 */
	protected void initCustomerSelectionList() {
		customerSelectionList = new ArrayList<SelectItem>();
		customerSelectionList.add(new SelectItem(Integer.valueOf(1), Utils.translate("prompt.reportWearer.customerSelection.current")));
		customerSelectionList.add(new SelectItem(Integer.valueOf(2), Utils.translate("prompt.reportWearer.customerSelection.multiple")));
	}

	/**
	 * The multiple-customer option is shown only when the user's report setting is positive and
	 * the "customers" session attribute holds more than one customer. For example, a setting of 1
	 * with a single customer yields false, and both customerSelectionList and the customer pick
	 * list stay empty. A positive setting with no list in the session throws a
	 * NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	protected void initCustomerSelection(WEBUser webUser) {
		multipleCustomerSelectionVisible = (webUser.getWebReportCustomerSelection() > 0);
		if (multipleCustomerSelectionVisible) {
			ArrayList<Customer> customers = (ArrayList<Customer>) Utils.getSessionAttribute("customers");
			multipleCustomerSelectionVisible = customers.size() > 1;
			if (multipleCustomerSelectionVisible) {
				initCustomerSelectionList();
				initCustomers(customers);
			}
		}
	}

	/**
	 * Protected so a subclass can change how the customer pick list is filled.
	 */
	protected void initCustomers(ArrayList<Customer> customers) {
		customerPickListModel.initialize(customers);
	}

	public int getDateSelectionType() {
		return dateSelectionType;
	}

	/**
	 * Only stores the value; the date window is left unchanged until refreshDates is called.
	 */
	public void setDateSelectionType(int dateSelectionType) {
		this.dateSelectionType = dateSelectionType;
	}

	public List<SelectItem> getDateSelectionTypeList() {
		return dateSelectionTypeList;
	}

	public void setDateSelectionTypeList(List<SelectItem> dateSelectionTypeList) {
		this.dateSelectionTypeList = dateSelectionTypeList;
	}

	public Date getMinDate() {
		return minDate;
	}

	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	public Date getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	public boolean isMultipleCustomerSelectionVisible() {
		return multipleCustomerSelectionVisible;
	}

	public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible) {
		this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
	}

	public int getCustomerSelection() {
		return customerSelection;
	}

	public void setCustomerSelection(int customerSelection) {
		this.customerSelection = customerSelection;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getSortBy() {
		return sortBy;
	}

	public void setSortBy(int sortBy) {
		this.sortBy = sortBy;
	}

	public List<SelectItem> getCustomerSelectionList() {
		return customerSelectionList;
	}

	public void setCustomerSelectionList(List<SelectItem> customerSelectionList) {
		this.customerSelectionList = customerSelectionList;
	}

	public PickListModel<Customer> getCustomerPickListModel() {
		return customerPickListModel;
	}

	public void setCustomerPickListModel(PickListModel<Customer> customerPickListModel) {
		this.customerPickListModel = customerPickListModel;
	}

	public PickListModel<CostCenter> getCostCenterPickListModel() {
		return costCenterPickListModel;
	}

	public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
		this.costCenterPickListModel = costCenterPickListModel;
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
		return deliveryPointPickListModel;
	}

	public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel) {
		this.deliveryPointPickListModel = deliveryPointPickListModel;
	}

	public PickListModel<ReasonCode> getReasonCodePickListModel() {
		return reasonCodePickListModel;
	}

	public void setReasonCodePickListModel(PickListModel<ReasonCode> reasonCodePickListModel) {
		this.reasonCodePickListModel = reasonCodePickListModel;
	}

	public List<SelectItem> getOrderStatusList() {
		return orderStatusList;
	}

	public void setOrderStatusList(List<SelectItem> orderStatusList) {
		this.orderStatusList = orderStatusList;
	}

	public List<SelectItem> getSortByList() {
		return sortByList;
	}

	public void setSortByList(List<SelectItem> sortByList) {
		this.sortByList = sortByList;
	}

	/**
	 * Returns true only when the multiple option was made available and the user picked mode 2.
	 */
	public boolean isCustomerSelectionFieldVisible() {
		return (multipleCustomerSelectionVisible && customerSelection == 2);
	}

	/**
	 * Builds the customer number, a space, then the name, for example "1001 North".
	 */
	public String getCurrentCustomerAsString() {
		return String.valueOf(Utils.getCurrentCustomer().getNumber()) + " " + Utils.getCurrentCustomer().getName();
	}

}
