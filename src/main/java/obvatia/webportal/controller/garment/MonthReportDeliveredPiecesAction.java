/*
 * Builds and prints the monthly delivered-pieces report for the logged-in customer. submitReport
 * reads the web user and the customer from the HTTP session and passes the report engine the
 * customer number, year and month, the allDepartments session flag, and six pick-list selections.
 * It also passes the customer and product levels and the user's language, display and ID settings.
 * The report is then printed unless the preview check stops it, and any exception goes through the
 * common handler.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.MonthReportDeliveredPiecesForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@AbsMainPage("/pages/garment/deliveredproductsbydayofmonth")
public class MonthReportDeliveredPiecesAction extends AbstractMenuItemController implements IReportController {

    @Inject
    private MonthReportDeliveredPiecesForm form;

    @Override
    public void submitReport() {
        HttpSession session = Utils.getSession();
        // The web user read here supplies the language, product-description and ID parameters
        // below, and the customer supplies only its number.
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        try {            
            ReportEngineNew ren = new ReportEngineNew("WEBMonthReportDeliveredPieces.rpt");
            ren.setParameter("{?PARAM_CUSTOMER}", String.valueOf(customer.getNumber()));
            // Year and month come from the form's yearMonth value and are sent as separate decimal
            // strings.
            ren.setParameter("{?PARAM_YEAR}", String.valueOf(form.getYearMonth().getYear()));
            ren.setParameter("{?PARAM_MONTH}", String.valueOf(form.getYearMonth().getMonth()));
            // The session's allDepartments attribute is cast to boolean and sent as the text
            // "true" or "false".
            ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", (boolean) session.getAttribute("allDepartments") ? "true" : "false");
            // Each pick-list model receives the engine plus the names of its ALL and LIST
            // parameters to fill. The six models cover departments, activities, cost centers,
            // delivery points, product groups and products.
            form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
            form.getActivityPickListModel().fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
            form.getCostCenterPickListModel().fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
            form.getDeliveryPointPickListModel().fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
            form.getProductGroupPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCTGROUP_ALL}", "{?PARAM_PRODUCTGROUP_LIST}");
            form.getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
            ren.setParameter("{?PARAM_CUSTOMER_LEVEL}", String.valueOf(form.getCustomerLevel()));
            ren.setParameter("{?PARAM_PRODUCT_LEVEL}", String.valueOf(form.getProductLevel()));
            ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
            ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
            ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
            // The HTTP session ID is sent alongside the web user ID.
            ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
            WEBUtilities.debugReportPrinting(ren);
            // Returns without printing when the preview check answers false. Otherwise the report
            // is printed.
            if (!WEBUtilities.allowReportPreview(FacesContext.getCurrentInstance(), ren)) {
                return;
            }
            ReportUtils.printReport(ren);
        } catch (Exception t) {
            WEBUtilities.handleException("Report Delivery Products by Day of Month", t, FacesContext.getCurrentInstance());
        }
    }

    public MonthReportDeliveredPiecesForm getForm() {
        return form;
    }

    public void setForm(MonthReportDeliveredPiecesForm form) {
        this.form = form;
    }
}
