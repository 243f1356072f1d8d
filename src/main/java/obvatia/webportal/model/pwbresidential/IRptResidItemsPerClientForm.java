package obvatia.webportal.model.pwbresidential;

/**
 * The selections of the report of residential items per client.
 */
public interface IRptResidItemsPerClientForm {

}
