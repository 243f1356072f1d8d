/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.Supplier (not served by any registry): a supplier of products; stand-in only: the class-path resource of its size chart (PDF).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class Supplier extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String name;
    private String sizeChart;

    public Supplier() {
    }

    public Supplier(long id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public String getSizeChart() {
        return sizeChart;
    }
}
