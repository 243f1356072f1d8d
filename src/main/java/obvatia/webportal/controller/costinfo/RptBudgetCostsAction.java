/*
 * Runs the budget costs report page. prepareReport runs once the view bean is built and fills
 * defaults: the year, the weekly or monthly model from the session, the product and layout choice
 * lists, and the customer's cost centers. submitReport validates the selection and passes the form
 * values to the static printBudgetCostsReport. That method reads the user, customer and plant from
 * the session itself, stores a ReportParam to get a run id, and picks one of four report files by
 * model and layout. It fills the engine parameters and prints only when a preview is allowed.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.costinfo.RptBudgetCostsForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/reportbudgetcosts")
public class RptBudgetCostsAction extends AbstractMenuItemController implements IReportController {
    @Inject
    private RptBudgetCostsForm form;

    /**
     * The weekly flag and the year are set before yearChanged is called, so that call sees both
     * values. The choice lists and cost centers are loaded after it.
     */
    @PostConstruct
    public void prepareReport() {
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        Locale locale = (Locale) session.getAttribute("webUserLocale");
        try {
            // A year of zero or below means none chosen yet; it defaults to the current date's
            // year as given by the locale-aware helper.
            if (form.getYear() <= 0) {
                form.setYear(ABSDateUtils.getYearNumberOfWeek(new java.sql.Date(System.currentTimeMillis()), locale));
            }
            form.setWeeklyModel((Boolean) session.getAttribute("usepatientdaysweekly"));
            form.yearChanged();
            this.initProductTypeSelection();
            this.initLayoutTypeSelection();
            this.initCostCenter(customer.getID());
        } catch (Exception e) {
            MainServlet.logStackTrace(e);
            WEBUtilities.handleException("RptBudgetCostsForm prepareReport", e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Keeps any positive product type already on the form and defaults to 1 otherwise. The
     * two-entry list is rebuilt on every call: 1 for all products, 2 for budget-relevant only.
     */
    public void initProductTypeSelection() {
        if (form.getProductType() <= 0) {
            form.setProductType(1);
        }
        form.setProductTypeList(new ArrayList<>(2));
        form.getProductTypeList().add(new SelectItem(1, Utils.translate("reportBudgetCosts.products.all")));
        form.getProductTypeList().add(new SelectItem(2, Utils.translate("reportBudgetCosts.products.budgetRelevantOnly")));
    }

    /**
     * Same pattern for layout: an existing positive choice is kept, else 1. The list maps 1 to
     * detailed and 2 to summary.
     */
    private void initLayoutTypeSelection() {
        if (form.getLayoutType() <= 0) {
            form.setLayoutType(1);
        }
        form.setLayoutTypeList(new ArrayList<>(2));
        form.getLayoutTypeList().add(new SelectItem(1, Utils.translate("reportBudgetCosts.layout.detailed")));
        form.getLayoutTypeList().add(new SelectItem(2, Utils.translate("reportBudgetCosts.layout.summary")));
    }

    /**
     * A null result from the customer manager becomes an empty list, so the pick list is always
     * initialized with a list.
     */
    protected void initCostCenter(long customerId) throws Exception {
        ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customerId);
        if (costCenters == null) {
            costCenters = new ArrayList<>();
        }
        form.getCostCenterPickListModel().initialize(costCenters);
    }

    @Override
    public void submitReport() {
        try {
            // When validation fails the method returns without printing.
            if (!this.validateForm()) {
                return;
            }
            printBudgetCostsReport(form.isWeeklyModel(), form.getLayoutType(), form.getYear(), form.getFromNumber(), form.getToNumber(), form.getProductType(), form.getCostCenterPickListModel(), form.isShowCosts());
        } catch (Exception t) {
            WEBUtilities.handleException("RptBudgetCostsAction", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * The week or month selection must pass in both models. The year-month check for the current
     * customer runs only in the monthly model, because the || short-circuits when weekly.
     */
    private boolean validateForm() throws ServerArchipelException {
        return form.validateWeekOrMonthSelection() && (form.isWeeklyModel() || form.validateYearMonthSelection(Utils.getCurrentCustomer().getID(), form.getYear()));
    }

    /**
     * Static and driven only by its arguments plus the session, so callers other than this page
     * can print the same report.
     */
    public static final void printBudgetCostsReport(boolean isWeeklyModel, int layoutType, int year, int fromNumber, int toNumber, int productType, PickListModel<CostCenter> costCenterPickListModel,
                                                    boolean showCosts) throws Exception {
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Plant plant = (Plant) session.getAttribute("plant");
        // Monthly numbers are shifted up by one before use, while weekly numbers pass unchanged.
        // For example, monthly from 0 to 11 becomes 1 to 12.
        int minMonthNo = isWeeklyModel ? fromNumber : fromNumber + 1;
        int maxMonthNo = isWeeklyModel ? toNumber : toNumber + 1;
        // Positional constructor: the year goes first and the shifted range fourth and fifth; the
        // other slots are zero, empty or null.
        ReportParam rp = new ReportParam(year, 0, "", minMonthNo, maxMonthNo, 0.0, 0L, 0.0, null);
        List<ReportParam> parameters = new ArrayList<>(1);
        parameters.add(rp);
        long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);
        ReportEngineNew ren = null;
        // The file depends on two choices: weekly or monthly, then layout 1 for detailed or any
        // other value for the summary file.
        if (isWeeklyModel) {
            if (layoutType == 1) {
                ren = new ReportEngineNew("webbudgetcostweeknew.rpt");
            } else {
                ren = new ReportEngineNew("webbudgetcostweeksumnew.rpt");
            }
        } else if (layoutType == 1) {
            ren = new ReportEngineNew("webbudgetcostmonthnew.rpt");
        } else {
            ren = new ReportEngineNew("webbudgetcostmonthsumnew.rpt");
        }
        ren.setParameter("{?PARAM_CUSTOMERID}", "" + customer.getID());
        ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
        costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
        ren.setParameter("{?PARAM_YEAR}", year + "");
        ren.setParameter("{?PARAM_MIN_WEEKMONTH}", minMonthNo + "");
        ren.setParameter("{?PARAM_MAX_WEEKMONTH}", maxMonthNo + "");
        ren.setParameter("{?PARAM_SHOW_DETAILED}", (layoutType == 1 ? "true": "false"));
        // Budget-relevant filtering is on for any product type other than 1, and the VAT flag
        // simply mirrors showCosts.
        ren.setParameter("{?PARAM_SHOW_BUDGET_RELEVANT_PRODUCTS}", productType == 1 ? "false": "true");
        ren.setParameter("{?PARAM_VAT_INCLUDED}", showCosts ? "true": "false");
        ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
        ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
        ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
        WEBUtilities.debugReportPrinting(ren);
        // When allowReportPreview returns false the method ends without printing or reporting
        // anything.
        if (WEBUtilities.allowReportPreview(FacesContext.getCurrentInstance(), ren)) {
            ReportUtils.printReport(ren);
        }
    }

    public RptBudgetCostsForm getForm() {
        return form;
    }

    public void setForm(RptBudgetCostsForm form) {
        this.form = form;
    }
}
