package obvatia.webportal.model.garment;

/**
 * The form of the delivery quantities per day report.
 */
public interface IReportDeliveryQuantitiesPerDayForm {
}
