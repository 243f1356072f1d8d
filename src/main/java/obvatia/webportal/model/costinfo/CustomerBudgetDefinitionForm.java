/*
 * Backing bean that lists the budget definitions belonging to the logged-in customer. After
 * construction it creates an empty list and then replaces it with every definition the customer
 * manager returns for a selection limited to the current customer's ID. A failed load is logged
 * and passed to the web exception handler, and the empty list stays in place. The current
 * definition is a plain property with no logic in this class.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.CustomerBudgetDefinition;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class CustomerBudgetDefinitionForm extends GenericForm<CustomerBudgetDefinition> {

    /**
     * Holds whatever the last successful load returned; starts as an empty list once postConstruct
     * runs.
     */
    private List<CustomerBudgetDefinition> customerBudgetDefinitions;

    private CustomerBudgetDefinition currentCustomerBudgetDefinition;

    /**
     * Nothing is prepared here; the list is loaded in postConstruct instead.
     */
    @Override
    public void initSearchModel() {

    }

    @PostConstruct
    public void postConstruct() {
        // Setting an empty list first means the getter does not return null if the load below
        // throws before the setter runs.
        customerBudgetDefinitions = new ArrayList<CustomerBudgetDefinition>();
        initCustomerBudgetDefinitions();
    }

    private void initCustomerBudgetDefinitions() {
        Logger.debug("\tinitCustomerBudgetDefinitions");
        try {
            SelectionCriteria sc = new SelectionCriteria();
            // The condition restricts rows by the customer_id column to the current customer; the
            // other two arguments are passed through to SelectionCriteria as they are.
            sc.addCondition("customer_id", 1, Utils.getCurrentCustomer().getID(), 9);
            List<CustomerBudgetDefinition> cbd = ProxyAppServer.getInstance()
                .getCustomerMgr(null).genericGetAll(sc, CustomerBudgetDefinition.class);
            setCustomerBudgetDefinitions(cbd);
        } catch (Exception ex) {
            // The error is both written to the log and reported to the page, so the view shows the
            // failure while the list stays as it was.
            Logger.log("", ex);
            WEBUtilities.handleException("Customer Budget Definition init action", ex, FacesContext.getCurrentInstance());
        }
    }

    public List<CustomerBudgetDefinition> getCustomerBudgetDefinitions() {
        return customerBudgetDefinitions;
    }

    public void setCustomerBudgetDefinitions(List<CustomerBudgetDefinition> customerBudgetDefinitions) {
        this.customerBudgetDefinitions = customerBudgetDefinitions;
    }

    public CustomerBudgetDefinition getCurrentCustomerBudgetDefinition() {
        return currentCustomerBudgetDefinition;
    }

    public void setCurrentCustomerBudgetDefinition(CustomerBudgetDefinition currentCustomerBudgetDefinition) {
        this.currentCustomerBudgetDefinition = currentCustomerBudgetDefinition;
    }

    @Override
    public String getExportFilename() {
        return "CustomerBudgetDefinitions";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("customerbudgetdef.title");
    }

}
