/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.ProductListPerDistributionPoint (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class ProductListPerDistributionPoint extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private float delQtyPrevYear;
    private float plannedDelQtyCurrentYear;
    private int prevYear;

    public float getDelQtyPrevYear() {
        return delQtyPrevYear;
    }

    public float getPlannedDelQtyCurrentYear() {
        return plannedDelQtyCurrentYear;
    }

    public int getPrevYear() {
        return prevYear;
    }
}
