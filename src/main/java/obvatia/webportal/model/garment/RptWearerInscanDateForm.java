/*
 * Backs a view-scoped report form where the user picks customers, cost centers, departments,
 * distribution points, wearer functions, products and product groups, a wearer status filter and
 * one output format. On construction, prepareReport fills the pick lists from the session and the
 * application server and then calls customerSelectionChanged. That method works out the customer
 * ids in scope and reloads the customer-dependent lists: functions, products and product groups.
 * When the customer pick list is built, this bean registers as its listener, so later moves in
 * that list come back through propertyChange and run the same reload.
 */
package obvatia.webportal.model.garment;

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
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named @ViewScoped
public class RptWearerInscanDateForm extends AbstractBean implements PropertyChangeListener {

    /**
     * Values of customerSelection: report on the logged-in customer only, or on customers chosen
     * in the customer pick list. They are also the values of the two options in
     * customerSelectionList.
     */
    public static final int        CUSTOMER_SELECTION_CURRENT     = 1;
    public static final int         CUSTOMER_SELECTION_MULTIPLE     = 2;

    /**
     * Codes for printOption, which defaults to PRINT_REPORT; the printReport, exportToCSV and
     * exportToXLS flags below are set independently of it.
     */
    public static final int PRINT_REPORT = 1;
    public static final int EXPORT_TO_XLS = 2;
    public static final int EXPORT_TO_CSV = 3;

    /**
     * Codes for showWearers and the values of the three options built in initShowWearers.
     */
    public static final int SHOW_WEARERS_ALL    = 1;
    public static final int SHOW_WEARERS_ONLY_ACTIVE    = 2;
    public static final int SHOW_WEARERS_ONLY_INACTIVE  = 3;

    /**
     * Pick lists that feed the report filters. The customer list is filled only when several
     * customers can be chosen, and the function, product and product group lists are refilled on
     * every customerSelectionChanged.
     */
    private PickListModel<Customer> customerPickListModel       = new PickListModel<>();
    private PickListModel<Product>    productPickListModel        = new PickListModel<>();
    protected PickListModel<CostCenter>      costCenterPickListModel     = new PickListModel<>();
    protected PickListModel<Department>     departmentPickListModel     = new PickListModel<>();
    protected PickListModel<DeliveryPoint>   deliveryPointPickListModel  = new PickListModel<>();
    protected PickListModel<WearerFunction>     functionPickListModel       = new PickListModel<>();
    private PickListModel<ProductGroup>     productGroupPickListModel       = new PickListModel<>();
    private PickListModel<DistributionPoint>    distributionPointPickListModel  = new PickListModel<>();
    private PickListModel<Activity>     activityPickListModel       = new PickListModel<>();

    /**
     * Output format flags; their setters let at most one of them be true at a time.
     */
    private boolean printReport;
    private boolean exportToCSV;
    private boolean exportToXLS;

    private List<SelectItem>    customerSelectionList       = new ArrayList<>();
    private long webUserLanguageId;

    @SaveProperty
    private int printOption = PRINT_REPORT;
    
    @SaveProperty
    private int customerSelection = CUSTOMER_SELECTION_CURRENT;

    /**
     * Starts true but is recomputed in initCustomerSelection. It ends up true only when the web
     * user may pick customers and the session holds more than one.
     */
    private boolean multipleCustomerSelectionVisible = true;

    /**
     * Copy of the web user's customer-selection setting taken at construction;
     * customerSelectionChanged reads that setting from the web user again rather than from this
     * field.
     */
    private int webReportCustomerSelection;

    /**
     * Overwritten from allDatesAreValidatedOK on every isBtnSubmitEnabled call, so a value set
     * through the setter does not survive the next read.
     */
    private boolean btnSubmitEnabled = false;
    private boolean allDatesAreValidatedOK;
    
    @SaveProperty
    private int showWearers    = SHOW_WEARERS_ALL;
    
    private List<SelectItem> showWearersList = new ArrayList<>(); 

    @PostConstruct
    public void prepareReport(){
        // This local copy shadows the field of the same name; it is passed on to the setter and to
        // initCustomerSelection.
        int webReportCustomerSelection = Utils.getCurrentWebUser().getWebReportCustomerSelection();
        // initCustomerSelection runs first so the customer pick list and its listener exist before
        // customerSelectionChanged loads the dependent lists. If any step throws, the remaining
        // steps are skipped, so printReport and allDatesAreValidatedOK keep their default false
        // and the submit button stays disabled.
        try {
            setWebReportCustomerSelection(webReportCustomerSelection);
            initCustomerSelection(webReportCustomerSelection);
            initCostCenter();
            initDepartments();
            initShowWearers();
            initDistributionPoints();
            customerSelectionChanged();
            setPrintReport(true);
            setExportToCSV(false);
            setExportToXLS(false);
            setAllDatesAreValidatedOK(true);
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            WEBUtilities.handleException("Display Report Garments per Wearer form", t, FacesContext.getCurrentInstance());
        }
    }

    public void initCustomerSelection(int webReportCustomerSelection) {
        // Zero means the user may only report on the current customer, so the selection list and
        // customer pick list stay empty and no listener is registered. A positive setting needs
        // the "customers" session attribute, and with only one customer there (e.g. setting 1, one
        // customer) the choice is hidden as well.
        multipleCustomerSelectionVisible =     webReportCustomerSelection > 0;
        if(multipleCustomerSelectionVisible) {
            ArrayList<Customer> customers     = (ArrayList) Utils.getSessionAttribute("customers");
            multipleCustomerSelectionVisible = customers.size() > 1;
            if(multipleCustomerSelectionVisible ) {
                initCustomerSelectionList();
                initCustomers(customers);
            }
        }
    }
    
    private void initDistributionPoints() throws Exception {
        // Distribution points are loaded for the current customer only, regardless of the customer
        // selection.
        ArrayList<DistributionPoint> data = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDistributionPointsForCustomer(Utils.getCurrentCustomer().getID());
        getDistributionPointPickListModel().initialize(data);
    }

    private void initCustomerSelectionList(){
        customerSelectionList = new ArrayList<>();
        customerSelectionList.add(new SelectItem(CUSTOMER_SELECTION_CURRENT, Utils.translate("prompt.reportWearer.customerSelection.current")));
        customerSelectionList.add(new SelectItem(CUSTOMER_SELECTION_MULTIPLE, Utils.translate("prompt.reportWearer.customerSelection.multiple")));
    }

    /**
     * Registering this bean as a listener is what makes changes to the customer pick list reach
     * propertyChange and reload the dependent lists.
     */
    private void initCustomers(ArrayList<Customer> customers) {
        customerPickListModel.initialize(customers);
        customerPickListModel.addPropertyChangeListener(this);
    }

    /**
     * Resets the filter to SHOW_WEARERS_ALL and builds a fresh translated option list that
     * replaces any previous one.
     */
    public void initShowWearers(){
        setShowWearers(SHOW_WEARERS_ALL);
        ArrayList<SelectItem> showWearersList = new ArrayList<>();
        showWearersList.add(new SelectItem(SHOW_WEARERS_ALL,Utils.translate("prompt.selectgarments.showwearers.All")));
        showWearersList.add(new SelectItem(SHOW_WEARERS_ONLY_ACTIVE,Utils.translate("prompt.selectgarments.showwearers.OnlyActive")));
        showWearersList.add(new SelectItem(SHOW_WEARERS_ONLY_INACTIVE,Utils.translate("prompt.selectgarments.showwearers.OnlyInactive")));
        setShowWearersList(showWearersList);
    }
    
    /**
     * Label for the current customer: number and name separated by a space, e.g. number 1024 and
     * name Main Site give "1024 Main Site".
     */
    public String getCurrentCustomerAsString(){
        return String.valueOf(Utils.getCurrentCustomer().getNumber()) + " " + Utils.getCurrentCustomer().getName();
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

    public List<SelectItem> getCustomerSelectionList() {
        return customerSelectionList;
    }

    public void setCustomerSelectionList(List<SelectItem> customerSelectionList) {
        this.customerSelectionList = customerSelectionList;
    }

    public boolean isMultipleCustomerSelectionVisible() {
        return multipleCustomerSelectionVisible;
    }

    public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible) {
        this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
    }

    public void setWebUserLanguageId(long webUserLanguageId) {
        this.webUserLanguageId = webUserLanguageId;
    }
    
    public void setCustomerSelection(int customerSelection) {
        this.customerSelection = customerSelection;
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


    public boolean isPrintReport() {
        return printReport;
    }

    /**
     * Setting true clears both export flags; setting false clears only this flag, so all three can
     * end up false.
     */
    public void setPrintReport(boolean printReport) {
        if(printReport){
            this.exportToCSV=false;
            this.exportToXLS=false;
        }
        this.printReport = printReport;
    }

    public boolean isExportToCSV() {
        return exportToCSV;
    }

    /**
     * Same rule as setPrintReport: true clears the print and XLS flags, false touches only this
     * one.
     */
    public void setExportToCSV(boolean exportToCSV) {
        if(exportToCSV) {
            this.printReport=false;
            this.exportToXLS=false;
        }
        this.exportToCSV = exportToCSV;
    }

    public boolean isExportToXLS() {
        return exportToXLS;
    }

    /**
     * True clears the print and CSV flags; false leaves them untouched.
     */
    public void setExportToXLS(boolean exportToXLS) {
        if(exportToXLS) {
            this.printReport=false;
            this.exportToCSV = false;
        }
        this.exportToXLS = exportToXLS;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "valueChanged" events, fired by the customer pick list this bean listens to,
        // trigger a reload; null and other events are ignored.
        if ( evt == null )
            return;

        if ( !"valueChanged".equals(evt.getPropertyName()) )
            return;


        customerSelectionChanged();
    }

    /**
     * Products stay selectable unless product groups are only partly picked. The result is false
     * only when the group target and the group source both hold items. Example: target [A] and
     * source [B] give false, while target [A, B] and source [] give true.
     */
    public boolean isProductSelectionEnabled() {
        List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();

        return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty();
    }

    /**
     * Mirror of isProductSelectionEnabled: product groups are disabled only while the product pick
     * list has items on both sides.
     */
    public boolean isProductGroupSelectionEnabled() {
        List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();

        return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty();
    }

    public int getPrintOption() {
        return printOption;
    }

    public void setPrintOption(int printOption) {
        this.printOption = printOption;
    }

    public int getWebReportCustomerSelection() {
        return webReportCustomerSelection;
    }

    public void setWebReportCustomerSelection(int webReportCustomerSelection) {
        this.webReportCustomerSelection = webReportCustomerSelection;
    }

    public boolean isAllDatesAreValidatedOK() {
        return allDatesAreValidatedOK;
    }

    public void setAllDatesAreValidatedOK(boolean allDatesAreValidatedOK) {
        this.allDatesAreValidatedOK = allDatesAreValidatedOK;
    }

    public boolean isBtnSubmitEnabled() {
        // Submit availability follows date validation only; the stored field is refreshed here on
        // each read.
        btnSubmitEnabled = allDatesAreValidatedOK;
        return btnSubmitEnabled;
    }

    public void setBtnSubmitEnabled(boolean btnSubmitEnabled) {
        this.btnSubmitEnabled = btnSubmitEnabled;
    }

    public int getShowWearers() {
        return showWearers;
    }

    public void setShowWearers(int showWearers) {
        this.showWearers = showWearers;
    }

    public List<SelectItem> getShowWearersList() {
        return showWearersList;
    }

    public void setShowWearersList(List<SelectItem> showWearersList) {
        this.showWearersList = showWearersList;
    }

    public long getWebUserLanguageId() {
        return webUserLanguageId;
    }

    public int getCustomerSelection() {
        return customerSelection;
    }

    /**
     * The customer pick list field shows only when multiple selection is possible and the user
     * chose CUSTOMER_SELECTION_MULTIPLE.
     */
    public boolean isCustomerSelectionFieldVisible() {
        return multipleCustomerSelectionVisible && customerSelection == CUSTOMER_SELECTION_MULTIPLE;
    }

    /**
     * Works out the customer ids the dependent lists are loaded for. A zero setting on the web
     * user always gives just the current customer. Otherwise, CUSTOMER_SELECTION_MULTIPLE uses the
     * picked customers and any other value uses the current customer.
     */
    public void customerSelectionChanged() {
        WEBUser webUser = Utils.getCurrentWebUser();
        ArrayList<Long> customerIds =   new ArrayList<>();
        ArrayList<Customer> customers = null;
        Customer customer = Utils.getCurrentCustomer();
        try {
            // Customers that have planned web data; picked ids not in this list are dropped. A
            // failure here is only logged, and customers stays null.
            customers = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllCustomersWithWebPlannedData(webUser.getID());
        } catch (Exception e) {
            MainServlet.logStackTrace(e);
        }

        if(webUser.getWebReportCustomerSelection() != 0) {
            Long cust = null;
            switch ( getCustomerSelection() ) {
                case CUSTOMER_SELECTION_MULTIPLE:
                    // With no dual list model nothing is added, and the lists below are loaded for
                    // an empty id list.
                    if(getCustomerPickListModel().getDualListModel() != null) {
                    Iterator<AbsSelectItem> iter = getCustomerPickListModel().getDualListModel().getTarget().iterator();
                    if(iter.hasNext()) {
                        while (iter.hasNext()) {
                            AbsSelectItem item = iter.next();
                            cust = (Long)item.getPersistentObjectId();
                            // Keeps each picked id once if it matches one of the planned
                            // customers. Example: picked 5, 7, 5 with planned customers 5 and 9
                            // give [5].
                            for(Customer c : customers) {
                                if(!customerIds.contains(cust) && cust == c.getID())
                                    customerIds.add(cust);
                            }}} else
                                // nothing picked: take all customers with planned data
                                customers.forEach(c1 -> customerIds.add(c1.getID()));
                    }
                break;
                default:
                    customerIds.add(customer.getID());
                    break;
            }
        } else
            customerIds.add(customer.getID());

        // The three loads run in order. If one throws, the error is logged and the later loads are
        // skipped, leaving their pick lists as they were.
        try {
            initFunctionsMultipleCustomers(customerIds);
            initProducts(customerIds);
            initProductGroups(customerIds,Utils.getWebLanguagesDTO());
        } catch (Exception e){
            MainServlet.logStackTrace(e);
        }

    }
    /**
     * Loads wearer functions for all given ids in one call; the function pick list's default-all
     * flag is turned off before the list is filled.
     */
    private void initFunctionsMultipleCustomers(ArrayList<Long> customerIds) throws Exception {
        ArrayList<WearerFunction> wearerFunctions = ProxyAppServer.getInstance().getGarmentMgr(null).getAllWearerFunctionsForWeb(customerIds);
        getFunctionPickListModel().setDefaultAll( false );
        getFunctionPickListModel().initialize(wearerFunctions);
    }
    
    public void initProducts(ArrayList<Long> customerIds) throws Exception {
        // Products found in wearer inventory for the given customers, with the web languages
        // passed along.
        ArrayList<Product> data = ProxyAppServer.getInstance().getGarmentMgr(null).getAllProductsFromWearerInventory(customerIds, Utils.getWebLanguagesDTO());
        getProductPickListModel().initialize(data);
    }
    
    private void initProductGroups(ArrayList<Long> customerIds,WebLanguagesDTO languages) throws Exception {
        ArrayList<ProductGroup> productGroups = ProxyAppServer.getInstance().getGarmentMgr(null).getProductGropusForMultipleCustomers(customerIds, languages);
        // A null result becomes an empty list, so the pick list is still initialized, with no
        // entries.
        if(productGroups == null)
            productGroups  = new ArrayList<>();
        getProductGroupPickListModel().initialize(productGroups);
    }
    
    private void initCostCenter() throws Exception {
        // Cost centers are loaded once for the current customer and are not refreshed when the
        // customer selection changes.
        List<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(Utils.getCurrentCustomer().getID());
        getCostCenterPickListModel().initialize(costCenters);
    }
    
    private void initDepartments() {
        // Departments come from the "departments" session attribute, not from the application
        // server.
        List<Department> departments = (ArrayList)Utils.getSessionAttribute("departments");
        getDepartmentPickListModel().initialize(departments);
    }
}
