package obvatia.webportal.model.linen;

/**
 * The selections of the planned data report (print, XLS or CSV export).
 */
public interface IReportPlannedData {
}
