/*
 * Prints the cleanroom repairs report for the session's current customer. submitReport hands the
 * injected form to printCleanroomRepairsReport, which turns the from and to dates and the report
 * type into engine parameters and prints; any exception becomes a FacesContext message.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.RptCleanroomRepairsForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

@Named           
@RequestScoped   
@AbsMainPage("/pages/garment/rptCleanroomRepairs")
public class RptCleanroomRepairsAction extends AbstractMenuItemController implements IReportController {
	@Inject
	private RptCleanroomRepairsForm form;

        public void setForm(RptCleanroomRepairsForm form) {
            this.form = form;
        }

        public RptCleanroomRepairsForm getForm() {
            return form;
        }

	@Override
	public void submitReport() {
		try {
			String reportName = "WebCleanroomRepairs.rpt";
			printCleanroomRepairsReport(reportName, form);
		} catch (Exception t) {
			WEBUtilities.handleException("Report WebCleanroomRepairs.rpt", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * The detail flag is true only when the form's report type selection equals its detail
	 * selection, compared with ==. Neither date is checked here, so an empty date or a from date
	 * after the to date goes to the report unchanged or fails.
	 */
	public static final void printCleanroomRepairsReport(String reportName, RptCleanroomRepairsForm form) throws Exception {
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();

        ReportEngineNew ren = new ReportEngineNew(reportName);

		DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

		// dates
		LocalDate dtFrom = form.getDateFrom();
		LocalDate dtTo = form.getDateTo();

		// report type
		Boolean reportTypeSelection = form.getReportTypeSelection() == form.getReportDetailSelection();

		// Each date goes to the start of day in the system zone and back to that zone, so the text
		// is the LocalDate's own year-month-day in yyyy-MM-dd form. A null date throws
		// NullPointerException, which submitReport reports.
		String dateFrom = dateTimeFormatter.format(dtFrom.atStartOfDay(ZoneId.systemDefault()).toInstant().atZone(ZoneId.systemDefault()));
		String dateTo =  dateTimeFormatter.format(dtTo.atStartOfDay(ZoneId.systemDefault()).toInstant().atZone(ZoneId.systemDefault()));
		ren.setParameter("{?PARAM_FROM_DATE}", String.valueOf(dateFrom));
		ren.setParameter("{?PARAM_TO_DATE}", String.valueOf(dateTo));
		ren.setParameter("{?PARAM_DETAIL}", String.valueOf(reportTypeSelection.booleanValue()));
		ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());

		WEBUtilities.debugReportPrinting(ren);

		ReportUtils.printReport(ren);
	}

}
