/*
 * Stand-in for the ABSSolute client library class obvatia.bl.scan.UniqueItemNonPool (not served by any registry): a garment (an item with its own ID code) that belongs to one wearer.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class UniqueItemNonPool extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String primaryID;
    private String secondaryID;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private WearerEmployment wearerEmployment;
    private UniqueItemFixedInfo uniqueItemFixedInfo;
    private boolean customerOwned;
    private boolean lease;
    private boolean inCirculation;
    private UniqueItemModification modification1;
    private UniqueItemModification modification2;
    private UniqueItemModification modification3;

    public UniqueItemNonPool() {
    }

    public UniqueItemNonPool(long id) {
        super(id);
    }

    /** @return the modification made for group 1, 2 or 3 of the product, null when there is none */
    public UniqueItemModification getModification(short group) {
        return group == 1 ? modification1 : group == 2 ? modification2 : group == 3 ? modification3 : null;
    }

    public String getPrimaryID() {
        return primaryID;
    }

    public void setPrimaryID(String primaryID) {
        this.primaryID = primaryID;
    }

    public String getSecondaryID() {
        return secondaryID;
    }

    public void setSecondaryID(String secondaryID) {
        this.secondaryID = secondaryID;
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

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    public UniqueItemFixedInfo getUniqueItemFixedInfo() {
        return uniqueItemFixedInfo;
    }

    public void setUniqueItemFixedInfo(UniqueItemFixedInfo uniqueItemFixedInfo) {
        this.uniqueItemFixedInfo = uniqueItemFixedInfo;
    }

    public boolean isCustomerOwned() {
        return customerOwned;
    }

    public void setCustomerOwned(boolean customerOwned) {
        this.customerOwned = customerOwned;
    }

    public boolean isLease() {
        return lease;
    }

    public void setLease(boolean lease) {
        this.lease = lease;
    }

    public boolean isInCirculation() {
        return inCirculation;
    }

    public void setInCirculation(boolean inCirculation) {
        this.inCirculation = inCirculation;
    }

    public void setModification1(UniqueItemModification modification1) {
        this.modification1 = modification1;
    }

    public void setModification2(UniqueItemModification modification2) {
        this.modification2 = modification2;
    }

    public void setModification3(UniqueItemModification modification3) {
        this.modification3 = modification3;
    }

}
