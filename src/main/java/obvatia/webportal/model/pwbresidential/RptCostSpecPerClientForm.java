/*
 * Backs the view-scoped form for the cost specification per client report. On construction it
 * reads the customer and the department scope from the HTTP session. It then loads the department,
 * client, product and finishing-method pick lists from the application server and fills translated
 * option lists for selection type, client selection, level and sort order. Departments must load
 * before clients, because the client list is filtered by the departments picked. The form listens
 * to its client pick list through propertyChange, and levelChanged keeps the sort order options
 * consistent with the chosen level.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Department;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.pwb.Client;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

/**
 * Report Cost Specification per Client ViewScoped Form
 * 
 */
@Named
@ViewScoped
public class RptCostSpecPerClientForm extends AbstractBean implements
		PropertyChangeListener, IRptCostSpecPerClientForm {	
	@SaveProperty
	private int selectionType = 1; // 1 Invoice, 2 Delivery date	
	private List<SelectItem> selectionTypeList = new ArrayList<SelectItem>();  
	@SaveProperty
	private int clientSelection = 0; /* 0 all client, 1 laundry serv participants only , 
	2 exclude laundry serv participants */
	private List<SelectItem> clientSelectionList = new ArrayList<SelectItem>(); 	
	@SaveProperty
	private boolean showInvoicedToClient = false;	
	@SaveProperty
	private boolean showNotInvoiced = false;	
	/**
	 * Invoice number entered on the form; postConstructInit sets it back to 0 each time the view
	 * is built.
	 */
	private Long invoiceNumber=0L;
	/**
	 * Both date bounds start at the current moment, so min and max are equal until the user edits
	 * them.
	 */
	private Date minDate = new Date(System.currentTimeMillis());
	private Date maxDate = new Date(System.currentTimeMillis());
	@SaveProperty
	private int level=1; /* Level 1: client delivery note. 
	Level 2: summary per client. 
	Level 3: summary per department. */
	private List<SelectItem> levelList =  new ArrayList<SelectItem>();  
	@SaveProperty
	private int sortOrder=1;// Order of sorting. 1: department/room(dr), 2: client number, 3: search name.	 	
	@SaveProperty
	private boolean pageBreakPerClient = false;	
	private List<SelectItem> sortOrderList = new ArrayList<SelectItem>();
	private PickListModel<Department> departmentPickListModel = new PickListModel<Department>();
	private PickListModel<Product> productPickListModel = new PickListModel<Product>();
	private PickListModel<FinishingMethod> finishingMethodPickListModel = new PickListModel<FinishingMethod>();
	private PickListModel<Client> clientPickListModel= new PickListModel<Client>();
	/**
	 * Has no initializer and is not set in postConstructInit, so it is false until
	 * setSubmitBtnEnabled is called.
	 */
	private boolean submitBtnEnabled;
	
	@PostConstruct
	public void postConstructInit() {
		// The customer's ID scopes the department, product and finishing-method lookups below;
		// initClients reads the customer through Utils instead.
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");	
		try {
			// Initialize data
			this.initSelectionType();
            this.invoiceNumber=0L;
            this.minDate = new Date(System.currentTimeMillis());
            this.maxDate = new Date(System.currentTimeMillis());
            // Must run before initClients, which builds its department filter from this pick
            // list's selection. The session flag allDepartments decides whether the current web
            // user's ID is passed.
            this.initDepartments(customer.getID(),(Boolean) session.getAttribute("allDepartments"));           
            this.initClients();
            this.initClientSelection();            
            this.showInvoicedToClient=false;
            this.showNotInvoiced=false;
            this.initProducts(customer.getID());
            // Loaded with product ID -1 at start-up; no other call in this class reloads it for a
            // specific product.
            this.initFinishingMethods(customer.getID(), -1L);
            // Initialize level selection
        	this.initLevelSelection();
        	this.initSortOrderSelection();	
        	// Page break per client starts on only when the server's company short name matches a
        	// specific CustomerCode, compared ignoring case; otherwise it is false.
        	this.setPageBreakPerClient(CustomerCode.VOS.getCode().equalsIgnoreCase(ProxyAppServer.getInstance().getCompanyShortName())); 
		} catch (Exception t) {
			// An exception from any step above skips the remaining steps. For example, if
			// initProducts throws, the finishing-method, level and sort order lists keep their
			// field defaults.
			WEBUtilities.handleException("Display Report Cost Specification Per Client form", t,
					FacesContext.getCurrentInstance());
		}											
	}
	
	/**
	 * Passes -1 in place of the current web user's ID when allDepartments is true. A failed lookup
	 * is reported here, and the pick list is still initialised with the empty list, so start-up
	 * goes on to the clients.
	 */
	private void initDepartments(long customerId, boolean allDepartments) throws ServerArchipelException {
		java.util.ArrayList<Department> departments = new java.util.ArrayList<Department>();
		try {
			departments = ProxyAppServer.getInstance().getCustomerMgr(null).
					getAllDepartmentsForPwbWeb(customerId, allDepartments? -1 : Utils.getCurrentWebUser().getID());
		} catch (Exception e){
			WEBUtilities.handleException("Report Residential Check Point Scan init departments", e,
					FacesContext.getCurrentInstance());
		}
		departmentPickListModel.initialize(departments);
	}
	
	/**
	 * A null result from the server becomes an empty list, so the pick list is always initialised
	 * with a list; server exceptions propagate to the caller.
	 */
	public void initProducts(long customerId) throws ServerArchipelException {
		java.util.ArrayList<Product> prods = ProxyAppServer.getInstance().getProductMgr(null).getAllResidentialProductsForPwbWeb(customerId, 
				Utils.getWebLanguagesDTO());																				
		if (prods == null) {
			prods = new java.util.ArrayList<Product>();	
		}
		productPickListModel.initialize(prods);
	}

	/**
	 * Same null-to-empty rule as initProducts; postConstructInit is the only caller in this class,
	 * and it passes -1 as the product ID.
	 */
	public void initFinishingMethods(long customerId, long productId) throws ServerArchipelException {
		java.util.ArrayList<FinishingMethod> finMethods = ProxyAppServer.getInstance().getProductMgr(null).getAllFinishingMethodsForPwbWeb(customerId, productId,
				Utils.getWebLanguagesDTO());											
		if (finMethods == null) {
			finMethods = new java.util.ArrayList<FinishingMethod>();	
		}
		finishingMethodPickListModel.initialize(finMethods);
	}
	
	/**
	 * Rebuilds the client pick list for the chosen departments. The filter is null when every
	 * department is selected; otherwise it is the chosen department IDs joined with commas, e.g.
	 * targets 12, 7 and 30 give "12,7,30". With no department chosen, the filter stays the empty
	 * string.
	 */
	public void initClients() throws ServerArchipelException {		
		String departments = "";
		if (departmentPickListModel.isAllItemsSelected()) {
			departments = null;
		} else {
			List<AbsSelectItem> departmentList = departmentPickListModel.getDualListModel().getTarget();
			for (AbsSelectItem d : departmentList) {
				long departmentId = d.getPersistentObjectId();
				// Puts a comma only between IDs, never before the first one.
				if (!("".equals(departments))) {
					departments += ","; 
				}
				departments += String.valueOf(departmentId);
			}
		}
		java.util.ArrayList<Client> clients = ProxyAppServer.getInstance().getPWBMgr(null).getAllClientsForWebReporting(
				Utils.getCurrentCustomer().getID(), departments);												
		if (clients == null) {
			clients = new java.util.ArrayList<Client>();		
		}
		clientPickListModel.initialize(clients);
		// Clears client picks once the list is reloaded, then registers this form so that
		// propertyChange receives later client changes.
		clientPickListModel.resetSelection();
		clientPickListModel.addPropertyChangeListener(this);		
	}
	
	/**
	 * Resets the basis to invoice (1) and lists invoice, then delivery date; the numeric item
	 * values are what selectionType stores.
	 */
	public void initSelectionType() {
		this.selectionType = 1;
		this.selectionTypeList = new java.util.ArrayList<SelectItem>();
		this.selectionTypeList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.select.invoice")));
		this.selectionTypeList.add(new SelectItem(2, Utils.translate("rptCostSpecificationPerClient.select.deliveryDate")));
	}

	public void initClientSelection() {
		this.clientSelection = 0;
		clientSelectionList = new java.util.ArrayList<SelectItem>();
		this.clientSelectionList.add(new SelectItem(0, Utils.translate("rptCostSpecificationPerClient.selectClient.all")));
		this.clientSelectionList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.selectClient.laundryServiceParticipantsOnly")));
		this.clientSelectionList.add(new SelectItem(2, Utils.translate("rptCostSpecificationPerClient.selectClient.excludeLaundryServiceParticipants")));
	}
	
	/**
	 * Resets level to 1 and lists levels 1 to 3; sortOrderList is not adjusted here, only in
	 * levelChanged.
	 */
	public void initLevelSelection() {
		this.level = 1;
		levelList = new java.util.ArrayList<SelectItem>();
		this.levelList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.level.clientDeliveryNote")));
		this.levelList.add(new SelectItem(2, Utils.translate("rptCostSpecificationPerClient.level.summaryPerClient")));
		this.levelList.add(new SelectItem(3, Utils.translate("rptCostSpecificationPerClient.level.summaryPerDepartment")));
	}

	/**
	 * Lists all three sort orders and resets sortOrder to 1; levelChanged trims this to one entry
	 * when level is 3.
	 */
	public void initSortOrderSelection() {
		this.sortOrder = 1;	
		sortOrderList = new java.util.ArrayList<SelectItem>();
		sortOrderList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.sortOrder.departmentRoom")));
		sortOrderList.add(new SelectItem(2, Utils.translate("rptCostSpecificationPerClient.sortOrder.clientNumber")));
		sortOrderList.add(new SelectItem(3, Utils.translate("rptCostSpecificationPerClient.sortOrder.clientSearchName")));
	}

	/**
	 * @return true if client selection should be enabled.
	 */
	public boolean isClientSelectionEnabled() {
		// Client selection is offered only when the report runs by delivery date (selectionType
		// 2).
		if (isDeliveryDateSelectionDisabled()) {
			return false;
		}
		List<AbsSelectItem> selectedClients = clientPickListModel.getDualListModel().getTarget();
		List<AbsSelectItem> originalData = clientPickListModel.getDualListModel().getSource();		
		// Otherwise it is enabled when no client is picked, or when the picked count equals the
		// source list's size. For example, 0 picked gives true, 3 picked against a 3-item source
		// gives true, and 2 against 3 gives false.
		return (selectedClients == null || selectedClients.isEmpty() || selectedClients.size() == originalData.size());
	}
	
	/**
	 *  Action on DepartmentSelectionChanged
	 */
	public void departmentSelectionChanged()  {				
		try {
			this.initClients();
		} catch (Exception e) {
			WEBUtilities.handleException("Display Report Cost Specification Per Client form", e,
					FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Rebuilds sortOrderList for the current level. Level 3 offers only department/room and forces
	 * sortOrder to 1. Any other level offers all three orders and keeps sortOrder, so a
	 * client-number order set earlier survives at levels 1 and 2.
	 */
	public void levelChanged() {
		if (levelList == null) {
			sortOrderList = new java.util.ArrayList<SelectItem>();
		} else {
			sortOrderList.clear();
		}
		if (level == 3) {
			sortOrderList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.sortOrder.departmentRoom")));
			sortOrder = 1;
		} else {
			sortOrderList.add(new SelectItem(1, Utils.translate("rptCostSpecificationPerClient.sortOrder.departmentRoom")));
			sortOrderList.add(new SelectItem(2, Utils.translate("rptCostSpecificationPerClient.sortOrder.clientNumber")));
			sortOrderList.add(new SelectItem(3, Utils.translate("rptCostSpecificationPerClient.sortOrder.clientSearchName")));
		}
	}

	/**
	 * Handles only events named valueChanged. The source is compared with this form's current pick
	 * list objects, and each check runs independently, so the event is routed by whichever model
	 * sent it.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt == null) {
			return;
		}		
		if (!("valueChanged".equals(evt.getPropertyName()))) {
			return;
		}			
		if (evt.getSource().equals(departmentPickListModel)) {
			departmentSelectionChanged();					
		} 
		if (evt.getSource().equals(clientPickListModel)) {
			clientSelectionChanged();					
		}
	}

	/**
	 * Partial client picks reset the client selection filter to 0 (all clients).
	 */
	public void clientSelectionChanged() {
		if (!clientPickListModel.isAllItemsSelected()) {
			this.setClientSelection(0);
		}
	}
	
	/**
	 * Calls levelChanged so the sort order options match the level held at this point; a level of
	 * 3 leaves only the department/room option.
	 */
	@Override
	public void actionAfterWebUserSettingsInjected() {
		levelChanged();
	}
	
	@Override
	public int getSelectionType() {
		return selectionType;
	}

	@Override
	public void setSelectionType(int selectionType) {
		this.selectionType = selectionType;
	}

	@Override
	public List<SelectItem> getSelectionTypeList() {
		return selectionTypeList;
	}

	@Override
	public void setSelectionTypeList(List<SelectItem> selectionTypeList) {
		this.selectionTypeList = selectionTypeList;
	}
	
	/**
	 * True for every selection type except 2, which also makes isClientSelectionEnabled return
	 * false in invoice mode (1).
	 */
	@Override
	public boolean isDeliveryDateSelectionDisabled() {
		return selectionType != 2;
	}

	@Override
	public Long getInvoiceNumber() {
		return invoiceNumber;
	}

	@Override
	public void setInvoiceNumber(Long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	@Override
	public Date getMinDate() {
		return minDate;
	}

	@Override
	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	@Override
	public Date getMaxDate() {
		return maxDate;
	}

	@Override
	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	@Override
	public PickListModel<Client> getClientPickListModel() {
		return clientPickListModel;
	}

	/**
	 * A replacement model is not registered here for property changes; only initClients adds this
	 * form as a listener.
	 */
	@Override
	public void setClientPickListModel(PickListModel<Client> clientPickListModel) {
		this.clientPickListModel = clientPickListModel;
	}

	@Override
	public int getClientSelection() {
		return clientSelection;
	}

	/**
	 * clientSelectionChanged also sets this back to 0 when clients are only partly picked.
	 */
	@Override
	public void setClientSelection(int clientSelection) {
		this.clientSelection = clientSelection;
	}
	
	@Override
	public List<SelectItem> getClientSelectionList() {
		return clientSelectionList;
	}

	@Override
	public void setClientSelectionList(List<SelectItem> clientSelectionList) {
		this.clientSelectionList = clientSelectionList;
	}

	@Override
	public boolean isShowInvoicedToClient() {
		return showInvoicedToClient;
	}

	@Override
	public void setShowInvoicedToClient(boolean showInvoicedToClient) {
		this.showInvoicedToClient = showInvoicedToClient;
	}

	@Override
	public boolean isShowNotInvoiced() {
		return showNotInvoiced;
	}

	@Override
	public void setShowNotInvoiced(boolean showNotInvoiced) {
		this.showNotInvoiced = showNotInvoiced;
	}

	@Override
	public int getLevel() {
		return level;
	}

	/**
	 * Setting the level does not rebuild the sort order options; levelChanged must run for that.
	 */
	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public List<SelectItem> getLevelList() {
		return levelList;
	}

	@Override
	public void setLevelList(List<SelectItem> levelList) {
		this.levelList = levelList;
	}

	@Override
	public int getSortOrder() {
		return sortOrder;
	}

	@Override
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public boolean isPageBreakPerClient() {
		return pageBreakPerClient;
	}

	@Override
	public void setPageBreakPerClient(boolean pageBreakPerClient) {
		this.pageBreakPerClient = pageBreakPerClient;
	}

	/**
	 * Contents depend on whichever of initSortOrderSelection or levelChanged ran last.
	 */
	@Override
	public List<SelectItem> getSortOrderList() {
		return sortOrderList;
	}

	@Override
	public void setSortOrderList(List<SelectItem> sortOrderList) {
		this.sortOrderList = sortOrderList;
	}

	@Override
	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	@Override
	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	@Override
	public PickListModel<Product> getProductPickListModel() {
		return productPickListModel;
	}

	@Override
	public void setProductPickListModel(PickListModel<Product> productPickListModel) {
		this.productPickListModel = productPickListModel;
	}

	@Override
	public PickListModel<FinishingMethod> getFinishingMethodPickListModel() {
		return finishingMethodPickListModel;
	}

	@Override
	public void setFinishingMethodPickListModel(PickListModel<FinishingMethod> finishingMethodPickListModel) {
		this.finishingMethodPickListModel = finishingMethodPickListModel;
	}
	
	public boolean isSubmitBtnEnabled() {
		return submitBtnEnabled;
	}
	
	public void setSubmitBtnEnabled(boolean submitBtnEnabled) {
		this.submitBtnEnabled = submitBtnEnabled;
	}
}
