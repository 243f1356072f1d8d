/*
 * Prints the cleanroom not scanned report for the session's current customer. submitReport passes
 * the injected form to printCleanroomNotScannedReport, which turns the form's scan-since date and
 * report type into engine parameters and prints; any exception becomes a FacesContext message.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.RptCleanroomNotScannedForm;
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
@AbsMainPage("/pages/garment/rptCleanroomNotScanned")
public class RptCleanroomNotScannedAction extends AbstractMenuItemController implements IReportController {
	@Inject
	private RptCleanroomNotScannedForm form;

	public RptCleanroomNotScannedForm getForm() {
		return form;
	}

	public void setForm(RptCleanroomNotScannedForm form) {
		this.form = form;
	}

	@Override
	public void submitReport() {
		try {
			String reportName = "WebCleanroomNotScanned.rpt";
			printCleanroomNotScannedReport(reportName, form);
		} catch (Exception t) {
			WEBUtilities.handleException("Report WebCleanroomNotScanned.rpt", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * The detail flag is true only when the form's report type selection equals its detail
	 * selection, compared with ==. Only the customer ID and the user's language code identify the
	 * context, and no plant parameter is set.
	 */
	public static final void printCleanroomNotScannedReport(String reportName, RptCleanroomNotScannedForm form) throws Exception {
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();

        ReportEngineNew ren = new ReportEngineNew(reportName);

		DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

		// report type
		Boolean reportTypeSelection = form.getReportTypeSelection() == form.getReportDetailSelection();

		// scan date
		LocalDate dtScanSince = form.getDateScanSince();

		// The date goes to the start of day in the system zone and back to that same zone, so the
		// formatted text is the LocalDate's own year-month-day. A null date throws
		// NullPointerException, which submitReport reports.
		String dateScanSince = dateTimeFormatter.format(dtScanSince.atStartOfDay(ZoneId.systemDefault()).toInstant().atZone(ZoneId.systemDefault()));

		ren.setParameter("{?PARAM_SINCE_DATE}", String.valueOf(dateScanSince));
		ren.setParameter("{?PARAM_DETAIL}", String.valueOf(reportTypeSelection.booleanValue()));
		ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());

		WEBUtilities.debugReportPrinting(ren);

		ReportUtils.printReport(ren);
	}

}
