/*
 * Backs the consumption point barcode labels page. The view-scoped bean holds the injected form,
 * and printReport hands the form's department and distribution point pick lists to a static
 * method. That method builds the label report from the session's user and customer, then prints
 * it. Any exception is routed to the shared web error handler instead of propagating.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.costinfo.RptConsumptionPointBarcodeLabelsForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/reportConsumptionPointBarcodeLabels")
public class RptConsumptionPointBarcodeLabelsAction extends AbstractMenuItemController {
	@Inject
	private RptConsumptionPointBarcodeLabelsForm form;

    public RptConsumptionPointBarcodeLabelsForm getForm() {
        return form;
    }

    public void setForm(RptConsumptionPointBarcodeLabelsForm form) {
        this.form = form;
    }

    /**
     * Entry point for the page's print action; both pick lists come from the injected form, so the
     * form must already hold the user's selections when this runs.
     */
    public void printReport() {
        try {
            printConsumptionPointBarcodeLabelsReport(form.getDepartmentPickListModel(), form.getDistributionPointPickListModel());
        } catch (Exception t) {
            WEBUtilities.handleException("Report Consumption Point Barcode Labels", t, FacesContext.getCurrentInstance());
        }
	}

    /**
     * Static, so it needs no controller instance, but it reads user and customer from the current
     * HTTP session; a missing "webuser" or "customer" attribute ends in a NullPointerException,
     * which printReport turns into an error message.
     */
    public static final void printConsumptionPointBarcodeLabelsReport(PickListModel<Department> departmentPickListModel, PickListModel<DistributionPoint> distributionPointPickListModel) throws Exception {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		ReportEngineNew ren = new ReportEngineNew("WebConsumptionPointBarcodeLabels.rpt");

		// Language code and customer ID are the only fixed parameters; the department and
		// consumption point filters come from the pick lists below.
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));

        // Each pick list gets the names of an all-flag parameter and a list parameter and fills
        // them on the same engine.
        departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
        distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");

        WEBUtilities.debugReportPrinting(ren);

		ReportUtils.printReport(ren, 2);
	}
}
