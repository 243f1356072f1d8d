/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.ProductListPerDistributionPoint (not served
 * by any registry): a product (size, finishing method) a distribution point is supplied with, its norm stock per day,
 * its count sequence and its planned and delivered quantities.
 */
package obvatia.bl.customer;

import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.util.List;

public class ProductListPerDistributionPoint extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private float delQtyPrevYear;
    private float plannedDelQtyCurrentYear;
    private int prevYear;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private int countSequence;
    private List<AmountPerDay> allAmounts;
    /** Stand-in only: the distribution point supplied. */
    private DistributionPoint distributionPoint;
    /** Stand-in only: the most that may be ordered at once (0 = no maximum). */
    private int maxOrderQty;
    /** Stand-in only: 1 = counted at a stock count, 2 = ordered. */
    private int stockCountType;
    /** Stand-in only: the activity the product is charged by (may be none). */
    private obvatia.bl.product.Activity activity;

    public float getDelQtyPrevYear() {
        return delQtyPrevYear;
    }

    public float getPlannedDelQtyCurrentYear() {
        return plannedDelQtyCurrentYear;
    }

    public void setPlannedDelQtyCurrentYear(float plannedDelQtyCurrentYear) {
        this.plannedDelQtyCurrentYear = plannedDelQtyCurrentYear;
    }

    public int getPrevYear() {
        return prevYear;
    }

    public Product getProduct() {
        return product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public int getCountSequence() {
        return countSequence;
    }

    /** @return the norm stock per day of the week */
    public List<AmountPerDay> getAllAmounts() {
        return allAmounts;
    }

    public void setAllAmounts(List<AmountPerDay> allAmounts) {
        this.allAmounts = allAmounts;
    }
}
