/*
 * Stand-in for the ABSSolute client library class obvatia.dto.scan.UniqueItemWeb (not served by any registry): a garment as a row of a garment list.
 */
package obvatia.dto.scan;

import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

public class UniqueItemWeb extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String primaryID;
    private String secondaryID;
    private Product product;
    private String sizeCode;
    private String finishingMethodCode;
    private long wearerNumber;
    private String wearerName;
    private String statusDescription;
    private String flags;
    private Date lastIssueDate;
    private int washes;
    private boolean customerOwned;

    public UniqueItemWeb() {
    }

    public UniqueItemWeb(long id) {
        super(id);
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

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public String getFinishingMethodCode() {
        return finishingMethodCode;
    }

    public void setFinishingMethodCode(String finishingMethodCode) {
        this.finishingMethodCode = finishingMethodCode;
    }

    public long getWearerNumber() {
        return wearerNumber;
    }

    public void setWearerNumber(long wearerNumber) {
        this.wearerNumber = wearerNumber;
    }

    public String getWearerName() {
        return wearerName;
    }

    public void setWearerName(String wearerName) {
        this.wearerName = wearerName;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getFlags() {
        return flags;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public Date getLastIssueDate() {
        return lastIssueDate;
    }

    public void setLastIssueDate(Date lastIssueDate) {
        this.lastIssueDate = lastIssueDate;
    }

    public int getWashes() {
        return washes;
    }

    public void setWashes(int washes) {
        this.washes = washes;
    }

    public boolean isCustomerOwned() {
        return customerOwned;
    }

    public void setCustomerOwned(boolean customerOwned) {
        this.customerOwned = customerOwned;
    }
}
