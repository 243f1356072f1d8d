package obvatia.webportal.model.costinfo;

/**
 * Marks the proportions of delivered quantities report form.
 */
public interface IRptProportionsDeliveredQtyForm {
}
