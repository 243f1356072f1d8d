package obvatia.webportal.model.linen;

/**
 * The selections of the blank order form report.
 */
public interface IReportBlankOrderForm {
}
