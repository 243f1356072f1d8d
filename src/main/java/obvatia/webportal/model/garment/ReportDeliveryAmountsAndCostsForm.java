/*
 * Backs a page-scoped report form on which a user picks a month range, a print option and filters:
 * customers, cost centers, departments, distribution points, activities, product groups and
 * products. postConstruct reads the web user, customer and plant from the HTTP session. It then
 * fills each PickListModel, either from session attributes or through ProxyAppServer managers.
 * Later, customerSelectionChanged builds a new list of customer ids and reloads only the activity,
 * product group and product pick lists for those customers. The product and product group enable
 * checks read each other's pick lists, so a partial selection in one disables the other.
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
 * An implementation for the report Delivery Amounts And Costs Form.
 */
@Named
@ViewScoped
public class ReportDeliveryAmountsAndCostsForm extends AbstractBean implements IReportDeliveryAmountsAndCostsForm {

    /**
     * Starts true but is overwritten by initCustomerSelection in postConstruct, so after
     * construction it is true only when the user's report setting is above zero and the session
     * holds more than one customer.
     */
    private boolean multipleCustomerSelectionVisible = true;
    /**
     * 1 means the current customer and 2 means multiple customers; these match the SelectItem
     * values built in initCustomerSelectionList and the switch in customerSelectionChanged.
     */
    @SaveProperty
    private int customerSelection = 1;
    @SaveProperty
    private int printOption = 1;
    private List<SelectItem> customerSelectionList = new ArrayList<>();
    /**
     * The four period fields are computed from the clock once, when the bean is built; from and to
     * start equal, so the default range is a single period.
     */
    private int fromYear = ABSDateUtils.getYearNumberOfWeek(new Date(System.currentTimeMillis()));
    private int toYear = ABSDateUtils.getYearNumberOfWeek(new Date(System.currentTimeMillis()));
    private int fromMonth = ABSDateUtils.getMonthNumber(new Date(System.currentTimeMillis()));
    private int toMonth = ABSDateUtils.getMonthNumber(new Date(System.currentTimeMillis()));
    private PickListModel<Customer> customerPickListModel = new PickListModel<>();
    private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
    private PickListModel<Department> departmentPickListModel = new PickListModel<>();
    private PickListModel<Product> productPickListModel = new PickListModel<>();
    private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();
    private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();
    private PickListModel<Activity> activityPickListModel = new PickListModel<>();
    private String errMsg;
    /**
     * Both language ids are captured once in postConstruct from the session user and plant, not
     * looked up again on later calls.
     */
    private long webUserLanguageId;
    private long plantLanguageId;

    /**
     * Populate resources for form. Should be run only once,
     * after the bean construction.
     */
    @PostConstruct
    public void postConstruct() {
        // The session must hold "webuser", "customer" and "plant"; these reads and the language
        // lookups run before the try block, so a missing attribute throws out of postConstruct
        // instead of going through WEBUtilities.handleException.
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");
        webUserLanguageId = webUser.getLanguage().getID();
        plantLanguageId = plant.getLanguage().getID();

        // The steps run in order, and an exception stops the rest; any pick list not reached keeps
        // the empty PickListModel it got at field initialisation.
        try {
            initCustomerSelection(session, webUser);
            // Runs whether or not multiple selection is visible, so the two-entry choice list
            // always exists, even when initCustomerSelection did not build it.
            initCustomerSelectionList();
            initCostCenter(customer.getID());
            initDepartments(session);
            initDistributionPoints(webUser, customer.getID());

            // The first load is for the session customer only, the same set that case 1 of
            // customerSelectionChanged uses.
            ArrayList<Long> customerIds = new ArrayList<>();
            customerIds.add(customer.getID());
            WebLanguagesDTO languages = Utils.getWebLanguagesDTO();

            initActivities(customerIds, languages);
            initProductGroups(customerIds, languages);
            initProducts(customerIds, languages);
        } catch (Exception t) {
            WEBUtilities.handleException("Display Delivery Amounts And Costs form",
                    t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Getter of printOption.
     */
    @Override
    public int getPrintOption() {
        return printOption;
    }

    /**
     * Setter of printOption.
     */
    @Override
    public void setPrintOption(int printOption) {
        this.printOption = printOption;
    }

    @Override
    public long getPlantLanguageId() {
        return plantLanguageId;
    }

    /**
     * Setter of plant language
     */
    @Override
    public void setPlantLanguageId(long plantLanguageId) {
        this.plantLanguageId = plantLanguageId;
    }

    /**
     * The setters replace whole models; later init calls and customerSelectionChanged work on
     * whichever instance is stored at that moment.
     */
    @Override
    public PickListModel<Customer> getCustomerPickListModel() {
        return customerPickListModel;
    }

    @Override
    public void setCustomerPickListModel(PickListModel<Customer> customerPickListModel) {
        this.customerPickListModel = customerPickListModel;
    }

    @Override
    public PickListModel<CostCenter> getCostCenterPickListModel() {
        return costCenterPickListModel;
    }

    @Override
    public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
        this.costCenterPickListModel = costCenterPickListModel;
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
    public PickListModel<ProductGroup> getProductGroupPickListModel() {
        return productGroupPickListModel;
    }

    @Override
    public void setProductGroupPickListModel(PickListModel<ProductGroup> productGroupPickListModel) {
        this.productGroupPickListModel = productGroupPickListModel;
    }

    public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
        return distributionPointPickListModel;
    }

    public void setDistributionPointPickListModel(
            PickListModel<DistributionPoint> distributionPointPickListModel) {
        this.distributionPointPickListModel = distributionPointPickListModel;
    }

    public PickListModel<Activity> getActivityPickListModel() {
        return activityPickListModel;
    }

    public void setActivityPickListModel(PickListModel<Activity> activityPickListModel) {
        this.activityPickListModel = activityPickListModel;
    }

    @Override
    public boolean isMultipleCustomerSelectionVisible() {
        return multipleCustomerSelectionVisible;
    }

    @Override
    public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible) {
        this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
    }

    @Override
    public int getCustomerSelection() {
        return customerSelection;
    }

    @Override
    public void setCustomerSelection(int customerSelection) {
        this.customerSelection = customerSelection;
    }

    @Override
    public List<SelectItem> getCustomerSelectionList() {
        return customerSelectionList;
    }

    @Override
    public void setCustomerSelectionList(List<SelectItem> customerSelectionList) {
        this.customerSelectionList = customerSelectionList;
    }

    @Override
    public int getFromYear() {
        return fromYear;
    }

    @Override
    public void setFromYear(int fromYear) {
        this.fromYear = fromYear;
    }

    @Override
    public int getToYear() {
        return toYear;
    }

    @Override
    public void setToYear(int toYear) {
        this.toYear = toYear;
    }

    @Override
    public int getFromMonth() {
        return fromMonth;
    }

    @Override
    public void setFromMonth(int fromMonth) {
        this.fromMonth = fromMonth;
    }

    @Override
    public int getToMonth() {
        return toMonth;
    }

    @Override
    public void setToMonth(int toMonth) {
        this.toMonth = toMonth;
    }

    @Override
    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public long getWebUserLanguageId() {
        return webUserLanguageId;
    }

    public void setWebUserLanguageId(long webUserLanguageId) {
        this.webUserLanguageId = webUserLanguageId;
    }

    /**
     * Recomputes which customers the activity, product group and product lists belong to, then
     * reloads those three from the app server.
     */
    @Override
    public void customerSelectionChanged() {
        ArrayList<Long> customerIds = new ArrayList<>();
        switch (getCustomerSelection()) {
            // Uses the customers moved into the target list if there are any; otherwise falls back
            // to every customer still in the source list. Duplicate ids are dropped by the
            // contains check, e.g. target ids 5, 5, 7 give [5, 7]. If both lists are null or
            // empty, customerIds stays empty and the three loads get an empty list.
            case 2: // Multiple customers
                if (customerPickListModel.getDualListModel().getTarget() != null &&
                    !customerPickListModel.getDualListModel().getTarget().isEmpty()) {
                    List<AbsSelectItem> list = customerPickListModel.getDualListModel().getTarget();
                    list.forEach(item -> {
                        Long cust = item.getPersistentObjectId();
                        if (!customerIds.contains(cust)) {
                            customerIds.add(cust);
                        }
                    });

                } else if (customerPickListModel.getDualListModel().getSource() != null &&
                        !customerPickListModel.getDualListModel().getSource().isEmpty()) {
                    List<AbsSelectItem> list = customerPickListModel.getDualListModel().getSource();
                    list.forEach(item -> {
                        Long cust = item.getPersistentObjectId();
                        if (!customerIds.contains(cust)) {
                            customerIds.add(cust);
                        }
                    });
                }
                break;
            // Value 1 and any unexpected value both fall back to the current customer from Utils.
            case 1: // Current Customer
            default: {
                customerIds.add(Utils.getCurrentCustomer().getID());
                break;
            }
        }
        // Cost centers, departments and distribution points are not reloaded here; they stay as
        // postConstruct filled them for the session customer.
        try {
            WebLanguagesDTO languages = Utils.getWebLanguagesDTO();
            initActivities(customerIds, languages);
            initProductGroups(customerIds, languages);
            initProducts(customerIds, languages);
        } catch (Exception e) {
            WEBUtilities.handleException("Report Delivery Amounts And Costs",
                    e, FacesContext.getCurrentInstance());
        }
    }

    @Override
    public boolean isCustomerSelectionFieldVisible() {
        // Hidden when the user may not pick several customers, even if customerSelection was set
        // to 2.
        return multipleCustomerSelectionVisible && customerSelection == 2;
    }

    @Override
    public String getCurrentCustomerAsString() {
        // The char ' ' is appended to a String, so it concatenates as a space, e.g. number 1042
        // and name "North" give "1042 North".
        return String.valueOf(Utils.getCurrentCustomer().getNumber()) +
                ' ' + Utils.getCurrentCustomer().getName();
    }

    @Override
    public boolean isProductGroupSelectionEnabled() {
        // Returns false only when some products are in the target and some remain in the source.
        // Example: 2 chosen and 3 left gives false, which disables group selection. Moving all 5
        // to the target empties the source and gives true again.
        List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();
        return selectedProducts == null || selectedProducts.isEmpty() ||
                sourceProducts == null || sourceProducts.isEmpty();
    }

    @Override
    public boolean isProductSelectionEnabled() {
        // The mirror of isProductGroupSelectionEnabled: a partial product group selection disables
        // product selection, while none chosen or all chosen keeps it enabled.
        List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();
        return selectedProducts == null || selectedProducts.isEmpty() ||
                sourceProducts == null || sourceProducts.isEmpty();
    }

    /**
     * Init the selection of customer list.
     */
    protected void initCustomerSelectionList() {
        // Rebuilt from scratch on each call, so calling it twice during postConstruct leaves two
        // entries, not four. The labels are translated with the current locale's resources.
        customerSelectionList = new ArrayList<>();
        customerSelectionList.add(new SelectItem(1, Utils.translate("app.reportdeliveredproducts.customerSelection.current")));
        customerSelectionList.add(new SelectItem(2, Utils.translate("app.reportdeliveredproducts.customerSelection.multiple")));
    }

    /**
     * initializes Customer Selection.
     */
    private void initCustomerSelection(HttpSession session, WEBUser webUser) {
        // A setting of zero or less hides multiple selection, and the "customers" attribute is
        // then never read.
        multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;
        if (multipleCustomerSelectionVisible) {
            // When the setting is positive, the session must hold a "customers" ArrayList; a
            // single customer hides the option, just as a zero setting does.
            ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
            multipleCustomerSelectionVisible = customers.size() > 1;

            if (multipleCustomerSelectionVisible) {
                initCustomerSelectionList();
                initCustomers(customers);
            }
        }
    }

    /**
     * initialize Customers.
     */
    private void initCustomers(ArrayList<Customer> customers) {
        // Only reached when there are at least two customers; otherwise the customer pick list
        // stays empty.
        customerPickListModel.initialize(customers);
    }

    /**
     * initialize Cost Centers.
     */
    private void initCostCenter(long customerId) throws Exception {
        // Cost centers are always loaded for the session customer passed from postConstruct, not
        // for the set chosen in customerSelectionChanged.
        ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance()
                .getCustomerMgr(null)
                .getAllCostCentersPerCustomer(customerId);
        costCenterPickListModel.initialize(costCenters);
    }

    private void initDepartments(HttpSession session) {
        // Departments come straight from the session attribute rather than from the app server.
        ArrayList<Department> departments = (ArrayList<Department>) session.getAttribute("departments");
        departmentPickListModel.initialize(departments);
    }


    /**
     * initialize Distribution Points.
     */
    private void initDistributionPoints(WEBUser webUser, long customerId) throws Exception {
        // The list is narrowed by both the customer id and the web user's id.
        ArrayList<DistributionPoint> distributionPoints = ProxyAppServer.getInstance()
                .getCustomerMgr(null)
                .getAllActiveDistrPointsForCust(customerId, webUser.getID());
        distributionPointPickListModel.initialize(distributionPoints);
    }


    /**
     * Initializes the Product Groups.
     *
     * @param customerIds Customer Ids
     */
    private void initProductGroups(ArrayList<Long> customerIds, WebLanguagesDTO languages) throws Exception {
        // Product groups are fetched for every id in customerIds together with the web languages
        // DTO.
        ArrayList<ProductGroup> pg = ProxyAppServer.getInstance().getWebPortalMgr(null).
                getAllProductGroupsForWeb(customerIds, languages);
        // A null result becomes an empty list, so initialize always receives a list and the pick
        // list simply shows no entries.
        if (pg == null) {
            pg = new ArrayList<>();
        }
        productGroupPickListModel.initialize(pg);
    }

    private void initActivities(ArrayList<Long> customerIds, WebLanguagesDTO languages) throws Exception {
        // Activities come from the garment manager rather than the web portal manager, and a null
        // result is also replaced by an empty list.
        ArrayList<Activity> customerActivitieses = ProxyAppServer.getInstance()
                .getGarmentMgr(null)
                .getAllActiveActivitiesPerCustomers(customerIds, languages);
        if (customerActivitieses == null) {
            customerActivitieses = new ArrayList<>();
        }
        activityPickListModel.initialize(customerActivitieses);
    }
    /**
     * Initializes the Products.
     */
    private void initProducts(ArrayList<Long> customerIds, WebLanguagesDTO languages) throws Exception {
        // Products use the same customer ids and languages as product groups, so both pick lists
        // always reflect the same customer set after each reload.
        ArrayList<Product> products = ProxyAppServer.getInstance().getWebPortalMgr(null)
                .getAllProductsForWebReport(customerIds, languages);

        if (products == null) {
            products = new ArrayList<>();
        }

        productPickListModel.initialize(products);
    }

}
