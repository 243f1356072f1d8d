/*
 * Opens and serves the monthly inventory utilisation report. initDefault marks form type 3 and
 * redirects to the page. The injected ReportBudgetForm, the same form class the usage and
 * restocking reports use, holds the criteria.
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
 * Monthly inventory utilisation report (form type 3) (menu WebRptMonthlyInventoryUtilization).
 */
@Named
@Dependent
@AbsMainPage("/pages/costinfo/reportmonthlyinventoryutilization")
public class RptMonthlyInventoryUtilizationAction extends RptGenericBudgetAction {

    private static final long serialVersionUID = 1L;

    @Inject
    protected ReportBudgetForm form;

    /**
     * A flash attribute lasts through one redirect, so formType 3 is still set in the request the
     * redirect starts. The method is static, so it needs no instance.
     */
    public static String initDefault() {
        Faces.setFlashAttribute("formType", 3);
        return MainServlet.navigateRedirect("/pages/costinfo/reportmonthlyinventoryutilization");
    }

    @Override
    public ReportBudgetForm getForm() {
        return form;
    }
}
