package obvatia.webportal.model.linen;

/**
 * The selections of the stock counts and orders report.
 */
public interface IRptOrderForm {
}
