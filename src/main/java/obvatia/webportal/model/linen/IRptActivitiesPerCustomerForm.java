package obvatia.webportal.model.linen;

/**
 * The selections of the activities per customer report.
 */
public interface IRptActivitiesPerCustomerForm {
}
