package obvatia.webportal.model.garment;

/**
 * The form of the reports of delivered products (delivered products, delivered pieces by day of month).
 */
public interface IReportDeliveredProductsForm {
}
