/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): a line of a
 * delivery note (the product and the quantity delivered), the delivery history the server answers from.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.product.Product;

public class DeliveryNoteLine extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private PackingNote packingNote;
    private Product product;
    private int quantity;
}
