/*
 * Builds the parameters of WebGarmentOrders.rpt and hands them to ReportUtils for printing. The
 * page calls submitReport, which rejects a missing or reversed period with a message and otherwise
 * passes the injected form's values to the static printWorkOrderReport, with -1 for both the work
 * order and the wearer. Because printWorkOrderReport is public and static, a caller can instead
 * pass a real work order or wearer ID to limit the report. The current web user, customer and
 * session come from Utils, so printing needs a live faces request. Every pick list filter is
 * written through RptWearerAction.fill, which turns a null list into the default parameter pair.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.ReasonCode;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.RptGarmentOrdersForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

/**
 * The garment orders report (menu WebRptGarmentOrders); also printed for one order from the order details and for
 * the orders of one wearer from the wearer details.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/rptGarmentOrders")
public class RptGarmentOrdersAction extends AbstractMenuItemController implements IReportController {

    private static final long serialVersionUID = 1L;

    /**
     * Source of every report argument in submitReport.
     */
    @Inject
    private RptGarmentOrdersForm form;

    /**
     * Prints the garment orders report. Date selection 1 selects by requested date, 2 by order date; customer
     * selection 1 is the current customer, 2 the customers of the pick list; order status 1 all, 2 pending,
     * 3 waiting; a pick list that is null selects all; a work order or wearer ID of -1 does not restrict.
     */
    public static void printWorkOrderReport(int dateSelectionType, Date fromDate, Date toDate, int customerSelection,
            int orderStatus, int sortBy, PickListModel<Customer> customers, PickListModel<CostCenter> costCenters,
            PickListModel<Department> departments, PickListModel<DeliveryPoint> deliveryPoints,
            PickListModel<ReasonCode> reasonCodes, long workOrderID, long wearerID) throws Exception {
        // Dates reach the report as yyyy-MM-dd text. A new formatter is made on each call because
        // SimpleDateFormat is not thread-safe and this method is static. fromDate and toDate must
        // not be null, and submitReport checks this before calling.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        HttpSession session = Utils.getSession();
        WEBUser webUser = Utils.getCurrentWebUser();
        Customer customer = Utils.getCurrentCustomer();

        ReportEngineNew ren = new ReportEngineNew("WebGarmentOrders.rpt");
        ren.setParameter("{?PARAM_DATESELECTION}", String.valueOf(dateSelectionType));
        ren.setParameter("{?PARAM_FROM_DATE}", sdf.format(fromDate));
        ren.setParameter("{?PARAM_TO_DATE}", sdf.format(toDate));
        // Any value other than 2 falls back to the current customer alone: ALL is "false" and LIST
        // holds just its ID, so customer 42 gives LIST "42".
        if (customerSelection == 2) {
            RptWearerAction.fill(ren, customers, "CUSTOMER");
        } else {
            ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
            ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
        }
        // Each call writes one ALL/LIST pair. A null pick list gets the default pair, which per
        // the method comment selects all.
        RptWearerAction.fill(ren, costCenters, "COSTCENTER");
        RptWearerAction.fill(ren, departments, "DEPARTMENT");
        RptWearerAction.fill(ren, deliveryPoints, "DELIVERYPOINT");
        RptWearerAction.fill(ren, reasonCodes, "REASONCODE");
        ren.setParameter("{?PARAM_ORDERSTATUS}", String.valueOf(orderStatus));
        ren.setParameter("{?PARAM_SORTBY}", String.valueOf(sortBy));
        // -1 goes through unchanged as the text "-1", which the method comment defines as no
        // restriction.
        ren.setParameter("{?PARAM_WORKORDER_ID}", String.valueOf(workOrderID));
        ren.setParameter("{?PARAM_WEARER_ID}", String.valueOf(wearerID));
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
        ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
        ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
        WEBUtilities.debugReportPrinting(ren);
        ReportUtils.printReport(ren);
    }

    @Override
    public void submitReport() {
        FacesContext context = FacesContext.getCurrentInstance();
        // Stops on a missing date or a start after the end. compareSQLDates above zero means the
        // minimum lies after the maximum, such as a start on the 10th and an end on the 9th. An
        // equal start and end passes as a one-day period.
        if (form.getMinDate() == null || form.getMaxDate() == null
                || ABSDateUtils.compareSQLDates(form.getMinDate(), form.getMaxDate()) > 0) {
            // The end-before-start text is also shown when a date is missing. It is attached to
            // the client ID errMessage.
            context.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    Utils.translate("error.endDateSmallerThanStartDate"), null));
            return;
        }
        try {
            // Passing -1 for both the work order and the wearer means the menu report is not
            // limited to one order or one wearer.
            printWorkOrderReport(form.getDateSelectionType(), form.getMinDate(), form.getMaxDate(),
                    form.getCustomerSelection(), form.getOrderStatus(), form.getSortBy(), form.getCustomerPickListModel(),
                    form.getCostCenterPickListModel(), form.getDepartmentPickListModel(),
                    form.getDeliveryPointPickListModel(), form.getReasonCodePickListModel(), -1L, -1L);
        } catch (Exception e) {
            // Any failure while building the parameters or printing goes to handleException
            // instead of reaching JSF.
            WEBUtilities.handleException("Report garment orders", e, context);
        }
    }

    public RptGarmentOrdersForm getForm() {
        return form;
    }

    public void setForm(RptGarmentOrdersForm form) {
        this.form = form;
    }
}
