/*
 * Backs the wearer prices report form. When the view is built it reads the web user, the current
 * customer and the plant from the HTTP session and keeps both language IDs. It then fills one pick
 * list model each for cost centers, departments, delivery points and distribution points, taken
 * from session attributes or the customer manager. The current/multiple customer choice and the
 * customer pick list are only offered when the user's report customer selection is above zero and
 * the session holds more than one customer. The report period defaults to the week of the date
 * seven days back. customerSelectionChanged turns the chosen option into a list of customer IDs
 * without duplicates.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class RptWearerPricesForm extends AbstractBean implements IRptWearerPrices {

	private PickListModel<Customer> customerPickListModel = new PickListModel<>();
	/**
	 * postConstructInit fills these four models, and each gets an empty list when its source
	 * returns null; an exception in an earlier step leaves the later ones uninitialized.
	 */
	private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
	private PickListModel<Department> departmentPickListModel = new PickListModel<>();
	private PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<>();
	private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();
	/**
	 * Starts true, but initCustomerSelection overwrites it: it stays true only when the user's
	 * report customer selection is above zero and the session list holds more than one customer.
	 */
	private boolean multipleCustomerSelectionVisible = true;
	@SaveProperty
	private int   customerSelection = 1;
	private List<SelectItem> customerSelectionList = new ArrayList<>();
	@SaveProperty
	private Date  defaultStartDate  = new Date(System.currentTimeMillis() - 604800000L);
	/**
	 * From and to both take getYearNumberOfWeek and getWeekNumber of the same date, so the default
	 * period is the single week that held the date seven days back.
	 */
	private int     periodFromYear  = ABSDateUtils.getYearNumberOfWeek(defaultStartDate), periodFromWeek = ABSDateUtils.getWeekNumber(defaultStartDate);
	private int     periodToYear    = ABSDateUtils.getYearNumberOfWeek(defaultStartDate), periodToWeek   = ABSDateUtils.getWeekNumber(defaultStartDate);
	private long webUserLanguageId;
	private long plantLanguageId;
	private int  webReportCustomerSelection;



	@PostConstruct
	public void postConstructInit() {

		// The session must already hold webuser, customer and plant: they are dereferenced before
		// the try, so a missing one throws a NullPointerException that handleException never
		// receives.
		HttpSession session = Utils.getSession();

		WEBUser  wu = (WEBUser) session.getAttribute("webuser");
		Customer cu = (Customer) session.getAttribute("customer");
		Plant    pl = (Plant) session.getAttribute("plant");

		webUserLanguageId = wu.getLanguage().getID();
		plantLanguageId = pl.getLanguage().getID();
		webReportCustomerSelection = wu.getWebReportCustomerSelection();

		try {
			// initCustomerSelection decides whether the multiple choice is offered; the selection
			// list is then rebuilt unconditionally, so the two drop-down items exist even when the
			// choice is hidden.
			initCustomerSelection(wu);
			initCustomerSelectionList();
			initCostCenter(cu.getID());
			initDepartments();
			initDeliveryPoints(cu.getID());
			initDistributionPoints(cu.getID(), wu.getID());
		}
		catch (Exception exception) {
			WEBUtilities.handleException("Display Wearer Prices Form", exception, FacesContext.getCurrentInstance());
		}

	}



	/**
	 * Option 1 yields only the session's current customer. Otherwise the picked (target) customers
	 * are used, or every available (source) customer if none are picked. contains skips repeats,
	 * so with an empty target and a source holding IDs 7, 9, 7 the result is [7, 9].
	 */
	public void customerSelectionChanged() {

		ArrayList<Long>           customerIDs  = new ArrayList<>();
		List<AbsSelectItem>       customerList = null;

		if (getCustomerSelection() == 1) {
			customerIDs.add(Long.valueOf(Utils.getCurrentCustomer().getID()));
		}
		else {
			if (customerPickListModel.getDualListModel().getTarget() != null && !customerPickListModel.getDualListModel().getTarget().isEmpty())
				customerList = customerPickListModel.getDualListModel().getTarget();
			else if (customerPickListModel.getDualListModel().getSource() != null && !customerPickListModel.getDualListModel().getSource().isEmpty())
				customerList = customerPickListModel.getDualListModel().getSource();
			if (customerList != null && !customerList.isEmpty()) {
				customerList.forEach(customer -> {
					Long customerID = customer.getPersistentObjectId();
					if (!customerIDs.contains(customerID)) customerIDs.add(customerID);
				});
			}
		}

	}



	/**
	 * True only when the multiple choice is offered and option 2 is chosen; with option 1, or with
	 * the choice hidden, the field stays off.
	 */
	public boolean isCustomerSelectionFieldVisible() {
		return (multipleCustomerSelectionVisible && customerSelection == 2);
	}



	/**
	 * Joins number and name with one space: number 1042 and name North Site give "1042 North
	 * Site".
	 */
	public String getCurrentCustomerAsString() {
		return String.valueOf(Utils.getCurrentCustomer().getNumber()) + " " + Utils.getCurrentCustomer().getName();
	}



	/**
	 * The list is replaced rather than appended to, so calling this twice, as postConstructInit
	 * can, still leaves exactly two items with values 1 and 2.
	 */
	protected void initCustomerSelectionList() {
		customerSelectionList = new ArrayList<>();
		customerSelectionList.add(new SelectItem(Integer.valueOf(1), Utils.translate("prompt.reportWearer.customerSelection.current")));
		customerSelectionList.add(new SelectItem(Integer.valueOf(2), Utils.translate("prompt.reportWearer.customerSelection.multiple")));
	}



	private void initCustomerSelection(WEBUser wu) {
		// A setting of zero or below hides the choice at once; a null or single-entry session
		// customer list also hides it, and only when both checks pass are the selection list and
		// the customer pick list filled.
		multipleCustomerSelectionVisible = wu.getWebReportCustomerSelection() > 0;
		if (multipleCustomerSelectionVisible) {
			ArrayList<Customer> customers = (ArrayList<Customer>) Utils.getSessionAttribute("customers");
			multipleCustomerSelectionVisible = (customers != null && customers.size() > 1);
			if (multipleCustomerSelectionVisible) {
				initCustomerSelectionList();
				initCustomers(customers);
			}
		}
	}



	private void initCustomers(ArrayList<Customer> customers) {
		customerPickListModel.initialize(customers);
	}



	private void initCostCenter(long customerId) throws Exception {
		ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customerId);
		// A null result becomes an empty list, so the model is always initialized.
		if (costCenters == null) costCenters = new ArrayList<>();
		costCenterPickListModel.initialize(costCenters);
	}



	private void initDepartments() {
		// Departments come from the session rather than being fetched per customer like the other
		// lists.
		ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
		if (departments == null) departments = new ArrayList<>();
		departmentPickListModel.initialize(departments);
	}



	protected void initDeliveryPoints(long customerId) throws Exception {
		ArrayList<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDeliveryPointsPerCustomer(customerId, "Y", false);
		if (deliveryPoints == null) deliveryPoints = new ArrayList<>();
		deliveryPointPickListModel.initialize(deliveryPoints);
	}



	private void initDistributionPoints(long customerId, long webUserID) throws Exception {
		// Unlike the other lists, distribution points are fetched for both the customer and the
		// web user.
		ArrayList<DistributionPoint> distributionPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllActiveDistrPointsForCust(customerId, webUserID);
		if (distributionPoints == null) distributionPoints = new ArrayList<>();
		distributionPointPickListModel.initialize(distributionPoints);
		// The list is sorted by description in place, after it has already been passed to
		// initialize.
		Collections.sort(distributionPoints, (DistributionPoint o1, DistributionPoint o2) -> o1.getDescription().compareTo(o2.getDescription()));
	}

	/* ===========================| START - ENCAPSULATION |=========================== */

	public long getPlantLanguageId() {
		return plantLanguageId;
	}
	public void setPlantLanguageId(long plantLanguageId) { this.plantLanguageId = plantLanguageId; }



	/**
	 * Holds the value copied from the web user at construction; setting it later does not re-run
	 * initCustomerSelection or change multipleCustomerSelectionVisible.
	 */
	public int getWebReportCustomerSelection() {
		return webReportCustomerSelection;
	}
	public void setWebReportCustomerSelection(int webReportCustomerSelection) {
		this.webReportCustomerSelection = webReportCustomerSelection;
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



	public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
		return distributionPointPickListModel;
	}

	public void setDistributionPointPickListModel(PickListModel<DistributionPoint> distributionPointPickListModel) {
		this.distributionPointPickListModel = distributionPointPickListModel;
	}



	public boolean isMultipleCustomerSelectionVisible() {
		return multipleCustomerSelectionVisible;
	}



	public int getCustomerSelection() {
		return customerSelection;
	}

	public void setCustomerSelection(int customerSelection) {
		this.customerSelection = customerSelection;
	}



	public List<SelectItem> getCustomerSelectionList() {
		return customerSelectionList;
	}

	public void setCustomerSelectionList(List<SelectItem> customerSelectionList) {
		this.customerSelectionList = customerSelectionList;
	}



	public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible) {
		this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
	}



	/**
	 * The period setters take any int, with no check of week or year range and none that the from
	 * week precedes the to week.
	 */
	public int getPeriodFromYear() {
		return periodFromYear;
	}

	public void setPeriodFromYear(int periodFromYear) {
		this.periodFromYear = periodFromYear;
	}



	public int getPeriodFromWeek() {
		return periodFromWeek;
	}

	public void setPeriodFromWeek(int periodFromWeek) {
		this.periodFromWeek = periodFromWeek;
	}



	public int getPeriodToYear() {
		return periodToYear;
	}

	public void setPeriodToYear(int periodToYear) {
		this.periodToYear = periodToYear;
	}



	public int getPeriodToWeek() {
		return periodToWeek;
	}

	public void setPeriodToWeek(int periodToWeek) {
		this.periodToWeek = periodToWeek;
	}



	public long getWebUserLanguageId() {
		return webUserLanguageId;
	}

	public void setWebUserLanguageId(long webUserLanguageId) {
		this.webUserLanguageId = webUserLanguageId;
	}



	public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
		return deliveryPointPickListModel;
	}

	public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel) {
		this.deliveryPointPickListModel = deliveryPointPickListModel;
	}



	public Date getDefaultStartDate() {
		return defaultStartDate;
	}

	public void setDefaultStartDate(Date defaultStartDate) {
		this.defaultStartDate = defaultStartDate;
	}

	/* ===============================| END - ENCAPSULATION |================================= */

}
