package obvatia.webportal.model.garment;

/**
 * The form of the garment orders report.
 */
public interface IRptGarmentOrdersForm {
}
