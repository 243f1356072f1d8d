/*
 * Backs the scans-per-wearer report form for a single view. On construction it reads the customer,
 * web user and plant from the HTTP session, fills six pick lists from the application server and
 * the session, and resets the date range to the current time. The setup steps run in a fixed order
 * inside one try block, so the first failure skips every later list. errorMessage is set to empty
 * only when all of them succeed. validateForm later turns a non-empty errorMessage into a
 * FacesMessage, and the accessors expose the pick lists, dates, flags and wearer ID to the page.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.scan.TransactionType;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class RptScansPerWearerForm extends AbstractBean {
	
	/**
	 * departmentPickListDisabled starts false, and this class changes it only through its setter.
	 */
	private boolean departmentPickListDisabled = false;
	private boolean submitBtnDisabled = false;
	
	private String errorMessage;
	/**
	 * Both dates first hold the bean creation time as java.sql.Date values; initDateFields
	 * replaces them with plain java.util.Date values taken when postConstruct runs.
	 */
	private java.util.Date fromDate = new java.sql.Date(System.currentTimeMillis());
    private java.util.Date toDate = new java.sql.Date(System.currentTimeMillis());
    
	/**
	 * Each model is created empty here, so the page still gets a model when postConstruct stops
	 * before filling it.
	 */
	protected PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
	protected PickListModel<Department> departmentPickListModel = new PickListModel<>();
	protected PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<>();
	protected PickListModel<WearerFunction> functionPickListModel = new PickListModel<>();
	protected PickListModel<Product> productPickListModel = new PickListModel<>();
	protected PickListModel<TransactionType> transactionPickListModel = new PickListModel<>();
	
	@SaveProperty
	private boolean printSelection;
	
    /**
     * wearerID stays 0 until setWearerID is called.
     */
    private long wearerID;
	
	@PostConstruct
    public void postConstruct() {
		// The outer try covers reading the session, such as a ClassCastException from the
		// attribute casts, and only logs the failure. Failures while loading data are caught by
		// the inner try and reported through WEBUtilities.handleException against the current
		// FacesContext.
		try {
			HttpSession session = Utils.getSession();
	    	Customer customer = (Customer) session.getAttribute("customer");
	        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
	    	Plant plant =(Plant) session.getAttribute("plant");
	    	
	        // Every step can throw, for example on a null customer, web user or plant or on a
	        // failing server call. The remaining steps are then skipped and errorMessage is not
	        // set to empty.
	        try {
	        	setSubmitBtnDisabled(false);
	        	initDateFields();
	        	initCostCenter(customer.getID());
	        	initDepartments();
	        	initDeliveryPoints(customer.getID());
	        	initWearerFunctions(customer.getID());
	        	initProducts(customer.getID(), Utils.getWebLanguagesDTO());
	        	initTransaction(webUser.getLanguage(), plant.getLanguage());
	        	errorMessage = "";
	        }
	        catch (Exception ex) {
	        	WEBUtilities.handleException("Display Rpt Scans Per Wearer form", ex, FacesContext.getCurrentInstance());
	        }
		} catch (Exception e) {
			Logger.log(e);
		}
    }
	
	private void initTransaction(Language userLanguage, Language plantLanguage) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		// Selects transaction types on TRANSACTIONTYPE_ID with the value 401, passing the
		// SelectionCriteria condition codes 5 and 9 as they stand.
		sc.addCondition("TRANSACTIONTYPE_ID", 5, 401l, 9);
		List<TransactionType> transactions = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, TransactionType.class);
		// The list is prepared on its factoryDescription property with both the user's and the
		// plant's language before it is handed to the pick list, so the model holds the prepared
		// objects.
		WEBUtilities.prepareMLCollection(transactions, userLanguage, plantLanguage, "factoryDescription");
		transactionPickListModel.initialize(transactions);
	}

	private void initProducts(long customerID, WebLanguagesDTO languages) throws ServerArchipelException {
		// The server method takes a list of customer IDs, so the single current customer is
		// wrapped in a one-element list.
		ArrayList<Long> customerIds = new ArrayList<Long>();
		customerIds.add(customerID);
		
		ArrayList<Product> products = ProxyAppServer.getInstance().getGarmentMgr(null).getAllProductsFromWearerInventory(customerIds, languages);
		productPickListModel.initialize(products);
	}

	private void initWearerFunctions(long customerID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		// Limits wearer functions to those whose customer matches customerID, with condition codes
		// 1 and 9 passed as they stand.
		sc.addCondition("customer", 1, customerID, 9);
		List<WearerFunction> wearerFunctions = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc,WearerFunction.class);
		functionPickListModel.initialize(wearerFunctions);
	}

	private void initDateFields() {
		fromDate = new java.util.Date(System.currentTimeMillis());
	    toDate = new java.util.Date(System.currentTimeMillis());
	}

	protected void initCostCenter(long customerId) throws Exception {
		ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customerId);
    	// A null result is replaced with an empty list, so the pick list is always initialized,
    	// just with no choices.
    	if ( costCenters == null ) {
    		costCenters = new ArrayList<>();
    	}
    	costCenterPickListModel.initialize(costCenters);
	}

	protected void initDepartments() {
		// Departments are not fetched from the server but taken from the session attribute
		// "departments". The unchecked cast expects an ArrayList of Department, and a missing
		// attribute gives an empty list.
		ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
    	if ( departments == null ) {
    		departments = new ArrayList<>();
    	}
    	departmentPickListModel.initialize(departments);
	}

	protected void initDeliveryPoints(long customerId) throws Exception {
		// Delivery points for this customer come from the server with the arguments "Y" and false
		// passed as they stand; a null result is handled as for cost centers.
		ArrayList<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDeliveryPointsPerCustomer(customerId, "Y", false);
    	if ( deliveryPoints == null ) {
    		deliveryPoints = new ArrayList<>();
    	}
    	deliveryPointPickListModel.initialize(deliveryPoints);
	}

	/**
	 * Returns true when errorMessage is empty. Otherwise it queues an error-severity message with
	 * that text under the client ID "errMessage" on the current FacesContext and returns false.
	 * errorMessage must not be null here, and postConstruct sets it only after every list has
	 * loaded.
	 */
	public boolean validateForm(FacesContext facesContext) {
		boolean ok = true;
		if (!getErrorMessage().isEmpty()) {
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
	                getErrorMessage(), null);
			FacesContext.getCurrentInstance().addMessage("errMessage", msg);
			ok = false;
		}
		return ok;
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

	public boolean isSubmitBtnDisabled() {
		return submitBtnDisabled;
	}

	public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
		this.submitBtnDisabled = submitBtnDisabled;
	}

	public boolean isDepartmentPickListDisabled() {
		return departmentPickListDisabled;
	}

	public void setDepartmentPickListDisabled(boolean departmentPickListDisabled) {
		this.departmentPickListDisabled = departmentPickListDisabled;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public java.util.Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(java.util.Date fromDate) {
		this.fromDate = fromDate;
	}

	public java.util.Date getToDate() {
		return toDate;
	}

	public void setToDate(java.util.Date toDate) {
		this.toDate = toDate;
	}

	public PickListModel<WearerFunction> getFunctionPickListModel() {
		return functionPickListModel;
	}

	public void setFunctionPickListModel(PickListModel<WearerFunction> functionPickListModel) {
		this.functionPickListModel = functionPickListModel;
	}

	public PickListModel<Product> getProductPickListModel() {
		return productPickListModel;
	}

	public void setProductPickListModel(PickListModel<Product> productPickListModel) {
		this.productPickListModel = productPickListModel;
	}

	public PickListModel<TransactionType> getTransactionPickListModel() {
		return transactionPickListModel;
	}

	public void setTransactionPickListModel(PickListModel<TransactionType> transactionPickListModel) {
		this.transactionPickListModel = transactionPickListModel;
	}

	public boolean isPrintSelection() {
		return printSelection;
	}

	public void setPrintSelection(boolean printSelection) {
		this.printSelection = printSelection;
	}

	public long getWearerID() {
		return wearerID;
	}

	public void setWearerID(long wearerID) {
		this.wearerID = wearerID;
	}
	
}
