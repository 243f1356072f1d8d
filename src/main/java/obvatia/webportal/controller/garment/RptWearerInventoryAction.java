/*
 * Prints WebWearerInventory.rpt. submitReport passes the injected form's customer selection, pick
 * lists and display options to the static printWearerInventoryReport with wearer ID -1, so the
 * menu report covers every wearer found. The static method chooses between the current customer
 * and the customer pick list, writes one ALL/LIST pair per filter through RptWearerAction.fill,
 * adds user, language and session parameters, and prints. The user, customer and session come from
 * Utils, so printing needs an active request.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.product.Product;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.RptWearerInventoryBean;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

/**
 * The wearer inventory report (menu WebRptWearerInventory): the inventory lines of the wearers of the current or of
 * several customers; also printed for one wearer from the wearer details.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/rptWearerInventory")
public class RptWearerInventoryAction extends AbstractMenuItemController implements IReportController {

    private static final long serialVersionUID = 1L;

    /**
     * Supplies the customer selection, six pick lists and the show and sort options.
     */
    @Inject
    private RptWearerInventoryBean form;

    /**
     * Prints the wearer inventory report. Customer selection 1 is the current customer, 2 the customers of the
     * customer pick list; a pick list that is null selects all; a wearer ID of -1 prints every wearer found.
     */
    public static void printWearerInventoryReport(int customerSelection, PickListModel<Customer> customers,
            PickListModel<CostCenter> costCenters, PickListModel<Department> departments,
            PickListModel<DeliveryPoint> deliveryPoints, PickListModel<WearerFunction> functions,
            PickListModel<Product> products, int showWearers, int sortBy, long wearerID) throws Exception {
        HttpSession session = Utils.getSession();
        WEBUser webUser = Utils.getCurrentWebUser();
        Customer customer = Utils.getCurrentCustomer();

        ReportEngineNew ren = new ReportEngineNew("WebWearerInventory.rpt");
        // Only 2 uses the customer pick list, and a null list there selects all customers. Any
        // other value limits the report to the current customer, so customer 42 gives ALL "false"
        // and LIST "42".
        if (customerSelection == 2) {
            RptWearerAction.fill(ren, customers, "CUSTOMER");
        } else {
            ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
            ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
        }
        // -1 is sent as "-1", which the method comment defines as every wearer found.
        ren.setParameter("{?PARAM_WEARER_ID}", String.valueOf(wearerID));
        // These filters apply in both customer branches, each as an ALL/LIST pair, with a null
        // pick list giving the default pair.
        RptWearerAction.fill(ren, costCenters, "COSTCENTER");
        RptWearerAction.fill(ren, departments, "DEPARTMENT");
        RptWearerAction.fill(ren, deliveryPoints, "DELIVERYPOINT");
        RptWearerAction.fill(ren, functions, "FUNCTION");
        RptWearerAction.fill(ren, products, "PRODUCT");
        ren.setParameter("{?PARAM_SHOWWEARERS}", String.valueOf(showWearers));
        ren.setParameter("{?PARAM_SORTBY}", String.valueOf(sortBy));
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
        // This flag comes from the web user, not from the form.
        ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
        ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
        ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
        WEBUtilities.debugReportPrinting(ren);
        ReportUtils.printReport(ren);
    }

    @Override
    public void submitReport() {
        try {
            // -1 for the wearer keeps the menu report from being limited to one wearer.
            printWearerInventoryReport(form.getCustomerSelection(), form.getCustomerPickListModel(),
                    form.getCostCenterPickListModel(), form.getDepartmentPickListModel(),
                    form.getDeliveryPointPickListModel(), form.getFunctionPickListModel(), form.getProductPickListModel(),
                    form.getShowWearers(), form.getSortBy(), -1L);
        } catch (Exception e) {
            // Exceptions from building or printing are shown through handleException.
            WEBUtilities.handleException("Report Wearer Inventory", e, FacesContext.getCurrentInstance());
        }
    }

    public RptWearerInventoryBean getForm() {
        return form;
    }

    public void setForm(RptWearerInventoryBean form) {
        this.form = form;
    }
}
