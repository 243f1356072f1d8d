package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.AbstractBudgetEntryForm;
import obvatia.webportal.model.costinfo.BudgetEntryPerMonthForm;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Budget entry per month (menu WebBudgetEntry): the budgets of a year, entered and saved.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/budgetentry")
public class BudgetEntryAction extends BudgetEntryAbstractAction {

    private static final long serialVersionUID = 1L;

    @Inject
    private BudgetEntryPerMonthForm form;

    @Override
    public AbstractBudgetEntryForm getForm() {
        return form;
    }
}
