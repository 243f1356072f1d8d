/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.UniqueResidentialItemProduct (not served by any
 * registry): a residential item with the product it labels; it shares its ID with the item.
 */
package obvatia.bl.pwb;

import java.util.Date;

import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;

public class UniqueResidentialItemProduct extends UniqueResidentialItem {
    private static final long serialVersionUID = 1L;

    private Product product;
    private FinishingMethod finishingMethod;
    private SizeDefinition sizeDefinition;
    private Color specificColor;
    private WashingProcess specificWashingProcess;
    private Date assignDate;
    private Date printDate;
    private Date lastChangeDate;
    private long systemUserID;
    private int sequenceNumber;
    private int numberOfRewashes;
    private int numberOfRepairs;
    private int numberOfWashes;

    public UniqueResidentialItemProduct() {
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public Color getSpecificColor() {
        return specificColor;
    }

    public void setSpecificColor(Color specificColor) {
        this.specificColor = specificColor;
    }

    public WashingProcess getSpecificWashingProcess() {
        return specificWashingProcess;
    }

    public void setSpecificWashingProcess(WashingProcess specificWashingProcess) {
        this.specificWashingProcess = specificWashingProcess;
    }

    public Date getAssignDate() {
        return assignDate;
    }

    public void setAssignDate(Date assignDate) {
        this.assignDate = assignDate;
    }

    public void setPrintDate(Date printDate) {
        this.printDate = printDate;
    }

    public void setLastChangeDate(Date lastChangeDate) {
        this.lastChangeDate = lastChangeDate;
    }

    public void setSystemUserID(long systemUserID) {
        this.systemUserID = systemUserID;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setNumberOfRewashes(int numberOfRewashes) {
        this.numberOfRewashes = numberOfRewashes;
    }

    public void setNumberOfRepairs(int numberOfRepairs) {
        this.numberOfRepairs = numberOfRepairs;
    }

    public void setNumberOfWashes(int numberOfWashes) {
        this.numberOfWashes = numberOfWashes;
    }
}
