/*
 * Validates a year/week range and prints the weekly linen assistant quantities report for the
 * current customer and web user. The range becomes a start and end date. The inputs are stored on
 * the server as report parameters, and the returned run ID is passed to the report engine with the
 * same values and the four pick-list filters. The report prints only if a preview is allowed.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.linen.LinenAssistantQtyPerWeekForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@AbsMainPage(value = "/pages/linen/linenAssistantQtyPerWeek")
public class LinenAssistantQtyPerWeekAction extends AbstractMenuItemController {

	@Inject
	private LinenAssistantQtyPerWeekForm form;

	public LinenAssistantQtyPerWeekForm getForm() {
		return form;
	}

	public void setForm(LinenAssistantQtyPerWeekForm form) {
		this.form = form;
	}

	/**
	 * The submit button is never disabled.
	 */
	public boolean isBtnSubmitDisabled() {
		return false;
	}

	public String prepareLinenAssistantQtyPerWeekAction() {
		FacesContext facesContext = FacesContext.getCurrentInstance();

		if (!form.validateForm(facesContext)) {
			return null;
		}

		// The start date is the first day of fromWeek, using the default locale's first weekday,
		// and the end date is the last date of toWeek.
		Date fromDate = ABSDateUtils.getDateFromYearWeekDay(form.getFromYear(), form.getFromWeek(),
				Calendar.getInstance().getFirstDayOfWeek());
		Date toDate = ABSDateUtils.getLastWeekDate(form.getToYear(), form.getToWeek());

		HttpSession session = Utils.getSession();
		// A missing webuser or customer attribute throws a NullPointerException inside the try
		// block and is handled by its catch.
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		try {

			List<ReportParam> parameters = new ArrayList<>();
			ReportParam rp = new ReportParam(customer.getID());

			// The numeric slots are not in from/to pairs: slots 1 and 2 hold the years, 3 and 4
			// the weeks, and 5 the web user ID. String slot 0 holds the session ID and slot 1 the
			// language code.
			rp.setNumber1Value(form.getFromYear());
			rp.setNumber2Value(form.getToYear());
			rp.setNumber3Value(form.getFromWeek());
			rp.setNumber4Value(form.getToWeek());

			rp.setDateValue1(fromDate);
			rp.setDateValue2(toDate);
			rp.setStringValue(session.getId());
			rp.setNumber5Value(webUser.getID());

			rp.setStringValue1(webUser.getLanguage().getCode());
			parameters.add(rp);

			// If storing the parameters fails, the error is only logged and the report still runs
			// with run ID -1.
			long reportRunID = -1;
			try {
				reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);
			} catch (Exception e) {
				MainServlet.logStackTrace(e);
			}

			ReportEngineNew ren = new ReportEngineNew("WebLinenAssistantQuantitiesPerWeek.rpt");

			ren.setParameter("{?PARAM_FROM_YEAR}", String.valueOf(form.getFromYear()));
			ren.setParameter("{?PARAM_FROM_WEEK}", String.valueOf(form.getFromWeek()));
			ren.setParameter("{?PARAM_TO_YEAR}", String.valueOf(form.getToYear()));
			ren.setParameter("{?PARAM_TO_WEEK}", String.valueOf(form.getToWeek()));

			ren.setParameter("{?PARAM_FROM_DATE}", String.valueOf(fromDate));
			ren.setParameter("{?PARAM_TO_DATE}", String.valueOf(toDate));

			// Each pick list sets a pair of report parameters: an all-selected flag and a list of
			// chosen items.
			form.getCostCenterPickListModel().fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}",
					"{?PARAM_COSTCENTER_LIST}");
			form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}",
					"{?PARAM_DEPARTMENT_LIST}");
			form.getDeliveryPointPickListModel().fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}",
					"{?PARAM_DELIVERYPOINT_LIST}");
			form.getDistributionPointPickListModel().fillReportParameters(ren, "{?PARAM_DISTRIBUTIONPOINT_ALL}",
					"{?PARAM_DISTRIBUTIONPOINT_LIST}");

			ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
			// The cast unboxes, so a missing allDepartments setting throws a NullPointerException,
			// which the outer catch handles.
			boolean allDepartmentsSetting = (boolean) session.getAttribute("allDepartments");
			ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartmentsSetting));

			ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
			ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
			ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
			ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));

			WEBUtilities.debugReportPrinting(ren);
			if (WEBUtilities.allowReportPreview(facesContext, ren)) {
				ReportUtils.printReport(ren);
			}
		} catch (Exception t) {
			WEBUtilities.handleException("Report Wearer Prices Action ", t, facesContext);
		}

		// Always returns null, so JSF stays on the current view whether or not the report printed.
		return null;
	}

}
