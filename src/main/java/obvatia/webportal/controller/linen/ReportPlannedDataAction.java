/*
 * Backs the planned-data report page as a view-scoped JSF controller. On creation it fills the
 * form's customer, cost-center, department, distribution-point, product, product-group and
 * activity pick lists. It reloads the product, product-group and activity lists whenever the
 * customer pick list fires a change. Submitting validates the date range, then dispatches by print
 * option to a plain report, an XLS export or a CSV export. All three routes share the static
 * printWebPlannedDataActionReport, which fetches planned-data rows from the server, stores one
 * prorated-quantity parameter row per result under a report run id, and then configures and prints
 * the report. The export routes then download the rendered output from the request's "url"
 * attribute and write it to a file in the export directory, to the HTTP response, or to both.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.linen.ReportPlannedDataForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.poi.util.IOUtils;

/**
 * Registered as a property-change listener on the customer pick list (see
 * addCustomerPickListListener), so a change in picked customers re-scopes the dependent pick
 * lists. Its state lives in the injected form, which lasts as long as the view.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/linen/reportPlannedData")
public class ReportPlannedDataAction extends AbstractMenuItemController implements IReportController, PropertyChangeListener {

    /**
     * Holds every user choice (dates, customer selection mode, pick lists, print option and flags)
     * plus the error message that validateForm builds. Every action method reads from it rather
     * than from request parameters.
     */
    @Inject
    private ReportPlannedDataForm form;
    
    /**
     * Nothing is printed or exported unless validateForm accepts the dates. Its error messages are
     * already queued on the faces context when this returns early.
     */
    @Override
    public void submitReport() {
        if (!validateForm(FacesContext.getCurrentInstance())) {
            return;
        }
        reportExportWebPlannedDataAction();
    }

    /**
     * The order matters. The customer selection must be on the form before the listener is
     * registered and before customerSelectionChanged reads form.getCustomerSelection(). The
     * cost-center, department and distribution-point lists come from the current customer, while
     * products, groups and activities follow the customer ids chosen in customerSelectionChanged.
     * Any failure is logged and shown through handleException, leaving the form partly
     * initialized.
     */
    @PostConstruct
    public void prepareReport() {
       final WEBUser webUser = Utils.getCurrentWebUser();
       form.setWebReportCustomerSelection(webUser.getWebReportCustomerSelection());
       form.setWebUserLanguageId(webUser.getLanguage().getID());
       try {
            form.initCustomerSelection(webUser);
            addCustomerPickListListener();
            initCostCenter();
            initDepartments();
            initDistributionPoints();
            customerSelectionChanged();
            // Both bounds default to now, which the validation counts as a one-day range.
            form.setMinDate(new Date(System.currentTimeMillis())); 
            form.setMaxDate(new Date(System.currentTimeMillis()));

            // Defaults the output flags to print only, so the XLS and CSV routes' file/stream
            // branches start with printing checked.
            form.setPrintReport(true);
            form.setExportToCSV(false);
            form.setExportToXLS(false);
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            WEBUtilities.handleException("Display Web Planned Data form", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Re-runs validation only to queue messages as soon as a date changes. The boolean result is
     * deliberately dropped here.
     */
    public void dateChanged() {
        validateForm(FacesContext.getCurrentInstance());
    }

    /**
     * Checks are not short-circuited, so all applicable messages are queued together under the
     * "errMessage" client id. The result is true only if every check passed.
     */
    private boolean validateForm(FacesContext facescontext) {
        boolean validationAccepted = true;
        // Cleared first so a span error from an earlier call does not reappear once the range is
        // fixed.
        form.setErrorMessage("");
        if (form.getMinDate() == null) {
            validationAccepted = false;
            facescontext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.startDateEmpty"), null));
        }
        if (form.getMaxDate() == null) {
            validationAccepted = false;
            facescontext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateEmpty"), null));
        }
             // A positive comparison result means the start lies after the end, which gets its own
             // message. The span check below still runs on the same dates.
             if (form.getMinDate() != null && form.getMaxDate() != null && ABSDateUtils.compareSQLDates(form.getMinDate(), form.getMaxDate()) > 0) {
                facescontext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
                validationAccepted = false;
            }

        if (form.getMinDate() != null && form.getMaxDate() != null) {
            // The span is counted inclusively by adding one day to the end date. Math.abs makes
            // the order of the bounds irrelevant here. Example: start Jan 1, end Dec 31 of a
            // 365-day year gives 364 + 1 = 365 days, which is accepted.
            long timeInBetween = Math.abs(form.getMaxDate().getTime() + (3600 * 24 * 1000) - form.getMinDate().getTime());
            // Math.round turns a difference that is not a whole number of days into whole days.
            // This covers an hour gained or lost to a clock change, or bounds picked at different
            // times of day.
            int noOfDays = (int) Math.round(timeInBetween / (3600 * 24 * 1000d));
            // Anything above 365 fails, except exactly 366. That exception admits a full leap
            // year, or Jan 1 through Jan 1 of the next year (365 + 1). 367 days is rejected.
            if (noOfDays > 365 && noOfDays != 366) {
                form.setErrorMessage(Utils.translate("error.morethan12months"));
                validationAccepted = false;
            }
        }
        // Only the span check writes errorMessage, so this adds the span message alongside the
        // messages queued directly above.
        if (!form.getErrorMessage().isEmpty()) {
            facescontext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, form.getErrorMessage(), null));
        }

        return validationAccepted;
    }

    /**
     * Runs the CSV-layout report with view option 5 and downloads its rendered output from the URL
     * left in the "url" request attribute. The output is saved to a file when either flag is set,
     * and streamed back to the browser only when exporting without printing.
     */
    public void exportToXLSWebPlannedDataAction(boolean isPrintReportChecked, boolean isExportToXLSChecked) {
        String url = null;

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletResponse response = (HttpServletResponse) context.getResponse();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();

        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        // The XLS route deliberately uses the CSV report definition; the view option decides the
        // rendering.
        String reportName = "WebPlannedDataCSV.rpt";

        Date date = new java.util.Date();
        String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));

        // Strips the last 7 characters ("CSV.rpt") and adds a timestamp. The result is
        // "WebPlannedData_" + yy-MM-dd_HH-mm-ss + ".xls", so repeated exports do not overwrite
        // each other.
        String xlsFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".xls";
        // The plant's WEBCSVEXPORTDIR setting is concatenated without a separator, so the setting
        // must end with one for the file to land inside that directory.
        String xlsFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + xlsFileName;

        //Convert java Date to java.sql.Date
        java.sql.Date fromDeliveryDate = form.getMinDate() == null ? null : new java.sql.Date(form.getMinDate().getTime());
        java.sql.Date toDeliveryDate = form.getMaxDate() == null ? null : new java.sql.Date(form.getMaxDate().getTime());

        // Download headers are set before anything is written, and only when printing is
        // unchecked. That is the one case where this method streams the bytes into the response.
        if (!isPrintReportChecked) {
            response.setContentType("application/force-download");
            response.setHeader("Content-Disposition", "attachment; filename=" + xlsFileName);
        }
        try {
            // View option 5 makes PARAM_ISCSVLAYOUT false and is passed on to
            // ReportUtils.printReport as the rendering choice.
            printWebPlannedDataActionReport(reportName,
                    fromDeliveryDate, toDeliveryDate, form.getCustomerSelection(),
                    form.getCustomerPickListModel(),
                    form.getCostCenterPickListModel(), form.getDepartmentPickListModel(),
                    form.getDistributionPointPickListModel(), form.getActivityPickListModel(), form.getProductPickListModel(),form.getProductGroupPickListModel(),
                    5);

            // If no "url" attribute was set, for example because the preview was refused, new URL
            // fails and the outer catch reports the exception.
            url = (String) request.getAttribute("url");

            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            conn.connect();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IOUtils.copy(conn.getInputStream(), baos);
            byte[] output = baos.toByteArray();
            // Decoded with the platform charset only to test the prefix below; the raw bytes are
            // what gets written.
            String firstCharactersInStringReturnedByURL = new String(output);
            String emptyString = "";

            // Save to file
            if (isPrintReportChecked || isExportToXLSChecked) {
                File file = null;
                FileOutputStream fos = null;
                try {

                    file = new File(xlsFileNameAndPath);
                    fos = new FileOutputStream(file);
                    // A response starting with "<HTML>" is treated as a page rather than report
                    // content, so an empty file is written instead of that page.
                    if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
                        fos.write(emptyString.getBytes());
                    } else {
                        fos.write(output);
                    }
                } catch (Exception e) {
                    ExceptionHandler.handle(e);
                } finally {
                    fos.flush();
                    fos.close();
                }
            }

            // This branch also runs after the file save above, so an export without printing both
            // saves a copy and sends it to the browser.
            if (isExportToXLSChecked && !isPrintReportChecked) {

                ServletOutputStream os = null;
                try {
                    os = response.getOutputStream();

                    // An HTML page instead of report content is sent as an empty body
                    if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
                        os.write(emptyString.getBytes());
                    } else {
                        os.write(output);
                    }

                } catch (Exception e) {
                    ExceptionHandler.handle(e);
                } finally {
                    os.flush();
                    os.close();
                    // Marks the response as finished so JSF does not render the page over the
                    // streamed download.
                    facesContext.responseComplete();
                }
            }
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            WEBUtilities.handleException("Report Web Planned Data", t, facesContext);
        }

    }

    /**
     * Prints the regular "WebPlannedData.rpt" layout. View option -1 selects the default
     * ReportUtils.printReport overload. Nothing is fetched or streamed here.
     */
    public void reportWebPlannedDataAction() {
        //Convert java Date to java.sql.Date
        java.sql.Date fromDeliveryDate = form.getMinDate() == null ? null : new java.sql.Date(form.getMinDate().getTime());
        java.sql.Date toDeliveryDate = form.getMaxDate() == null ? null : new java.sql.Date(form.getMaxDate().getTime());
        
        try {
                printWebPlannedDataActionReport("WebPlannedData.rpt",
                    fromDeliveryDate, toDeliveryDate, form.getCustomerSelection(),
                    form.getCustomerPickListModel(),
                    form.getCostCenterPickListModel(), form.getDepartmentPickListModel(),
                    form.getDistributionPointPickListModel(), form.getActivityPickListModel(),
                     form.getProductPickListModel(),form.getProductGroupPickListModel(), -1);
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            WEBUtilities.handleException("Report Web Planned Data", t, FacesContext.getCurrentInstance());
        }

    }

    /**
     * Print option 2 means XLS and 3 means CSV. Any other value, including an unset one, falls
     * through to the plain report.
     */
    public void reportExportWebPlannedDataAction() {
        switch (form.getPrintOption()) {
            case 2:
                exportToXLSWebPlannedDataAction(form.isPrintReport(), form.isExportToXLS());
                break;
            case 3:
                // The CSV route receives isExportToXLS as its second flag. It uses that flag only
                // to decide between streaming and saving.
                exportToCSVWebPlannedDataAction(form.isPrintReport(), form.isExportToXLS());
                break;
            default:
                reportWebPlannedDataAction();
                break;
        
        }       
    }

    /**
     * Static so it depends only on its arguments and the session. It formats the dates, computes
     * the day count and gathers the selected ids. It then asks the server for planned-data rows,
     * stores them as ReportParam rows and passes the run id and filters to the report. It returns
     * false without printing when allowReportPreview refuses, otherwise true after printing.
     */
    public static final boolean printWebPlannedDataActionReport(String reportName, java.sql.Date fromDelDate, java.sql.Date toDelDate,
            int customerSelection,
            PickListModel<Customer> customerPickListModel,
            PickListModel<CostCenter> costCenterPickListModel,
            PickListModel<Department> departmentPickListModel,
            PickListModel<DistributionPoint> distributionPointPickListModel, 
            PickListModel<Activity> activityPickListModel, 
            PickListModel<Product> productPickListModel,
            PickListModel<ProductGroup> productGroupPickListModel, int viewOption) throws Exception {
        HttpSession session = Utils.getSession();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String fromDeliveryDate = sdf.format(fromDelDate);
        String toDeliveryDate = sdf.format(toDelDate);
        // A zero-day range is counted as one day so the prorated quantities below are never forced
        // to zero by the day count alone.
        int noOfDays = ABSDateUtils.getNoDaysInBetween(fromDelDate, toDelDate) == 0 ? 1 : ABSDateUtils.getNoDaysInBetween(fromDelDate, toDelDate);

        final WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        final Customer customer = getCustomerForWebWearer();
        final Plant plant = (Plant) session.getAttribute("plant");
       
        ArrayList<Long> customerIds = new ArrayList<>();
        
        // The web user's own selection setting, not the form's customer selection, decides the
        // server-side customer filter. A nonzero setting uses the picked customers; zero limits
        // the report to the wearer's or current customer.
        if (webUser.getWebReportCustomerSelection() != 0) {
            customerIds = customerPickListModel.getSelectedPOIds().stream()
                        .collect(Collectors.toCollection(ArrayList::new));
        } else {
            customerIds.add(customer.getID());
        }

        ArrayList<Long> costCenterIds       = new ArrayList<>();
        ArrayList<Long> departmentIds       = new ArrayList<>();
        ArrayList<Long> distributionPointIds  = new ArrayList<>();
        // Customer selection 2 is the multi-customer mode. There the cost-center, department and
        // distribution-point filters stay empty because those lists belong to a single customer.
        if (customerSelection != 2) {  
            costCenterIds = costCenterPickListModel.getSelectedPOIds().stream()
                                .collect(Collectors.toCollection(ArrayList::new));
            departmentIds = departmentPickListModel.getSelectedPOIds().stream()
                                .collect(Collectors.toCollection(ArrayList::new));
            distributionPointIds = distributionPointPickListModel.getSelectedPOIds().stream()
                                .collect(Collectors.toCollection(ArrayList::new));

        }
        
        ArrayList<Long> productGroupsIds = productGroupPickListModel.getSelectedPOIds().stream()
                                  .collect(Collectors.toCollection(ArrayList::new));
        ArrayList<Long> productIds     = productPickListModel.getSelectedPOIds().stream()
                                  .collect(Collectors.toCollection(ArrayList::new));
        ArrayList<Long> activityIds    = activityPickListModel.getSelectedPOIds().stream()
                                 .collect(Collectors.toCollection(ArrayList::new));
       
        
       // The server applies all id filters and the date range. Each returned row carries the
       // yearly quantities used for prorating below.
       ArrayList<ProductListPerDistributionPoint> plpdList = ProxyAppServer.getInstance().getWebPortalMgr(null).getPLPDForReportWebPlannedData(webUser.getID(),
                customerIds, ABSDateUtils.fromDateToLong(fromDelDate), ABSDateUtils.fromDateToLong(toDelDate),
                                costCenterIds, departmentIds, distributionPointIds, productGroupsIds, productIds, activityIds);
        
        //Populate Report Param table for new report engine
        List<ReportParam> params = new ArrayList<>();
        // One parameter row per planned-data row, tagged with session id, language, user id and
        // date range, so the report can join them back to this run.
        for (ProductListPerDistributionPoint plpd : plpdList) {
            ReportParam rp = new ReportParam(0L);
            rp.setNumberValue(plpd.getID());
            rp.setStringValue(session.getId());
            rp.setStringValue1(webUser.getLanguage().getCode());
            rp.setNumber1Value(webUser.getID());
            rp.setDateValue1(fromDelDate);
            rp.setDateValue2(toDelDate);
            // The yearly quantity is spread evenly over 365 days and scaled by the range length.
            // Example: delQtyPrevYear 730 over a 10-day range gives 730 / 365 = 2.0, times 10 =
            // 20. The previous-year delivery is used when the start date's year equals the row's
            // previous year. Planned quantity is used when the start falls in the current calendar
            // year. Otherwise the value is 0.
            if (ABSDateUtils.getYearNumber(fromDelDate) == plpd.getPrevYear()) {
                float delQtyPrevYear = plpd.getDelQtyPrevYear() / 365.0f;
                rp.setNumber2Value(Math.round(delQtyPrevYear * noOfDays));
            } else if (ABSDateUtils.getYearNumber(fromDelDate) == ABSDateUtils.getYearNumber(new Date())) {
                float plannedDelQtyCurrentYear = plpd.getPlannedDelQtyCurrentYear() / 365.0f;
                rp.setNumber2Value(Math.round(plannedDelQtyCurrentYear * noOfDays));
            } else {
                rp.setNumber2Value(0L);
            }
            params.add(rp);
        }
        // The returned run id is what links the stored parameter rows to this report, through
        // PARAM_REPORT_RUN_ID.
        long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(params);
        ReportEngineNew ren = new ReportEngineNew(reportName);

        ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
        ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
        ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
        ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
        ren.setParameter("{?PARAM_REPORT_RUN_ID}", "" + reportRunID);
        ren.setParameter("{?PARAM_FROMDATE}", "" + fromDeliveryDate);
        ren.setParameter("{?PARAM_TODATE}", "" + toDeliveryDate);

        // Mode 1 pins the customer list to the single wearer's or current customer and uses the
        // cost-center, department and distribution-point pick lists. Each falls back to the
        // default parameters if its model is null.
        if (customerSelection == 1) {
            ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
            ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
        
            if (costCenterPickListModel != null) {
                costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
            } else {
                PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
            }
            if (departmentPickListModel != null) {
                departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
            } else {
                PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
            }
            if (distributionPointPickListModel != null) {
                distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
            } else {
                PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
            }
        } else {
            
            // Any other mode takes customers from the pick list. The three per-customer filters
            // are reset to defaults so they do not narrow a multi-customer report.
            if (customerPickListModel != null) {
                customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
            } else {
                PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
            }

            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
            PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
        }
       
        // Activities, products and product groups are always taken from their pick lists; unlike
        // the lists above these are not null-checked.
        activityPickListModel.fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
        productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
        
        productGroupPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
        
        // Only view option 4, the CSV export, switches the report to its CSV layout. XLS (5) and
        // plain (-1) both pass "false".
        ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf(viewOption == 4 ? "true" : "false"));
        WEBUtilities.debugReportPrinting(ren);

        // Receives the formatted dates; a refusal stops here after the parameter rows have already
        // been stored.
        if (!WEBUtilities.allowReportPreview(fromDeliveryDate, toDeliveryDate, ren)) {
            return false;
        }

        if (viewOption != -1) {
            ReportUtils.printReport(ren, viewOption);
        } else {
            ReportUtils.printReport(ren);
        }
        return true;
    }

    /**
     * Mirrors the XLS route with view option 4 and a ".csv" name. Here the file and stream
     * branches are exclusive: the output streams to the browser only when both flags are
     * unchecked, and otherwise it is saved to the export directory.
     */
    public void exportToCSVWebPlannedDataAction(boolean isPrintReportChecked, boolean isExportToXLSChecked) {
        String url = null;

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletResponse response = (HttpServletResponse) context.getResponse();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();

        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        String reportName = "WebPlannedDataCSV.rpt";

        Date date = new java.util.Date();
        String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));

        // Same naming as the XLS route: "WebPlannedData_" + yy-MM-dd_HH-mm-ss, here with ".csv".
        String csvFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".csv";
        String csvFileNameAndPath = (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + csvFileName;

        //Convert java Date to java.sql.Date
        java.sql.Date fromDeliveryDate = form.getMinDate() == null ? null : new java.sql.Date(form.getMinDate().getTime());
        java.sql.Date toDeliveryDate = form.getMaxDate() == null ? null : new java.sql.Date(form.getMaxDate().getTime());

        // Matches the streaming branch only partly: with printing unchecked but XLS checked, the
        // download headers are set, yet the bytes go to a file, not to the response.
        if (!isPrintReportChecked) {
            response.setContentType("application/force-download");
            response.setHeader("Content-Disposition", "attachment; filename=" + csvFileName);
        }
        try {
            printWebPlannedDataActionReport(reportName,
                    fromDeliveryDate, toDeliveryDate, form.getCustomerSelection(),
                    form.getCustomerPickListModel(),
                    form.getCostCenterPickListModel(), form.getDepartmentPickListModel(),
                    form.getDistributionPointPickListModel(), form.getActivityPickListModel(),  form.getProductPickListModel(), form.getProductGroupPickListModel(),
                    4);

            url = (String) request.getAttribute("url");

            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            conn.connect();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IOUtils.copy(conn.getInputStream(), baos);
            byte[] output = baos.toByteArray();
            String firstCharactersInStringReturnedByURL = new String(output);
            String emptyString = "";

            // Neither flag set means a pure download. In that case the output goes into the
            // response and JSF rendering is stopped.
            if (!isPrintReportChecked && !isExportToXLSChecked) {
                ServletOutputStream os = null;
                try {
                    os = response.getOutputStream();

                    // An HTML page instead of report content is sent as an empty body
                    if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
                        os.write(emptyString.getBytes());
                    } else {
                        os.write(output);
                    }

                } catch (Exception e) {
                    ExceptionHandler.handle(e);
                } finally {
                    os.flush();
                    os.close();
                    facesContext.responseComplete();
                }

            } else {

                File file = null;
                FileOutputStream fos = null;
                try {

                    file = new File(csvFileNameAndPath);
                    fos = new FileOutputStream(file);
                    // As in the XLS route, an HTML page returned by the URL yields an empty file
                    // rather than that page.
                    if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
                        fos.write(emptyString.getBytes());
                    } else {
                        fos.write(output);
                    }

                } catch (Exception e) {
                    ExceptionHandler.handle(e);
                } finally {
                    fos.flush();
                    fos.close();
                }
            }
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            WEBUtilities.handleException("Report Web Planned Data", t, facesContext);
        }

    }
    
    /**
     * Works out which customer ids scope the product, product-group and activity pick lists, then
     * reloads those three lists. It runs once from prepareReport and again on each "valueChanged"
     * event from the customer pick list.
     */
    public void customerSelectionChanged() {

        
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        ArrayList<Long> customerIds = new ArrayList<>();
        
        ArrayList<Customer> customers = null;
        Customer customer = (Customer) session.getAttribute("customer");
        try {
             // On failure the error is only logged and customers stays null. The multi-customer
             // branch below iterates it.
             customers = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllCustomersWithWebPlannedData(webUser.getID());
        } catch (Exception e) {
            MainServlet.logStackTrace(e);
        }
        
         if (webUser.getWebReportCustomerSelection() != 0) {
            // Only mode 2 reads the customer pick list. Every other mode uses the session's
            // "customer" attribute, which may differ from the wearer customer used when printing.
            switch (form.getCustomerSelection()) {
                case 2:
                    Long cust = null;
                    // With no dual-list model, mode 2 leaves the id list empty and the dependent
                    // lists are loaded for no customers.
                    if (form.getCustomerPickListModel().getDualListModel() != null) {
                        Iterator<AbsSelectItem> iter = form.getCustomerPickListModel().getDualListModel().getTarget().iterator();
                        if (!iter.hasNext()) {
                            // Nothing picked: take all customers with planned data
                            customers.forEach((c1) -> {
                                customerIds.add(c1.getID());
                            });
                        } else {
                            // Picked ids are kept only if they match a customer returned with
                            // planned data whose allowRecalcPlannedData is 1. The contains check
                            // keeps each id once, even if it is matched or picked repeatedly.
                            while (iter.hasNext()) {
                                AbsSelectItem item = (AbsSelectItem) iter.next();
                                cust = item.getPersistentObjectId();
                                for (Customer c : customers) {
                                    if (!customerIds.contains(cust) && (cust.longValue() == c.getID()) && c.getAllowRecalcPlannedData() == 1) {
                                        customerIds.add(cust);
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                   customerIds.add(customer.getID());
            }
        } else {
            customerIds.add(customer.getID());
        }

        // Loaded in order products, groups, activities. An exception from one is logged and skips
        // the lists after it, leaving those with their previous contents.
        try {
            final WebLanguagesDTO webLanguages = Utils.getWebLanguagesDTO();
            initProducts(customerIds, webLanguages);
            initProductGroups(customerIds, webLanguages);
             initActivities(customerIds, webLanguages);
        } catch (Exception e) {
            MainServlet.logStackTrace(e);
        }
    }
    
    /**
     * Registers this controller so pick-list changes reach propertyChange; called in prepareReport
     * after the customer selection is set up.
     */
    protected void addCustomerPickListListener() {
        form.getCustomerPickListModel().addPropertyChangeListener(this);
    }

    /**
     * Reloads the product-group pick list for the given customers, replacing its previous contents
     * via initialize.
     */
    protected void initProductGroups(ArrayList<Long> customerIds, WebLanguagesDTO webLanguagesDTO) throws Exception {
        final List<ProductGroup> productGroups = ProxyAppServer.getInstance().getGarmentMgr(null).getProductGropusForMultipleCustomers(customerIds, webLanguagesDTO);
        form.getProductGroupPickListModel().initialize(productGroups);
    }
    
    /**
     * Reloads the activity pick list with the active activities of the given customers.
     */
    protected void initActivities(ArrayList<Long> customerIDs, WebLanguagesDTO webLanguagesDTO) throws Exception {
        final List<Activity> customerActivities = ProxyAppServer.getInstance().getGarmentMgr(null).getAllActiveActivitiesPerCustomers(customerIDs, webLanguagesDTO);
        form.getActivityPickListModel().initialize(customerActivities);
    }

    /**
     * Reloads the product pick list for the given customers; public, unlike its sibling loaders.
     */
    public void initProducts(ArrayList<Long> customerIds, WebLanguagesDTO webLanguagesDTO) throws Exception {
        ArrayList<Product> data = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllProductsForWebReport(customerIds, webLanguagesDTO);
        form.getProductPickListModel().initialize(data);
    }
    
    /**
     * Scoped to the current customer only, not to the picked customers, matching the mode-1
     * single-customer filters in the report.
     */
    protected void initCostCenter() throws Exception {
        List<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(Utils.getCurrentCustomer().getID());
        form.getCostCenterPickListModel().initialize(costCenters);

    }
    /**
     * Departments come from the "departments" session attribute, not from a server call. The cast
     * assumes that attribute holds an ArrayList.
     */
    protected void initDepartments() {
        List<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
        form.getDepartmentPickListModel().initialize(departments);
    }

    /**
     * Fills the delivery-point pick list from the current customer's delivery points.
     */
    protected void initDeliveryPoints() throws Exception {
        List<DeliveryPoint> deliveryPoints
                = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDeliveryPointsPerCustomer(Utils.getCurrentCustomer().getID(), "Y", false);
        form.getDeliveryPointPickListModel().initialize(deliveryPoints);
    }
    
    /**
     * Loaded for the current customer only, like the cost centers, and used as the mode-1
     * distribution-point filter.
     */
    private void initDistributionPoints() throws Exception {
        ArrayList<DistributionPoint> data = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDistributionPointsForCustomer(Utils.getCurrentCustomer().getID());
        form.getDistributionPointPickListModel().initialize(data);
    }

    /**
     * Fills the function pick list with the wearer functions matched by a single condition on the
     * "customer" field and the given customerId.
     */
    protected void initFunction(long customerId) throws Exception {
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("customer", 1, customerId, 9);
        final List<WearerFunction> wearerFunctions = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, WearerFunction.class);
        form.getFunctionPickListModel().initialize(wearerFunctions);
    }
    
    /**
     * Static so the static report method can resolve the customer for the mode-1 customer list and
     * for users whose own selection setting is zero.
     */
    public static final Customer getCustomerForWebWearer() {
        // Prefer the wearer's customer, fall back to the current customer
        Customer customer = (Customer) Utils.getSessionAttribute("customerWearer");
        if (customer == null) {   
            customer = Utils.getCurrentCustomer();
        }
        return customer;
    }

    public ReportPlannedDataForm getForm() {
        return form;
    }

    public void setForm(ReportPlannedDataForm form) {
        this.form = form;
    }

    /**
     * Ignores null events and any property other than "valueChanged", so only a real change in
     * picked customers triggers a reload of the dependent pick lists.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt == null) {
            return;
        }

        if (!"valueChanged".equals(evt.getPropertyName())) {
            return;
        }
        customerSelectionChanged();
      
    }
   
}
