/*
 * Opens and serves the monthly usage report. initDefault marks form type 1 and redirects to the
 * page. The injected ReportBudgetForm, the same form class the other two budget reports use, holds
 * the criteria.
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
 * Monthly usage report (form type 1), patient days per cost centre (menu WebRptMonthlyUsage).
 */
@Named
@Dependent
@AbsMainPage("/pages/costinfo/reportmonthlyusage")
public class RptMonthlyUsageAction extends RptGenericBudgetAction {

    private static final long serialVersionUID = 1L;

    @Inject
    protected ReportBudgetForm form;

    /**
     * The flash attribute lasts through one redirect, so formType 1 is still set in the request
     * the redirect starts.
     */
    public static String initDefault() {
        Faces.setFlashAttribute("formType", 1);
        return MainServlet.navigateRedirect("/pages/costinfo/reportmonthlyusage");
    }

    @Override
    public ReportBudgetForm getForm() {
        return form;
    }
}
