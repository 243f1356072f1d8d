package obvatia.webportal.model.garment;

/**
 * The form of the wearer prices report.
 */
public interface IRptWearerPrices {
}
