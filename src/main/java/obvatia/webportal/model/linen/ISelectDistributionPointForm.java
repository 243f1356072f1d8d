package obvatia.webportal.model.linen;

/**
 * The distribution points (standard deliveries) to choose from for delivery standards (form type 0), norm stock
 * levels (1) or planned data (2).
 */
public interface ISelectDistributionPointForm {
}
