/*
 * Backs a report selection page. It holds pick lists for product groups, products, distribution
 * points, activities, customers, cost centers, departments, delivery points and functions, plus a
 * date range and the chosen output form. The output choice is stored as three booleans, and their
 * setters keep them mutually exclusive; setPrintOption maps a saved option number onto them.
 * initCustomerSelection must run with the web user before the customer choice is shown, because it
 * decides whether multi-customer selection is offered and fills the customer pick list.
 * getIdListFromPickListModel turns a pick list selection into persistent ids, falling back to
 * every id when nothing narrows the choice.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ReportPlannedDataForm extends AbstractBean implements IReportPlannedData {

	// collections for the pick lists
	private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<ProductGroup>();
	private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<DistributionPoint>();
	private PickListModel<Activity> activityPickListModel = new PickListModel<Activity>();
	private PickListModel<Customer> customerPickListModel = new PickListModel<Customer>();
	private PickListModel<Product> productPickListModel = new PickListModel<Product>();
	protected PickListModel<CostCenter> costCenterPickListModel = new PickListModel<CostCenter>();
	protected PickListModel<Department> departmentPickListModel = new PickListModel<Department>();
	protected PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<DeliveryPoint>();
	protected PickListModel<WearerFunction> functionPickListModel = new PickListModel<WearerFunction>();

	// list for selection boxes
	private java.util.List<javax.faces.model.SelectItem> customerSelectionList = new java.util.ArrayList<javax.faces.model.SelectItem>();
	/**
	 * Both bounds start at the moment the bean is built, so a fresh form holds a one-day range
	 * within a single year, which isDateSelectionNotOk accepts.
	 */
	private java.util.Date minDate = new java.util.Date(System.currentTimeMillis());
	private java.util.Date maxDate = new java.util.Date(System.currentTimeMillis());

	// options for printReport values
	private boolean printReport;
	/**
	 * Together with printReport, these flags are set through setters that clear the other two when
	 * one is switched on; all three can still be false at once.
	 */
	private boolean exportToCSV;
	private boolean exportToXLS;

	private long webUserLanguageId;
	/**
	 * Option number read by setPrintOption: 1 selects print, 2 selects XLS and 3 selects CSV.
	 */
	@SaveProperty
	private int printOption = 1;
	/**
	 * 1 means the current customer and 2 means several, matching the item values built by
	 * initCustomerSelectionList; isCustomerSelectionFieldVisible tests for 2.
	 */
	@SaveProperty
	private int customerSelection = 1;
	/**
	 * Starts true but is recomputed by initCustomerSelection.
	 */
	private boolean multipleCustomerSelectionVisible = true;

	private int webReportCustomerSelection;

	private java.lang.String errorMessage;

	/**
	 * Offers multi-customer selection only when the web user's report setting is above zero and
	 * the session's customers list holds more than one entry. With a setting of zero, or a single
	 * customer, the flag ends false and neither list is built. Whenever the setting is positive,
	 * the session must hold a customers list, since its size is read without a null check.
	 */
	public void initCustomerSelection(WEBUser webUser) {
		multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;
		if (multipleCustomerSelectionVisible) {
			ArrayList customers = (ArrayList) Utils.getSessionAttribute("customers");
			multipleCustomerSelectionVisible = customers.size() > 1;
			if (multipleCustomerSelectionVisible) {
				initCustomerSelectionList();
				initCustomers(customers);
			}
		}
	}

	/**
	 * Replaces the list on each call, so repeated initialisation does not duplicate the two
	 * entries.
	 */
	protected void initCustomerSelectionList() {
		customerSelectionList = new ArrayList<SelectItem>();
		customerSelectionList
				.add(new SelectItem(Integer.valueOf(1), Utils.translate("prompt.reportWearer.customerSelection.current")));
		customerSelectionList.add(
				new SelectItem(Integer.valueOf(2), Utils.translate("prompt.reportWearer.customerSelection.multiple")));

	}

	protected void initCustomers(ArrayList customers) {
		customerPickListModel.initialize(customers);
	}

	/**
	 * Returns true, rejecting the range, when either bound is null, the start falls after the end,
	 * or the two bounds lie in different years. For example, a short range from mid December into
	 * January is refused. Both values are converted to java.sql.Date before ABSDateUtils compares
	 * them.
	 */
	public boolean isDateSelectionNotOk() {
		boolean dateSelectionIsNotOk = true;

		if (getMinDate() != null && getMaxDate() != null) {
			java.sql.Date d1 = new java.sql.Date(getMinDate().getTime());
			java.sql.Date d2 = new java.sql.Date(getMaxDate().getTime());

			if (ABSDateUtils.compareSQLDates(d1, d2) > 0) {
				dateSelectionIsNotOk = true;
			} else if (ABSDateUtils.getYearNumber(d1) != ABSDateUtils.getYearNumber(d2)) {
				dateSelectionIsNotOk = true;
			} else {
				dateSelectionIsNotOk = false;
			}
		} else {
			dateSelectionIsNotOk = true;
		}

		return dateSelectionIsNotOk;
	}


	public boolean isPrintReport() {
		return printReport;
	}

	/**
	 * Switching print on clears both exports; switching it off leaves them unchanged.
	 */
	public void setPrintReport(boolean printReport) {
		if (printReport) { // make sure other options are disabled
			this.exportToCSV = false;
			this.exportToXLS = false;
		}
		this.printReport = printReport;
	}

	public boolean isExportToCSV() {
		return exportToCSV;
	}

	public void setExportToCSV(boolean exportToCSV) {
		if (exportToCSV) {
			this.printReport = false;
			this.exportToXLS = false;
		}
		this.exportToCSV = exportToCSV;
	}

	public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
		return distributionPointPickListModel;
	}

	public void setDistributionPointPickListModel(
			PickListModel<DistributionPoint> distributionPointPickListModel) {
		this.distributionPointPickListModel = distributionPointPickListModel;
	}

	public PickListModel<ProductGroup> getProductGroupPickListModel() {
		return productGroupPickListModel;
	}

	public void setProductGroupPickListModel(PickListModel<ProductGroup> productGroupPickListModel) {
		this.productGroupPickListModel = productGroupPickListModel;
	}

	public PickListModel<Customer> getCustomerPickListModel() {
		return customerPickListModel;
	}

	public void setCustomerPickListModel(PickListModel<Customer> customerPickListModel) {
		this.customerPickListModel = customerPickListModel;
	}

	public PickListModel<Product> getProductPickListModel() {
		return productPickListModel;
	}

	public void setProductPickListModel(PickListModel<Product> productPickListModel) {
		this.productPickListModel = productPickListModel;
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

	public PickListModel<WearerFunction> getFunctionPickListModel() {
		return functionPickListModel;
	}

	public void setFunctionPickListModel(PickListModel<WearerFunction> functionPickListModel) {
		this.functionPickListModel = functionPickListModel;
	}

	public long getWebUserLanguageId() {
		return webUserLanguageId;
	}

	public void setWebUserLanguageId(long webUserLanguageId) {
		this.webUserLanguageId = webUserLanguageId;
	}

	public int getCustomerSelection() {
		return this.customerSelection;
	}

	public void setCustomerSelection(int customerSelection) {
		this.customerSelection = customerSelection;
	}

	public PickListModel<Activity> getActivityPickListModel() {
		return activityPickListModel;
	}

	public void setActivityPickListModel(PickListModel<Activity> activitiesPickListModel) {
		this.activityPickListModel = activitiesPickListModel;
	}

	public boolean isExportToXLS() {
		return exportToXLS;
	}

	public void setExportToXLS(boolean exportToXLS) {
		if (exportToXLS) {
			this.printReport = false;
			this.exportToCSV = false;
		}
		this.exportToXLS = exportToXLS;
	}

	public java.util.Date getMinDate() {
		return minDate;
	}

	public void setMinDate(java.util.Date minDate) {
		this.minDate = minDate;
	}

	public java.util.Date getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(java.util.Date maxDate) {
		this.maxDate = maxDate;
	}

	public java.util.List<javax.faces.model.SelectItem> getCustomerSelectionList() {
		return customerSelectionList;
	}

	public void setCustomerSelectionList(
			java.util.List<javax.faces.model.SelectItem> customerSelectionList) {
		this.customerSelectionList = customerSelectionList;
	}


	public boolean isMultipleCustomerSelectionVisible() {
		return multipleCustomerSelectionVisible;
	}

	public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible) {
		this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
	}

	public int getPrintOption() {
		return printOption;
	}

	/**
	 * Routes the number through three setters in a fixed order. For 2, setPrintReport(false)
	 * changes nothing, setExportToXLS(true) clears the others and sets XLS, and
	 * setExportToCSV(false) only clears CSV, leaving XLS alone set. Any value outside 1 to 3
	 * leaves all three flags false.
	 */
	public void setPrintOption(int printOption) {
		this.printOption = printOption;
		setPrintReport(printOption == 1);
		setExportToXLS(printOption == 2);
		setExportToCSV(printOption == 3);
	}

	/**
	 * True only when multi-selection is offered and the user picked option 2.
	 */
	public boolean isCustomerSelectionFieldVisible() {
		return this.multipleCustomerSelectionVisible && this.customerSelection == 2;
	}

	public int getWebReportCustomerSelection() {
		return this.webReportCustomerSelection;
	}

	public void setWebReportCustomerSelection(int webReportCustomerSelection) {
		this.webReportCustomerSelection = webReportCustomerSelection;
	}


	/**
	 * Reads the product group pick list. Returns true when that list's target or source side is
	 * null or empty, that is, until some groups are selected while others remain unselected.
	 */
	public boolean isProductSelectionEnabled() {
		java.util.List<AbsSelectItem> selectedProducts = productGroupPickListModel
				.getDualListModel().getTarget();
		java.util.List<AbsSelectItem> sourceProducts = productGroupPickListModel
				.getDualListModel().getSource();
		return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null
				|| sourceProducts.isEmpty();
	}

	public java.lang.String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(java.lang.String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Joins the current customer's number and name with one space, fetching the customer from
	 * Utils twice.
	 */
	public java.lang.String getCurrentCustomerAsString() {
		java.lang.String s = "";
		s = String.valueOf(Utils.getCurrentCustomer().getNumber()) + " "
				+ Utils.getCurrentCustomer().getName();
		return s;
	}

	/**
	 * Mirrors isProductSelectionEnabled, but tests the product pick list's target and source
	 * sides.
	 */
	public boolean isProductGroupSelectionEnabled() {
		java.util.List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel()
				.getTarget();
		java.util.List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel()
				.getSource();
		return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null
				|| sourceProducts.isEmpty();
	}


	/**
	 * Returns the id of every entry in data when the pick list marks all items selected or
	 * selectedData is empty, so an empty choice means no filter rather than no rows. Otherwise,
	 * each selected entry's string form is looked up in data, and the result is cast to Long and
	 * unboxed, so every selected code must have a match. Example: with three items and none
	 * selected, all three ids come back; with two selected, only those two come back, in selection
	 * order.
	 */
	public static ArrayList<Long> getIdListFromPickListModel(PickListModel pickListModel,
			List<SelectItem> selectedData, List<AbsSelectItem> data) {
		boolean defaultParams = pickListModel.isAllItemsSelected();
		ArrayList<Long> listOfIds = new ArrayList<Long>();
		defaultParams = defaultParams || selectedData.isEmpty();
		if (defaultParams) {
			// select all selections
			for (SelectItem si : data)
				listOfIds.add(Long.valueOf(((AbsSelectItem) si).getPersistentObjectId()));
		} else {
			for (Iterator iter = selectedData.iterator(); iter.hasNext();) {
				String code = String.valueOf(iter.next());
				long id = ((Long) WEBUtilities.retreiveIdForAbsSelectItem(data, code)).longValue();
				listOfIds.add(Long.valueOf(id));
			}
		}
		return listOfIds;
	}
}
