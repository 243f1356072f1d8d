/*
 * Produces the wearer in-scan date report, either printed through the default view or downloaded
 * as an XLS or CSV file. submitReport dispatches on the form's print option. The two export
 * options first set up the HTTP response as an attachment, then use the CSV report layout with the
 * chosen view option. Any other option prints WebWearerInscanDate.rpt with view option -1. The
 * static printWearerInscanDateReport reads the user, customer and plant from session attributes
 * and fills the customer-dependent filters according to whether the customer selection field is
 * visible. The view option then decides which printReport call is made.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.RptWearerInscanDateForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The wearer in-scan date report (menu WebRptWearerInscanDate): the last in-scan dates of the garments of the chosen
 * wearers, printed or exported to XLS or CSV (print option of the form).
 */
@Named
@RequestScoped
@AbsMainPage("/pages/garment/rptWearerInscanDate")
public class RptWearerInscanDateAction extends AbstractMenuItemController implements IReportController {

	/**
	 * Supplies the print option, the pick lists and the show-wearers choice.
	 */
	@Inject
	private RptWearerInscanDateForm form;

	public RptWearerInscanDateForm getForm() {
		return form;
	}

	public void setForm(RptWearerInscanDateForm form) {
		this.form = form;
	}

	@Override
	public void submitReport() {
		try {
			// The constants come from the form. Any other value, including an unknown one, takes
			// the default print path.
			switch (form.getPrintOption()) {
			case RptWearerInscanDateForm.EXPORT_TO_XLS:
				exportWearerInscanDateReport(".xls", ReportUtils.VIEW_XLS);
				break;
			case RptWearerInscanDateForm.EXPORT_TO_CSV:
				exportWearerInscanDateReport(".csv", ReportUtils.VIEW_CSV);
				break;
			default:
				// -1 marks an ordinary print. It later selects the printReport overload that takes
				// no view option.
				printWearerInscanDateReport("WebWearerInscanDate.rpt", form, -1);
				break;
			}
		} catch (Exception t) {
			WEBUtilities.handleException("Report Wearer Inscan Date", t, FacesContext.getCurrentInstance());
		}
	}

	/** Sends the report as a file named <report>_<yy-MM-dd_HH-mm-ss><extension>. */
	private void exportWearerInscanDateReport(String extension, int viewOption) throws Exception {
		// Both exports use this one layout, and only the view option and the file extension
		// differ.
		String reportName = "WebWearerInscanDateCSV.rpt";
		// The current time is formatted to the second with a two-digit year, using only dashes and
		// underscores, so the file name contains no spaces or colons.
		String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(System.currentTimeMillis()));
		// Removing the last 7 characters drops "CSV.rpt", so WebWearerInscanDateCSV.rpt becomes
		// WebWearerInscanDate, which gives WebWearerInscanDate_<stamp>.xls or .csv.
		String fileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + extension;
		HttpServletResponse response = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
		// The headers are set before the report writes to the response. Headers set after the
		// response is committed have no effect.
		response.setContentType("application/force-download");
		response.setHeader("Content-Disposition", "attachment; filename=" + fileName);
		// The instance form is passed to the static method, which reads the same selections as the
		// print path.
		printWearerInscanDateReport(reportName, form, viewOption);
	}

	public static final void printWearerInscanDateReport(String reportName, RptWearerInscanDateForm form, int viewOption)
			throws Exception {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");

		ReportEngineNew ren = new ReportEngineNew(reportName);
		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		// String.valueOf is applied to the raw attribute, so an absent attribute is sent as
		// "null".
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(session.getAttribute("allDepartments")));

		// When several customers can be chosen, only the customer pick list filters. Cost centre,
		// department, delivery point and CONSPOINT each get the default pair.
		if (form.isCustomerSelectionFieldVisible()) {
			// several customers: their own cost centres, departments and points are not offered
			form.getCustomerPickListModel().fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
		} else {
			// Otherwise the session customer is the only customer, and its own pick lists fill the
			// four filters.
			ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
			form.getCostCenterPickListModel().fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			form.getDeliveryPointPickListModel().fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
			// The CONSPOINT pair is filled from the distribution point pick list.
			form.getDistributionPointPickListModel().fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
		}
		// These four filters apply in both branches.
		form.getFunctionPickListModel().fillReportParameters(ren, "{?PARAM_FUNCTION_ALL}", "{?PARAM_FUNCTION_LIST}");
		form.getActivityPickListModel().fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
		form.getProductGroupPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
		form.getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		ren.setParameter("{?PARAM_SHOW_WEARERS}", String.valueOf(form.getShowWearers()));
		// True only for the CSV export. XLS and the print path both send "false".
		ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf(viewOption == ReportUtils.VIEW_CSV));

		WEBUtilities.debugReportPrinting(ren);
		// -1 selects the default printReport. Any other value is passed on as the view format, for
		// example VIEW_XLS for the spreadsheet export.
		if (viewOption != -1) {
			ReportUtils.printReport(ren, viewOption);
		} else {
			ReportUtils.printReport(ren);
		}
	}
}
