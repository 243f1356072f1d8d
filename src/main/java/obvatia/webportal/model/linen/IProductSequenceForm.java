package obvatia.webportal.model.linen;

/**
 * The distribution points whose products' count sequence can be changed.
 */
public interface IProductSequenceForm {
}
