/*
 * Prints WebWearers.rpt for the current customer and provides the fill helper that the garment
 * orders and wearer inventory reports also use for their pick lists. submitReport forwards the
 * injected form's choices to the static printWearerReport with wearer ID -1. printWearerReport
 * sets the customer, wearer and display parameters, writes one ALL/LIST pair per filter through
 * fill, adds user, language and session parameters, and prints. Errors are reported through
 * handleException.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.RptWearerBean;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

/**
 * The wearers report (menu WebRptWearer): the wearers of the customer by cost centre, department, delivery point
 * and function; also printed for one wearer from the wearer details.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/rptWearer")
public class RptWearerAction extends AbstractMenuItemController implements IReportController {

    private static final long serialVersionUID = 1L;

    @Inject
    private RptWearerBean form;

    /**
     * Prints the wearers report. A pick list that is null selects all; a wearer ID of -1 prints every wearer the
     * selections find.
     */
    public static void printWearerReport(boolean condensed, PickListModel<CostCenter> costCenters,
            PickListModel<Department> departments, PickListModel<DeliveryPoint> deliveryPoints,
            PickListModel<WearerFunction> functions, int showWearers, int groupBy, int sortBy, boolean printSelections,
            long wearerID) throws Exception {
        // The session, user and customer come from Utils, so this method needs an active request.
        HttpSession session = Utils.getSession();
        WEBUser webUser = Utils.getCurrentWebUser();
        Customer customer = Utils.getCurrentCustomer();

        ReportEngineNew ren = new ReportEngineNew("WebWearers.rpt");
        ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
        // -1 is passed on as the text "-1", which the method comment defines as every wearer.
        ren.setParameter("{?PARAM_WEARER_ID}", String.valueOf(wearerID));
        ren.setParameter("{?PARAM_CONDENSED}", String.valueOf(condensed));
        // Each filter becomes an ALL/LIST pair named after its second argument.
        fill(ren, costCenters, "COSTCENTER");
        fill(ren, departments, "DEPARTMENT");
        fill(ren, deliveryPoints, "DELIVERYPOINT");
        fill(ren, functions, "FUNCTION");
        ren.setParameter("{?PARAM_SHOWWEARERS}", String.valueOf(showWearers));
        ren.setParameter("{?PARAM_GROUPBY}", String.valueOf(groupBy));
        ren.setParameter("{?PARAM_SORTBY}", String.valueOf(sortBy));
        ren.setParameter("{?PARAM_PRINTSELECTIONS}", String.valueOf(printSelections));
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
        ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
        ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
        WEBUtilities.debugReportPrinting(ren);
        ReportUtils.printReport(ren);
    }

    /** Fills the {?PARAM_<name>_ALL} and {?PARAM_<name>_LIST} parameters from the pick list (null = all). */
    static void fill(ReportEngineNew ren, PickListModel<?> pickList, String name) {
        // Parameter names are built from name, so "COSTCENTER" gives {?PARAM_COSTCENTER_ALL} and
        // {?PARAM_COSTCENTER_LIST}. The name must match the report's parameter spelling exactly.
        // The method is package-private, so only classes in this package can call it.
        String all = "{?PARAM_" + name + "_ALL}";
        String list = "{?PARAM_" + name + "_LIST}";
        // A null pick list gets the default pair instead of causing an error, so callers can pass
        // null to leave a filter open.
        if (pickList == null) {
            PickListModel.fillDefaultReportParameters(ren, all, list);
        } else {
            pickList.fillReportParameters(ren, all, list);
        }
    }

    @Override
    public void submitReport() {
        try {
            // -1 for the wearer makes the menu report cover every wearer the selections find.
            printWearerReport(form.isCondensedReport(), form.getCostCenterPickListModel(), form.getDepartmentPickListModel(),
                    form.getDeliveryPointPickListModel(), form.getFunctionPickListModel(), form.getShowWearers(),
                    form.getGroupBy(), form.getSortBy(), form.isPrintSelections(), -1L);
        } catch (Exception e) {
            // Exceptions from printing are shown through handleException instead of being
            // rethrown.
            WEBUtilities.handleException("Report wearers", e, FacesContext.getCurrentInstance());
        }
    }

    public RptWearerBean getForm() {
        return form;
    }

    public void setForm(RptWearerBean form) {
        this.form = form;
    }
}
