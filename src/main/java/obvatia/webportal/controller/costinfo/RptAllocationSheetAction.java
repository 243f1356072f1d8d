/*
 * Builds and prints the reallocation sheet report from the signed-in user's session and the
 * choices on the form. submitReport first fixes a date range and turns it into year and week
 * numbers. It then works out a sort/collate code and a department flag from the customer's stock
 * count schedules. These values are stored through the application server as one ReportParam, and
 * the returned run id links them to the report engine. Finally it picks the weekly or daily report
 * file, fills the engine parameters from the form's pick lists and the session, and prints.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.costinfo.RptAllocationSheetForm;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/reportreallocationsheet")
public class RptAllocationSheetAction extends AbstractMenuItemController implements IReportController {

	/**
	 * Injected page state: print mode, copy options, report type and the stock count, department
	 * and distribution point pick lists.
	 */
	@Inject
	private RptAllocationSheetForm form;

	public RptAllocationSheetForm getForm() {
		return form;
	}

	public void setForm(RptAllocationSheetForm form) {
		this.form = form;
	}

	@Override
	public void submitReport() {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		Locale locale =(Locale)session.getAttribute("customerlocale");
		try {
			// All three dates start as the current time; min and max stay on today unless one of
			// the branches below replaces them.
			Date minDate = new Date(System.currentTimeMillis());
			Date maxDate = new Date(System.currentTimeMillis());
			Date curDate = new Date(System.currentTimeMillis());
			// Single print with one-copy option 3 targets the next period: one week ahead for
			// report type 2, one day ahead for any other type. For example, on a Monday the weekly
			// sheet uses next Monday.
			if (form.getPrint() == 1 && form.getOneCopyOption() == 3) {
				if (form.getReportType() == 2) {
					minDate = ABSDateUtils.getDatePlusWeeks(minDate, 1);
					maxDate = ABSDateUtils.getDatePlusWeeks(maxDate, 1);
				} else {
					minDate = ABSDateUtils.getDatePlusDays(minDate, 1);
					maxDate = ABSDateUtils.getDatePlusDays(maxDate, 1);
				}
			} else if (form.getPrint() == 2 && form.getMultipleCopiesOption() == 2) {
				minDate = form.findMinDate(form.getMinDateIdx());
				maxDate = form.findMaxDate(form.getMaxDateIdx());
			}
			// The year comes from the locale-aware helper, while the week number is taken without
			// the locale.
			int minYear = ABSDateUtils.getYearNumberOfWeek(minDate,locale);
			int minWeek = ABSDateUtils.getWeekNumber(minDate);
			int maxYear = ABSDateUtils.getYearNumberOfWeek(maxDate,locale);
			int maxWeek = ABSDateUtils.getWeekNumber(maxDate);
			ReportParam rp = new ReportParam();
			// nr is 1 for a single print, for collated copies under option 1, or for sortBy 1
			// under the other copy option; otherwise it is 2. For example, print 2 with option 1
			// and collate off gives 2.
			int nr = 1;
			if (form.getPrint()==1)
				nr = 1;
			else if (form.getPrint()==2) {
				if (form.getMultipleCopiesOption() == 1) {
					if (form.isCollate()) {
						nr = 1;
					} else {
						nr = 2;
					}
				} else {
					if (form.getSortBy() == 1)
						nr = 1;
					else
						nr = 2;
				}
			}
			// number5Value stays 2 unless at least one chosen schedule matches a customer schedule
			// and the department pick list reads "All"; then it becomes 1.
			int number5Value = 2;
			ArrayList<Long> stockCountsForNumber5Value = new ArrayList<>();
			ArrayList<StockCountSchedule> scsm = null;
			scsm = ProxyAppServer.getInstance().getStockCountingMgr(null).getAllStockCountSchedulePerCustomerForWeb(customer.getID());
			ArrayList<Long> stockCountIDs = new ArrayList<>();
			// With exactly one schedule it is used without looking at the pick list; with none or
			// several, the pick list's target items decide.
			if (scsm.size() == 1) { //only one option, standard behavior
				stockCountIDs.add(Long.valueOf(scsm.get(0).getID()));
			} else {	//more than one option
				for (AbsSelectItem item : form.getStockCountSchedulePickListModel().getDualListModel().getTarget()) {
					stockCountIDs.add(Long.valueOf(item.getPersistentObjectId()));
				}
			}

			// Keeps only chosen ids that match one of the fetched schedules; only the emptiness of
			// the result is used below.
			for (Long id : stockCountIDs) {
				for (StockCountSchedule scs : scsm) {
					if (scs.getID() == id) {
						stockCountsForNumber5Value.add(id);
					}
				}
			}

			if (!stockCountsForNumber5Value.isEmpty() && "All".equals(form.getDepartmentPickListModel().getSelectedDataStr())) {
				number5Value = 1;
			}
			rp.setNumberValue(nr);
			rp.setNumber1Value(minYear);
			rp.setNumber2Value(minWeek);
			rp.setNumber3Value(maxYear);
			rp.setNumber4Value(maxWeek);
			rp.setNumber5Value(number5Value);
			rp.setStringValue(webUser.getLoginName());
			rp.setNumber6Value(customer.getNumber());
			// The form's copy count applies only to multiple-copy option 1; single print and
			// option 2 always send 1.
			int cn = form.getNoOfCopies();
			if (form.getPrint()==1 || form.getMultipleCopiesOption() == 2)
				cn=1;
			rp.setCopyNumber(cn);
			// Only the daily report with single print and option 2 or 3 gets a day of month: today
			// for option 2, tomorrow for option 3. Because tomorrow is computed first, on the 31st
			// option 3 gives 1.
			if (form.getPrint()==1 && form.getReportType() == 1 && (form.getOneCopyOption() == 2 || form.getOneCopyOption() == 3)) {
				rp.setNumber7Value(form.getOneCopyOption() == 2 ? (double)ABSDateUtils.getDayOfMonth(curDate) : (double)ABSDateUtils.getDayOfMonth(ABSDateUtils.getDatePlusDays(curDate, 1)));
			}
			// The explicit date range is passed only for the daily report type; the weekly type
			// relies on the year and week numbers.
			if (form.getReportType() == 1) {
				rp.setDateValue1(minDate);
				rp.setDateValue2(maxDate);
			}
			List<ReportParam> parameters;
			parameters = new ArrayList<ReportParam>(1);
			parameters.add(rp);
			// Stores the parameter row; the returned id is handed to the report as
			// PARAM_REPORT_RUN_ID, tying this engine run to these values.
			long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);
			ReportEngineNew ren;
			if (form.getReportType() == 2) {
				ren = new ReportEngineNew("WebReportReallocationSheet.rpt");
			} else {
				ren = new ReportEngineNew("WebReportDailyReallocationSheet.rpt");
			}
			// Each pick list sets an ALL/LIST parameter pair; the department and distribution
			// point lists use the variant that also adds a dummy parameter.
			form.getStockCountSchedulePickListModel().fillReportParameters(ren, "{?PARAM_STOCKCOUNTSCHEDULE_ALL}", "{?PARAM_STOCKCOUNTSCHEDULE_LIST}");
			form.getDepartmentPickListModel().fillReportParametersAddDummyParameter(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			form.getDistributionPointPickListModel().fillReportParametersAddDummyParameter(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
			ren.setParameter("{?PARAM_REPORT_RUN_ID}",String.valueOf(reportRunID));
			ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
			ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
			// Page breaks per consumption point are always on for the daily type; for the weekly
			// type they follow pageBreak == 1.
			ren.setParameter("{?PARAM_PAGEBREAKPERCONSP_YN}",form.getReportType()==1 ? String.valueOf(true): String.valueOf(form.getPageBreak()==1));
			ren.setParameter("{?PARAM_PRODUCTDESCRIPTIONONLY}",String.valueOf(webUser.isProductDescriptionOnly()));
			// && binds before ||, so the date is hidden for multiple-copy option 1 or for
			// single-copy option 1, and shown otherwise.
			boolean b = true;
			if (form.getPrint()==2 && form.getMultipleCopiesOption() == 1 || form.getPrint()==1 && form.getOneCopyOption() == 1)
				b = false;
			ren.setParameter("{?PARAM_SHOWDATE_YN}", String.valueOf(b));
			ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
			boolean allDepartmentsSetting = (boolean)session.getAttribute("allDepartments");
			ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartmentsSetting));
			WEBUtilities.debugReportPrinting(ren);
			ReportUtils.printReport(ren,2);
		} catch (Exception t){
			WEBUtilities.handleException("Error printing Report Reallocation Sheet", t, FacesContext.getCurrentInstance());
		}
	}
}
