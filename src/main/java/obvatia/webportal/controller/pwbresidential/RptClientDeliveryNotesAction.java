/*
 * Backs the client delivery notes report page and prints delivery note reports through the report
 * engine. After injection, prepareReport fills the form's department, product and finishing method
 * pick lists for the session customer and sets both dates to now. Date changes and the view action
 * both go through validateForm, which posts faces messages and toggles the submit button. The two
 * static print methods read their context from the HTTP session (and, for the note-by-id report,
 * the servlet context) and only set report parameters before handing the engine to ReportUtils.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.pwbresidential.RptClientDeliveryNotesForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.persistence.Inheritance;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * View-scoped page controller, so the injected form and errMsg keep their values across requests
 * on the same view.
 */
@Named
@ViewScoped
@Inheritance
@AbsMainPage(value = "/pages/pwbresidential/rptClientDeliveryNotes")
public class RptClientDeliveryNotesAction extends AbstractMenuItemController {

   /**
    * Holds the dates and pick list models that the init methods fill and that validateForm and
    * actionViewReport read.
    */
   @Inject private RptClientDeliveryNotesForm form;
   /**
    * Starts as an empty string from the initializer below and is only set again when the end date
    * is before the start date.
    */
   private String errMsg;

   {
      errMsg = "";
   }

   /**
    * Runs once after injection, so form is already set; the webuser, customer and allDepartments
    * session attributes must be present, or the resulting exception goes to the catch below.
    */
   @PostConstruct
   public void prepareReport() {
      HttpSession session = Utils.getSession();
      WEBUser webUser = (WEBUser) session.getAttribute("webuser");
      Customer customer = (Customer) session.getAttribute("customer");
      try {
         // Both dates default to the current moment, so an untouched form passes validateForm.
         form.setMinDate(new Date(System.currentTimeMillis()));
         form.setMaxDate(new Date(System.currentTimeMillis()));
         // The Boolean attribute is unboxed into the boolean parameter, so a missing
         // allDepartments attribute throws here.
         initDepartments(customer.getID(), webUser.getID(), (Boolean) session.getAttribute("allDepartments"));
         initProducts(customer.getID());
         // Passes -1 as the product id instead of any product from the product pick list.
         initFinishingMethods(customer.getID(), -1);
      } catch (Exception t) {
         WEBUtilities.handleException("Display Report Client Delivery Notes form", t, FacesContext.getCurrentInstance());
      }
   }

   protected void initDepartments(long customerId, long webUserId, boolean allDepartments) throws Exception {
      // When allDepartments is true, -1 is sent in place of the web user id.
      ArrayList<Department> departments = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDepartmentsForPwbWeb(customerId, allDepartments ? -1 : webUserId);
      // A null result is swapped for an empty list, so the pick list is always initialized with a
      // list.
      if (departments == null) {
         departments = new ArrayList<Department>();
      }
      form.getDepartmentPickListModel().initialize(departments);
   }

   protected void initProducts(long customerId) throws Exception {
      ArrayList<Product> prods = ProxyAppServer.getInstance().getProductMgr(null).getAllResidentialProductsForPwbWeb(customerId, Utils.getWebLanguagesDTO()); //prods that belong to prodgroup Residential
      if (prods == null) {
         prods = new ArrayList<Product>();
      }
      form.getProductPickListModel().initialize(prods);
   }

   protected void initFinishingMethods(long customerId, long productId) throws Exception {
      ArrayList<FinishingMethod> finMethods = ProxyAppServer.getInstance().getProductMgr(null).getAllFinishingMethodsForPwbWeb(customerId, productId, Utils.getWebLanguagesDTO());
      if (finMethods == null) {
         finMethods = new ArrayList<FinishingMethod>();
      }
      form.getFinishingMethodPickListModel().initialize(finMethods);
   }

   public String getErrMsg() {
      return errMsg;
   }

   public void setErrMsg(String errMsg) {
      this.errMsg = errMsg;
   }

   /**
    * Re-enables the button first so that it stays disabled only if one of the checks in
    * validateForm fails.
    */
   public void onDateChanged() {
      form.setSubmitBtnDisabled(false);
      validateForm(FacesContext.getCurrentInstance());
   }

   /**
    * Runs every check rather than stopping at the first failure, so two empty dates give two
    * messages; each failure disables the submit button and makes the result false.
    */
   private boolean validateForm(FacesContext facesContext) {
      boolean ok = true;
      if (form.getMinDate() == null) {
         facesContext.addMessage("errMessageFrom", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.startDateEmpty"), null));
         form.setSubmitBtnDisabled(true);
         ok = false;
      }
      if (form.getMaxDate() == null) {
         facesContext.addMessage("errMessageTo", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateEmpty"), null));
         form.setSubmitBtnDisabled(true);
         ok = false;
      }
      // Converts to java.sql.Date for ABSDateUtils.compareSQLDates; null stays null so the order
      // check below is skipped when either date is missing.
      java.sql.Date d1 = form.getMinDate() == null ? null : (new java.sql.Date(form.getMinDate().getTime()));
      java.sql.Date d2 = form.getMaxDate() == null ? null : (new java.sql.Date(form.getMaxDate().getTime()));
      if (d1 != null && d2 != null) {
         // A negative result from comparing the end date with the start date means the range is
         // reversed; equal dates pass.
         if (ABSDateUtils.compareSQLDates(d2, d1) < 0) {
            errMsg = Utils.translate("error.endDateSmallerThanStartDate");
            facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, null));
            form.setSubmitBtnDisabled(true);
            ok = false;
         }
      }
      return ok;
   }

   public RptClientDeliveryNotesForm getForm() {
      return form;
   }

   public void setForm(RptClientDeliveryNotesForm form) {
      this.form = form;
   }

   public void actionViewReport() {
      FacesContext facesContext = FacesContext.getCurrentInstance();
      try {
         // The dates are converted before validation, but they are used only if validateForm
         // returns true.
         java.sql.Date fromDeliveryDate = form.getMinDate() == null ? null : (new java.sql.Date(form.getMinDate().getTime()));
         java.sql.Date toDeliveryDate = form.getMaxDate() == null ? null : (new java.sql.Date(form.getMaxDate().getTime()));
         // On failure the messages are already queued by validateForm, so returning prints nothing
         // and logs no success.
         if (!validateForm(facesContext)) {
            return;
         }
         printClientDeliveryNoteReport(fromDeliveryDate, toDeliveryDate, form.getDepartmentPickListModel(), form.getProductPickListModel(), form.getFinishingMethodPickListModel());
      } catch (Exception t) {
         MainServlet.logStackTrace(t);
         WEBUtilities.handleException("Report client delivery note", t, facesContext);
         return;
      }
      MainServlet.logInfo("Client delivery note report successfully created");
   }

   /**
    * Prints today's notes with null pick lists, so every filter falls back to the default
    * parameters; returns the outcome string for either the report page or the error page.
    */
   public String actionViewReportFromClientDetails() {
      try {
         java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
         printClientDeliveryNoteReport(date, date, null, null, null);
      } catch (Exception t) {
         MainServlet.logStackTrace(t);
         WEBUtilities.handleException("Report client delivery note", t, FacesContext.getCurrentInstance());
         return "errorReportPage";
      }
      MainServlet.logInfo("Client delivery note report successfully created");
      return "showReportPage";
   }

   /**
    * Static, so callers without this bean can print the report; it still needs a live session
    * holding webuser, customer, plant and allDepartments.
    */
   public static void printClientDeliveryNoteReport(java.sql.Date fromDeliveryDate,
                                                    java.sql.Date toDeliveryDate,
                                                    PickListModel<Department> departmentPickListModel,
                                                    PickListModel<Product> productPickListModel,
                                                    PickListModel<FinishingMethod> finishingMethodPickListModel) throws Exception {
      HttpSession session = Utils.getSession();
      WEBUser webUser = (WEBUser) session.getAttribute("webuser");
      Customer customer = (Customer) session.getAttribute("customer");
      Plant plant = (Plant) session.getAttribute("plant");
      // Unboxing makes a missing allDepartments attribute throw a NullPointerException.
      boolean allDepartments = ((Boolean) session.getAttribute("allDepartments")).booleanValue();
      ReportEngineNew ren;
      ren = new ReportEngineNew("WebClientDeliveryNote.rpt");
      ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
      ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
      ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
      ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
      ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartments));
      ren.setParameter("{?PARAM_CUSTOMER_ID}", "" + customer.getID());
      ren.setParameter("{?PARAM_CUSTOMER_NAME}", "" + customer.getName());
      ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
      // Each pick list either writes its own ALL and LIST parameters or, when null,
      // PickListModel's defaults for the same two names.
      if (departmentPickListModel != null) {
         departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
      } else {
         PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
      }
      if (productPickListModel != null) {
         productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
      } else {
         PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
      }
      if (finishingMethodPickListModel != null) {
         finishingMethodPickListModel.fillReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}", "{?PARAM_FINISHINGMETHOD_LIST}");
      } else {
         PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}", "{?PARAM_FINISHINGMETHOD_LIST}");
      }
      // String concatenation uses java.sql.Date.toString, which gives yyyy-mm-dd; a null date
      // becomes the text null.
      ren.setParameter("{?PARAM_MIN_DELIVERY_DATE}", "" + fromDeliveryDate);
      ren.setParameter("{?PARAM_MAX_DELIVERY_DATE}", "" + toDeliveryDate);
      WEBUtilities.debugReportPrinting(ren);
      ReportUtils.printReport(ren);
   }

   /**
    * Prints one note by id: the id is stored server-side as a report parameter set, and only the
    * returned run id goes to the report.
    */
   public static void printClientDeliveryNoteById(long noteid) throws Exception {
      FacesContext ctx = FacesContext.getCurrentInstance();
      ExternalContext excTx = ctx.getExternalContext();
      ServletContext scTx = (ServletContext) excTx.getContext();
      HttpServletRequest request = (HttpServletRequest) excTx.getRequest();
      HttpSession session = request.getSession();
      // The business unit is read from the servlet context (application scope), while the
      // workstation comes from the session; either missing throws when its ID is read.
      BusinessUnit bu = (BusinessUnit) scTx.getAttribute("businessUnit");
      Workstation workstation = (Workstation) session.getAttribute("workstation");
      ReportEngineNew ren = new ReportEngineNew("ClientDeliveryNote.rpt");
      List<ReportParam> parameters = new ArrayList<ReportParam>();
      parameters.add(new ReportParam(noteid));
      long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);
      ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
      ren.setParameter("{?PARAM_LANGUAGECODE}", Utils.getCurrentWebUserLanguage().getCode());
      ren.setParameter("{?PARAM_WORKSTATION_ID}", String.valueOf(workstation.getID()));
      // The remaining parameters are fixed values: -1 for the customer, 0 up to a high bound for
      // each from/to range, and 0 for year and week.
      ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(-1));
      ren.setParameter("{?PARAM_FROM_DEPARTMENT}", String.valueOf(0));
      ren.setParameter("{?PARAM_TO_DEPARTMENT}", String.valueOf(999999));
      ren.setParameter("{?PARAM_FROM_CLIENT}", String.valueOf(0));
      ren.setParameter("{?PARAM_TO_CLIENT}", String.valueOf(999999));
      ren.setParameter("{?PARAM_YEAR}", String.valueOf(0));
      ren.setParameter("{?PARAM_WEEK}", String.valueOf(0));
      ren.setParameter("{?PARAM_FROM_BATCHNR}", String.valueOf(0));
      ren.setParameter("{?PARAM_TO_BATCHNR}", String.valueOf(999999));
      ren.setParameter("{?PARAM_FROM_NOTENR}", String.valueOf(0));
      ren.setParameter("{?PARAM_TO_NOTENR}", String.valueOf(999999999999L));
      // Both delivery date bounds are set to the same ABSDateUtils.getABSMaxDate value.
      ren.setParameter("{?PARAM_FROM_DELIVERYDATE}", String.valueOf(ABSDateUtils.getABSMaxDate()));
      ren.setParameter("{?PARAM_TO_DELIVERYDATE}", String.valueOf(ABSDateUtils.getABSMaxDate()));
      ren.setParameter("{?PARAM_BUSINESSUNIT_ID}", String.valueOf(bu.getID()));
      WEBUtilities.debugReportPrinting(ren);
      ReportUtils.printReport(ren);
   }

}
