/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.WearerInventory (not served by any registry): a line of a wearer's inventory: how many of a product, size and finishing method he has the use of.
 */
package obvatia.bl.garment;

import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class WearerInventory extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private WearerEmployment wearerEmployment;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private EmblemTemplate emblemTemplate;
    private int changesPerWeek;
    private int maxInventory;
    private String remark;
    private Date dateActive;
    private Date dateInActive;
    private int circInventory;
    private int circInvLease;
    private int qtyToBeReturnedReplacement;
    private boolean personalizedGarment;
    private int toBeOrdered;
    private int actualBudgetFromPLPC;
    private WearerInventoryModification modification1;
    private WearerInventoryModification modification2;
    private WearerInventoryModification modification3;
    // stand-in only: the line this line was added as a substitute for (0 none)
    private long substituteFor;

    public WearerInventory() {
    }

    public WearerInventory(long id) {
        super(id);
    }

    /** @return the modification of the product's modification group 1, 2 or 3 the line asks for, null if none */
    public WearerInventoryModification getModification(short group) {
        return group == 1 ? modification1 : group == 2 ? modification2 : group == 3 ? modification3 : null;
    }

    /** @return true when pieces are still to be ordered for the line and it has not ended */
    public boolean canBeOrdered() {
        return toBeOrdered > 0 && (dateInActive == null || dateInActive.after(new java.util.Date()));
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public EmblemTemplate getEmblemTemplate() {
        return emblemTemplate;
    }

    public void setEmblemTemplate(EmblemTemplate emblemTemplate) {
        this.emblemTemplate = emblemTemplate;
    }

    public int getChangesPerWeek() {
        return changesPerWeek;
    }

    public void setChangesPerWeek(int changesPerWeek) {
        this.changesPerWeek = changesPerWeek;
    }

    public int getMaxInventory() {
        return maxInventory;
    }

    public void setMaxInventory(int maxInventory) {
        this.maxInventory = maxInventory;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInActive() {
        return dateInActive;
    }

    public void setDateInActive(Date dateInActive) {
        this.dateInActive = dateInActive;
    }

    public int getCircInventory() {
        return circInventory;
    }

    public void setCircInventory(int circInventory) {
        this.circInventory = circInventory;
    }

    public int getCircInvLease() {
        return circInvLease;
    }

    public void setCircInvLease(int circInvLease) {
        this.circInvLease = circInvLease;
    }

    public int getQtyToBeReturnedReplacement() {
        return qtyToBeReturnedReplacement;
    }

    public void setQtyToBeReturnedReplacement(int qtyToBeReturnedReplacement) {
        this.qtyToBeReturnedReplacement = qtyToBeReturnedReplacement;
    }

    public boolean isPersonalizedGarment() {
        return personalizedGarment;
    }

    public void setPersonalizedGarment(boolean personalizedGarment) {
        this.personalizedGarment = personalizedGarment;
    }

    public int getToBeOrdered() {
        return toBeOrdered;
    }

    public void setToBeOrdered(int toBeOrdered) {
        this.toBeOrdered = toBeOrdered;
    }

    public int getActualBudgetFromPLPC() {
        return actualBudgetFromPLPC;
    }

    public void setActualBudgetFromPLPC(int actualBudgetFromPLPC) {
        this.actualBudgetFromPLPC = actualBudgetFromPLPC;
    }

    public void setModification1(WearerInventoryModification modification1) {
        this.modification1 = modification1;
    }

    public void setModification2(WearerInventoryModification modification2) {
        this.modification2 = modification2;
    }

    public void setModification3(WearerInventoryModification modification3) {
        this.modification3 = modification3;
    }
}
