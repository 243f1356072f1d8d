/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.Color (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class Color extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    public Color() {
    }

    public Color(long id) {
        super(id);
    }
}
