/*
 * Backs the clients report page: submitReport takes the department pick list, show, level and
 * print-selections values from the injected form and passes them to printClientsReport. That
 * method reads webuser, customer, plant and allDepartments from the session, sets the report
 * engine parameters and prints. The bean is request scoped, so the form is injected again for each
 * request.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.pwbresidential.RptClientsForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@RequestScoped
@AbsMainPage(value="/pages/pwbresidential/reportClients")
public class RptClientsAction 
  extends AbstractMenuItemController
  implements IReportController
{
  @Inject
  private RptClientsForm form;

  public RptClientsForm getForm() {
    return this.form;
  }

  public void setForm(RptClientsForm form) {
    this.form = form;
  }

  @Override
  public void submitReport() {
    try {
      printClientsReport(this.form.getDepartmentPickListModel(), this.form.getShow(), this.form.getLevel(), this.form.isPrintSelections());
    }
    catch (Exception ex) {
      WEBUtilities.handleException("Problem submitting report ", ex, Faces.getContext());
    }
  }

  public void printClientsReport(PickListModel<Department> departmentPickListModel, int show, int level, boolean showSelections) throws Exception
  {
    HttpSession session = Utils.getSession();
    WEBUser webUser = (WEBUser)session.getAttribute("webuser");
    Customer customer = (Customer)session.getAttribute("customer");
    Plant plant = (Plant)session.getAttribute("plant");
    // Unboxing throws a NullPointerException if the allDepartments attribute is missing.
    boolean allDepartments = ((Boolean)session.getAttribute("allDepartments")).booleanValue();
    ReportEngineNew ren = new ReportEngineNew("WebReportClients.rpt");
    ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
    ren.setParameter("{?PARAM_PLANT}", plant.getCode() + plant.getName());
    ren.setParameter("{?PARAM_WEBUSERID}", Long.toString(webUser.getID()));
    ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
    ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", Boolean.toString(allDepartments));
    ren.setParameter("{?PARAM_CUSTOMER_ID}", Long.toString(customer.getID()));
    ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
    ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", Long.toString(customer.getNumber()));
    // A null pick list falls back to PickListModel's default values for the department ALL and
    // LIST parameters.
    if (departmentPickListModel != null) {
      departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
    }
    else {
      PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
    }
    
    // show goes to PARAM_SHOWCLIENT and level to PARAM_SORTORDER, each as decimal text.
    ren.setParameter("{?PARAM_SHOWCLIENT}", Integer.toString(show));
    ren.setParameter("{?PARAM_SORTORDER}", Integer.toString(level));
    ren.setParameter("{?PARAM_SHOW_SELECTIONS}", Boolean.toString(showSelections));
    
    // The debug call runs before the preview check, so it is reached even when printing is then
    // skipped.
    WEBUtilities.debugReportPrinting(ren);
    // The report is printed only when allowReportPreview returns true for this faces context and
    // engine.
    if (WEBUtilities.allowReportPreview(FacesContext.getCurrentInstance(), ren))
      ReportUtils.printReport(ren); 
  }
}
