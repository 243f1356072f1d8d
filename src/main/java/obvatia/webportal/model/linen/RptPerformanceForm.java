/*
 * A view-scoped JSF bean that holds the filters for a performance report: a delivery date range, a
 * customer or department level, and pick lists of departments, delivery points, activities,
 * products and product groups. After construction, postConstructInit reads the customer, web user
 * and plant from the HTTP session, sets the default range, and fills the pick lists from the
 * session or from the application server. getErrorMessage checks the date range in a fixed order
 * and returns the first failing rule's localized text, or an empty string. validateForm and
 * dateChanged turn that text into a faces message, and isBtnSubmitDisabled repeats the date checks
 * so the submit button can be greyed out.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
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
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class RptPerformanceForm extends AbstractBean implements IRptPerformanceForm {

    /**
     * Options for customerLevel, rebuilt by initCustomerLevel as value 0 (customer) and value 1
     * (department).
     */
    protected List<SelectItem> customerLevelList;

    @SaveProperty
    protected int customerLevel;

    private PickListModel<Department> departmentPickListModel = new PickListModel<>();

    private PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<>();

    private PickListModel<Activity> activityPickListModel = new PickListModel<>();

    private PickListModel<Product> productPickListModel = new PickListModel<>();

    private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();

    private Date toDeliveryDate;

    private Date fromDeliveryDate;

    /**
     * Copied from the session web user's language during postConstructInit and otherwise only
     * changed through its setter.
     */
    private long webUserLanguageId;

    private long plantLanguageId;

    public RptPerformanceForm() {
        customerLevelList = new ArrayList<>();
    }

    @PostConstruct
    public void postConstructInit() {
        HttpSession session = Utils.getSession();
        // If any of these session attributes is absent, the dereferences inside the try below
        // throw, so the error goes through handleException and every pick list after that point
        // stays uninitialised.
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Plant plant = (Plant) session.getAttribute("plant");
        try {
            setFromDeliveryDate(ABSDateUtils.getDatePlusDays(new java.sql.Date(System.currentTimeMillis()), -7));
            setToDeliveryDate(new java.util.Date());
            webUserLanguageId = webUser.getLanguage().getID();
            plantLanguageId = plant.getLanguage().getID();
            // The default range runs from the first day of the current month to today, both as
            // java.sql.Date values; for example, on 10 June it is 1 June to 10 June.
            fromDeliveryDate = ABSDateUtils.getDateFirstDayOfMonth((new java.sql.Date(System.currentTimeMillis())));
            toDeliveryDate = (new java.sql.Date(System.currentTimeMillis()));
            initDepartments();
            // The activity lookup takes a list of customer ids, so the single session customer is
            // wrapped in a one-element list.
            ArrayList<Long> customerIds = new ArrayList<>();
            customerIds.add(customer.getID());
            initActivities(customerIds, Utils.getWebLanguagesDTO());
            initDeliveryPoints(customer.getID());
            initProductGroups(customer.getID());
            initProducts(customer.getID());
            initCustomerLevel();
        } catch (Exception ex) {
            WEBUtilities.handleException("Report Performance", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Calls getErrorMessage twice, so the rules are evaluated twice; the message is attached to
     * the component id errMessage.
     */
    public boolean validateForm(FacesContext context) {
        boolean ok = true;
        if (!getErrorMessage().isEmpty()) {
            context.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, getErrorMessage(), null));
            ok = false;
        }
        return ok;
    }

    /**
     * Returns true under the same conditions as getErrorMessage, in the same order, up to and
     * including the start-date age rule, but without building any messages.
     */
    public boolean isBtnSubmitDisabled() {
        if (fromDeliveryDate == null) {
            return true;
        }

        if (toDeliveryDate == null) {
            return true;
        }
        // ABSDateUtils compares and counts on java.sql.Date, so both java.util.Date values are
        // converted first.
        java.sql.Date d1 = new java.sql.Date(fromDeliveryDate.getTime());
        java.sql.Date d2 = new java.sql.Date(toDeliveryDate.getTime());

        if (ABSDateUtils.compareSQLDates(d1, d2) > 0) {
            return true;
        }

        if (ABSDateUtils.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), d1) < 0) {
            return true;
        }

        if (ABSDateUtils.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), d2) < 0) {
            return true;
        }
        // The range limit applies to the value returned by getDaysBetween: 63 disables the button,
        // while 62 still allows it.
        if (ABSDateUtils.getDaysBetween(d1, d2) > 62) {
            return true;
        }

        if (ABSDateUtils.getDaysBetween(d1, new java.sql.Date(System.currentTimeMillis())) > 183) {
            return true;
        }

        return false;
    }

    public List<SelectItem> getCustomerLevelList() {
        return customerLevelList;
    }

    public void setCustomerLevelList(List<SelectItem> customerLevelList) {
        this.customerLevelList = customerLevelList;
    }

    public int getCustomerLevel() {
        return customerLevel;
    }

    public void setCustomerLevel(int customerLevel) {
        this.customerLevel = customerLevel;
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

    public PickListModel<Activity> getActivityPickListModel() {
        return activityPickListModel;
    }

    public void setActivityPickListModel(PickListModel<Activity> activityPickListModel) {
        this.activityPickListModel = activityPickListModel;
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

    public java.util.Date getToDeliveryDate() {
        return toDeliveryDate;
    }

    public void setToDeliveryDate(java.util.Date toDeliveryDate) {
        this.toDeliveryDate = toDeliveryDate;
    }

    public java.util.Date getFromDeliveryDate() {
        return fromDeliveryDate;
    }

    public void setFromDeliveryDate(java.util.Date fromDeliveryDate) {
        this.fromDeliveryDate = fromDeliveryDate;
    }

    public long getWebUserLanguageId() {
        return webUserLanguageId;
    }

    public void setWebUserLanguageId(long webUserLanguageId) {
        this.webUserLanguageId = webUserLanguageId;
    }

    public long getPlantLanguageId() {
        return plantLanguageId;
    }

    public void setPlantLanguageId(long plantLanguageId) {
        this.plantLanguageId = plantLanguageId;
    }

    /**
     * The session list is passed to initialize as it is, while the server-backed loaders below
     * replace a null result with an empty list.
     */
    private void initDepartments() {
        ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
        departmentPickListModel.initialize(departments);
    }

    private void initProductGroups(Long customerID) throws Exception {
        ArrayList<Long> customerIds = new ArrayList<>();
        customerIds.add(customerID);
        initProductGroups(customerIds, Utils.getWebLanguagesDTO());
    }

    private void initProducts(Long customerID) throws Exception {
        ArrayList<Long> customerIds = new ArrayList<>();
        customerIds.add(customerID);
        initProducts(customerIds, Utils.getWebLanguagesDTO());
    }

    /**
     * Resets the selection to 0 so a freshly loaded form always starts at customer level; the
     * labels are translated at this point.
     */
    private void initCustomerLevel() {
        customerLevel = 0;
        customerLevelList = new ArrayList<>();
        customerLevelList.add(new SelectItem(0, Utils.translate("report.Performance.customer")));
        customerLevelList.add(new SelectItem(1, Utils.translate("report.Performance.department")));
    }

    private void initDeliveryPoints(long customerId) throws Exception {
        // The server may return null, so an empty list is substituted and the pick list is always
        // initialised with a list.
        ArrayList<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDeliveryPointsPerCustomer(customerId, "Y", false);
        if (deliveryPoints == null) {
            deliveryPoints = new ArrayList<>();
        }
        deliveryPointPickListModel.initialize(deliveryPoints);

    }

    private void initProducts(ArrayList<Long> customerIds, WebLanguagesDTO languages) throws Exception {
        // Only products that occur in the customer's delivery history are offered, with names in
        // the web languages.
        ArrayList<Product> products = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductsFromDeliveryHistory(customerIds, languages);
        if (products == null) {
            products = new ArrayList<>();
        }
        productPickListModel.initialize(products);
    }

    private void initProductGroups(ArrayList<Long> customerIds, WebLanguagesDTO webLanguagesDTO) throws Exception {
        ArrayList<ProductGroup> pg = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductGroupsForWeb(customerIds, webLanguagesDTO);
        if (pg == null) {
            pg = new ArrayList<>();
        }
        productGroupPickListModel.initialize(pg);
    }

    private void initActivities(ArrayList<Long> customerIds, WebLanguagesDTO languages) throws Exception {
        // Unlike the other server-backed loaders, the returned list is passed on without replacing
        // null.
        ArrayList<Activity> customerActivitieses = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCustomerActivitiesForWEB(customerIds, languages);   
        activityPickListModel.initialize(customerActivitieses);
    }

    /**
     * Each rule returns at once, so only the first failure is reported, and every text comes from
     * the application message bundle in the view root's locale. For example, with today 10 June, a
     * start of 1 December and an end of 15 January, the 45-day range passes, but the start is 191
     * days old. That exceeds 183, so the result is the startDate label, a space, and the half-year
     * message.
     */
    public String getErrorMessage() {

        if (fromDeliveryDate == null) {
            String errorString = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.startDateEmpty", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
            return errorString;
        }

        if (toDeliveryDate == null) {
            String errorString = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.endDateEmpty", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
            return errorString;
        }

        java.sql.Date d1 = new java.sql.Date(fromDeliveryDate.getTime());
        java.sql.Date d2 = new java.sql.Date(toDeliveryDate.getTime());

        if (ABSDateUtils.compareSQLDates(d1, d2) > 0) {
            String errorString = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.endDateSmallerThanStartDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
            return errorString;
        }

        // A start date later than today fails here; today itself passes.
        if (ABSDateUtils.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), d1) < 0) {
            String errorString = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.startDateSmallerOrEqualThanCurrentDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
            return errorString;
        }

        if (ABSDateUtils.compareSQLDates(new java.sql.Date(System.currentTimeMillis()), d2) < 0) {
            String errorString = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.endDateSmallerOrEqualThanCurrentDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
            return errorString;
        }

        // Limit on the length of the range itself, which the message key describes as two months.
        if (ABSDateUtils.getDaysBetween(d1, d2) > 62) {
            String errorString = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.performance.timeDifferenceNotGreaterThanTwoMonths", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
            return errorString;
        }

        // This rule measures age from the start date to today, not the range length.
        if (ABSDateUtils.getDaysBetween(d1, new java.sql.Date(System.currentTimeMillis())) > 183) {
            String errorString = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "startDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
            errorString += " " + Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.performance.notOlderThanHalfOfYear", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
            return errorString;
        }

        if (ABSDateUtils.getDaysBetween(d2, new java.sql.Date(System.currentTimeMillis())) > 183) {
            String errorString = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "endDate", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
            errorString += " " + Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.performance.notOlderThanHalfOfYear", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
            return errorString;
        }

        return "";
    }

    /**
     * True when no product is picked or none remain to pick. For example, with three products and
     * one moved to the target, both lists are non-empty, so product-group selection is disabled.
     * The two pickers therefore restrict each other.
     */
    public boolean isProductGroupSelectionEnabled() {
        List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();

        return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty();
    }

    /**
     * Mirror of isProductGroupSelectionEnabled: product selection is allowed only while no product
     * group is picked or every group has been picked.
     */
    public boolean isProductSelectionEnabled() {
        List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();
        return selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty();
    }

    /**
     * Re-runs validation when a date changes so an error shows at once; the boolean result is
     * ignored here.
     */
    public void dateChanged() {
        validateForm(FacesContext.getCurrentInstance());
    }
}
