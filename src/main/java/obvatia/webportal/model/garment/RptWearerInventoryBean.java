/*
 * Backs the view-scoped wearer inventory report form on top of AbstractRptWearerBean. At
 * construction it reads the web user and customer from the HTTP session and sets up the customer
 * choice, cost centers and the inherited department and delivery point lists. It then loads wearer
 * functions and products for the customers in scope, followed by the inherited show-wearers and
 * sort options. customerSelectionChanged and propertyChange both rebuild the function and product
 * lists from a customer id list; propertyChange is reached because initCustomers registers this
 * bean on the customer pick list.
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

@Named@ViewScoped
public class RptWearerInventoryBean extends AbstractRptWearerBean implements PropertyChangeListener {

    /**
     * 1 reports on the current customer and 2 on customers from the pick list; these match the
     * option values built in initCustomerSelectionList.
     */
    @SaveProperty
    protected int customerSelection = 1;
    protected PickListModel<Customer> customerPickListModel = new PickListModel<>();
    protected PickListModel<Product> productPickListModel = new PickListModel<>();
    protected PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
    private boolean multipleCustomerSelectionVisible = true;
    private List<SelectItem> customerSelectionList = new ArrayList<>();
    private long webUserLanguageId;

    @PostConstruct
    private void prepareWearerInventoryAction() {
        // Reads the "webuser" and "customer" session attributes directly; both are dereferenced
        // below, so they must be present.
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        // Steps run in order and stop at the first exception, which is logged and reported on the
        // page. webUserLanguageId is set before the dependent lists load, and the show-wearers and
        // sort options are set up last.
        try {
            initCustomerSelection(session,webUser);
            initCostCenter(customer.getID() );
            super.initDepartments();
            super.initDeliveryPoints(customer.getID());
            webUserLanguageId = webUser.getLanguage().getID();
            customerSelectionChanged();
            super.initShowWearers();
            super.initSortBy();

        } catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Display Report Wearer Inventory form", t, FacesContext.getCurrentInstance());
        }
    }
    
    protected void initCostCenter(long customerId ) throws Exception {
        ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer( customerId );
        getCostCenterPickListModel().initialize( costCenters );
    }

    protected void initCustomerSelection(HttpSession session, WEBUser webUser) {
        // Picking several customers needs a positive selection setting on the web user and more
        // than one customer in the session. Otherwise the selection list and pick list stay empty
        // and no listener is registered.
        multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;
        if(multipleCustomerSelectionVisible) {
            ArrayList<Customer> customers = (ArrayList) session.getAttribute("customers");
            multipleCustomerSelectionVisible = customers.size() > 1;
            if(multipleCustomerSelectionVisible ) {
                initCustomerSelectionList();
                initCustomers(customers);
            }
        }
    }

    protected void initCustomerSelectionList(){
        customerSelectionList = new ArrayList<>();
        customerSelectionList.add(new SelectItem(1, Utils.translate("prompt.reportWearer.customerSelection.current")));
        customerSelectionList.add(new SelectItem(2, Utils.translate("prompt.reportWearer.customerSelection.multiple")));
    }

    protected void initCustomers(ArrayList<Customer> customers) {
        customerPickListModel.initialize(customers);
        // This registration is what routes customer pick list changes to propertyChange.
        customerPickListModel.addPropertyChangeListener(this);

    }

    protected void initProducts(ArrayList<Long> customerIds,WebLanguagesDTO languages) throws Exception {
        ArrayList<Product> products = ProxyAppServer.getInstance().getGarmentMgr(null).getAllProductsFromWearerInventory(customerIds, languages);
        productPickListModel.initialize(products);
    }

    protected void initFunctionsMultipleCustomers(ArrayList<Long> customerIds) throws Exception {
        ArrayList<WearerFunction> wearerFunctions = ProxyAppServer.getInstance().getGarmentMgr(null).getAllWearerFunctionsForWeb(customerIds);
        // functionPickListModel is inherited; its default-all flag is turned off before it is
        // filled.
        functionPickListModel.setDefaultAll( false );
        functionPickListModel.initialize(wearerFunctions);
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ( evt == null )
            return;

        if ( !"valueChanged".equals(evt.getPropertyName()) )
            return;

        // Uses the picked customers whatever customerSelection holds, falling back to all offered
        // customers when none is picked.
        ArrayList<Long> customerIds = getSelectedCustomerIdsForMultiplerSelection();
        try {
            initFunctionsMultipleCustomers(customerIds);
            initProducts(customerIds,Utils.getWebLanguagesDTO());
        } catch (Exception e) {
            Logger.log("",e);
        }
    }

    /**
     * Returns the ids in the pick list's target, or in its source when the target is null or
     * empty. Example: an empty target and a source holding customers 3 and 8 give [3, 8]. Each id
     * must be non-null for the cast to long.
     */
    private ArrayList<Long> getSelectedCustomerIdsForMultiplerSelection(){
        ArrayList<Long> customerIds = new ArrayList<>();
        List<AbsSelectItem> selected = customerPickListModel.getDualListModel().getTarget();
        if(selected == null || selected.isEmpty())
            selected = customerPickListModel.getDualListModel().getSource();
        for(AbsSelectItem item: selected)
            customerIds.add((long)item.getPersistentObjectId());
        return customerIds;
    }

    public void customerSelectionChanged() {
        ArrayList<Long> customerIds = new ArrayList<>();
        // Value 2 takes ids from the customer pick list; any other value uses only the logged-in
        // customer.
        switch ( getCustomerSelection() ) {
            case 2:
                customerIds = getSelectedCustomerIdsForMultiplerSelection();
                break;
            default:
                customerIds.add(Utils.getCurrentCustomer().getID());
                break;
        }

        // Functions load before products; if loading functions fails, the error is logged and
        // products are not reloaded.
        try {
            initFunctionsMultipleCustomers(customerIds);
            initProducts(customerIds,Utils.getWebLanguagesDTO());
        } catch (Exception e){
            Logger.log("", e);
        }

    }

    public String getCurrentCustomerAsString(){
        return String.valueOf(Utils.getCurrentCustomer().getNumber()) + " " + Utils.getCurrentCustomer().getName();
    }

    public boolean isCustomerSelectionFieldVisible() {
        // Shown only when several customers can be picked and the user chose option 2.
        boolean b=multipleCustomerSelectionVisible && customerSelection == 2;
        return b;
    }

    /* getters and setters */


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


}
