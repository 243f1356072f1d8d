package obvatia.webportal.model.garment;

/**
 * The form of the lockers page.
 */
public interface ILockerForm {
}
