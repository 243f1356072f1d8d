/*
 * Backs a view-scoped JSF form that collects filter criteria for a delivered-quantity proportions
 * report: a delivery date range, a print option, and pick lists of customers, cost centers,
 * departments, distribution points, activities, product groups and products. postConstruct reads
 * the web user, the current customer and the customer list from the HTTP session and fills every
 * pick list once. It then loads activities, product groups and products for the customer ids that
 * the customer selection mode picks. When the mode changes or the customer pick list reports a
 * change, only those three lists are reloaded, through initActivProdGroupProduct. Cost centers,
 * departments and distribution points stay as loaded at construction.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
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

@Named
@ViewScoped
public class RptProportionsDeliveredQtyForm extends AbstractBean implements IRptProportionsDeliveredQtyForm, PropertyChangeListener
{
    /**
     * Both dates start at the same current instant through initDates. Nothing in this bean checks
     * that the from date is not after the to date.
     */
    private Date fromDeliveryDate;
    private Date toDeliveryDate;
    private PickListModel<Customer> customerPickListModel = new PickListModel<>();
    private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
    private PickListModel<Department> departmentPickListModel = new PickListModel<>();
    private PickListModel<Product> productPickListModel = new PickListModel<>();
    private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();
    private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();
    private PickListModel<Activity> activityPickListModel = new PickListModel<>();
    /**
     * Starts true but is recalculated in initCustomerSelection. It ends up true only when the web
     * user's report customer selection setting is above zero and the session holds more than one
     * customer.
     */
    private boolean multipleCustomerSelectionVisible = true;
    @SaveProperty
    private int customerSelection = 1;
    private List<SelectItem> customerSelectionList = new ArrayList<>();
    @SaveProperty
    private int printOption = 1;
    private String errMsg;
    private long webUserLanguageId;
    private long plantLanguageId;

    /**
     * The order matters: initCustomerSelection decides visibility and registers this bean as a
     * pick-list listener before the dependent lists load. An exception from any step skips all
     * later steps and goes to handleException, so later pick lists keep their freshly constructed
     * state.
     */
    @PostConstruct
    public void postConstruct()
    {
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        WebLanguagesDTO webLanguages = Utils.getWebLanguagesDTO();

        try
        {
            initCustomerSelection(webUser);
            // Rebuilds the option list unconditionally, so the dropdown always holds both entries
            // even when initCustomerSelection skipped it because multiple selection is hidden.
            initCustomerSelectionList();
            initCostCenter(customer.getID());
            initDepartments();
            initDistributionPoints(webUser, customer.getID());
            ArrayList<Long> customerIds = new ArrayList<>();

            // May be null. In that case the else branch below adds no ids, and the lookups run
            // with an empty id list.
            ArrayList<Customer> customers = (ArrayList) session.getAttribute("customers");

            // In mode 1 only the current customer's id is used. Any other mode takes every
            // customer from the session list, not the pick-list target, so the first load covers
            // all of the user's customers.
            if (getCustomerSelection() == 1)
            {
                customerIds.add(customer.getID());
            }
            else
            {
                if (customers != null)
                {
                    customers.forEach(x -> customerIds.add(x.getID()));
                }
            }

            initActivities(customerIds, webLanguages);
            initProductGroups(customerIds, webLanguages);
            initProducts(customerIds, webLanguages);
            initDates();
        }
        catch (Exception t)
        {
            WEBUtilities.handleException("RptProportionsDeliveredQty Form", t, FacesContext.getCurrentInstance());
        }
    }

    public int getPrintOption()
    {
        return printOption;
    }

    public void setPrintOption(int printOption)
    {
        this.printOption = printOption;
    }

    public long getPlantLanguageId()
    {
        return plantLanguageId;
    }

    public void setPlantLanguageId(long plantLanguageId)
    {
        this.plantLanguageId = plantLanguageId;
    }

    public PickListModel<Customer> getCustomerPickListModel()
    {
        return customerPickListModel;
    }

    public void setCustomerPickListModel(PickListModel<Customer> customerPickListModel)
    {
        this.customerPickListModel = customerPickListModel;
    }

    public PickListModel<CostCenter> getCostCenterPickListModel()
    {
        return costCenterPickListModel;
    }

    public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel)
    {
        this.costCenterPickListModel = costCenterPickListModel;
    }

    public PickListModel<Department> getDepartmentPickListModel()
    {
        return departmentPickListModel;
    }

    public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel)
    {
        this.departmentPickListModel = departmentPickListModel;
    }

    public PickListModel<Product> getProductPickListModel()
    {
        return productPickListModel;
    }

    public void setProductPickListModel(PickListModel<Product> productPickListModel)
    {
        this.productPickListModel = productPickListModel;
    }

    public PickListModel<ProductGroup> getProductGroupPickListModel()
    {
        return productGroupPickListModel;
    }

    public void setProductGroupPickListModel(PickListModel<ProductGroup> productGroupPickListModel)
    {
        this.productGroupPickListModel = productGroupPickListModel;
    }

    public PickListModel<DistributionPoint> getDistributionPointPickListModel()
    {
        return distributionPointPickListModel;
    }

    public void setDistributionPointPickListModel(PickListModel<DistributionPoint> distributionPointPickListModel)
    {
        this.distributionPointPickListModel = distributionPointPickListModel;
    }

    public PickListModel<Activity> getActivityPickListModel()
    {
        return activityPickListModel;
    }

    public void setActivityPickListModel(PickListModel<Activity> activityPickListModel)
    {
        this.activityPickListModel = activityPickListModel;
    }

    public boolean isMultipleCustomerSelectionVisible()
    {
        return multipleCustomerSelectionVisible;
    }

    public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible)
    {
        this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
    }

    public int getCustomerSelection()
    {
        return customerSelection;
    }

    public void setCustomerSelection(int customerSelection)
    {
        this.customerSelection = customerSelection;
    }

    public List<SelectItem> getCustomerSelectionList()
    {
        return customerSelectionList;
    }

    public void setCustomerSelectionList(List<SelectItem> customerSelectionList)
    {
        this.customerSelectionList = customerSelectionList;
    }

    public String getErrMsg()
    {
        return errMsg;
    }

    public void setErrMsg(String errMsg)
    {
        this.errMsg = errMsg;
    }

    /**
     * Returns the ids of customers moved to the pick-list target. If the target is null or empty,
     * it falls back to every customer still in the source, so an empty choice means all customers.
     * Example: target empty and source holding ids 7 and 9 gives [7, 9]. Unlike customerSelection,
     * it neither removes duplicates nor looks at the selection mode.
     */
    private ArrayList<Long> getSelectedCustomerIdsForMultiplerSelection()
    {
        ArrayList<Long> customerIds = new ArrayList<>();

        List<AbsSelectItem> selected = customerPickListModel.getDualListModel().getTarget();

        if (selected == null || selected.isEmpty())
        {
            selected = customerPickListModel.getDualListModel().getSource();
        }

        for (AbsSelectItem item : selected)
        {
            customerIds.add(item.getPersistentObjectId());
        }

        return customerIds;
    }

    public long getWebUserLanguageId()
    {
        return webUserLanguageId;
    }

    public void setWebUserLanguageId(long webUserLanguageId)
    {
        this.webUserLanguageId = webUserLanguageId;
    }

    //  Get customer selection, by default is the current customer.
    public void customerSelectionChanged()
    {
        // Runs when the selection mode changes. It starts from an empty id list, lets
        // customerSelection fill it according to the mode, then reloads activities, product groups
        // and products for those ids.
        ArrayList<Long> customerIds = new ArrayList<>();
        customerSelection(customerIds);
        initActivProdGroupProduct(customerIds);
    }

    /**
     * Appends to the caller's list instead of returning a new one. Mode 2 takes the target ids, or
     * the source ids if the target is empty, and skips ids already present. Example: empty target
     * and source ids [3, 5, 3] give [3, 5]. If both sides are empty, the list stays empty and the
     * lookups receive no ids.
     */
    public void customerSelection(ArrayList<Long> customerIds)
    {
        switch (getCustomerSelection())
        {
            case 2:
            {
                if (customerPickListModel.getDualListModel().getTarget() != null && !customerPickListModel.getDualListModel().getTarget().isEmpty())
                {
                    List<AbsSelectItem> list = customerPickListModel.getDualListModel().getTarget();
                    list.forEach(item ->
                    {
                        Long cust = item.getPersistentObjectId();
                        if (!customerIds.contains(cust))
                        {
                            customerIds.add(cust);
                        }
                    });
                }
                else if (customerPickListModel.getDualListModel().getSource() != null && !customerPickListModel.getDualListModel().getSource().isEmpty())
                {
                    List<AbsSelectItem> list = customerPickListModel.getDualListModel().getSource();
                    list.forEach(item ->
                    {
                        Long cust = item.getPersistentObjectId();
                        if (!customerIds.contains(cust))
                        {
                            customerIds.add(cust);
                        }
                    });
                }
            }
            break;

            // Every mode except 2 falls back to the current customer taken from Utils, not the
            // session attribute read in postConstruct.
            default:
            {
                customerIds.add(Utils.getCurrentCustomer().getID());
            }
        }
    }

    /**
     * Failures are reported through handleException rather than thrown. A failing lookup skips the
     * ones after it, so those pick lists keep their previous contents.
     */
    public void initActivProdGroupProduct(ArrayList<Long> customerIds)
    {
        try
        {
            WebLanguagesDTO webLanguages = Utils.getWebLanguagesDTO();
            initActivities(customerIds, webLanguages);
            initProductGroups(customerIds, webLanguages);
            initProducts(customerIds, webLanguages);
        }
        catch (Exception e)
        {
            WEBUtilities.handleException("RptProportionsDeliveredQty Form", e, FacesContext.getCurrentInstance());
        }
    }

    public boolean isCustomerSelectionFieldVisible()
    {
        // The customer pick list appears only when multiple selection is allowed and mode 2 is
        // chosen.
        return multipleCustomerSelectionVisible && customerSelection == 2;
    }

    public String getCurrentCustomerAsString()
    {
        // Produces the customer number and name separated by one space, for showing which customer
        // mode 1 refers to.
        return String.valueOf(Utils.getCurrentCustomer().getNumber()) + " " + Utils.getCurrentCustomer().getName();
    }

    /**
     * Group selection stays enabled while no products are in the target or the product source is
     * empty. Example: target [p1] and source [p2] give false, while target [p1, p2] and an empty
     * source give true again. So choosing some products locks the group list, and
     * isProductSelectionEnabled applies the same rule the other way round.
     */
    public boolean isProductGroupSelectionEnabled()
    {
        List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();

        return (selectedProducts == null || selectedProducts.isEmpty()) || (sourceProducts == null || sourceProducts.isEmpty());
    }

    /**
     * Mirrors isProductGroupSelectionEnabled, but checks the product-group pick list to decide
     * whether products can be chosen.
     */
    public boolean isProductSelectionEnabled()
    {
        List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
        List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();

        return (selectedProducts == null || selectedProducts.isEmpty()) || (sourceProducts == null || sourceProducts.isEmpty());
    }

    protected void initCustomerSelectionList()
    {
        customerSelectionList = new ArrayList<>();
        // Values 1 and 2 are the ones tested in customerSelection and
        // isCustomerSelectionFieldVisible, and the labels come from translation keys.
        customerSelectionList.add(new SelectItem(1, Utils.translate("app.reportdeliveredproducts.customerSelection.current")));
        customerSelectionList.add(new SelectItem(2, Utils.translate("app.reportdeliveredproducts.customerSelection.multiple")));
    }

    private void initCustomerSelection(WEBUser webUser)
    {
        // A setting of zero or below hides multiple selection and leaves the customer pick list
        // uninitialised and without a listener, so propertyChange never fires for it.
        multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;

        if (multipleCustomerSelectionVisible)
        {
            //  Initialize only if web report customer selection is greater then 0.
            ArrayList<Customer> customers = (ArrayList) Utils.getSessionAttribute("customers");
            // With only one customer in the session there is nothing to choose between, so the
            // option stays hidden.
            multipleCustomerSelectionVisible = customers.size() > 1;

            if (multipleCustomerSelectionVisible)
            {
                initCustomerSelectionList();
                initCustomers(customers);
            }
        }
    }

    private void initCustomers(ArrayList<Customer> customers)
    {
        customerPickListModel.initialize(customers);
        // Registering this bean routes pick-list notifications to propertyChange, which reloads
        // the dependent lists.
        customerPickListModel.addPropertyChangeListener(this);
    }

    private void initCostCenter(long customerId) throws Exception
    {
        // Cost centers are always loaded for the session's current customer, whatever the
        // selection mode, and are not reloaded when the customer choice changes.
        ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customerId);
        costCenterPickListModel.initialize(costCenters);
    }

    private void initDepartments()
    {
        // Departments are taken from the session as they are, without a server call.
        ArrayList<Department> departments = (ArrayList) Utils.getSessionAttribute("departments");
        departmentPickListModel.initialize(departments);
    }

    private void initDistributionPoints(WEBUser webUser, long customerId) throws Exception
    {
        // Distribution points are filtered by both the current customer and the web user's id,
        // and, like cost centers, are loaded only once.
        ArrayList<DistributionPoint> distributionPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllActiveDistrPointsForCust(customerId, webUser.getID());
        distributionPointPickListModel.initialize(distributionPoints);
    }

    private void initProductGroups(ArrayList<Long> customerIds, WebLanguagesDTO webLanguagesDTO) throws Exception
    {
        ArrayList<ProductGroup> pg = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductGroupsForWeb(customerIds, webLanguagesDTO);

        // A null result from the server becomes an empty list, so the pick list is reset rather
        // than left holding the previous customers' groups.
        if (pg == null)
        {
            pg = new ArrayList<>();
        }

        productGroupPickListModel.initialize(pg);
    }

    private void initActivities(ArrayList<Long> customerIds, WebLanguagesDTO webLanguagesDTO) throws Exception
    {
        ArrayList<Activity> customerActivitieses = ProxyAppServer.getInstance().getGarmentMgr(null).getAllActiveActivitiesPerCustomers(customerIds, webLanguagesDTO);

        // Same null-to-empty handling as for product groups, so a reload for customers without
        // activities clears the list.
        if (customerActivitieses == null)
        {
            customerActivitieses = new ArrayList<>();
        }

        activityPickListModel.initialize(customerActivitieses);
    }

    //  Initialize the product list for the given customers.
    private void initProducts(ArrayList<Long> customerIds, WebLanguagesDTO webLanguagesDTO) throws Exception
    {
        // Products come from the web-report lookup for all the given customer ids at once, and a
        // null result again becomes an empty list.
        ArrayList<Product> products = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductsForWebReport(customerIds, webLanguagesDTO);

        if (products == null)
        {
            products = new ArrayList<>();
        }

        productPickListModel.initialize(products);
    }

    private void initDates()
    {
        fromDeliveryDate = new Date();
        toDeliveryDate = new Date();
    }

    public Date getToDeliveryDate()
    {
        return toDeliveryDate;
    }

    public void setToDeliveryDate(Date toDeliveryDate)
    {
        this.toDeliveryDate = toDeliveryDate;
    }

    public Date getFromDeliveryDate()
    {
        return fromDeliveryDate;
    }

    public void setFromDeliveryDate(Date fromDeliveryDate)
    {
        this.fromDeliveryDate = fromDeliveryDate;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Only a non-null event named "valueChanged" triggers a reload, and other property names
        // are ignored.
        if (evt == null)
        {
            return;
        }

        if (!"valueChanged".equals(evt.getPropertyName()))
        {
            return;
        }

        // Uses the target-or-source fallback directly, so a change reloads the lists for all
        // source customers when nothing is in the target.
        ArrayList<Long> customerIds = this.getSelectedCustomerIdsForMultiplerSelection();

        try
        {
            initActivProdGroupProduct(customerIds);
        }
        catch (Exception e)
        {
            // The exception is only logged, with an empty message, and is not shown to the user.
            Logger.log("", e);
        }
    }
}
