/*
 * Runs the budget determination report page. On creation, prepareReport loads the current
 * customer's cost centers into the form's pick list, turning a null result into an empty list.
 * submitReport turns the form date into a java.sql.Date and passes it, the pick list and the
 * department-level flag to the static printBudgetDeterminationReport. That method reads the user,
 * customer, plant and locale from the session and stores a ReportParam built from the taxable
 * country and the date. It then sets engine parameters, including the number of weeks in the
 * date's year, and prints when a preview is allowed.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.costinfo.RptBudgetDeterminationForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/reportbudgetdetermination")
public class RptBudgetDeterminationAction extends AbstractMenuItemController implements IReportController {
	@Inject
	private RptBudgetDeterminationForm form;

	@PostConstruct
    public void prepareReport(){
        try {
	        initCostCenter(Utils.getCurrentCustomer().getID());
        } catch (Exception e) {
            MainServlet.logStackTrace(e);
            WEBUtilities.handleException("RptBudgetDeterminationAction prepareReport", e, FacesContext.getCurrentInstance());
        }
	}

	protected void initCostCenter(long customerId) throws Exception{
		ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customerId);
		if (costCenters == null) {
			costCenters = new ArrayList<CostCenter>();
		}
        form.getCostCenterPickListModel().initialize(costCenters);
	}

	@Override
	public void submitReport() {
		try {
			// Copies the form date's milliseconds into a java.sql.Date; a missing date is passed
			// on as null.
			Date date = form.getDate()==null? null: new Date(form.getDate().getTime());
			printBudgetDeterminationReport(
							form.getCostCenterPickListModel(),
							form.isShowDepartmentLevel(),
							date);
		} catch (Exception e) {
            WEBUtilities.handleException("RptBudgetDeterminationAction", e, FacesContext.getCurrentInstance());
		}
	}
	/**
	 * Static and fed only by its arguments plus the session, so it can be called from outside this
	 * page.
	 */
	public final static void printBudgetDeterminationReport(
														PickListModel<CostCenter> costCenterPickListModel,
														boolean showDepartmentLevel,
														Date date) throws Exception {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant)session.getAttribute("plant");
		Locale locale = (Locale)session.getAttribute("webUserLocale");
		// The taxable country comes from the customer manager, and its id fills the first slot of
		// the parameter row, with the report date in the last.
		Country taxableCountry = ProxyAppServer.getInstance().getCustomerMgr(null).getTaxableCountry();
		Date rptDate = new Date(date.getTime());
		ReportParam rp = new ReportParam(taxableCountry.getID(),0,"",0l,0l,0.0,0l,0.0,rptDate);
		List<ReportParam> parameters;
		parameters = new ArrayList<ReportParam>(1);
		parameters.add(rp);
		long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);
		ReportEngineNew ren = new ReportEngineNew("WebBudgetDeterminationNew.rpt");
		// java.sql.Date.toString gives the yyyy-mm-dd form.
		ren.setParameter("{?PARAM_DATE}",rptDate.toString());
		costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
		// The week count is taken for the calendar year of the report date and the web user's
		// locale.
		ren.setParameter("{?PARAM_WEEKS_IN_YEAR}", "" + getWeeksInYear(rptDate,locale));
		ren.setParameter("{?PARAM_CUSTOMERNUMBER}", "" + customer.getNumber());
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_SHOW_DEPARTMENTS}", Boolean.toString(showDepartmentLevel));
		ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_REPORT_RUN_ID}",String.valueOf(reportRunID));
		// Unboxes the session flag, so the attribute must be set to a Boolean for the report to
		// print.
		boolean allDepartmentsSetting = (boolean)session.getAttribute("allDepartments");
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}",String.valueOf(allDepartmentsSetting));
		WEBUtilities.debugReportPrinting(ren);
		if (WEBUtilities.allowReportPreview(FacesContext.getCurrentInstance(), ren))
			ReportUtils.printReport(ren);
	}
	/**
	 * Takes the year from a default Calendar set to the date, so it is the calendar year, not a
	 * week-based year, that goes to the helper with the locale.
	 */
	private static int getWeeksInYear(java.util.Date date, Locale locale) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return ABSDateUtils.getWeeksInYear(cal.get(Calendar.YEAR), locale);
	}

	public RptBudgetDeterminationForm getForm() {
		return form;
	}

	public void setForm(RptBudgetDeterminationForm form) {
		this.form = form;
	}

}
