package obvatia.webportal.model.garment;

/**
 * The form of the wearer reports (wearers, garments per wearer).
 */
public interface IRptWearerBean {
}
