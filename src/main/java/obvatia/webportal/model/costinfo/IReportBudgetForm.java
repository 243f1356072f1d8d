package obvatia.webportal.model.costinfo;

/**
 * Marks the budget report forms (ReportBudgetForm).
 */
public interface IReportBudgetForm {
}
