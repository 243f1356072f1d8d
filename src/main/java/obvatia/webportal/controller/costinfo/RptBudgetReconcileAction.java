/*
 * Reconciliation page on top of RptGenericBudgetAction, with its own injected ReportBudgetForm
 * returned by getForm. initDefault chooses the form type from a session flag and redirects to this
 * page.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.ReportBudgetForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;

import javax.enterprise.context.Dependent;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@Dependent
@AbsMainPage("/pages/costinfo/reportbudgetreconciliation")
public class RptBudgetReconcileAction extends RptGenericBudgetAction {

	@Inject
	protected ReportBudgetForm form;
	/**
	 * Flash attributes survive one redirect: type 4 when the budgetcontrolrealloc session flag is
	 * true, otherwise 5.
	 */
	public static String initDefault() {
		boolean useBudgetControlReallocate = (boolean) Utils.getSessionAttribute("budgetcontrolrealloc");
		if (useBudgetControlReallocate)
			Faces.setFlashAttribute("formType", 4);
		else
			Faces.setFlashAttribute("formType", 5);
		return MainServlet.navigateRedirect("/pages/costinfo/reportbudgetreconciliation");
	}

	@Override
	public ReportBudgetForm getForm() {
		return form;
	}

	public void setForm(ReportBudgetForm form) {
		this.form = form;
	}

}
