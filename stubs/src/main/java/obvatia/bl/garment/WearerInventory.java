/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.WearerInventory (not served by any registry).
 */
package obvatia.bl.garment;

import java.util.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class WearerInventory extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int actualBudgetFromPLPC;
    private int changesPerWeek;
    private int circInvLease;
    private int circInventory;
    private Date dateActive;
    private java.sql.Date dateInActive;
    private EmblemTemplate emblemTemplate;
    private FinishingMethod finishingMethod;
    private int maxInventory;
    private Product product;
    private int qtyToBeReturnedReplacement;
    private String remark;
    private SizeDefinition sizeDefinition;
    private int toBeOrdered;
    private WearerEmployment wearerEmployment;
    private boolean personalizedGarment;

    public WearerInventory() {
    }

    // TODO constructor (int)

    public int getActualBudgetFromPLPC() {
        return actualBudgetFromPLPC;
    }

    public int getChangesPerWeek() {
        return changesPerWeek;
    }

    public int getCircInvLease() {
        return circInvLease;
    }

    public int getCircInventory() {
        return circInventory;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public java.sql.Date getDateInActive() {
        return dateInActive;
    }

    public EmblemTemplate getEmblemTemplate() {
        return emblemTemplate;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public int getMaxInventory() {
        return maxInventory;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getQtyToBeReturnedReplacement() {
        return qtyToBeReturnedReplacement;
    }

    public String getRemark() {
        return remark;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public int getToBeOrdered() {
        return toBeOrdered;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public boolean isPersonalizedGarment() {
        return personalizedGarment;
    }
}
