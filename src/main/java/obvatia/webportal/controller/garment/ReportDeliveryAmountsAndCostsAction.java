/*
 * Builds a delivery amounts and costs report for a range of whole months and either prints it or
 * exports it as a CSV or XLS file. submitReport first runs validateForm, which stores any error in
 * the form and queues a faces message, then picks a path from the form's print option: 1 prints
 * directly, while 2 and 3 print through the engine with an export view option. For exports, the
 * code reads the request attribute "url", downloads what it points to and appends the bytes to a
 * timestamped file in the plant's WEBCSVEXPORTDIR directory. The static
 * printDeliveryAmountsAndCostsReport sets the session, date and layout parameters, and
 * fillReportEngineFromFormObject adds the pick-list filters.
 */
package obvatia.webportal.controller.garment;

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
import obvatia.webportal.model.garment.ReportDeliveryAmountsAndCostsForm;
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
import java.time.LocalDate;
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

@Named
@RequestScoped
@AbsMainPage(value = "/pages/garment/reportDeliveryAmountsAndCosts")
public class ReportDeliveryAmountsAndCostsAction extends AbstractMenuItemController implements IReportController {
	
	/**
	 * Injected per request; it carries the month range, the print option, the customer selection
	 * mode and the pick-list models read by validation and by the parameter filling.
	 */
	@Inject
	private ReportDeliveryAmountsAndCostsForm form;
	
	public ReportDeliveryAmountsAndCostsAction() {
		
	}


	public ReportDeliveryAmountsAndCostsForm getForm() {
		return form;
	}



	public void setForm(ReportDeliveryAmountsAndCostsForm form) {
		this.form = form;
	}

	/**
	 * Passes view option -1 so that printDeliveryAmountsAndCostsReport calls the one-argument
	 * ReportUtils.printReport; any exception becomes a handled page error and is not rethrown.
	 */
	public void rptDeliveryAmountsAndCostsAction() {
		try {
			String reportName = "WebReportDeliveryAmountsAndCosts.rpt"; 
			printDeliveryAmountsAndCostsReport(reportName, form, -1);		
		} catch (Exception t) {
			WEBUtilities.handleException("Report Delivery Amounts And Costs",t,FacesContext.getCurrentInstance());
		}
	}

	
	@Override
	public void submitReport() {
		
		FacesContext facesContext = FacesContext.getCurrentInstance();
		// A failed validation stops here before any report work; validateForm has already queued
		// the message.
		if (!validateForm(facesContext)) {
			return;
		}

		// The three checks are separate ifs on one value, so at most one matches, and a print
		// option other than 1, 2 or 3 produces nothing.
		if(form.getPrintOption() == 3){
	        // Export to CSV
    		exportToCSVDeliveryAmountsAndCostsAction(form.getPrintOption());			
		} 
		if(form.getPrintOption() == 2) {
	        // Export to XLS
    		exportToXLSDeliveryAmountsAndCostsAction(form.getPrintOption());			
    	}
		if (form.getPrintOption() == 1) {
    		rptDeliveryAmountsAndCostsAction();
    	}
	}


	/**
	 * Produces the CSV export by printing the CSV report with view option 4, fetching the output
	 * from the request's "url" attribute and appending it to a file in the export directory.
	 */
	public void exportToCSVDeliveryAmountsAndCostsAction(int printOption) {
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context.getResponse();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpServletRequest request  = (HttpServletRequest) context.getRequest();       
		HttpSession session   = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		String reportName = "WebReportDeliveryAmountsAndCostsCSV.rpt"; 
		
	    Date date = new Date();
	    // A second-resolution timestamp keeps file names from successive exports apart, but two
	    // exports in the same second share a name.
	    String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
	    
	    // Drops the last seven characters, "CSV.rpt", so the name becomes
	    // WebReportDeliveryAmountsAndCosts_ plus the timestamp plus ".csv".
	    String csvFileName = reportName.substring(0,(reportName.length()-7))+ "_" +dateFormat+".csv";
		// The setting is concatenated directly with the file name, so the configured directory
		// must end with a path separator.
		String csvFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR")+csvFileName;
		
        // Sets the download headers before printing so the attachment name matches the file name;
        // submitReport only calls this with 3, so the branch runs for every call from there.
        if(printOption!=1) {
            response.setContentType("application/force-download");
            response.setHeader("Content-Disposition", "attachment; filename="+csvFileName);        	
        }
        
		try {
			// View option 4 also makes PARAM_ISCSVLAYOUT "true" in the printing method.
			printDeliveryAmountsAndCostsReport(reportName, form, 4);	
			
			// If the attribute is absent, new URL fails and the outer catch reports the error.
			String url = (String) request.getAttribute("url");

            URL u = new URL(url);
		    URLConnection conn = u.openConnection();
		    conn.connect();
		 
		    //Write inputStream data to ByteArrayOutputStream...
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    // Reads the whole response into memory before anything is written to disk.
		    IOUtils.copy(conn.getInputStream(), baos);
		    byte[] output = baos.toByteArray();
		    // Decodes with the platform charset only for the prefix test below.
		    String firstCharactersInStringReturnedByURL = new String(output);
		    String emptyString = "";
		    
	        if(printOption==3) {
	        	File file = new File(csvFileNameAndPath);
	        	// Opens in append mode, so an existing file with the same timestamped name is
	        	// extended, not replaced.
	        	try (FileOutputStream fos = new FileOutputStream(file,true)) {
	    			// The test is case-sensitive; a response starting with "<HTML>" leaves a
	    			// zero-byte file, and any other response is written unchanged.
	    			if(firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
	    				fos.write( emptyString.getBytes());
	    			}
	    			else {
    					fos.write(output);
	    			}
	    		} catch (IOException e) {
	    			// Write errors go to ExceptionHandler instead of the outer handler, so no
	    			// faces message is shown for them.
	    			ExceptionHandler.handle(e);
	    		}
	        }			
		} catch (Exception t) {
			WEBUtilities.handleException("Report Delivery Amounts And Costs",t,facesContext);
		}

	}
	
	/**
	 * Follows the same flow as the CSV export but uses view option 5 and an .xls name; it prints
	 * the same CSV report file, with PARAM_ISCSVLAYOUT set to "false".
	 */
	public void exportToXLSDeliveryAmountsAndCostsAction(int printOption) {
		
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context.getResponse();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpServletRequest request  = (HttpServletRequest) context.getRequest();       
		HttpSession session   = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		String reportName = "WebReportDeliveryAmountsAndCostsCSV.rpt"; 
		
	    Date date = new Date();
	    String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
	    
	    
	    // The same seven-character cut applies, giving WebReportDeliveryAmountsAndCosts_ plus the
	    // timestamp plus ".xls".
	    String xlsFileName = reportName.substring(0,(reportName.length()-7))+ "_" +dateFormat+".xls";
		String xlsFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR")+xlsFileName;

        if(printOption!=1) {
            response.setContentType("application/force-download");
            response.setHeader("Content-Disposition", "attachment; filename="+xlsFileName);        	
        }

        try {
			printDeliveryAmountsAndCostsReport(reportName, form, 5);	
			
			String url = (String) request.getAttribute("url");

            URL u = new URL(url);
		    URLConnection conn = u.openConnection();
		    conn.connect();
		 
		    //Write inputStream data to ByteArrayOutputStream...
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    IOUtils.copy(conn.getInputStream(), baos);
		    byte[] output = baos.toByteArray();
		    String firstCharactersInStringReturnedByURL = new String(output);
		    String emptyString = "";
		    
	        if(printOption==2) {
	        	File file = new File(xlsFileNameAndPath);
	        	try (FileOutputStream fos = new FileOutputStream(file,true)) {
	    			if(firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
	    				fos.write( emptyString.getBytes());
	    			}
	    			else {
    					fos.write(output);
	    			}
	    		} catch (IOException e) {
	    			ExceptionHandler.handle(e);
	    		}
	        }			
		} catch (Exception t) {
			WEBUtilities.handleException("Report Delivery Amounts And Costs",t,facesContext);
		}

	}	

	/**
	 * Checks the month range, stores the first failing rule's translated message in the form, and
	 * returns false on failure; on success it leaves the form message empty.
	 */
	private boolean validateForm(FacesContext facescontext) {
		
		boolean allDatesAreValidatedOK = true;
		
		form.setErrMsg("");
		
		// Form months are 1-based; they are made 0-based for ABSDateUtils.getDateFromYearMonthDay
		// and Utils.getMaxDayOfMonth, which here receives only the month.
		int fromMonth = form.getFromMonth()-1;
		int toMonth = form.getToMonth()-1;
		
		java.sql.Date fromDate = ABSDateUtils.getDateFromYearMonthDay(form.getFromYear(),fromMonth,1);
		java.sql.Date toDate = ABSDateUtils.getDateFromYearMonthDay(form.getToYear(),toMonth,Utils.getMaxDayOfMonth(toMonth));
		
		// The absolute value keeps the day count positive for a reversed range; the order of the
		// bounds is checked later in the chain.
		long timeInBetween = Math.abs(toDate.getTime() - fromDate.getTime());
		
		// Rounding to whole days absorbs an hour gained or lost across a daylight-saving change;
		// January 1 to December 31 of one year gives 364, or 365 in a leap year.
		int noOfDays = (int)Math.round(timeInBetween / (1000.0 * 60 * 60 * 24));
		
		// Both bounds are compared against the last day of the current month, so the current month
		// itself can be part of the range.
		LocalDate today = LocalDate.now();
		int noDaysCurrentMonth = today.lengthOfMonth();
		LocalDate lastDayOfCurrentMonth = today.withDayOfMonth(noDaysCurrentMonth);
		
		// The else-if chain stops at the first failing rule, so only one message is ever set.
		if(ABSDateUtils.compareSQLDates(java.sql.Date.valueOf(lastDayOfCurrentMonth), fromDate) < 0) {
			form.setErrMsg(Utils.translate("error.startDateSmallerOrEqualThanCurrentDate"));
			allDatesAreValidatedOK = false;
		} else if (ABSDateUtils.compareSQLDates(java.sql.Date.valueOf(lastDayOfCurrentMonth), toDate) < 0) {
			form.setErrMsg(Utils.translate("error.endDateSmallerOrEqualThanCurrentDate"));
			allDatesAreValidatedOK = false;
		} else if (noOfDays > 365 && noOfDays != 366) {
			form.setErrMsg(Utils.translate("error.morethan12months"));
			allDatesAreValidatedOK = false;
		} else if (form.getFromYear() > form.getToYear()) {
			form.setErrMsg(Utils.translate("error.wrongYear"));
			allDatesAreValidatedOK = false;
		} else if  (form.getFromYear() == form.getToYear() 
				  && form.getFromMonth() > form.getToMonth()) {
			form.setErrMsg(Utils.translate("error.wrongMonth"));	
			allDatesAreValidatedOK = false;			
		}
		// An empty message means every check passed; otherwise the message is queued under the
		// client id "errMessage".
		if (!form.getErrMsg().isEmpty()) {
			facescontext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, form.getErrMsg(), null));
		}
		return allDatesAreValidatedOK;
	}

	
	/**
	 * Re-runs validation when a date field changes so the message updates at once; the result is
	 * ignored.
	 */
	public void dateChanged() {
		validateForm(FacesContext.getCurrentInstance());
	}
	
	/**
	 * Reads webuser, customer and plant from the session, sets every parameter and prints;
	 * exceptions propagate to the caller.
	 */
	public static final void printDeliveryAmountsAndCostsReport(String reportName, ReportDeliveryAmountsAndCostsForm form, int viewOption) throws Exception {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		
		ReportEngineNew ren = new ReportEngineNew(reportName);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		// Derives the bounds the same way validateForm does: the first day of the start month and
		// the last day of the end month.
		java.sql.Date fromDate = ABSDateUtils.getDateFromYearMonthDay(form.getFromYear(),form.getFromMonth()-1,1);
		java.sql.Date toDate = ABSDateUtils.getDateFromYearMonthDay(form.getToYear(),form.getToMonth()-1,Utils.getMaxDayOfMonth(form.getToMonth()-1));

		// Both bounds are passed as yyyy-MM-dd text alongside the raw year and month numbers.
		String fromDeliveryDate = sdf.format(fromDate);
		String toDeliveryDate = sdf.format(toDate);
		
		ren.setParameter("{?PARAM_WEBUSERID}",
				String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		// The plant parameter joins the plant code and name with a single space.
		ren.setParameter("{?PARAM_PLANT}", plant.getCode()+" "+plant.getName());
		
		ren.setParameter("{?PARAM_FROMYEAR}",String.valueOf(form.getFromYear()));
		ren.setParameter("{?PARAM_TOYEAR}",String.valueOf(form.getToYear()));
		
		ren.setParameter("{?PARAM_FROMMONTH}",String.valueOf(form.getFromMonth()));
		ren.setParameter("{?PARAM_TOMONTH}",String.valueOf(form.getToMonth()));
		ren.setParameter("{?PARAM_FROMDATE}",String.valueOf(fromDeliveryDate));
		ren.setParameter("{?PARAM_TODATE}",String.valueOf(toDeliveryDate));

		
		fillReportEngineFromFormObject(form, customer, ren);
		// Only view option 4 selects the CSV layout; -1 and 5 both give "false".
		ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf((viewOption==4)?"true":"false"));
		
		WEBUtilities.debugReportPrinting( ren);
		
		// -1 marks the default print path; any other value is forwarded as the view option.
		if (viewOption != -1)
			ReportUtils.printReport(ren, viewOption);
		else
			ReportUtils.printReport(ren);
	}
	
	/**
	 * Sets the filter parameter pairs, an ALL flag with a LIST value, for each dimension, using
	 * pick-list models where present and defaults otherwise.
	 */
	private static void fillReportEngineFromFormObject(ReportDeliveryAmountsAndCostsForm form, Customer customer,
			ReportEngineNew ren) {
		// Selection 1 restricts the report to the session customer and enables the cost center,
		// department and point pick lists; any other value uses the customer pick list and turns
		// those three off.
		if (form.getCustomerSelection()==1) {
			
			ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
			
			// Cost Center Pick List
			if (form.getCostCenterPickListModel() != null)
				form.getCostCenterPickListModel().fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			else {
				// ALL true with LIST -1 is the pair this code sets when no restriction applies.
				ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));
			}
			
			if (form.getDepartmentPickListModel() != null)
				form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			else {
				ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
			}
			
			if (form.getDistributionPointPickListModel() != null)
				form.getDistributionPointPickListModel().fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
			else {
				ren.setParameter("{?PARAM_CONSPOINT_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));
			}
			
		} else {
			// Customer Pick List
			if (form.getCustomerPickListModel() != null)
				form.getCustomerPickListModel().fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			else
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			
			// In this branch cost center, department and point are always unrestricted, whatever
			// their pick lists hold.
			ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));
			
			ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
			
			ren.setParameter("{?PARAM_CONSPOINT_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));		
			
		}
		
		// Activity Pick List
		if (form.getActivityPickListModel() != null)
			form.getActivityPickListModel().fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
		
		// Product Pick List
		if (form.getProductPickListModel() != null)
			form.getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		
		// Product Group Pick List
		if (form.getProductGroupPickListModel() != null)
			form.getProductGroupPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
	}
}
