/*
 * Backs a JSF page that produces a patient days and inpatient admission report for one or two
 * month ranges, either shown directly or exported as CSV or XLS. submitReport first validates the
 * month ranges on the injected form, then chooses the output path from the print option. Every
 * path ends in the static printPatientDaysAndInpatientAdmissionReport, which turns the form values
 * and session data into report engine parameters and hands them to ReportUtils. The two export
 * methods then read the rendered output back from the URL held in the request attribute "url",
 * stream it as a download and save a copy under the plant's WEBCSVEXPORTDIR setting.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ExceptionHandler;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.PatientDaysAndInpatientAdmissionForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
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
 * Request-scoped page controller, so a new instance and injected form are used for each request;
 * the report page path comes from the AbsMainPage annotation.
 */
@Named
@RequestScoped
@AbsMainPage("/pages/garment/reportPatientDaysAndInpatientAdmission")
public class PatientDaysAndInpatientAdmissionAction extends AbstractMenuItemController implements IReportController {

  /**
   * Source of the periods and pick-list selections read by the instance methods; the static
   * printer gets the same values only as arguments.
   */
  @Inject
  private PatientDaysAndInpatientAdmissionForm form;

  /**
   * @return the form
   */
  public PatientDaysAndInpatientAdmissionForm getForm() {
    return form;
  }

  /**
   * @param form the form to set
   */
  public void setForm(PatientDaysAndInpatientAdmissionForm form) {
    this.form = form;
  }

  @Override
  public void submitReport() {
    // Validation adds its error messages to this context, and a failed check stops the submission
    // before any response headers are set or a report is built.
    FacesContext facesContext = FacesContext.getCurrentInstance();
    if (!validateForm(facesContext))
      return;

    // Option 2 exports XLS and option 3 exports CSV. Any other value renders the report through
    // the plain path with view option -1. The option is also passed on so each export method can
    // decide whether to save a copy to disk.
    switch (form.getPrintOption()) {
    case 2:
      exportToXLSPatientDaysAndInpatientAdmissionForm(form.getPrintOption());
      break;
    case 3:
      exportToCSVPatientDaysAndInpatientAdmissionForm(form.getPrintOption());
      break;
    default:
      reportPatientDaysAndInpatientAdmissionAction();
      break;
    }
  }

  /*****************************************************
   * Export to CSV format
   ****************************************************/
  public void exportToCSVPatientDaysAndInpatientAdmissionForm(int printOption) {
    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletResponse response = (HttpServletResponse) context.getResponse();
    FacesContext facesContext = FacesContext.getCurrentInstance();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    HttpSession session = request.getSession();
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    // The CSV report file is printed with view option 4, which is the only value that sets
    // PARAM_ISCSVLAYOUT to true.
    String reportName = "WebPatientDaysAndInpatientAdmissionCSV.rpt";
    Date date = new Date();
    String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
    // Dropping the last 7 characters removes "CSV.rpt", so the download is named
    // WebPatientDaysAndInpatientAdmission_ followed by a yy-MM-dd_HH-mm-ss stamp and ".csv".
    String csvFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".csv";
    // The export directory comes from a per-plant setting and is joined to the name by plain
    // concatenation, so the setting must end with a path separator. A missing "webuser" session
    // attribute fails here with a NullPointerException before the try block.
    String csvFileNameAndPath =
        (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + csvFileName;
    // For the options submitReport passes (2 or 3), this condition is always true, so the response
    // is always marked as an attachment download.
    if (printOption != 1) {
      response.setContentType("application/octet-stream");
      response.setHeader("Content-Disposition", "attachment;filename=" + csvFileName);
    }
    try {
      // The period 2 flag is passed both as period2Selected and as isPeriod2Selected; the printer
      // only reads the second one.
      boolean printOk =
          printPatientDaysAndInpatientAdmissionReport(reportName, form.getPeriod1FromYear(), form.getPeriod1FromMonth(),
              form.getPeriod1ToYear(), form.getPeriod1ToMonth(), form.isPeriod2Selected(), form.getPeriod2FromYear(),
              form.getPeriod2FromMonth(), form.getPeriod2ToYear(), form.getPeriod2ToMonth(), form.getCustomerSelection(),
              form.getCustomerPickListModel(), form.getCostCenterPickListModel(), form.getDepartmentPickListModel(),
              form.getDistributionPointPickListModel(), form.getActivityPickListModel(), form.getProductPickListModel(),
              form.getProductGroupPickListModel(), form.isPeriod2Selected(), 4);
      if (!printOk)
        return;

      // The printer must leave the address of the rendered output in this request attribute; a
      // null or malformed value throws, and the outer catch reports it.
      String address = (String) request.getAttribute("url");
      URL url = new URL(address);
      URLConnection connection = url.openConnection();
      connection.connect();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      IOUtils.copy(connection.getInputStream(), baos);
      // The bytes are decoded as UTF-8 and encoded again, so the saved CSV is UTF-8 text and any
      // malformed byte sequences become replacement characters.
      byte[] output = baos.toString("UTF8").getBytes(StandardCharsets.UTF_8);
      String firstCharactersInStringReturnedByURL = new String(output, StandardCharsets.UTF_8);
      String emptyString = "";
      // The copy is written only when the option matches this export's own code, 3. It always
      // matches when the call comes from submitReport.
      if (printOption == 3) {
        File file = new File(csvFileNameAndPath);
        try (FileOutputStream fos = new FileOutputStream(file)) {
          // The check is case-sensitive and looks only at the start of the text. An output
          // beginning with "<HTML>" is treated as a non-report page, and a zero-length file is
          // written in place of the content.
          if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
            fos.write(emptyString.getBytes(StandardCharsets.UTF_8));
          } else {
            fos.write(output);
          }
        } catch (IOException e) {
          ExceptionHandler.handle(e);
        }
      }
    } catch (Exception t) {
      // Any other failure, in printing, in opening the URL or in reading the stream, is shown on
      // the page under the report title.
      WEBUtilities.handleException("Report Patient Days and Inpatient Admission", t, facesContext);
    }
  }

  /*****************************************************
   * Export to XLS format
   ****************************************************/
  public void exportToXLSPatientDaysAndInpatientAdmissionForm(int printOption) {
    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletResponse response = (HttpServletResponse) context.getResponse();
    FacesContext facesContext = FacesContext.getCurrentInstance();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    HttpSession session = request.getSession();
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    // This is the same report file as the CSV export. The XLS path differs through view option 5,
    // which leaves PARAM_ISCSVLAYOUT false, and through the ".xls" name built below.
    String reportName = "WebPatientDaysAndInpatientAdmissionCSV.rpt";
    Date date = new Date();
    String dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Timestamp(date.getTime()));
    String xlsFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".xls";
    String xlsFileNameAndPath =
        (String) ProxyAppServer.getInstance().getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + xlsFileName;
    if (printOption != 1) {
      response.setContentType("application/octet-stream");
      response.setHeader("Content-Disposition", "attachment;filename=" + xlsFileName);
    }
    try {
      boolean printOk =
          printPatientDaysAndInpatientAdmissionReport(reportName, form.getPeriod1FromYear(), form.getPeriod1FromMonth(),
              form.getPeriod1ToYear(), form.getPeriod1ToMonth(), form.isPeriod2Selected(), form.getPeriod2FromYear(),
              form.getPeriod2FromMonth(), form.getPeriod2ToYear(), form.getPeriod2ToMonth(), form.getCustomerSelection(),
              form.getCustomerPickListModel(), form.getCostCenterPickListModel(), form.getDepartmentPickListModel(),
              form.getDistributionPointPickListModel(), form.getActivityPickListModel(), form.getProductPickListModel(),
              form.getProductGroupPickListModel(), form.isPeriod2Selected(), 5);
      if (!printOk)
        return;

      String address = (String) request.getAttribute("url");
      URL url = new URL(address);
      URLConnection connection = url.openConnection();
      connection.connect();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      IOUtils.copy(connection.getInputStream(), baos);
      // Unlike the CSV path, the raw bytes are kept unchanged because the XLS content is binary.
      // The UTF-8 string below serves only the HTML prefix check.
      byte[] output = baos.toByteArray();
      String firstCharactersInStringReturnedByURL = new String(output, StandardCharsets.UTF_8);
      String emptyString = "";
      // A copy is saved only for option 2, the value submitReport passes for XLS.
      if (printOption == 2) {
        File file = new File(xlsFileNameAndPath);
        try (FileOutputStream fos = new FileOutputStream(file)) {
          if (firstCharactersInStringReturnedByURL.startsWith("<HTML>")) {
            fos.write(emptyString.getBytes(StandardCharsets.UTF_8));
          } else {
            fos.write(output);
          }
        } catch (IOException e) {
          ExceptionHandler.handle(e);
        }
      }
    } catch (Exception t) {
      WEBUtilities.handleException("Report Patient Days and Inpatient Admission", t, facesContext);
    }
  }

  /**
   * Renders the on-screen layout. View option -1 makes the printer call ReportUtils.printReport
   * without a view option, and nothing is read back or saved.
   */
  public void reportPatientDaysAndInpatientAdmissionAction() {
    try {
      // Unlike the export paths, this uses the report file without the CSV suffix.
      String reportName = "WebPatientDaysAndInpatientAdmission.rpt";
      printPatientDaysAndInpatientAdmissionReport(reportName, form.getPeriod1FromYear(), form.getPeriod1FromMonth(),
          form.getPeriod1ToYear(), form.getPeriod1ToMonth(), form.isPeriod2Selected(), form.getPeriod2FromYear(),
          form.getPeriod2FromMonth(), form.getPeriod2ToYear(), form.getPeriod2ToMonth(), form.getCustomerSelection(),
          form.getCustomerPickListModel(), form.getCostCenterPickListModel(), form.getDepartmentPickListModel(),
          form.getDistributionPointPickListModel(), form.getActivityPickListModel(), form.getProductPickListModel(),
          form.getProductGroupPickListModel(), form.isPeriod2Selected(), -1);
    } catch (Exception e) {
      WEBUtilities.handleException("Report Patient Days and Inpatient Admission Form", e,
          FacesContext.getCurrentInstance());
    }
  }

  /**
   * Checks each period on its own and keeps going after a failure, so errors for both periods can
   * be shown together. Messages are attached to the client ids errMessagePeriod1 and
   * errMessagePeriod2. Returns true only if no check added an error.
   */
  private boolean validateForm(FacesContext facesContext) {
    boolean allDatesAreValidatedOK = true;

    // A start year after the end year is an error, and no month or length check runs for that
    // period.
    if (form.getPeriod1FromYear() > form.getPeriod1ToYear()) {
      facesContext.addMessage("errMessagePeriod1", new FacesMessage(FacesMessage.SEVERITY_ERROR,
          Utils.translate("error.wrongYear"), null));
      allDatesAreValidatedOK = false;
    } else if (form.getPeriod1FromYear() == form.getPeriod1ToYear()) {
      if (form.getPeriod1FromMonth() > form.getPeriod1ToMonth()) {
        facesContext.addMessage("errMessagePeriod1", new FacesMessage(FacesMessage.SEVERITY_ERROR,
            Utils.translate("error.wrongMonth"), null));
        allDatesAreValidatedOK = false;
      }
    } else {
      // Form months are reduced by one before being passed on, so a form value of 3 is passed as
      // 2. The range runs from the first day of the start month to the day Utils.getMaxDayOfMonth
      // gives for the end month.
      java.sql.Date fromDate1 =
          ABSDateUtils.getDateFromYearMonthDay(form.getPeriod1FromYear(), form.getPeriod1FromMonth() - 1, 1);
      java.sql.Date toDate1 = ABSDateUtils.getDateFromYearMonthDay(form.getPeriod1ToYear(), form.getPeriod1ToMonth() - 1,
          Utils.getMaxDayOfMonth(form.getPeriod1ToMonth() - 1));

      // The millisecond gap is divided by 86,400,000 and rounded to whole days, so a one-hour
      // clock shift inside the range does not change the count.
      long timeInBetween = Math.abs(toDate1.getTime() - fromDate1.getTime());
      int noOfDays = (int) Math.round(timeInBetween / (1000.0 * 60 * 60 * 24));

      // Spans above 365 days fail, except exactly 366, which is let through. For example, March
      // one year to April the next covers at least the 396 days from 1 March to 1 April and is
      // rejected.
      if (noOfDays > (365) && noOfDays != (366)) {
        facesContext.addMessage("errMessagePeriod1", new FacesMessage(FacesMessage.SEVERITY_ERROR,
            Utils.translate("error.morethan12months"), null));
        allDatesAreValidatedOK = false;
      }
    }
    // The second period is validated only when the form marks it as selected; otherwise its fields
    // are ignored.
    if (form.isPeriod2Selected()) {
      if (form.getPeriod2FromYear() > form.getPeriod2ToYear()) {
        facesContext.addMessage("errMessagePeriod2", new FacesMessage(FacesMessage.SEVERITY_ERROR,
            Utils.translate("error.wrongYear"), null));
        allDatesAreValidatedOK = false;
      } else if (form.getPeriod2FromYear() == form.getPeriod2ToYear()) {
        if (form.getPeriod2FromMonth() > form.getPeriod2ToMonth()) {
          facesContext.addMessage("errMessagePeriod2", new FacesMessage(FacesMessage.SEVERITY_ERROR,
              Utils.translate("error.wrongMonth"), null));
          allDatesAreValidatedOK = false;
        }
      } else {
        java.sql.Date fromDate2 =
            ABSDateUtils.getDateFromYearMonthDay(form.getPeriod2FromYear(), form.getPeriod2FromMonth() - 1, 1);
        java.sql.Date toDate2 = ABSDateUtils.getDateFromYearMonthDay(form.getPeriod2ToYear(),
            form.getPeriod2ToMonth() - 1, Utils.getMaxDayOfMonth(form.getPeriod2ToMonth() - 1));

        long timeInBetween = Math.abs(toDate2.getTime() - fromDate2.getTime());
        int noOfDays = (int) Math.round(timeInBetween / (1000.0 * 60 * 60 * 24));

        if (noOfDays > (365) && noOfDays != (366)) {
          facesContext.addMessage("errMessagePeriod2", new FacesMessage(FacesMessage.SEVERITY_ERROR,
              Utils.translate("error.morethan12months"), null));
          allDatesAreValidatedOK = false;
        }
      }
    }
    return allDatesAreValidatedOK;
  }

  /**
   * Re-runs validation when a date field changes so errors appear before submission; the boolean
   * result is not used here.
   */
  public void dateChanged() {
    validateForm(FacesContext.getCurrentInstance());
  }

  /*****************************************************
   * Calling of the Print_Job
   ****************************************************/

  public static final boolean printPatientDaysAndInpatientAdmissionReport(String reportName, int period1FromYear,
      int period1FromMonth, int period1ToYear, int period1ToMonth, boolean period2Selected, int period2FromYear,
      int period2FromMonth, int period2ToYear, int period2ToMonth, int customerSelection,
      PickListModel<Customer> customerPickListModel, PickListModel<CostCenter> costCenterPickListModel,
      PickListModel<Department> departmentPickListModel,
      PickListModel<DistributionPoint> distributionPointPickListModel, PickListModel<Activity> activityPickListModel,
      PickListModel<Product> productPickListModel, PickListModel<ProductGroup> productGroupPickListModel,
      boolean isPeriod2Selected, int viewOption) throws Exception {

    // Requires the session attributes "webuser", "customer" and "plant". Any that is missing
    // causes a NullPointerException while the parameters are being built. Always returns true when
    // no exception is thrown.
    ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    HttpSession session = request.getSession();
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");
    Customer customer = (Customer) session.getAttribute("customer");
    Plant plant = (Plant) session.getAttribute("plant");

    // A new engine is built per call, and every parameter below is set on it before printing.
    ReportEngineNew ren = new ReportEngineNew(reportName);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    // Period 1 always becomes a full-month date range formatted as yyyy-MM-dd for the date
    // parameters, using the same month adjustment as validateForm.
    java.sql.Date period1FromDate = ABSDateUtils.getDateFromYearMonthDay(period1FromYear, period1FromMonth - 1, 1);
    java.sql.Date period1ToDate = ABSDateUtils.getDateFromYearMonthDay(period1ToYear, period1ToMonth - 1,
        Utils.getMaxDayOfMonth(period1ToMonth - 1));
    String period1FromDeliveryDate = sdf.format(period1FromDate);
    String period1ToDeliveryDate = sdf.format(period1ToDate);
    java.sql.Date period2FromDate = null;
    java.sql.Date period2ToDate = null;
    if (isPeriod2Selected) {
      period2FromDate = ABSDateUtils.getDateFromYearMonthDay(period2FromYear, period2FromMonth - 1, 1);
      period2ToDate = ABSDateUtils.getDateFromYearMonthDay(period2ToYear, period2ToMonth - 1,
          Utils.getMaxDayOfMonth(period2ToMonth - 1));
    } else {
      // Without a second period, both of its dates are set to ABSDateUtils.getABSMaxDate, and the
      // year and month parameters below get "-1", so the report always receives a value for each
      // period-2 parameter.
      period2FromDate = ABSDateUtils.getABSMaxDate();
      period2ToDate = ABSDateUtils.getABSMaxDate();
    }
    String period2FromDeliveryDate = sdf.format(period2FromDate);
    String period2ToDeliveryDate = sdf.format(period2ToDate);

    // Set parameters
    ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
    ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
    ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
    ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
    ren.setParameter("{?PARAM_FROMYEAR1}", String.valueOf(period1FromYear));
    ren.setParameter("{?PARAM_FROMYEAR2}", isPeriod2Selected ? String.valueOf(period2FromYear) : String.valueOf("-1"));
    ren.setParameter("{?PARAM_TOYEAR1}", String.valueOf(period1ToYear));
    ren.setParameter("{?PARAM_TOYEAR2}", isPeriod2Selected ? String.valueOf(period2ToYear) : String.valueOf("-1"));
    ren.setParameter("{?PARAM_FROMMONTH1}", String.valueOf(period1FromMonth));
    ren.setParameter("{?PARAM_FROMMONTH2}", isPeriod2Selected ? String.valueOf(period2FromMonth) : String.valueOf("-1"));
    ren.setParameter("{?PARAM_TOMONTH1}", String.valueOf(period1ToMonth));
    ren.setParameter("{?PARAM_TOMONTH2}", isPeriod2Selected ? String.valueOf(period2ToMonth) : String.valueOf("-1"));
    ren.setParameter("{?PARAM_FROMDATE1}", String.valueOf(period1FromDeliveryDate));
    ren.setParameter("{?PARAM_FROMDATE2}", String.valueOf(period2FromDeliveryDate));
    ren.setParameter("{?PARAM_TODATE1}", String.valueOf(period1ToDeliveryDate));
    ren.setParameter("{?PARAM_TODATE2}", String.valueOf(period2ToDeliveryDate));

    // Selection 1 limits the report to the customer in the session and lets the cost center,
    // department and distribution point pick lists narrow it further. Any other value uses the
    // customer pick list and sets those three lower levels to their defaults.
    if (customerSelection == 1) {
      ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
      ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));

      // For each pick list, a null model falls back to PickListModel.fillDefaultReportParameters
      // with the same ALL and LIST keys, so these parameters are always set.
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
        // Distribution point selections are sent under the CONSPOINT parameter names.
        distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
      } else {
        PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
      }
    } else {
      if (customerPickListModel != null) {
        customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
      } else {
        PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
      }

      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
    }

    // The activity, product and product group filters apply under both customer selection modes.
    if (activityPickListModel != null) {
      activityPickListModel.fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
    } else {
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
    }
    if (productPickListModel != null) {
      productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
    } else {
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
    }
    if (productGroupPickListModel != null) {
      productGroupPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
    } else {
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
    }

    // Only view option 4, the CSV export, switches the report to its CSV layout.
    ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf((viewOption == 4) ? "true" : "false"));

    // Passes the fully built engine to WEBUtilities.debugReportPrinting before output is produced.
    WEBUtilities.debugReportPrinting(ren);

    // Export paths pass 4 or 5 through to ReportUtils. Option -1, used by the on-screen path,
    // calls the overload without a view option.
    if (viewOption != -1) {
      ReportUtils.printReport(ren, viewOption);
    } else {
      ReportUtils.printReport(ren);
    }

    return true;
  }

}
