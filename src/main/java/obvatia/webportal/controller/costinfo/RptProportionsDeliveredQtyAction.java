/*
 * Validates a delivery date range from the injected form, then prints a report or exports it to
 * CSV or XLS, depending on the form's print option. submitReport validates first and then
 * dispatches. Every path goes through printProportionsDeliveryQuantitiesReport, which reads the
 * "webuser", "customer" and "plant" session attributes, fills a ReportEngineNew with date, user
 * and selection parameters, and hands it to ReportUtils. After that call, the two export methods
 * read the request attribute "url" and download its content. They store that content as a file in
 * the plant's WEBCSVEXPORTDIR setting.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ExceptionHandler;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.costinfo.RptProportionsDeliveredQtyForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.poi.util.IOUtils;

/**
 * As a named request-scoped bean, the container builds a new controller for each request, and
 * pages reach it through the main page path in the annotation.
 */
@Named
@RequestScoped
@AbsMainPage(value = "/pages/costinfo/rptProportionsDeliveredQty")
public class RptProportionsDeliveredQtyAction extends   AbstractMenuItemController implements IReportController {

	/**
	 * Holds the dates, print option and pick-list selections that every method here reads.
	 */
	@Inject
	private RptProportionsDeliveredQtyForm form;

	public RptProportionsDeliveredQtyAction() {
		super();
	}
	
	public RptProportionsDeliveredQtyForm getForm() {
		return form;
	}
	
	public void setForm(RptProportionsDeliveredQtyForm form) {
		this.form = form;
	}
	
	/**
	 * Passing -1 as viewOption makes the print method use the single-argument
	 * ReportUtils.printReport instead of an export variant; any failure is reported as a faces
	 * message by WEBUtilities.
	 */
	public void rptProportionsDeliveryQuantitiesAction() {
		try {
			String reportName = "WebReportProportionsDeliveryQuantities.rpt";
			printProportionsDeliveryQuantitiesReport(reportName, form, -1);
			
		} catch (Exception t) {
			WEBUtilities.handleException("Report WebReportProportionsDeliveryQuantities.rpt", t,
					FacesContext.getCurrentInstance());
		}
	}
	
	@Override
	public void submitReport() {
		
		// On failure, validateForm has already queued the error messages, so no report is
		// produced.
		if (!validateForm(FacesContext.getCurrentInstance())) {
			return;
		}
		
		// Option 3 exports CSV, 2 exports XLS and 1 prints; any other value passes validation but
		// does nothing.
		if (form.getPrintOption() == 3) {
			exportToCSVProportionsDeliveryQuantitiesAction(form.getPrintOption());
		}
		
		if (form.getPrintOption() == 2) {
			exportToXLSProportionsDeliveryQuantitiesAction(form.getPrintOption());
		}
		
		if (form.getPrintOption() == 1) {
			rptProportionsDeliveryQuantitiesAction();
		}
	}
	
	/**
	 * Called from submitReport with printOption 3, so the download headers are always set and the
	 * file is always saved on that path.
	 */
	public void exportToCSVProportionsDeliveryQuantitiesAction( int printOption) {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context.getResponse();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = (HttpSession) request.getSession();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		String reportName = "WebReportProportionsDeliveryQuantitiesCSV.rpt";
		
		// date is added to csv file's name
		Date date = new Date();
		// The timestamp uses the pattern yy-MM-dd_HH-mm-ss, which keeps repeated exports from
		// overwriting each other unless two run within the same second.
		String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));

		// Cutting the last 7 characters removes "CSV.rpt", so the name becomes
		// "WebReportProportionsDeliveryQuantities_" plus the timestamp plus ".csv".
		String csvFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".csv";
		// No separator is inserted, so the file lands inside the export directory only if the
		// setting value ends with one.
		String csvFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(),
				"WEBCSVEXPORTDIR") + csvFileName;

		// If option is "to open in browser" we don't need to set the following
		// headers.
		if (printOption != 1) {
			// These headers only mark the response as a download named after the file; this method
			// writes no body to the response.
			response.setContentType("application/force-download");
			response.setHeader("Content-Disposition", "attachment; filename=" + csvFileName);
		}

		try {
			// viewOption 4 is the one value that sets PARAM_ISCSVLAYOUT to true and also selects
			// the export overload of printReport.
			printProportionsDeliveryQuantitiesReport(reportName, form, 4);

			// The URL is taken from the request after the report call; a missing or bad value
			// throws, and the outer catch reports it.
			String url = (String) request.getAttribute("url");
			// Create url object
			URL u = new URL(url);
			// Open connection on the URL object
			URLConnection conn = u.openConnection();
			conn.connect();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// Copy the contents from url inputStream to output stream
			IOUtils.copy(conn.getInputStream(), baos);
			// Converts the ByteArrayOutputStream to byte array
			byte[] output = baos.toByteArray();

			// The bytes are decoded with the platform default charset only for the prefix check
			// below; the raw bytes are what get saved.
			String firstCharactersInStringReturnedByURL = new String(output);
			String emptyString = "";

			// save new file in csvexportdir directory when one of the export
			// buttons is used
			if (printOption == 3) {
				File file = new File(csvFileNameAndPath);

				try (FileOutputStream fos = new FileOutputStream(file);) {
					// start with <HTML > indicates that a html page was
					// returned. Otherwise, csv file was delivered
					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
						// An HTML page here stands for an error or message page rather than report
						// data, so its content is not stored, although the file is still created.
						fos.write(emptyString.getBytes());
					} else {
						fos.write(output);
					}

				} catch (IOException e) {
					// File write errors are handled on their own and do not reach the report-level
					// handler below.
					ExceptionHandler.handle(e);
				}
			}
		} catch (Exception t) {
			WEBUtilities.handleException("Report RptProportionsDeliveredQty ", t, FacesContext.getCurrentInstance());
		}
	}
	
	/**
	 * Works like the CSV export, but it uses viewOption 5, an .xls extension and option 2, and it
	 * uses the same CSV report definition.
	 */
	public void exportToXLSProportionsDeliveryQuantitiesAction(int printOption) {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context.getResponse();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = (HttpSession) request.getSession();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		
		String reportName = "WebReportProportionsDeliveryQuantitiesCSV.rpt";
		
		// date is added to xls file's name
		Date date = new Date();
		String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));

		// The CSV report name gives "WebReportProportionsDeliveryQuantities_" plus the timestamp
		// plus ".xls".
		String xlsFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".xls";

		String xlsFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(),
				"WEBCSVEXPORTDIR") + xlsFileName;

		// If option is "to open in browser" we don't need to set the following
		// headers.
		if (printOption != 1) {
			response.setContentType("application/force-download");
			response.setHeader("Content-Disposition", "attachment; filename=" + xlsFileName);
		}

		try {	
			
			// viewOption 5 leaves PARAM_ISCSVLAYOUT false while still going through the export
			// overload of printReport.
			printProportionsDeliveryQuantitiesReport(reportName, form, 5);
			String url = (String) request.getAttribute("url");
			// Create url object
			URL u = new URL(url);
			// Open connection on the URL object
			URLConnection conn = u.openConnection();
			conn.connect();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// Copy the contents from url inputStream to output stream
			IOUtils.copy(conn.getInputStream(), baos);
			// Converts the ByteArrayOutputStream to byte array
			byte[] output = baos.toByteArray();

			String firstCharactersInStringReturnedByURL = new String(output);
			String emptyString = "";

			// save new file in csvexportdir directory when one of the export
			// buttons is used
			if (printOption == 2) {
				File file = new File(xlsFileNameAndPath);

				try (FileOutputStream fos = new FileOutputStream(file);) {
					// start with <HTML > indicates that a html page was
					// returned. Otherwise, xls file was delivered
					if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
						fos.write(emptyString.getBytes());
					} else {
						fos.write(output);
					}

				} catch (IOException e) {
					ExceptionHandler.handle(e);
				}
			}
		} catch (Exception t) {
			WEBUtilities.handleException("Report RptProportionsDeliveredQty ", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Every check runs, so the user sees all date errors at once. The range check runs only when
	 * both dates are present. A start date after the end date fails, and equal dates pass.
	 */
	private boolean validateForm(FacesContext facescontext) {

		boolean allDatesAreValidatedOK = true;

		if (form.getFromDeliveryDate() == null) {
			facescontext.addMessage("errMessageFrom",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.startDateEmpty"), null));
			allDatesAreValidatedOK = false;
		}
		if (form.getToDeliveryDate() == null) {
			facescontext.addMessage("errMessageTo",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateEmpty"), null));
			allDatesAreValidatedOK = false;
		}
		if (form.getFromDeliveryDate() != null && form.getToDeliveryDate() != null) {
			// The dates are converted to java.sql.Date because that is the type
			// ABSDateUtils.compareSQLDates takes.
			java.sql.Date d1 = new java.sql.Date(form.getFromDeliveryDate().getTime());
			java.sql.Date d2 = new java.sql.Date(form.getToDeliveryDate().getTime());
			if (ABSDateUtils.compareSQLDates(d1, d2) > 0) {
				facescontext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR,
						Utils.translate("error.endDateSmallerThanStartDate"), null));
				allDatesAreValidatedOK = false;
			}
		}
		return allDatesAreValidatedOK;

	}

	/**
	 * Re-validates when a date field changes, only to show or clear messages; the result is
	 * ignored.
	 */
	public void dateChanged() {
		validateForm(FacesContext.getCurrentInstance());
	}

	/**
	 * Needs a current FacesContext, the three session attributes, and non-null form dates; if a
	 * date is null, toInstant throws. That is why submitReport validates before any call reaches
	 * here.
	 */
	public static final void printProportionsDeliveryQuantitiesReport(String reportName, RptProportionsDeliveredQtyForm form, int viewOption) throws Exception {

		HttpSession session = (HttpSession) ((HttpServletRequest) FacesContext.getCurrentInstance()
				.getExternalContext().getRequest()).getSession();
		
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");

		ReportEngineNew ren = new ReportEngineNew(reportName);

		// set date format for report
		DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
		// Dates are converted in the server's default time zone and formatted as yyyy-MM-dd, for
		// example four-digit year, two-digit month and two-digit day joined by hyphens.
		String fromDeliveryDate = dateTimeFormatter.format(form.getFromDeliveryDate().toInstant().atZone(ZoneId.systemDefault()));
		String toDeliveryDate = dateTimeFormatter.format(form.getToDeliveryDate().toInstant().atZone(ZoneId.systemDefault()));
		
		// these data go to the report
		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		// The plant is passed as its code and name joined by a single space, for display rather
		// than filtering.
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());

		ren.setParameter("{?PARAM_FROMDATE}", String.valueOf(fromDeliveryDate));
		ren.setParameter("{?PARAM_TODATE}", String.valueOf(toDeliveryDate));

		// Year and month numbers are passed separately from the formatted dates, for both ends of
		// the range.
		ren.setParameter("{?PARAM_FROMYEAR}", String.valueOf(ABSDateUtils.getYearNumber(form.getFromDeliveryDate())));
		ren.setParameter("{?PARAM_TOYEAR}", String.valueOf(ABSDateUtils.getYearNumber(form.getToDeliveryDate())));
		ren.setParameter("{?PARAM_FROMMONTH}", String.valueOf(ABSDateUtils.getMonthNumber(form.getFromDeliveryDate())));
		ren.setParameter("{?PARAM_TOMONTH}", String.valueOf(ABSDateUtils.getMonthNumber(form.getToDeliveryDate())));

		// Customer, cost center, department, consumption point, activity, product and product
		// group parameters are added by the helper below.
		fillReportEngineFromFormObject(form, customer, ren);

		// if viewOption is 4, csv export is going to be printed
		ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf(viewOption==4 ? "true" : "false" ));
		
		// For testing purpose!
		WEBUtilities.debugReportPrinting(ren);

		// -1 marks a plain print; other values are passed through to ReportUtils as the export
		// mode.
		if (viewOption != -1) {
			// this is not to print but to export to csv and export to xls
			ReportUtils.printReport(ren, viewOption);
		}
		else{
			ReportUtils.printReport(ren);
		}
	}
		
	/**
	 * With customer selection 1, the report is limited to the session customer's ID, and cost
	 * center, department and consumption point come from their pick lists. A null pick list means
	 * "all", sent as true with list -1. With any other selection, the customer pick list or its
	 * defaults apply, and those three filters are forced to "all".
	 */
	private static void fillReportEngineFromFormObject(RptProportionsDeliveredQtyForm form,  Customer customer,
			ReportEngineNew ren) {
		//set default selections
		if ( form.getCustomerSelection() == 1 ) {
			ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
			if (form.getCostCenterPickListModel() != null) {				
				form.getCostCenterPickListModel().fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			} 
			else {
				ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));

			}
			if (form.getDepartmentPickListModel() != null) {
				form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}",
						"{?PARAM_DEPARTMENT_LIST}");
			} 
			else {
				ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
			}
			if (form.getDistributionPointPickListModel() != null) {
				form.getDistributionPointPickListModel().fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
			} 
			else {
				ren.setParameter("{?PARAM_CONSPOINT_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));
			}
		} 
		else {
			// A null customer pick list falls back to PickListModel's default parameters instead
			// of a literal "all" value.
			if (form.getCustomerPickListModel() != null){
				form.getCustomerPickListModel().fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			}
			else {
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			}
			// Cost center, department and consumption point filters are sub-levels of a single
			// customer, so they are reset to "all" whenever customers are picked from a list.
			ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));
			ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
			ren.setParameter("{?PARAM_CONSPOINT_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));
		}
		
		// Activity, product and product group filters apply in both customer branches; a null
		// model falls back to PickListModel's defaults.
		if (form.getActivityPickListModel() != null) {
			form.getActivityPickListModel().fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}",
					"{?PARAM_ACTIVITY_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
		}
		
		if (form.getProductPickListModel() != null) {
			form.getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		}
		
		if (form.getProductGroupPickListModel() != null) {
			form.getProductGroupPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
		}
	}
}
