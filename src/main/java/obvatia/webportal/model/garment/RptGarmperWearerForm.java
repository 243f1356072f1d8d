/*
 * A view-scoped JSF bean for a wearer report form, built on AbstractRptWearerBean. init reads the
 * web user and customer straight from the HTTP session and sets up customer selection and cost
 * centers. It then calls the superclass setup methods and finally customerSelectionChanged, which
 * loads wearer functions and products for the chosen customer ids. The bean registers itself on
 * the customer pick list, so each "valueChanged" event reloads functions and products from the
 * current pick-list state. Any failure during these reloads is only logged, and the previous list
 * contents stay in place.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.product.Product;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class RptGarmperWearerForm extends AbstractRptWearerBean implements PropertyChangeListener {

	/**
	 * A value of 2 makes customerSelectionChanged use the pick-list selection; any other value
	 * uses only the current customer.
	 */
	@SaveProperty
	protected int customerSelection = 1;
	/**
	 * Both flags are forced back to false at the end of init.
	 */
	@SaveProperty
	private boolean showModifications;
	@SaveProperty
	private boolean showFlags;
	protected PickListModel<Customer> customerPickListModel = new PickListModel<Customer>();
	protected PickListModel<Product> productPickListModel = new PickListModel<Product>();
	protected PickListModel<CostCenter> costCenterPickListModel = new PickListModel<CostCenter>();
	/**
	 * Starts as true and is always overwritten by initCustomerSelection during init.
	 */
	private boolean multipleCustomerSelectionVisible = true;
	private List<SelectItem> customerSelectionList = new ArrayList<SelectItem>();
	/**
	 * Copied from the web user's language during init.
	 */
	private long webUserLanguageId;

	/**
	 * The customer pick list has to be filled and the listener registered before
	 * customerSelectionChanged runs, because mode 2 reads that list. An exception is logged first
	 * and then passed to handleException.
	 */
	@PostConstruct
	private void init() {
		HttpSession session = Utils.getSession();
		// get current WEB user
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		// get current customer
		Customer customer = (Customer) session.getAttribute("customer");
		try {
			// prepare information for customer and department selection
			initCustomerSelection(webUser);
			initCostCenter(customer.getID());
			super.initDepartments();
			super.initDeliveryPoints(customer.getID());
			webUserLanguageId = webUser.getLanguage().getID();
			// Loads functions and products once at startup so the lists match the current
			// customerSelection.
			this.customerSelectionChanged();
			super.initShowWearers();
			super.initSortBy();
			showModifications = false;
			showFlags = false;
		} catch (Exception t) {
			Logger.log("", t);
			WEBUtilities.handleException("Display Report Wearer Inventory form", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Fills the model through its getter, so an override of getCostCenterPickListModel decides
	 * which model receives the data.
	 */
	protected void initCostCenter(long customerId) throws Exception {
		// Get all cost centers per Customer
		ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customerId);
		this.getCostCenterPickListModel().initialize(costCenters);
	}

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

	protected void initCustomerSelectionList() {
		customerSelectionList = new ArrayList<SelectItem>();
		customerSelectionList.add(new SelectItem(Integer.valueOf(1), Utils.translate("prompt.reportWearer.customerSelection.current")));
		customerSelectionList.add(new SelectItem(Integer.valueOf(2), Utils.translate("prompt.reportWearer.customerSelection.multiple")));
	}

	/**
	 * Registers this bean as a listener after initialize, so that later changes in the pick list
	 * trigger propertyChange.
	 */
	protected void initCustomers(ArrayList<Customer> customers) {
		customerPickListModel.initialize(customers);
		customerPickListModel.addPropertyChangeListener(this);
	}

	/**
	 * Products come from the wearer inventory of all the given customer ids, in the given
	 * languages.
	 */
	protected void initProducts(ArrayList<Long> customerIds, WebLanguagesDTO languages) throws Exception {
		// Get all products per Customer and language
		ArrayList<Product> products = ProxyAppServer.getInstance().getGarmentMgr(null).getAllProductsFromWearerInventory(customerIds, languages);
		productPickListModel.initialize(products);
	}

	protected void initFunctionsMultipleCustomers(ArrayList<Long> customerIds) throws Exception {
		ArrayList<WearerFunction> wearerFunctions = ProxyAppServer.getInstance().getGarmentMgr(null).getAllWearerFunctionsForWeb(customerIds);
		// Sets the default-all flag to false before initialize, so the flag is already in place
		// when the functions are loaded.
		functionPickListModel.setDefaultAll(false);
		functionPickListModel.initialize(wearerFunctions);
	}

	/**
	 * Ignores null events and any property name other than "valueChanged". It then always reloads
	 * from the pick-list selection, whatever the value of customerSelection.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt == null) {
			return;
		}
		String propertyName = evt.getPropertyName();
		if (!"valueChanged".equals(propertyName)) {
			return;
		}
		ArrayList<Long> customerIds = getSelectedCustomerIdsForMultiplerSelection();
		try {
			initFunctionsMultipleCustomers(customerIds);
			initProducts(customerIds, Utils.getWebLanguagesDTO());
		} catch (Exception e) {
			Logger.log("", e);
		}
	}

	/**
	 * Uses the target side of the pick list, or the whole source side if nothing is chosen. For
	 * example, target [9] gives [9], while an empty target with source [5, 9] gives [5, 9]. If
	 * both sides are empty, the list of ids is empty.
	 */
	private ArrayList<Long> getSelectedCustomerIdsForMultiplerSelection() {
		ArrayList<Long> customerIds = new ArrayList<Long>();
		List<AbsSelectItem> selected = customerPickListModel.getDualListModel().getTarget();
		// no explicit selection means all available customers
		if (selected == null || selected.isEmpty()) {
			selected = customerPickListModel.getDualListModel().getSource();
		}
		for (AbsSelectItem item : selected) {
			customerIds.add(Long.valueOf(item.getPersistentObjectId()));
		}
		return customerIds;
	}

	/**
	 * Called from the page, from init and from actionAfterWebUserSettingsInjected.
	 */
	public void customerSelectionChanged() {
		ArrayList<Long> customerIds = new ArrayList<Long>();
		switch (this.getCustomerSelection()) {
			case 2:
				customerIds = this.getSelectedCustomerIdsForMultiplerSelection();
				break;
			default:
				customerIds.add(Long.valueOf(Utils.getCurrentCustomer().getID()));
				break;
		}
		// Functions load before products; if one fails, the exception is logged and the products
		// call is skipped.
		try {
			initFunctionsMultipleCustomers(customerIds);
			initProducts(customerIds, Utils.getWebLanguagesDTO());
		} catch (Exception e) {
			Logger.log("", e);
		}
	}

	/**
	 * Builds the customer number, a space, then the name, as in the order report form.
	 */
	public String getCurrentCustomerAsString() {
		return String.valueOf(Utils.getCurrentCustomer().getNumber()) + " " + Utils.getCurrentCustomer().getName();
	}

	public boolean isCustomerSelectionFieldVisible() {
		boolean b = (multipleCustomerSelectionVisible && customerSelection == 2);
		return b;
	}

	/**
	 * Runs the reload again so functions and products match the value customerSelection holds at
	 * that moment.
	 */
	@Override
	public void actionAfterWebUserSettingsInjected() {
		this.customerSelectionChanged();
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

	public PickListModel<Product> getProductPickListModel() {
		return productPickListModel;
	}

	public void setProductPickListModel(PickListModel<Product> productPickListModel) {
		this.productPickListModel = productPickListModel;
	}

	public long getWebUserLanguageId() {
		return webUserLanguageId;
	}

	public void setWebUserLanguageId(long webUserLanguageId) {
		this.webUserLanguageId = webUserLanguageId;
	}

	public PickListModel<CostCenter> getCostCenterPickListModel() {
		return costCenterPickListModel;
	}

	public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
		this.costCenterPickListModel = costCenterPickListModel;
	}

	public boolean isShowModifications() {
		return showModifications;
	}

	public void setShowModifications(boolean showModifications) {
		this.showModifications = showModifications;
	}

	public boolean isShowFlags() {
		return showFlags;
	}

	public void setShowFlags(boolean showFlags) {
		this.showFlags = showFlags;
	}

}
