/*
 * Backs the view-scoped form for the residual items per client report. postConstructInit first
 * resets the report options to their defaults and takes the show-inscan-date flag from the session
 * web user. It then loads the department, product, finishing-method, stay and flag pick lists from
 * the application server. The status and level option lists carry translated labels, and their
 * numeric values are what status and level store. Fields marked SaveProperty hold the user's
 * report choices.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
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
import javax.servlet.http.HttpSession;

/**
* Residual Items per Client form
*
*/
@Named
@ViewScoped
public class RptResidItemsPerClientForm extends AbstractBean implements IRptResidItemsPerClientForm {

    /**
     * Filled by initStays with the stays that match the criteria built there.
     */
    private PickListModel<Stay> stayPickListModel = new PickListModel<Stay>();
    /**
     * Filled by initFlags; it is initialised with an empty list when the server returns null.
     */
    private PickListModel<Flag> flagPickListModel = new PickListModel<Flag>();

    @SaveProperty
    private int status = 3; // List filter: 1 In circulation, 2 Unassigned, 3 All.
    private List<SelectItem> statusList = new ArrayList<SelectItem>();

    @SaveProperty
    /* Print level: 0 Residual IdCodes and extended IdCodes per client
	 * (without flags),
	 * 1 Residual IdCodes and extended IdCodes per client
	 * (with flags), and 2 Residual products and quantities per client.
	 */
    private int level = 0;
    private List<SelectItem> levelList = new ArrayList<SelectItem>();

    private PickListModel<Department> departmentPickListModel = new PickListModel<Department>();
    private PickListModel<Product> productPickListModel = new PickListModel<Product>();
    private PickListModel<FinishingMethod> finishingMethodPickListModel = new PickListModel<FinishingMethod>();

    /**
     * No date by default, and postConstructInit sets it back to null on each construction.
     */
    private Date lastScannedDateBefore = null;

    // Show print last scan date.
    private boolean showLastInscanDate = false;

    // Print last scan date.
    @SaveProperty
    private boolean printLastInscanDate = false;

    // Page break per client.
    @SaveProperty
    private boolean pageBreakPerClient = true;

    // Print main selections.
    @SaveProperty
    private boolean printSelections = true;

    @PostConstruct
    public void postConstructInit() {
        HttpSession session = Utils.getSession();
        // Both session attributes are read before the try block. webUser supplies the inscan-date
        // flag and the user ID for the department lookup; customer supplies its ID.
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");

        try {

            // Initialize data
            setLastScannedDateBefore(null);
            // Defaults are set before any server call, so they are in place even if a lookup below
            // fails.
            initStatusSelection();
            initLevelSelection();
            setPrintLastInscanDate(false);
            // Unlike printLastInscanDate, this flag is not a SaveProperty; it is taken from the
            // web user on every construction.
            setShowLastInscanDate(webUser.isShowResidentialInscanDate());
            setPageBreakPerClient(true);
            setPrintSelections(true);

            // The allDepartments session flag makes initDepartments pass -1 instead of this user's
            // ID.
            initDepartments(customer.getID(), webUser.getID(), (Boolean) session.getAttribute("allDepartments"));
            initProducts(customer.getID());
            initFinishingMethods(customer.getID(), -1L);
            initStays();
            initFlags();
        } catch (Exception t) {
            // An exception from any lookup ends the sequence. For example, if initProducts throws,
            // the finishing methods, stays and flags are not loaded, and their pick lists stay as
            // constructed.
            WEBUtilities.handleException("Report Residual Items per Client form", t,
                    FacesContext.getCurrentInstance());
        }
    }

    /**
     * Sets the default to 3 and lists All first, then 1 and 2, so the display order differs from
     * the numeric order.
     */
    public void initStatusSelection() {
		this.status = 3;
		statusList = new ArrayList<SelectItem>();
		statusList.add(new SelectItem(3, Utils.translate("rptResidItemsPerClient.status.All")));
		statusList.add(new SelectItem(1, Utils.translate("rptResidItemsPerClient.status.InCirculation")));
		statusList.add(new SelectItem(2, Utils.translate("rptResidItemsPerClient.status.Unassigned")));
	}

	/**
	 * Resets level to 0; the three entries use the values described at the level field.
	 */
	public void initLevelSelection() {
		this.level = 0;
		levelList = new ArrayList<SelectItem>();
		levelList.add(new SelectItem(0, Utils.translate("rptResidItemsPerClient.level.IdCodeWithoutFlags")));
		levelList.add(new SelectItem(1, Utils.translate("rptResidItemsPerClient.level.IdCodeWithFlags")));
		levelList.add(new SelectItem(2, Utils.translate("rptResidItemsPerClient.level.Product")));
	}

	/**
	 * Builds a SelectionCriteria on stayType and on the current web user's language and plant
	 * language IDs, then loads matching Stay objects through genericGetAll. A null result becomes
	 * an empty list.
	 */
	public void initStays() throws Exception {
		// Initialize stays
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("stayType", 1, 5, 9);
		sc.addCondition("webUserLanguageId", 1, Utils.getCurrentWebUserLanguage().getID(), 9);
		sc.addCondition("webUserPlantLanguageId", 1, Utils.getWebUserPlantLanguage().getID(), 9);
		List<Stay> stays = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Stay.class);
		if (stays == null) {
			stays = new ArrayList<Stay>();
		}
		stayPickListModel.initialize(stays);
	}

	/**
	 * Requests flags with the fixed arguments 4 and false plus the web languages; a null result
	 * becomes an empty list before the pick list is initialised.
	 */
	public void initFlags() throws Exception {
		ArrayList<Flag> flags = ProxyAppServer.getInstance().getGarmentMgr(null).getAllFlagsForWeb(4, false,
				Utils.getWebLanguagesDTO());
		if (flags == null) {
			flags = new ArrayList<Flag>();
		}
		flagPickListModel.initialize(flags);
	}

    /**
     * Receives the web user ID from the caller and passes -1 instead when allDepartments is true.
     * Errors are reported here, and the pick list is still initialised with the empty list, so the
     * later lookups in postConstructInit still run.
     */
    public void initDepartments(long customerId, long webUserId, boolean allDepartments) throws ServerArchipelException {
        ArrayList<Department> departments = new ArrayList<Department>();
        try {
            departments = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDepartmentsForPwbWeb(customerId, allDepartments?-1:webUserId);
        } catch (Exception e) {
            WEBUtilities.handleException("Report Residual Items per Client init departments", e,FacesContext.getCurrentInstance());
        }
        departmentPickListModel.initialize(departments);
    }

    /**
     * Unlike initDepartments, exceptions propagate to the caller, which stops the remaining
     * initialisation; a null result becomes an empty list.
     */
    public void initProducts(long customerId) throws Exception {
        ArrayList<Product> prods = ProxyAppServer.getInstance().getProductMgr(null).getAllResidentialProductsForPwbWeb(customerId, Utils.getWebLanguagesDTO());
        if (prods == null) {
            prods = new ArrayList<Product>();
        }
        productPickListModel.initialize(prods);
    }

    /**
     * Called with product ID -1 from postConstructInit; no other call in this class passes a
     * specific product.
     */
    public void initFinishingMethods(long customerId, long productId) throws Exception {
        ArrayList<FinishingMethod> finMethods = ProxyAppServer.getInstance().getProductMgr(null).getAllFinishingMethodsForPwbWeb(customerId, productId, Utils.getWebLanguagesDTO());
        if (finMethods == null) {
            finMethods = new ArrayList<FinishingMethod>();
        }
        finishingMethodPickListModel.initialize(finMethods);
    }

    /**
     * @return the stayPickListModel
     */
    public PickListModel<Stay> getStayPickListModel() {
        return stayPickListModel;
    }

    /**
     * @param stayPickListModel the stayPickListModel to set
     */
    public void setStayPickListModel(PickListModel<Stay> stayPickListModel) {
        this.stayPickListModel = stayPickListModel;
    }

    /**
     * @return the flagPickListModel
     */
    public PickListModel<Flag> getFlagPickListModel() {
        return flagPickListModel;
    }

    /**
     * @param flagPickListModel the flagPickListModel to set
     */
    public void setFlagPickListModel(PickListModel<Flag> flagPickListModel) {
        this.flagPickListModel = flagPickListModel;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        // Holds 1, 2 or 3 as offered by statusList, with 3 after initStatusSelection.
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the statusList
     */
    public List<SelectItem> getStatusList() {
        return statusList;
    }

    /**
     * @param statusList the statusList to set
     */
    public void setStatusList(List<SelectItem> statusList) {
        this.statusList = statusList;
    }

    /**
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * @param level the level to set
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * @return the levelList
     */
    public List<SelectItem> getLevelList() {
        return levelList;
    }

    /**
     * @param levelList the levelList to set
     */
    public void setLevelList(List<SelectItem> levelList) {
        this.levelList = levelList;
    }

    /**
     * @return the lastScannedDateBefore
     */
    public Date getLastScannedDateBefore() {
        // Stays null unless the view sets a date.
        return lastScannedDateBefore;
    }

    /**
     * @param lastScannedDateBefore the lastScannedDateBefore to set
     */
    public void setLastScannedDateBefore(Date lastScannedDateBefore) {
        this.lastScannedDateBefore = lastScannedDateBefore;
    }

    /**
     * @return the printLastInscanDate
     */
    public boolean isPrintLastInscanDate() {
        // Saved with the user's settings, while showLastInscanDate is not.
        return printLastInscanDate;
    }

    /**
     * @param printLastInscanDate the printLastInscanDate to set
     */
    public void setPrintLastInscanDate(boolean printLastInscanDate) {
        this.printLastInscanDate = printLastInscanDate;
    }

    /**
     * @return the pageBreakPerClient
     */
    public boolean isPageBreakPerClient() {
        // Defaults to true both in the field initializer and in postConstructInit.
        return pageBreakPerClient;
    }

    /**
     * @param pageBreakPerClient the pageBreakPerClient to set
     */
    public void setPageBreakPerClient(boolean pageBreakPerClient) {
        this.pageBreakPerClient = pageBreakPerClient;
    }

    /**
     * @return the printSelections
     */
    public boolean isPrintSelections() {
        return printSelections;
    }

    /**
     * @param printSelections the printSelections to set
     */
    public void setPrintSelections(boolean printSelections) {
        this.printSelections = printSelections;
    }

    /**
     * @return the departmentPickListModel
     */
    public PickListModel<Department> getDepartmentPickListModel() {
        return departmentPickListModel;
    }

    /**
     * @param departmentPickListModel the departmentPickListModel to set
     */
    public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
        this.departmentPickListModel = departmentPickListModel;
    }

    /**
     * @return the productPickListModel
     */
    public PickListModel<Product> getProductPickListModel() {
        return productPickListModel;
    }

    /**
     * @param productPickListModel the productPickListModel to set
     */
    public void setProductPickListModel(PickListModel<Product> productPickListModel) {
        this.productPickListModel = productPickListModel;
    }

    /**
     * @return the finishingMethodPickListModel
     */
    public PickListModel<FinishingMethod> getFinishingMethodPickListModel() {
        return finishingMethodPickListModel;
    }

    /**
     * @param finishingMethodPickListModel the finishingMethodPickListModel to set
     */
    public void setFinishingMethodPickListModel(PickListModel<FinishingMethod> finishingMethodPickListModel) {
        this.finishingMethodPickListModel = finishingMethodPickListModel;
    }

    /**
     * @return the showLastInscanDate
     */
    public boolean isShowLastInscanDate() {
        // Reflects the web user's residential inscan-date setting read in postConstructInit,
        // unless the setter changes it later.
        return showLastInscanDate;
    }

    /**
     * @param showLastInscanDate the showLastInscanDate to set
     */
    public void setShowLastInscanDate(boolean showLastInscanDate) {
        this.showLastInscanDate = showLastInscanDate;
    }
}
