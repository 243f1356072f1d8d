/*
 * Runs one of five budget and usage reports, chosen by the form's type code, for subclasses that
 * supply the form. submitReport reads user, customer, plant and the weekly-budget flag from the
 * session, validates the form and turns month numbers into customer-month dates. For types 1 and 3
 * it also gathers the selected departments and a patient day count. It then stores a list of
 * ReportParam rows on the server and passes the returned run ID to the report with type-dependent
 * parameters, printing only if preview is allowed. Every exception is handed to the web error
 * handler, and all except date parse errors are logged.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerMonth;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.costinfo.ReportBudgetForm;
import obvatia.webportal.util.ABSParseDateException;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

/**
 * Subclasses only supply the form; submitReport reads it through getForm many times, so getForm
 * should return the same instance throughout one submission.
 */
public abstract class RptGenericBudgetAction extends AbstractMenuItemController implements IReportController {

	public abstract ReportBudgetForm getForm();

	@Override
	@SuppressWarnings("unchecked")
	public void submitReport() {
		try {
			HttpSession session = Utils.getSession();
			WEBUser webUser = (WEBUser) session.getAttribute("webuser");
			Customer customer = (Customer) session.getAttribute("customer");
			Plant plant = (Plant) session.getAttribute("plant");
			Iterator it = null;
			Utils.getToSetFlashAttribute("formType");
			// Unboxing throws a NullPointerException when "usebudgetweekly" is absent from the
			// session; the outer catch then reports it.
			boolean weeklyBudget = (Boolean) session.getAttribute("usebudgetweekly");

			int noOfPatientDays = 0;
			long reportRunID = 0;
			Date startDate = null;
			Date endDate = null;

			// Both month lists are fetched before validation, so the server is queried even for an
			// invalid form; they are scanned below to turn the from/to month numbers into dates.
			ArrayList<CustomerMonth> monthsMinYear = ProxyAppServer.getInstance().getCustomerMgr(null).getMonthsPerYear(customer.getID(),
					getForm().getFromYear());
			ArrayList<CustomerMonth> monthsMaxYear = ProxyAppServer.getInstance().getCustomerMgr(null).getMonthsPerYear(customer.getID(),
					getForm().getToYear());

			// When validation fails, the method returns without storing parameters or printing.
			if (!getForm().validateForm(FacesContext.getCurrentInstance()))
				return;

			// otherwise process
			// changes reports in case of weekly budget
			if (!(getForm().getFormType() == 5 && weeklyBudget)) {
				// Skipped only for type 5 with a weekly budget. Every year from fromYear to toYear
				// inclusive must have customer months defined; the first missing year is reported
				// by its number and stops the submission.
				for (int k = getForm().getFromYear(); k <= getForm().getToYear(); k++)

					if (!ProxyAppServer.getInstance().getCustomerMgr(null).areCustomerMonthsDefined(customer.getID(), k)) {
						Object[] obj = new Object[1];
						obj[0] = String.valueOf(k);
						FacesContext.getCurrentInstance().addMessage("errMsg",
								new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.monthsnotdefined", obj), null));
						return;
					}

				// Type 2 works on explicit from/to dates, so no month lookup happens and startDate
				// and endDate stay null.
				if (getForm().getFormType() != 2) {
					it = monthsMinYear.iterator();
					while (it.hasNext()) {
						CustomerMonth cm = (CustomerMonth) it.next();
						// startDate comes from the fromMonth entry of the first year and endDate
						// from the toMonth entry of the last year; if nothing matches, the date
						// stays null, and if several entries match, the last one wins.
						if (cm.getMonth() == getForm().getFromMonth())
							startDate = cm.getStartDate();
					} // end while

					it = monthsMaxYear.iterator();
					while (it.hasNext()) {
						CustomerMonth cm = (CustomerMonth) it.next();
						if (cm.getMonth() == getForm().getToMonth())
							endDate = cm.getEndDate();
					}
				}
			}

			long[] departmentsList = null;
			List<ReportParam> parameters = null;
			// fill PDLIst with Dept list
			if (getForm().getFormType() == 1 || getForm().getFormType() == 3) {
				// The array is sized to the department pick list's target, which holds the chosen
				// departments. Each value is parsed as a long ID, so a non-numeric value throws
				// NumberFormatException. These IDs then feed the patient-day query, which gets -1
				// instead of the user ID when the session allows all departments, and uses
				// adjusted patient days when show is 2.
				departmentsList = new long[getForm().getDepartmentPickListModel().getDualListModel().getTarget().size()];
				it = getForm().getDepartmentPickListModel().getDualListModel().getTarget().iterator();
				int idx = 0;// make sure we just use an index
				while (it.hasNext())
					departmentsList[idx++] = Long.parseLong(((AbsSelectItem) (it.next())).getValue().toString());

				// get the number of patient days, we need this for the reports
				noOfPatientDays = ProxyAppServer.getInstance().getCustomerMgr(null).getNoOfPatientDays(
						((Boolean) session.getAttribute("allDepartments")).booleanValue() ? -1 : webUser.getID(), customer.getID(),
						getForm().getFromYear(), getForm().getToYear(), getForm().getFromMonth(), getForm().getToMonth(), -1, -1,
						getForm().getShow() == 2 ? true : false, // if 2 we use
																	// adjusted
																	// patient
																	// days
						departmentsList);
			}

			// Type 1 gets one parameter row per cost center returned for the selected departments.
			if (getForm().getFormType() == 1) {
				ArrayList<CostCenter> results = null;

				try {
					// A failed lookup is only logged; results then becomes an empty list, so the
					// run continues with zero rows instead of aborting.
					results = ProxyAppServer.getInstance().getCustomerMgr(null).getNoOfPatientDaysPerCostCentreNewWeb(
							((Boolean) session.getAttribute("allDepartments")).booleanValue() ? -1 : webUser.getID(), customer.getID(),
							getForm().getFromYear(), getForm().getToYear(), getForm().getFromMonth(), getForm().getToMonth(), departmentsList);
				} catch (ExhaustedResultSetException ex) {
					Logger.log("No cost centers found for Generic Budget Print Action", ex);
				} catch (Exception e) {
					Logger.log("", e);
				}

				if (results == null)
					results = new ArrayList<CostCenter>();
				parameters = new ArrayList<ReportParam>();
				ReportParam rp = null; // use this to create parameters
				Iterator<CostCenter> itc = results.iterator();
				while (itc.hasNext()) {
					// Cost centers with ID -1 are skipped. Each remaining one becomes a row
					// holding the cost center, the period, the level as text and both dates, plus
					// the customer's remaining contract weeks as number 6.
					CostCenter cc = itc.next();

					// if the costcenter is undefined don't show it
					if (cc.getID() == -1L)
						continue;

					rp = new ReportParam(cc.getID(), getForm().getFromYear(), String.valueOf(getForm().getLevel()), getForm().getFromMonth(),
							getForm().getToMonth(), getForm().getToYear(), 0L, 0.0, endDate, startDate);
					rp.setNumber6Value(cc.getCustomer().getContractWeeksLeft());
					parameters.add(rp);
				}

			} else if (getForm().getFormType() == 3) {
				// Types 3, 2, 4 and 5 each store a single row, but they use different ReportParam
				// constructors, so argument positions differ per type.
				ReportParam rp = new ReportParam(getForm().getFromYear(), 0, "", getForm().getFromMonth(), getForm().getToMonth(), 0.0,
						getForm().getToYear(), 0.0, endDate, startDate);
				parameters = new ArrayList<ReportParam>();
				parameters.add(rp);

			} else if (getForm().getFormType() == 2) {
				// Type 2 converts the form's from and to dates to java.sql.Date; these are the
				// only dates in its row.
				ReportParam rp = new ReportParam(0L, 0, null, 0L, 0L, 0.0, 0L, 0.0, new Date(getForm().getToDate().getTime()),
						new Date(getForm().getFromDate().getTime()));
				parameters = new ArrayList<ReportParam>();
				parameters.add(rp);
			} else if (getForm().getFormType() == 4) {
				ReportParam rp = new ReportParam(getForm().getFromYear(), 0, "", getForm().getFromMonth(), getForm().getToMonth(),
						getForm().getToYear(), 0L, 0.0, endDate);
				parameters = new ArrayList<ReportParam>();
				parameters.add(rp);
			} else if (getForm().getFormType() == 5) {
				// With a weekly budget, type 5 passes week numbers instead of month numbers and 0
				// instead of 1. It also passes 1.0 or 0.0 for the all-departments flag.
				ReportParam rp = new ReportParam(getForm().getFromYear(), 0, "", weeklyBudget ? getForm().getFromWeek() : getForm().getFromMonth(),
						weeklyBudget ? getForm().getToWeek() : getForm().getToMonth(), ((Boolean) session.getAttribute("allDepartments")).booleanValue() ? 1.0 : 0.0, weeklyBudget ? 0L : 1L, getForm().getToYear(), null);
				parameters = new ArrayList<ReportParam>();
				parameters.add(rp);
			}

			// The returned run ID links the stored rows to this print through PARAM_REPORT_RUN_ID,
			// which is sent together with the session ID.
			reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);

			ReportEngineNew ren = null;
			// Each type code from 1 to 5 maps to its own report file.
			if (getForm().getFormType() == 1)
				ren = new ReportEngineNew("WebMonthlyUsageNew.rpt");
			else if (getForm().getFormType() == 3)
				ren = new ReportEngineNew("MonthlyInventoryUtilizationNew.rpt");
			else if (getForm().getFormType() == 2)
				ren = new ReportEngineNew("WebQuantitiesRestockingNew.rpt");
			else if (getForm().getFormType() == 4)
				ren = new ReportEngineNew("PeriodActualBudgetWithReconciliationNew.rpt");
			else if (getForm().getFormType() == 5)
				ren = new ReportEngineNew("WebBudgetReconciliationNew.rpt");

			// The type 5 report gets no language code; plant, customer number, user,
			// all-departments flag, session ID and run ID are set for every report.
			if (getForm().getFormType() != 5)
				ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
			ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
			ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", customer.getNumber() + "");
			ren.setParameter("{?PARAM_WEBUSERID}", webUser.getID() + "");
			ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", ((Boolean) session.getAttribute("allDepartments")).booleanValue() ? "true"
					: "false");
			ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
			ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));

			// Only types other than 4 and 5 are filtered by the four pick lists and get the
			// page-break flag.
			if (getForm().getFormType() != 4 && getForm().getFormType() != 5) {
				getForm().getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
				getForm().getActivityPickListModel().fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
				getForm().getProductGroupPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCTGROUP_ALL}", "{?PARAM_PRODUCTGROUP_LIST}");
				getForm().getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
				ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(getForm().isPageBreakOnSelectedLevel()));
			}

			// Type 2 is bounded by yyyy-MM-dd dates from the form; the other types are bounded by
			// years and, except type 5, by month numbers and the dates resolved above.
			if (getForm().getFormType() == 2) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				ren.setParameter("{?PARAM_MIN_DATE}", sdf.format(getForm().getFromDate()));
				ren.setParameter("{?PARAM_MAX_DATE}", sdf.format(getForm().getToDate()));
			} else {
				ren.setParameter("{?PARAM_MIN_YEAR}", String.valueOf(getForm().getFromYear()));
				ren.setParameter("{?PARAM_MAX_YEAR}", String.valueOf(getForm().getToYear()));

				if (getForm().getFormType() != 5) {
					ren.setParameter("{?PARAM_STARTMONTH}", String.valueOf(getForm().getFromMonth()));
					ren.setParameter("{?PARAM_ENDMONTH}", String.valueOf(getForm().getToMonth()));
					// String concatenation turns a null date into the text "null", which happens
					// when no month matched.
					ren.setParameter("{?PARAM_STARTDATE}", "" + startDate);
					ren.setParameter("{?PARAM_ENDDATE}", "" + endDate);
				}
			}

			if (getForm().getFormType() == 1 || getForm().getFormType() == 3)
				ren.setParameter("{?PARAM_CUSTOMER_PATIENTDAYS}", "" + noOfPatientDays);

			if (getForm().getFormType() == 1) {
				// Level sets the detail shown: level 2 shows only cost centers, level 3 adds
				// departments and level 4 adds distribution points. Show 1 sends unadjusted
				// patient days; any other value sends adjusted.
				ren.setParameter("{?PARAM_SHOW_DEPARTMENTS}", getForm().getLevel() >= 3 ? "true" : "false");
				ren.setParameter("{?PARAM_SHOW_DISTRIBUTIONPOINTS}", getForm().getLevel() >= 4 ? "true" : "false");
				ren.setParameter("{?PARAM_SHOW_COSTCENTERS}", getForm().getLevel() >= 2 ? "true" : "false");
				ren.setParameter("{?PARAM_ADJUSTPATIENTDAYS}", getForm().getShow() == 1 ? "false" : "true");
			} else if (getForm().getFormType() == 3) {
				// Levels above 1 are shifted down by one, so level 3 is sent as 2, while levels 1
				// and 2 both become 1.
				ren.setParameter("{?PARAM_LEVEL}", "" + (getForm().getLevel() > 1 ? getForm().getLevel() - 1 : getForm().getLevel()));
			} else if (getForm().getFormType() == 2) {
				ren.setParameter("{?PARAM_SHOW_CUSTOMERS}", getForm().getLevel() >= 1 ? "true" : "false");
				ren.setParameter("{?PARAM_SHOW_DEPARTMENTS}", getForm().getLevel() >= 3 ? "true" : "false");
				ren.setParameter("{?PARAM_SHOW_DISTRIBUTIONPOINTS}", getForm().getLevel() >= 4 ? "true" : "false");
			} else if (getForm().getFormType() == 5) {
				// Type 5 uses one min/max pair for either weeks or months; PARAM_SHOW_PERMONTH is
				// true only in the monthly case.
				if (weeklyBudget) { // we change the parameters in case of weekly
									// budget
					ren.setParameter("{?PARAM_MIN_WEEK_MONTH}", String.valueOf(getForm().getFromWeek()));
					ren.setParameter("{?PARAM_MAX_WEEK_MONTH}", String.valueOf(getForm().getToWeek()));
				} else {
					ren.setParameter("{?PARAM_MIN_WEEK_MONTH}", String.valueOf(getForm().getFromMonth()));
					ren.setParameter("{?PARAM_MAX_WEEK_MONTH}", String.valueOf(getForm().getToMonth()));
				}
				ren.setParameter("{?PARAM_SHOW_PERMONTH}", weeklyBudget ? "false" : "true");
			}

			if (getForm().getFormType() != 5)
				ren.setParameter("{?PARAM_BUDGETRELEVANTPRODUCTSONLY}", String.valueOf(getForm().getBudgetRelevantProducts()));

			// only print if report preview is allowed
			if (WEBUtilities.allowReportPreview(FacesContext.getCurrentInstance(), ren)) {
				ReportUtils.printReport(ren);
				Utils.getToSetFlashAttribute("formType");
			}
		} catch (Exception t) {
			// ABSParseDateException is not logged, but like every other exception it goes to the
			// shared handler.
			if (!(t instanceof ABSParseDateException))
				Logger.log("", t);
			WEBUtilities.handleException("Report Monthly Usage", t, Faces.getContext());
		}
	}
	
}
