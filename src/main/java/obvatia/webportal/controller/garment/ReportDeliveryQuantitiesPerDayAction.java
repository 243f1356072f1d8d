/*
 * Builds the delivery quantities per day report from a JSF form and either prints it or exports it
 * to an XLS or CSV file. submitReport validates the delivery date range first and then dispatches
 * on the form's print option. Option 1 prints through the report engine. Options 2 and 3 run the
 * report with a view option, fetch the generated output from the URL held in the request and write
 * it to a timestamped file under the plant's WEBCSVEXPORTDIR setting. All paths share
 * printDeliveryQuantitiesPerDayReport, which reads the web user, customer and plant from the HTTP
 * session and maps the form's pick lists onto report parameters.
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
import obvatia.webportal.model.garment.ReportDeliveryQuantitiesPerDayForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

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
 * Request scoped, so the injected form and any messages queued on the FacesContext last for a
 * single request.
 */
@Named
@RequestScoped
@AbsMainPage("/pages/garment/reportdeliveryquantitiesperday")
public class ReportDeliveryQuantitiesPerDayAction 
	extends AbstractMenuItemController 
	implements IReportController {
	
	/**
	 * Holds the delivery dates, the customer selection and the pick lists that every action in
	 * this class reads.
	 */
	@Inject
	private ReportDeliveryQuantitiesPerDayForm form;

    public ReportDeliveryQuantitiesPerDayForm getForm() {
        return form;
    }

    public void setForm(ReportDeliveryQuantitiesPerDayForm form) {
        this.form = form;
    }

    /**
     * Validation runs before dispatch, so on this path the date formatting in
     * printDeliveryQuantitiesPerDayReport never sees a null date. The three checks are separate
     * ifs, but the print option has a single value, so at most one branch runs; any value other
     * than 1, 2 or 3 does nothing.
     */
    @Override
    public void submitReport() {
        if (! validateForm(FacesContext.getCurrentInstance()))
            return;

        if (form.getPrintOption() == 1)
        	reportDeliveryQuantitiesPerDayAction();
        
        if (form.getPrintOption() == 2)
        	exportToXLSDeliveryQuantitiesPerDayAction(form.getPrintOption());

        if (form.getPrintOption() == 3)
        	exportToCSVDeliveryQuantitiesPerDayAction(form.getPrintOption());
    }

    /**
     * Runs when a date input changes. The boolean result is ignored because only the error
     * messages that validation queues on the FacesContext matter here.
     */
    public void dateChanged() {
        validateForm(FacesContext.getCurrentInstance());
    }

    /**
     * Prints in the engine's default mode: view option -1 makes
     * printDeliveryQuantitiesPerDayReport call ReportUtils.printReport without a view option. The
     * method is public, so it validates again when it is invoked without submitReport.
     */
    public void reportDeliveryQuantitiesPerDayAction() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		String reportName = "WebReportDeliveryQuantitiesPerDay.rpt";
		
		if (!validateForm(facesContext))
			return;

		try {
			// Converts the form dates to java.sql.Date through their epoch milliseconds and keeps
			// null as null.
			java.sql.Date fromDeliveryDate = (form.getFromDeliveryDate() == null ? null : new java.sql.Date(form.getFromDeliveryDate().getTime()));
            java.sql.Date toDeliveryDate = (form.getToDeliveryDate() == null ? null : new java.sql.Date(form.getToDeliveryDate().getTime()));
            
            printDeliveryQuantitiesPerDayReport
            	(
	                reportName,
	                fromDeliveryDate,
                    toDeliveryDate,
	                form.getCustomerSelection(),
	                form.getCustomerPickListModel(),
                    form.getCostCenterPickListModel(),
                    form.getDepartmentPickListModel(),
                    form.getDistributionPointPickListModel(),
	                form.getActivityPickListModel(),
	                form.getProductPickListModel(),
	                form.getProductGroupPickListModel(),
	                -1
            	);
		} catch (Exception e) {
            // Any failure, including a report engine error, is reported through the FacesContext
            // and does not propagate to JSF.
            WEBUtilities.handleException("Report RptDeliveryQuantitiesPerDay ", e, facesContext);
		}
	}
    
    /**
     * Exports using the CSV report definition with view option 5, which leaves PARAM_ISCSVLAYOUT
     * false. The steps must stay in order: the response headers are set first, the report runs,
     * then the url request attribute is read, and the file is written only after the whole output
     * has been buffered.
     */
    public void exportToXLSDeliveryQuantitiesPerDayAction(int printOption) {
        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletResponse response = (HttpServletResponse) ec.getResponse();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest req = (HttpServletRequest) ec.getRequest();
		HttpSession session = req.getSession();
		// The session must hold a WEBUser under webuser, because its plant selects the export
		// directory setting.
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		String reportName = "WebReportDeliveryQuantitiesPerDayCSV.rpt";
		
		// prepare the XLS file name (i.e. <report name>_timestamp.xls)
        java.util.Date date = new java.util.Date();
        String datenow = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
        // Dropping the last 7 characters removes CSV.rpt, so the name becomes
        // WebReportDeliveryQuantitiesPerDay_ followed by the yy-MM-dd_HH-mm-ss stamp and .xls. Two
        // exports in the same second get the same name.
        String xlsFileName = reportName.substring(0, reportName.length()-7) + "_" + datenow + ".xls";
        // The setting value is joined directly to the file name, so it must end with a path
        // separator for the file to land inside that directory.
        String xlsFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + xlsFileName;

        // The method takes its own option argument. Headers are set only for option 2, and the
        // same check guards the file write further down.
        if (printOption == 2) {
            response.setContentType("application/force-download");
            response.setHeader("Content-Disposition", "attachment; filename=" + xlsFileName);
        }
        
		try {
			java.sql.Date fromDeliveryDate = (form.getFromDeliveryDate() == null ? null : new java.sql.Date(form.getFromDeliveryDate().getTime()));
            java.sql.Date toDeliveryDate = (form.getToDeliveryDate() == null ? null : new java.sql.Date(form.getToDeliveryDate().getTime()));
            
            boolean printOk = printDeliveryQuantitiesPerDayReport
            	(
	                reportName,
	                fromDeliveryDate,
                    toDeliveryDate,
	                form.getCustomerSelection(),
	                form.getCustomerPickListModel(),
                    form.getCostCenterPickListModel(),
                    form.getDepartmentPickListModel(),
                    form.getDistributionPointPickListModel(),
	                form.getActivityPickListModel(),
	                form.getProductPickListModel(),
	                form.getProductGroupPickListModel(),
	                5
            	);
            
            // printDeliveryQuantitiesPerDayReport returns true whenever it completes and throws
            // otherwise, so a failure reaches the outer catch.
            if (!printOk)
            	return;
            
            // read the generated report back from its URL
            String url = (String) req.getAttribute("url");
            // The url request attribute is read only after printing. A null value makes the URL
            // constructor throw MalformedURLException, which ends up in the outer catch.
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            conn.connect();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole response is buffered in memory before anything is written. It is decoded
            // with the platform default charset, the same charset later used to write the file.
            IOUtils.copy(conn.getInputStream(), baos);
            byte[] output = baos.toByteArray();
            
            String outputAsString = new String(output, Charset.defaultCharset());

            String emptyString = "";
            
            if (printOption == 2) {
                Path path = Paths.get(xlsFileNameAndPath);
                try (BufferedWriter writer = Files.newBufferedWriter(path, Charset.defaultCharset())) {
                    // Content that starts with <HTML> is not written as export data; an empty file
                    // is created in its place.
                    if (outputAsString.startsWith("<HTML>"))
                    	writer.write(emptyString);
                    else
                    	writer.write(outputAsString);
                } catch (IOException e) {
                	// A write failure is handled here and does not reach the FacesContext message
                	// handler.
                	ExceptionHandler.handle(e);
                }
            }
		} catch (Exception e) {
            WEBUtilities.handleException("Report RptDeliveryQuantitiesPerDay ", e, facesContext);
		}
	}
    
    /**
     * Follows the same flow as the XLS export, but with view option 4, which sets
     * PARAM_ISCSVLAYOUT to true, and with a .csv file name. Option 3 guards both the headers and
     * the file write.
     */
    public void exportToCSVDeliveryQuantitiesPerDayAction(int printOption) {
        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletResponse response = (HttpServletResponse) ec.getResponse();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest req = (HttpServletRequest) ec.getRequest();
		HttpSession session = req.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		String reportName = "WebReportDeliveryQuantitiesPerDayCSV.rpt";
		
		// prepare the CSV file name (i.e. <report name>_timestamp.csv)
        java.util.Date date = new java.util.Date();
        String datenow = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
        // Uses the same truncation as the XLS name and yields WebReportDeliveryQuantitiesPerDay_
        // followed by the stamp and .csv.
        String csvFileName = reportName.substring(0, reportName.length()-7) + "_" + datenow + ".csv";
        String csvFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + csvFileName;

        if (printOption == 3) {
            response.setContentType("application/force-download");
            response.setHeader("Content-Disposition", "attachment; filename=" + csvFileName);
        }
        	
		try {
			java.sql.Date fromDeliveryDate = (form.getFromDeliveryDate() == null ? null : new java.sql.Date(form.getFromDeliveryDate().getTime()));
            java.sql.Date toDeliveryDate = (form.getToDeliveryDate() == null ? null : new java.sql.Date(form.getToDeliveryDate().getTime()));
            
            boolean printOk = printDeliveryQuantitiesPerDayReport
            	(
	                reportName,
	                fromDeliveryDate,
                    toDeliveryDate,
	                form.getCustomerSelection(),
	                form.getCustomerPickListModel(),
                    form.getCostCenterPickListModel(),
                    form.getDepartmentPickListModel(),
                    form.getDistributionPointPickListModel(),
	                form.getActivityPickListModel(),
	                form.getProductPickListModel(),
	                form.getProductGroupPickListModel(),
	                4
            	);
            
            if (!printOk)
            	return;
            
            // read the generated report back from its URL
            String url = (String) req.getAttribute("url");
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            conn.connect();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IOUtils.copy(conn.getInputStream(), baos);
            byte[] output = baos.toByteArray();
            
            String outputAsString = new String(output, Charset.defaultCharset());

            String emptyString = "";
            
            if (printOption == 3) { // export to CSV file
                Path path = Paths.get(csvFileNameAndPath);

                try (BufferedWriter writer = Files.newBufferedWriter(path, Charset.defaultCharset())) {
                    // An <HTML> response again produces an empty file instead of CSV text.
                    if (outputAsString.startsWith("<HTML>"))
                    	writer.write(emptyString);
                    else
                    	writer.write(outputAsString);
                } catch (IOException e) {
                	ExceptionHandler.handle(e);
                }
            }
		} catch (Exception t) {
            WEBUtilities.handleException("Report Delivery Quantities Per Day", t, facesContext);
		}
	}

    /**
     * Sets every report engine parameter and prints, returning true when done; any failure is
     * thrown to the caller. It needs webuser, customer and plant in the HTTP session. Both dates
     * must be non-null, because SimpleDateFormat.format throws on null.
     */
    public static final boolean printDeliveryQuantitiesPerDayReport(
        String reportName, 
        java.sql.Date fromDelDate, 
        java.sql.Date toDelDate,
        int customerSelection, 
        PickListModel customerPickListModel, 
        PickListModel costCenterPickListModel, 
        PickListModel departmentPickListModel, 
        PickListModel distributionPointPickListModel,
        PickListModel activityPickListModel, 
        PickListModel productPickListModel,
        PickListModel productGroupPickListModel,
        int viewOption
        ) throws Exception {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer =  (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");

        ReportEngineNew ren = new ReportEngineNew(reportName);
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Dates go to the report as yyyy-MM-dd strings, with no time part.
        String fromDeliveryDate = sdf.format(fromDelDate);
        String toDeliveryDate = sdf.format(toDelDate);
        
        ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
        ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
        // The plant appears as its code and name joined by one space.
        ren.setParameter("{?PARAM_PLANT}", plant.getCode()+" "+plant.getName());
        ren.setParameter("{?PARAM_FROMDATE}", String.valueOf(fromDeliveryDate));
        ren.setParameter("{?PARAM_TODATE}", String.valueOf(toDeliveryDate));
       
        // Selection 1 restricts the report to the session's customer and applies the cost center,
        // department and distribution point pick lists. Any other value takes customers from the
        // customer pick list and forces those three filters to all, with -1 as the list value.
        if (customerSelection == 1) {
            ren.setParameter("{?PARAM_CUSTOMER_ALL}",String.valueOf(false));
            ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
            
            if (costCenterPickListModel != null)
            	costCenterPickListModel.fillReportParameters(
					ren,
					"{?PARAM_COSTCENTER_ALL}",
					"{?PARAM_COSTCENTER_LIST}");
            else {
                // Without a pick list the filter means all, and -1 fills the list parameter.
                ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
                ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));
            }
            
            if (departmentPickListModel != null)
            	departmentPickListModel.fillReportParameters(
					ren,
					"{?PARAM_DEPARTMENT_ALL}",
					"{?PARAM_DEPARTMENT_LIST}");
            else {
                ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
                ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
            }
            
            if (distributionPointPickListModel != null)
            	distributionPointPickListModel.fillReportParameters(
					ren,
					"{?PARAM_CONSPOINT_ALL}",
					"{?PARAM_CONSPOINT_LIST}");
            else {
                ren.setParameter("{?PARAM_CONSPOINT_ALL}", String.valueOf(true));
                ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));
            }
        } else {
            // A missing customer pick list falls back to PickListModel's default parameters, not
            // to the explicit true and -1 pair used for the other filters.
            if (customerPickListModel != null)
                customerPickListModel.fillReportParameters(
                    ren,
                    "{?PARAM_CUSTOMER_ALL}",
                    "{?PARAM_CUSTOMER_LIST}");
            else
                PickListModel.fillDefaultReportParameters(
                    ren,
                    "{?PARAM_CUSTOMER_ALL}",
                    "{?PARAM_CUSTOMER_LIST}");

            ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
            ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));

            ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
            ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));

            ren.setParameter("{?PARAM_CONSPOINT_ALL}", String.valueOf(true));
            ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));
        }
        
        // The activity, product and product group filters apply under both customer selections.
        if (activityPickListModel != null)
            activityPickListModel.fillReportParameters(
                ren,
                "{?PARAM_ACTIVITY_ALL}",
                "{?PARAM_ACTIVITY_LIST}");
        else
            PickListModel.fillDefaultReportParameters(
                ren,
                "{?PARAM_ACTIVITY_ALL}",
                "{?PARAM_ACTIVITY_LIST}");
        
        if (productPickListModel != null)
            productPickListModel.fillReportParameters(
                ren,
                "{?PARAM_PRODUCT_ALL}",
                "{?PARAM_PRODUCT_LIST}");
        else
            PickListModel.fillDefaultReportParameters(
                ren,
                "{?PARAM_PRODUCT_ALL}",
                "{?PARAM_PRODUCT_LIST}");
        
        if (productGroupPickListModel != null)
            productGroupPickListModel.fillReportParameters(
                ren,
                "{?PARAM_PRODUCTGR_ALL}",
                "{?PARAM_PRODUCTGR_LIST}");
        else
        	PickListModel.fillDefaultReportParameters(
                ren,
                "{?PARAM_PRODUCTGR_ALL}",
                "{?PARAM_PRODUCTGR_LIST}");

        // CSV layout only for view option 4
        ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf((viewOption == 4) ? "true" : "false"));
        
        WEBUtilities.debugReportPrinting(ren);

        // -1 means no view option and uses the plain print call. The exports pass 4 or 5 through
        // to ReportUtils.printReport unchanged.
        if (viewOption != -1)
        	ReportUtils.printReport(ren, viewOption);
        else 
        	ReportUtils.printReport(ren);
        	
        return true;
    }
    
	/**
	 * Checks both delivery dates and adds one FacesMessage for each problem without stopping
	 * early, so an empty from date and an empty to date produce two messages. A valid range may
	 * span at most 62 days.
	 */
	private boolean validateForm(FacesContext facescontext) {
		boolean allDatesAreValidatedOK = true;
		
		if (form.getFromDeliveryDate() == null) {
			allDatesAreValidatedOK = false;
			facescontext.addMessage
				(
					"errMessageFrom", 
					new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.startDateEmpty"), null)
				);
		}

		if (form.getToDeliveryDate() == null) {
			allDatesAreValidatedOK = false;
			facescontext.addMessage
				(
					"errMessageTo", 
					new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateEmpty"), null)
				);
		}

		if ((form.getFromDeliveryDate() != null) && (form.getToDeliveryDate() != null)) {
			// A positive comparison result is reported under the end-date-before-start-date key,
			// and the day count is then skipped.
			if (ABSDateUtils.compareSQLDates(form.getFromDeliveryDate(), form.getToDeliveryDate()) > 0) {
				facescontext.addMessage
					(
						"errMessage", 
						new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null)
					);
				allDatesAreValidatedOK = false;
			} else {
				long timeInBetween = Math.abs(form.getToDeliveryDate().getTime() - form.getFromDeliveryDate().getTime());
				// 1 day duration below:
				int noOfDays = (int) Math.round(timeInBetween / 86400000.0);
				
				if (noOfDays > 62) {
					facescontext.addMessage
						(
							"errMessage", 
							new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.morethan62days"), null)
						);
					allDatesAreValidatedOK = false;
				}
			}
		}

		return allDatesAreValidatedOK;
	}
}
