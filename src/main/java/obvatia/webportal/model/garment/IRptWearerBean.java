package obvatia.webportal.model.garment;

/**
 * A form of the wearer reports (wearers, wearer inventory).
 */
public interface IRptWearerBean {
}
