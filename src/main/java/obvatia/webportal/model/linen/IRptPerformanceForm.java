package obvatia.webportal.model.linen;

/**
 * The selections of the performance report.
 */
public interface IRptPerformanceForm {
}
