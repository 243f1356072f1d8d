/*
 * Stand-in for the ABSSolute client library interface obvatia.bl.garment.IUniqueItemFlag (not served by any
 * registry): a flag attached to one item.
 */
package obvatia.bl.garment;

public interface IUniqueItemFlag {
}
