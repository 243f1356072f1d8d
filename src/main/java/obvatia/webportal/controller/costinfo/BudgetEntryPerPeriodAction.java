package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.AbstractBudgetEntryForm;
import obvatia.webportal.model.costinfo.BudgetEntryPerPeriodForm;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Budget entry per period (13 periods) (menu WebBudgetEntryPerPeriod): the budgets of a year, entered and saved.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/budgetentryperperiod")
public class BudgetEntryPerPeriodAction extends BudgetEntryAbstractAction {

    private static final long serialVersionUID = 1L;

    @Inject
    private BudgetEntryPerPeriodForm form;

    @Override
    public AbstractBudgetEntryForm getForm() {
        return form;
    }
}
