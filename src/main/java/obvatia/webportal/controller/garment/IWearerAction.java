package obvatia.webportal.controller.garment;

/**
 * The controller of the wearer search page.
 */
public interface IWearerAction {
}
