/*
 * Builds the blank order form report for the session's customer, either as a per-day sheet or as a
 * full-week sheet. The selected departments are first stored as one report-parameter run, and that
 * run id filters the internet order lookup. The IDs of the orders found are stored as a second
 * run, which is handed to the report engine along with the dates, day descriptions, ordering
 * method and customer details. The report is printed only when the preview check allows it, and
 * any failure goes to the shared exception handler.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.NoDataFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.linen.ReportBlankOrderForm;
import obvatia.webportal.util.ABSParseDateException;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@AbsMainPage("/pages/linen/reportblankorders")
public class RptBlankOrderFormAction extends AbstractMenuItemController implements IReportController {

	@Inject
	private ReportBlankOrderForm form;

	/**
	 * Builds and prints the blank order form report, either for a single day or for a full week.
	 */
	@Override
	public void submitReport() {
		HttpSession session = Utils.getSession();
		ReportEngineNew ren = null;
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		try {
			// Any sheet type other than 1 is coerced to 2, so the branch below is either the
			// per-day sheet (2) or the weekly sheet (1).
			int reportType = 2;
			if (form.getSheetType() == 1)
				reportType = 1;
			form.setSheetType(reportType);
			int orderingMethod = form.getOrderingMethod();
			List<ReportParam> departmentParams = new ArrayList<ReportParam>();
			// The pick list's target holds the user's chosen departments and the source holds the
			// rest; when nothing was chosen, every department still in the source is used instead.
			List<AbsSelectItem> source = form.getDepartmentPickListModel().getDualListModel().getSource();
			List<AbsSelectItem> target = form.getDepartmentPickListModel().getDualListModel().getTarget();
			Logger.log("SUBMIT: source=" + (source == null ? -1 : source.size()) + ", target=" + (target == null ? -1 : target.size()));
			ArrayList<Long> departmentIds = new ArrayList<Long>();
			ReportParam rp = null;
			List<AbsSelectItem> data = source;
			if (target != null && !target.isEmpty())
				data = target;

			// Insert selected department IDs to Report Param Table
			if (data != null)
				for (AbsSelectItem sel : data) {
					// Duplicate IDs are skipped so each department is stored as a report parameter
					// only once.
					long id = sel.getPersistentObjectId();
					if (!departmentIds.contains(id)) {
						departmentIds.add(id);
						rp = new ReportParam(id);
						departmentParams.add(rp);
						Logger.debug("\t ADDtoRP selected department id: " + id);
					}
				}
			// If storing the department run fails, the error is only logged and the order lookup
			// below runs with -1 as the run id.
			long departmentRunId = -1;
			try {
				departmentRunId = ProxyAppServer.getInstance()
						.getApplicationAccessMgr(null).createReportParams(departmentParams);
			} catch (Exception e) {
				Logger.log("", e);
			}
			if (form.getSheetType() == 2) {
				// A missing day number defaults to 1, and the count date is derived from today and
				// that weekday after converting it from the ABS numbering to Java's.
				int dayNumber = (form.getDayNumber() == null ? 1 : form.getDayNumber().intValue());
				java.sql.Date countDate = ABSDateUtils.getNextDayAfterDate(new java.sql.Date(
						System.currentTimeMillis()),
						ABSDateUtils.fromABSToJavaDayOfWeek(dayNumber));

				// The two boolean flags select counts and orders: method 2 turns counts off
				// (orders only), method 3 turns orders off (counts only), and method 1 keeps both.
				@SuppressWarnings("unchecked")
				ArrayList<InternetOrder> collection = ProxyAppServer
						.getInstance()
						.getStockCountingMgr(null)
						.getAllInternetOrders(ABSDateUtils.fromDateToLong(countDate),
								customer.getID(), -1, -1, // customerLevelId,
								// departmentId,
								orderingMethod != 2, orderingMethod != 3,
								customer.getLanguage().getID(),
								plant.getLanguage().getID(), true, webUser.getID(),
								false, // day
								true, // include header + details info
								departmentRunId);
				// An empty result is raised as NoDataFoundException, which the outer catch passes
				// to the exception handler instead of printing an empty report.
				if (collection == null || collection.isEmpty())
					throw new NoDataFoundException("", "");
				Iterator<InternetOrder> it = collection.iterator();
				// extract param values
				ArrayList<Long> params = new ArrayList<Long>();
				ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
				InternetOrder io = null;
				rp = null;
				// Order IDs are deduplicated, so an order returned several times is stored only
				// once in the run the report reads.
				while (it.hasNext()) {
					io = it.next();
					Long l = io.getID();
					if (!params.contains(l)) {
						params.add(l);
						rp = new ReportParam(l);
						parameters.add(rp);
					}
				}
				long reportRunID = ProxyAppServer.getInstance()
						.getApplicationAccessMgr(null).createReportParams(parameters);
				// add params
				// 1 LanguageCode
				// 2 reportrunID
				// 3 orderingMethod
				// 4 showWebOrderTotals
				// 5 Date

				Boolean b = (Boolean) session.getAttribute("SHOWWEBORDERTOTALS");
				if (b == null)
					b = Boolean.FALSE;
				ren = new ReportEngineNew("WebBlankOrderPerDay.rpt");
				ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
				ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
				// The report's method code differs from the form's: 1 becomes "0", 2 stays "2" and
				// 3 becomes "1"; any other value leaves the parameter unset.
				switch (orderingMethod) {
				case 1:
					ren.setParameter("{?PARAM_METHOD}", "0"); // SHOW BOTH
					break;
				case 2:
					ren.setParameter("{?PARAM_METHOD}", "2"); // SHOW ORDERS ONLY
					break;
				case 3:
					ren.setParameter("{?PARAM_METHOD}", "1"); // SHOW COUNTS ONLY
					break;
				default:
					break;
				}
				ren.setParameter("{?PARAM_SHOWWEBORDERTOTALS}", String.valueOf(b));
				ren.setParameter("{?PARAM_DATE}", String.valueOf(countDate));
				ren.setParameter("{?PARAM_PAGE_PER_LEVEL}",
						String.valueOf(form.isPageBreakPerConsPoint()));
				ren.setParameter("{?PARAM_DAY_DESC}", Utils.getDayDescription(countDate));
				ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
				ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
				ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}",
						String.valueOf(webUser.isProductDescriptionOnly()));
			} else {

				// use the current week only when today is its first day, otherwise the next week
				java.sql.Date cDate = new java.sql.Date(System.currentTimeMillis());
				// The current week is used only when today is its first day; on any other day the
				// date moves 7 days ahead, so the sheet covers next week.
				if (ABSDateUtils.compareSQLDates(
						ABSDateUtils.getDateFirstDayOfWeek(cDate), cDate) != 0) {
					cDate = ABSDateUtils
							.getDatePlusDays(cDate, 7); // next week
				}
				java.sql.Date minDate = ABSDateUtils.getDateABSFirstDayOfWeek(cDate);
				java.sql.Date maxDate = ABSDateUtils.getDateABSLastDayOfWeek(cDate);
				ArrayList<Long> dates = new ArrayList<Long>();
				java.sql.Date date = minDate;
				dates.add(ABSDateUtils.fromDateToLong(date));
				int k = 1;
				// Collects each date from minDate to maxDate as offsets from minDate, so for a
				// seven-day week the list has 7 entries; the loop ends only when an offset lands
				// exactly on maxDate.
				while (date.compareTo(maxDate) != 0) {
					date = ABSDateUtils.getDatePlusDays(minDate, k);
					dates.add(ABSDateUtils.fromDateToLong(date));
					k++;
				}

				@SuppressWarnings("unchecked")
				ArrayList<InternetOrder> collection = ProxyAppServer
						.getInstance()
						.getStockCountingMgr(null)
						.getAllInternetOrders(dates, customer.getID(), -1, -1, // customerLevelId,
																				// departmentId,
								orderingMethod != 2, orderingMethod != 3,
								customer.getLanguage().getID(),
								plant.getLanguage().getID(), true, webUser.getID(), true, // full
																							// week
								departmentRunId);
				if (collection == null || collection.isEmpty())
					throw new NoDataFoundException("", "");
				long lastID = -1;
				ArrayList<Day> cdays = new ArrayList<Day>();
				Iterator<InternetOrder> it = collection.iterator();
				// extract param values
				ArrayList<Long> params = new ArrayList<Long>();
				ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
				InternetOrder o = null;
				// For each distinct order, a seven-character flag string is stored with its report
				// parameter, one character per weekday.
				while (it.hasNext()) {
					o = it.next();
					Long l = o.getID();
					if (!params.contains(l)) {
						params.add(l);
						rp = new ReportParam(l);
						// one flag per weekday, set to 1 on delivery days
						String hlp = "0000000";
						if (o.getDistributionPoint().getDepartment()
								.getAllDeliveryDays() != null
								&& !o.getDistributionPoint().getDepartment()
										.getAllDeliveryDays().isEmpty()) {
							Iterator<Day> dit = o.getDistributionPoint()
									.getDepartment().getAllDeliveryDays().iterator();
							while (dit.hasNext()) {
								Day ddd = dit.next();
								// Whatever the branch, day number n sets the character at index
								// n-1; delivery days 2 and 5, for example, turn "0000000" into
								// "0100100".
								if (ddd.getDayNumber() != 1 && ddd.getDayNumber() != 7) {
									hlp = hlp.substring(0, ddd.getDayNumber() - 1) + "1"
											+ hlp.substring(ddd.getDayNumber(), hlp.length());
								} else if (ddd.getDayNumber() == 1) {
									hlp = "1" + hlp.substring(1, hlp.length());
								} else {
									hlp = hlp.substring(0, hlp.length() - 1) + "1";
								}
							}
						}
						rp.setStringValue(hlp);
						parameters.add(rp);
					}
					// Orders of the same department that come one after another share the
					// delivery-day list of the first one; lastID starts at -1, so the first order
					// always loads its own list.
					if (o.getDistributionPoint().getDepartment().getID() != lastID) {
						cdays = o.getDistributionPoint().getDepartment()
								.getAllDeliveryDays();
						lastID = o.getDistributionPoint().getDepartment().getID();
					}
					o.getDistributionPoint().getDepartment().setAllDeliveryDays(cdays);
				}
				long reportRunID = ProxyAppServer.getInstance()
						.getApplicationAccessMgr(null).createReportParams(parameters);

				ren = new ReportEngineNew("WebBlankOrder.rpt");
				ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());

				// first day of the week, then one date and description per following day

				date = minDate;
				k = 1;
				ren.setParameter("{?PARAM_DATE_" + k + "}", String.valueOf(date));
				int dayNr = ABSDateUtils.getABSDayOfWeek(date);
				String paramName = "{?PARAM_DAY_" + k + "_DESC}";
				String dayDesc = form.getDayDesc(form.getDbDays(), dayNr, webUser, plant);
				ren.setParameter(paramName, dayDesc);

				while (date.compareTo(maxDate) != 0) {
					date = ABSDateUtils.getDatePlusDays(minDate, k);
					k++;
					ren.setParameter("{?PARAM_DATE_" + k + "}", String.valueOf(date));
					dayNr = ABSDateUtils.getABSDayOfWeek(date);
					paramName = "{?PARAM_DAY_" + k + "_DESC}";
					dayDesc = form.getDayDesc(form.getDbDays(), dayNr, webUser, plant);
					ren.setParameter(paramName, dayDesc);
				}

				ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
				switch (orderingMethod) {
				case 1:
					ren.setParameter("{?PARAM_METHOD}", "0"); // SHOW BOTH
					break;
				case 2:
					ren.setParameter("{?PARAM_METHOD}", "2"); // SHOW ORDERS ONLY
					break;
				case 3:
					ren.setParameter("{?PARAM_METHOD}", "1"); // SHOW COUNTS ONLY
					break;
				default:
					break;
				}
				ren.setParameter("{?PARAM_PAGE_PER_LEVEL}",
						String.valueOf(form.isPageBreakPerConsPoint()));
				ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
				ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
				ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}",
						String.valueOf(webUser.isProductDescriptionOnly()));
			}
			// * SHOW DIALOG
			if (WEBUtilities.allowReportPreview(FacesContext.getCurrentInstance(),
					ren))
				ReportUtils.printReport(ren);
		} catch (Exception t) {
			// Date-parse errors skip the log, but like every other error they still reach the
			// handler.
			if (!(t instanceof ABSParseDateException)) {
				Logger.log("", t);
			}
			WEBUtilities.handleException("Report Blank Orders", t,
					FacesContext.getCurrentInstance());
		}
	}

	public ReportBlankOrderForm getForm() {
		return form;
	}

	public void setForm(ReportBlankOrderForm form) {
		this.form = form;
	}

}
