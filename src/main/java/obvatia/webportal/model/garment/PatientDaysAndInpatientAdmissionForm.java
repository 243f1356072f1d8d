/*
 * Backs a view-scoped JSF report form that gathers customer, cost center, department, distribution
 * point, activity, product group and product choices through pick lists, plus two month-and-year
 * periods and a print option. postConstructInit fills every pick list from session attributes and
 * manager calls, scoped at first to the session's current customer. customerSelectionChanged can
 * be called directly, or through propertyChange when the customer pick list raises a
 * "valueChanged" event. It works out the chosen customer IDs and reloads activities, product
 * groups and products for them. The product and product group lists gate each other through the
 * two selection-enabled checks.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class PatientDaysAndInpatientAdmissionForm extends AbstractBean implements IPatientDaysAndInpatientAdmissionForm,
		PropertyChangeListener {

	private PickListModel<Customer> customerPickListModel = new PickListModel<>();
	private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
	private PickListModel<Department> departmentPickListModel = new PickListModel<>();
	private PickListModel<Product> productPickListModel = new PickListModel<>();
	private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();
	private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();
	private PickListModel<Activity> activityPickListModel = new PickListModel<>();
	/**
	 * Starts true but is recomputed by initCustomerSelection, which keeps it true only when the
	 * web user's report customer selection setting is positive and the session holds more than one
	 * customer.
	 */
	private boolean multipleCustomerSelectionVisible = true;

	/**
	 * Value 1 stands for the session's current customer and 2 for multiple customers, matching the
	 * entries in customerSelectionList; customerSelectionChanged treats every value other than 1
	 * as the multiple case.
	 */
	@SaveProperty
	private int customerSelection = 1;

	private List<SelectItem> customerSelectionList = new ArrayList<>();

	@SaveProperty
	private int printOption = 1;

	/**
	 * Both periods default to the current year and month, computed once when the bean is created;
	 * period2Selected starts false.
	 */
	@SaveProperty
	private int period1FromYear = ABSDateUtils.getYearNumberOfWeek(new Date(System.currentTimeMillis()));

	@SaveProperty
	private int period1FromMonth = ABSDateUtils.getMonthNumber(new Date(System.currentTimeMillis()));

	@SaveProperty
	private int period1ToYear = ABSDateUtils.getYearNumberOfWeek(new Date(System.currentTimeMillis()));

	@SaveProperty
	private int period1ToMonth = ABSDateUtils.getMonthNumber(new Date(System.currentTimeMillis()));

	@SaveProperty
	private boolean period2Selected = false;

	@SaveProperty
	private int period2FromYear = ABSDateUtils.getYearNumberOfWeek(new Date(System.currentTimeMillis()));

	@SaveProperty
	private int period2FromMonth = ABSDateUtils.getMonthNumber(new Date(System.currentTimeMillis()));

	@SaveProperty
	private int period2ToYear = ABSDateUtils.getYearNumberOfWeek(new Date(System.currentTimeMillis()));

	@SaveProperty
	private int period2ToMonth = ABSDateUtils.getMonthNumber(new Date(System.currentTimeMillis()));

	/**
	 * Copied from the web user and the plant in postConstructInit; this class does not update them
	 * afterwards.
	 */
	private long webUserLanguageId;

	private long plantLanguageId;

	/**
	 * Copied from the web user in postConstructInit; initCustomerSelection reads the same setting
	 * directly from the web user rather than from this field.
	 */
	private int webReportCustomerSelection;

	/**
	 * Twelve month entries built in postConstructInit, valued 1 to 12, with the locale's short
	 * month names as labels.
	 */
	private ArrayList<SelectItem> columns;

	/**
	 * Requires the session to hold webuser, customer and plant, because they are dereferenced
	 * before the try block and a null there is not passed to handleException. Inside the try, the
	 * first failing step is reported once, and the pick lists that come after it are not
	 * initialized.
	 */
	@PostConstruct
	public void postConstructInit() {
		HttpSession session = Utils.getSession();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		Locale locale = (Locale) session.getAttribute("webUserLocale");

		webUserLanguageId = webUser.getLanguage().getID();
		plantLanguageId = plant.getLanguage().getID();
		webReportCustomerSelection = webUser.getWebReportCustomerSelection();

		try {
			initCustomerSelection(webUser);
			// Builds the two select entries unconditionally, so the list exists even when
			// initCustomerSelection has hidden multiple selection.
			initCustomerSelectionList();
			initCostCenter(customer.getID());
			initDepartments();
			initDistributionPoints(customer.getID());

			// Activities, product groups and products start out scoped to the single session
			// customer, the same ID list customerSelectionChanged builds for selection 1.
			ArrayList<Long> customerIDs = new ArrayList<>();
			customerIDs.add(Long.valueOf(customer.getID()));
			WebLanguagesDTO languages = Utils.getWebLanguagesDTO();
			initActivities(customerIDs, languages);
			initProductGroups(customerIDs, languages);
			initProducts(customerIDs, languages);
		} catch (Exception exception) {
			WEBUtilities.handleException("Display Patient Days And Inpatient Admission Form", exception,
					FacesContext.getCurrentInstance());
		}
		// Registered after the try block, so the listener is attached even when loading failed;
		// customer pick list changes then reach propertyChange.
		customerPickListModel.addPropertyChangeListener(this);
		this.setColumns(new ArrayList<>(12));
		DateFormatSymbols dfs = new DateFormatSymbols(locale);
		// getShortMonths returns thirteen entries, the last one empty for calendars without a
		// thirteenth month, so the loop uses only the first twelve; index 0 becomes value 1 and
		// index 11 becomes value 12.
		String[] monthNames = dfs.getShortMonths();
		for (int i = 0; i < 12; i++) {
			this.getColumns().add(new SelectItem(i + 1, monthNames[i]));
		}
	}

	public int getPrintOption() {
		return printOption;
	}

	public void setPrintOption(int printOption) {
		this.printOption = printOption;
	}

	public long getPlantLanguageId() {
		return plantLanguageId;
	}

	public void setPlantLanguageId(long plantLanguageId) {
		this.plantLanguageId = plantLanguageId;
	}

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

	public PickListModel<Product> getProductPickListModel() {
		return productPickListModel;
	}

	public void setProductPickListModel(PickListModel<Product> productPickListModel) {
		this.productPickListModel = productPickListModel;
	}

	public PickListModel<ProductGroup> getProductGroupPickListModel() {
		return productGroupPickListModel;
	}

	public void setProductGroupPickListModel(PickListModel<ProductGroup> productGroupPickListModel) {
		this.productGroupPickListModel = productGroupPickListModel;
	}

	public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
		return distributionPointPickListModel;
	}

	public void setDistributionPointPickListModel(PickListModel<DistributionPoint> distributionPointPickListModel) {
		this.distributionPointPickListModel = distributionPointPickListModel;
	}

	public PickListModel<Activity> getActivityPickListModel() {
		return activityPickListModel;
	}

	public void setActivityPickListModel(PickListModel<Activity> activityPickListModel) {
		this.activityPickListModel = activityPickListModel;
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

	public int getPeriod1FromYear() {
		return period1FromYear;
	}

	public void setPeriod1FromYear(int period1FromYear) {
		this.period1FromYear = period1FromYear;
	}

	public int getPeriod1FromMonth() {
		return period1FromMonth;
	}

	public void setPeriod1FromMonth(int period1FromMonth) {
		this.period1FromMonth = period1FromMonth;
	}

	public int getPeriod1ToYear() {
		return period1ToYear;
	}

	public void setPeriod1ToYear(int period1ToYear) {
		this.period1ToYear = period1ToYear;
	}

	public int getPeriod1ToMonth() {
		return period1ToMonth;
	}

	public void setPeriod1ToMonth(int period1ToMonth) {
		this.period1ToMonth = period1ToMonth;
	}

	public boolean isPeriod2Selected() {
		return period2Selected;
	}

	public void setPeriod2Selected(boolean period2Selected) {
		this.period2Selected = period2Selected;
	}

	public int getPeriod2FromYear() {
		return period2FromYear;
	}

	public void setPeriod2FromYear(int period2FromYear) {
		this.period2FromYear = period2FromYear;
	}

	public int getPeriod2FromMonth() {
		return period2FromMonth;
	}

	public void setPeriod2FromMonth(int period2FromMonth) {
		this.period2FromMonth = period2FromMonth;
	}

	public int getPeriod2ToYear() {
		return period2ToYear;
	}

	public void setPeriod2ToYear(int period2ToYear) {
		this.period2ToYear = period2ToYear;
	}

	public int getPeriod2ToMonth() {
		return period2ToMonth;
	}

	public void setPeriod2ToMonth(int period2ToMonth) {
		this.period2ToMonth = period2ToMonth;
	}

	public long getWebUserLanguageId() {
		return webUserLanguageId;
	}

	public void setWebUserLanguageId(long webUserLanguageId) {
		this.webUserLanguageId = webUserLanguageId;
	}

	/**
	 * Builds the customer ID list in priority order: for selection 1 the session customer;
	 * otherwise the pick list's target entries, else every source entry, else the session
	 * customer. For example, with an empty target and a source holding customers 5 and 9, both 5
	 * and 9 are used. Reload errors go to handleException, and lists already reloaded before the
	 * failure keep their new content.
	 */
	public void customerSelectionChanged() {
		ArrayList<Long> customerIDs = new ArrayList<>();
		HttpSession session = Utils.getSession();

		if (getCustomerSelection() == 1) {
			Customer customer = (Customer) session.getAttribute("customer");
			customerIDs.add(customer.getID());
		} else {
			List<AbsSelectItem> customerList = null;

			if (customerPickListModel.getDualListModel().getTarget() != null
					&& !customerPickListModel.getDualListModel().getTarget().isEmpty()) {
				customerList = customerPickListModel.getDualListModel().getTarget();
			} else if (customerPickListModel.getDualListModel().getSource() != null
					&& !customerPickListModel.getDualListModel().getSource().isEmpty()) {
				customerList = customerPickListModel.getDualListModel().getSource();
			}

			// Falls back to the session customer, so the reloads never receive an empty ID list.
			if (customerList == null || customerList.isEmpty()) {
				Customer customer = (Customer) session.getAttribute("customer");
				customerIDs.add(customer.getID());
			} else {
				customerList.forEach(selectItem -> {
					Long customerID = selectItem.getPersistentObjectId();

					// Keeps each customer ID once when the same customer appears in more than one
					// entry.
					if (!customerIDs.contains(customerID)) {
						customerIDs.add(customerID);
					}
				});
			}
		}

		try {
			WebLanguagesDTO languages = Utils.getWebLanguagesDTO();
			initActivities(customerIDs, languages);
			initProductGroups(customerIDs, languages);
			initProducts(customerIDs, languages);
		} catch (Exception exception) {
			WEBUtilities.handleException("Report Patient Days and Inpatient Admission Form", exception,
					FacesContext.getCurrentInstance());
		}
	}

	/**
	 * True only when multiple selection is available and the user has picked option 2.
	 */
	public boolean isCustomerSelectionFieldVisible() {
		return multipleCustomerSelectionVisible && customerSelection == 2;
	}

	/**
	 * Formats the customer number, a space, then the name; the current customer is looked up
	 * twice.
	 */
	public String getCurrentCustomerAsString() {
		return String.valueOf(Utils.getCurrentCustomer().getNumber()) + " " + Utils.getCurrentCustomer().getName();
	}

	/**
	 * Disabled only when some products are in the target and the source still has entries; if
	 * either side is null or empty the group list stays enabled. Together with
	 * isProductSelectionEnabled, a partial choice in one list disables the other.
	 */
	public boolean isProductGroupSelectionEnabled() {
		List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
		List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();

		return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty();
	}

	/**
	 * Same rule applied to the product group pick list: enabled unless groups are partly chosen,
	 * with entries left on both sides.
	 */
	public boolean isProductSelectionEnabled() {
		List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
		List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();

		return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty();
	}

	protected void initCustomerSelectionList() {
		customerSelectionList = new ArrayList<>();
		customerSelectionList.add(new SelectItem(1, Utils.translate("prompt.reportWearer.customerSelection.current")));
		customerSelectionList.add(new SelectItem(2, Utils.translate("prompt.reportWearer.customerSelection.multiple")));
	}

	/**
	 * Multiple selection stays visible only when the user's setting is above zero and the
	 * session's customers list has at least two entries; for example, a setting of 1 with one
	 * customer hides it. Only in the visible case are the select entries built and the customer
	 * pick list filled.
	 */
	private void initCustomerSelection(WEBUser webUser) {
		multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;
		if (multipleCustomerSelectionVisible) {
			@SuppressWarnings("unchecked")
			ArrayList<Customer> customers = (ArrayList<Customer>) Utils.getSessionAttribute("customers");
			multipleCustomerSelectionVisible = customers != null && customers.size() > 1;
			if (multipleCustomerSelectionVisible) {
				initCustomerSelectionList();
				initCustomers(customers);
			}
		}
	}

	private void initCustomers(ArrayList<Customer> customers) {
		customerPickListModel.initialize(customers);
	}

	/**
	 * A null result from the customer manager becomes an empty list, so the pick list is always
	 * initialized; every loader below follows the same pattern.
	 */
	private void initCostCenter(long customerId) throws Exception {
		ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null)
				.getAllCostCentersPerCustomer(customerId);
		if (costCenters == null) {
			costCenters = new ArrayList<>();
		}
		costCenterPickListModel.initialize(costCenters);
	}

	/**
	 * Departments come from the session attribute, not from a manager call.
	 */
	private void initDepartments() {
		@SuppressWarnings("unchecked")
		ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
		if (departments == null) {
			departments = new ArrayList<>();
		}
		departmentPickListModel.initialize(departments);
	}

	private void initDistributionPoints(long customerId) throws Exception {
		ArrayList<DistributionPoint> distributionPoints = ProxyAppServer.getInstance().getCustomerMgr(null)
				.getAllDistributionPointsForCustomer(customerId);

		if (distributionPoints == null) {
			distributionPoints = new ArrayList<>();
		}
		distributionPointPickListModel.initialize(distributionPoints);
	}

	/**
	 * Only activities, product groups and products are reloaded when the customer selection
	 * changes; cost centers, departments and distribution points stay scoped to the session
	 * customer loaded at startup.
	 */
	private void initProductGroups(ArrayList<Long> customerIds, WebLanguagesDTO languages) throws Exception {
		ArrayList<ProductGroup> productGroups = ProxyAppServer.getInstance().getGarmentMgr(null)
				.getProductGropusForMultipleCustomers(customerIds, languages);
		if (productGroups == null) {
			productGroups = new ArrayList<>();
		}
		productGroupPickListModel.initialize(productGroups, "code");
	}

	private void initActivities(ArrayList<Long> customerIds, WebLanguagesDTO languages) throws Exception {
		ArrayList<Activity> customerActivities = ProxyAppServer.getInstance().getGarmentMgr(null)
				.getAllActiveActivitiesPerCustomers(customerIds, languages);
		if (customerActivities == null) {
			customerActivities = new ArrayList<>();
		}
		activityPickListModel.initialize(customerActivities, "code");
	}

	private void initProducts(ArrayList<Long> customerIds, WebLanguagesDTO languages) throws Exception {
		ArrayList<Product> products = ProxyAppServer.getInstance().getWebPortalMgr(null)
				.getAllProductsForWebReport(customerIds, languages);
		if (products == null) {
			products = new ArrayList<>();
		}
		productPickListModel.initialize(products, "code");
	}

	public ArrayList<SelectItem> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<SelectItem> columns) {
		this.columns = columns;
	}

	/**
	 * Ignores null events, other property names and events from any other source. A
	 * PropertyChangeEvent rejects a null source when it is constructed, so getSource never returns
	 * null here.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt == null) {
			return;
		}
		if (!"valueChanged".equals(evt.getPropertyName())) {
			return;
		}
		if (evt.getSource().equals(customerPickListModel)) {
			customerSelectionChanged();
		}
	}

}
