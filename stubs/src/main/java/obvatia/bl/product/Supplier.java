/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.Supplier (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class Supplier extends PersistentObject {
    private static final long serialVersionUID = 1L;

}
