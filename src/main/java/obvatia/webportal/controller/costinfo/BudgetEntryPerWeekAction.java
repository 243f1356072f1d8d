package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.AbstractBudgetEntryForm;
import obvatia.webportal.model.costinfo.BudgetEntryPerWeekForm;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Budget entry per week of a quarter (menu WebBudgetEntryPerWeek): the budgets of a year, entered and saved.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/budgetentryperweek")
public class BudgetEntryPerWeekAction extends BudgetEntryAbstractAction {

    private static final long serialVersionUID = 1L;

    @Inject
    private BudgetEntryPerWeekForm form;

    @Override
    public AbstractBudgetEntryForm getForm() {
        return form;
    }
}
