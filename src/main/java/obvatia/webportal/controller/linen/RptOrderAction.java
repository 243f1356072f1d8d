/*
 * Prints the stock counts and orders report for a chosen count date and keeps the department pick
 * list in step with that date. The submit action stores the selected departments as a
 * report-parameter run and uses it to fetch the internet orders for the date. It then hands those
 * orders to the static print method, which stores their IDs as a second run and sets the report
 * parameters. The date-change handler reloads the departments that have orders on the new date, so
 * the pick list must be refreshed before submitting.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.linen.RptOrderForm;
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
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@AbsMainPage("/pages/linen/reportstockcountsandorders")
public class RptOrderAction extends AbstractMenuItemController implements IReportController {

	@Inject
	private RptOrderForm form;

	/**
	 * Prints the web order report for the given internet orders.
	 * 
	 * @return false if the report preview was not allowed, true once printed
	 * @throws Exception
	 */
	public final static boolean printWebOrderReport(ArrayList<InternetOrder> internetOrders,
			boolean showCounts, boolean showOrders, Date countDate, int showLevelInt,
			boolean pagePerConsPoint, boolean showWebOrderTotals) throws Exception {

		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();

		// Order IDs are deduplicated so each order is stored once in the run the report reads.
		Iterator<InternetOrder> it = internetOrders.iterator();

		// extract param values
		ArrayList<Long> params = new ArrayList<Long>();
		InternetOrder io = null;
		ReportParam rp = null;
		List<ReportParam> parameters = new ArrayList<ReportParam>();
		while (it.hasNext()) {
			io = it.next();
			Long l = io.getID();
			if (!params.contains(l)) {
				params.add(l);
				rp = new ReportParam(l);
				parameters.add(rp);
			}
		}
		// If the run cannot be stored, the failure is logged and the report still runs with -1 as
		// its run id.
		long reportRunID = -1;
		try {
			reportRunID = ProxyAppServer.getInstance()
					.getApplicationAccessMgr(null).createReportParams(parameters);
		} catch (Exception e) {
			Logger.log("", e);
		}

		// get the day description
		String dayDesc = "";
		// The weekday description is taken from the user's language, first the description and
		// then the code's description; if that is null or empty, the plant's language is tried the
		// same way. Any exception in the lookup leaves it empty.
		try {
			Day d = (Day) ProxyAppServer.getInstance().getWebPortalMgr(null)
					.genericLoad(ABSDateUtils.getABSDayOfWeek(countDate), Day.class);
			if (d != null) {
				if (d.getDescription(webUser.getLanguage()) == null) {
					dayDesc = d.getCode(webUser.getLanguage()) == null ? "" : d.getCode(
							webUser.getLanguage()).getDescription();
				} else {
					dayDesc = d.getDescription(webUser.getLanguage()).getDescription();
				}
			}
			if (dayDesc == null || dayDesc.isEmpty()) {
				if (d.getDescription(webUser.getPlant().getLanguage()) == null) {
					dayDesc = d.getCode(webUser.getPlant().getLanguage()) == null ? "" : d
							.getCode(webUser.getPlant().getLanguage()).getDescription();
				} else {
					dayDesc = d.getDescription(webUser.getPlant().getLanguage())
							.getDescription();
				}
			}
		} catch (Exception e) {
			Logger.log("", e);
			dayDesc = "";
		}

		ReportEngineNew ren = new ReportEngineNew("NewWebOrder.rpt");
		// * SET PARAMETERS
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
		// Both flags give "0" and counts alone give "1"; every other combination, including
		// neither flag, falls to "2".
		if (showCounts && showOrders)
			ren.setParameter("{?PARAM_METHOD}", "0"); // SHOW BOTH
		else if (showCounts)
			ren.setParameter("{?PARAM_METHOD}", "1"); // SHOW COUNTS ONLY
		else
			ren.setParameter("{?PARAM_METHOD}", "2"); // SHOW ORDERS ONLY

		ren.setParameter("{?PARAM_SHOWWEBORDERTOTALS}", String.valueOf(showWebOrderTotals));
		// Only show level 2 uses the page-break choice; any other level forces page breaks off and
		// switches customer-level output on.
		if (showLevelInt == 2) {
			ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(pagePerConsPoint));
			ren.setParameter("{?PARAM_CUSTOMER_LEVEL}", String.valueOf(false));
		} else {
			ren.setParameter("{?PARAM_PAGE_PER_LEVEL}", String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LEVEL}", String.valueOf(true));
		}

		ren.setParameter("{?PARAM_DAY_DESC}", dayDesc);
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
		ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
		ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}",
				String.valueOf(webUser.isProductDescriptionOnly()));

		// * SHOW DIALOG
		if (!WEBUtilities.allowReportPreview(FacesContext.getCurrentInstance(), ren))
			return false;
		ReportUtils.printReport(ren);

		return true;
	}

	/**
	 * Collects the selected departments and prints the stock counts and orders report for the chosen date.
	 */
	@Override
	public void submitReport() {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		try {
			boolean showCounts = form.isShowCounts();
			boolean showOrders = form.isShowOrders();
			// The page-break choice is read only for show level 2 and stays false otherwise, which
			// matches how the print method treats it.
			boolean pagePerConsPoint = false;
			if (form.getShowLevel() == 2)
				pagePerConsPoint = form.isPageBreakPerConsPoint();
			java.sql.Date countDate = form.getCountDate() == null ? null : new java.sql.Date(
					form.getCountDate().getTime());
			// Without a count date, an error message is queued for the page and nothing is fetched
			// or printed.
			if (countDate == null) {
				FacesContext.getCurrentInstance().addMessage(
						"errMessage",
						new FacesMessage(FacesMessage.SEVERITY_ERROR,
								Utils.translate("error.datefilled"), null));
				return;
			}
			int showLevelInt = form.getShowLevel();
			List<ReportParam> parameters = new ArrayList<ReportParam>();
			List<AbsSelectItem> source = form.getDepartmentPickListModel()
					.getDualListModel().getSource();
			List<AbsSelectItem> target = form.getDepartmentPickListModel()
					.getDualListModel().getTarget();
			Logger.log("SUBMIT: source=" + (source == null ? -1 : source.size()) + ", target="
					+ (target == null ? -1 : target.size()));
			ArrayList<Long> params = new ArrayList<Long>();
			ReportParam rp = null;
			// The chosen departments in the target are used when there are any; otherwise every
			// department left in the source is used.
			List<AbsSelectItem> data = source;
			if (target != null && !target.isEmpty())
				data = target;

			// Insert selected department IDs to Report Param Table
			if (data != null)
				for (AbsSelectItem sel : data) {
					long id = sel.getPersistentObjectId();
					if (!params.contains(id)) {
						params.add(id);
						rp = new ReportParam(id);
						parameters.add(rp);
						Logger.debug("\t ADDtoRP selected department id: " + id);
					}
				}
			long reportRunID = -1;
			try {
				reportRunID = ProxyAppServer.getInstance()
						.getApplicationAccessMgr(null).createReportParams(parameters);
			} catch (Exception e) {
				Logger.log("", e);
			}
			// A missing SHOWWEBORDERTOTALS session flag counts as false; the same value goes both
			// to the order lookup and to the report's totals parameter.
			Boolean b = (Boolean) session.getAttribute("SHOWWEBORDERTOTALS");
			if (b == null)
				b = Boolean.FALSE;
			// The department run id stored above is passed last, so the lookup is limited to the
			// selected departments.
			@SuppressWarnings("unchecked")
			ArrayList<InternetOrder> collection = ProxyAppServer
					.getInstance()
					.getStockCountingMgr(null)
					.getAllInternetOrders(ABSDateUtils.fromDateToLong(countDate),
							customer.getID(), -1, -1, // customerLevelId,
														// departmentId,
							showCounts, showOrders, customer.getLanguage().getID(),
							plant.getLanguage().getID(), false, webUser.getID(),
							b.booleanValue(),
							true, // include header + details info
							reportRunID);
			Logger.debug("\tFound CR " + collection.size() + " orders");

			printWebOrderReport(collection, showCounts, showOrders, countDate, showLevelInt,
					pagePerConsPoint, b);
		} catch (Exception t) {
			WEBUtilities.handleException("Stock Counts And Orders", t,
					FacesContext.getCurrentInstance());
			Logger.log(t.getMessage(), t);
		}
	}

	/**
	 * Reloads the department pick list for the selected count date.
	 */
	public void renderDepartmentsOnDateChanged() {
		HttpSession session = Utils.getSession();
		if (form.getCountDate() == null)
			return;
		Date countDate = new java.sql.Date(form.getCountDate().getTime());

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		try {
			// When the session's allDepartments flag is true, -1 is passed in place of the user's
			// ID; the flag must be present, or unboxing it throws and the exception is only
			// logged.
			long webUserId = ((Boolean) session.getAttribute("allDepartments")).booleanValue() ? -1
					: webUser.getID();
			@SuppressWarnings("unchecked")
			ArrayList<Department> depts = ProxyAppServer.getInstance()
					.getStockCountingMgr(null)
					.getAllDepartmentsForInternetOrderDate(customer.getID(), webUserId,
							ABSDateUtils.fromDateToLong(countDate));
			
			// A null result is replaced by an empty list, so the pick list is still reinitialized
			// and shows no departments.
			if(depts == null)
			    depts = new ArrayList<Department>();
			    
			form.initializeDepartmentPickListModel(depts);
		} catch (Exception e) {
			Logger.log("", e);
		}
	}

	public RptOrderForm getForm() {
		return form;
	}

	public void setForm(RptOrderForm form) {
		this.form = form;
	}

}
