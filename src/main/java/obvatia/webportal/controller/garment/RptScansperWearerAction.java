/*
 * Checks a period and prints WebScansPerWearer.rpt for the current customer. dateChanged checks
 * the form's from and to dates, stores a translated error or an empty string on the form, and
 * disables the submit button while an error exists. submitReportWithoutSaveUserSettings reruns
 * that check, then lets the form validate itself against the faces context before it builds any
 * parameters. submitReport only delegates to that method, so both paths produce the same report. A
 * wearer ID above zero limits the report to that one wearer.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.RptScansPerWearerForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.text.SimpleDateFormat;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

/**
 * The scans per wearer report (menu WebRptScansperWearer): the scans of the garments of the wearers in a period;
 * also printed for one wearer from the garments tab of the wearer details.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/rptScansperWearer")
public class RptScansperWearerAction extends AbstractMenuItemController implements IReportController {

    private static final long serialVersionUID = 1L;

    @Inject
    private RptScansPerWearerForm form;

    /** Checks the period when a date changes: the end may not lie before the start. */
    public void dateChanged() {
        // When both dates are null, the start-date message wins because fromDate is tested first.
        if (form.getFromDate() == null || form.getToDate() == null) {
            form.setErrorMessage(Utils.translate(form.getFromDate() == null ? "error.startDateEmpty" : "error.endDateEmpty"));
        } else if (ABSDateUtils.compareSQLDates(form.getFromDate(), form.getToDate()) > 0) {
            form.setErrorMessage(Utils.translate("error.endDateSmallerThanStartDate"));
        } else {
            // An empty string rather than null lets the isEmpty test below run without a null
            // check, and it clears an earlier error.
            form.setErrorMessage("");
        }
        // The button follows the message: any non-empty message disables submit, and an empty one
        // enables it.
        form.setSubmitBtnDisabled(!form.getErrorMessage().isEmpty());
    }

    /** Prints the report; the entered values are remembered for the web user (see SaveValuesInterceptor). */
    @Override
    public void submitReport() {
        submitReportWithoutSaveUserSettings();
    }

    /** Prints the report without remembering the entered values (used from the wearer details). */
    public void submitReportWithoutSaveUserSettings() {
        FacesContext context = FacesContext.getCurrentInstance();
        // Rerun here so the error message and button state match the current dates even if no date
        // change came before the submit.
        dateChanged();
        // When validation fails, nothing is printed and the exception handler below is not
        // reached.
        if (!form.validateForm(context)) {
            return;
        }
        try {
            // A new formatter per request turns the dates into yyyy-MM-dd text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            HttpSession session = Utils.getSession();
            WEBUser webUser = Utils.getCurrentWebUser();
            Customer customer = Utils.getCurrentCustomer();

            ReportEngineNew ren = new ReportEngineNew("WebScansPerWearer.rpt");
            ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
            // Zero and negative IDs are all sent as -1. For example, 0 becomes -1, while 17 stays
            // 17.
            ren.setParameter("{?PARAM_WEARER_ID}", String.valueOf(form.getWearerID() > 0 ? form.getWearerID() : -1L));
            ren.setParameter("{?PARAM_FROM_DATE}", sdf.format(form.getFromDate()));
            ren.setParameter("{?PARAM_TO_DATE}", sdf.format(form.getToDate()));
            // The customer is fixed to the current one, so only these six filters come from pick
            // lists, each written as an ALL/LIST pair.
            form.getCostCenterPickListModel().fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
            form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
            form.getDeliveryPointPickListModel().fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
            form.getFunctionPickListModel().fillReportParameters(ren, "{?PARAM_FUNCTION_ALL}", "{?PARAM_FUNCTION_LIST}");
            form.getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
            form.getTransactionPickListModel().fillReportParameters(ren, "{?PARAM_TRANSACTIONTYPE_ALL}", "{?PARAM_TRANSACTIONTYPE_LIST}");
            ren.setParameter("{?PARAM_PRINTSELECTION}", String.valueOf(form.isPrintSelection()));
            ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
            ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
            ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
            WEBUtilities.debugReportPrinting(ren);
            ReportUtils.printReport(ren);
        } catch (Exception e) {
            // Failures while building the parameters or printing are reported through
            // handleException.
            WEBUtilities.handleException("Report scans per wearer", e, context);
        }
    }

    public RptScansPerWearerForm getForm() {
        return form;
    }

    public void setForm(RptScansPerWearerForm form) {
        this.form = form;
    }
}
