/*
 * Opens and serves the quantities restocking report. initDefault marks form type 2 and redirects
 * to the page. The injected ReportBudgetForm, the same form class the two monthly budget reports
 * use, holds the criteria.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.ReportBudgetForm;
import obvatia.webportal.servlet.MainServlet;

import javax.enterprise.context.Dependent;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

/**
 * Quantities restocking report (form type 2), between two dates (menu WebRptQuantitiesRestocking).
 */
@Named
@Dependent
@AbsMainPage("/pages/costinfo/reportquantitiesrestocking")
public class RptQuantitiesRestockingAction extends RptGenericBudgetAction {

    private static final long serialVersionUID = 1L;

    @Inject
    protected ReportBudgetForm form;

    /**
     * The flash attribute lasts through one redirect, so formType 2 is still set in the request
     * the redirect starts.
     */
    public static String initDefault() {
        Faces.setFlashAttribute("formType", 2);
        return MainServlet.navigateRedirect("/pages/costinfo/reportquantitiesrestocking");
    }

    @Override
    public ReportBudgetForm getForm() {
        return form;
    }
}
