package obvatia.webportal.model.linen;

/**
 * The selections of the web orders by delivery date report.
 */
public interface IReportOrderByDateForm {
}
