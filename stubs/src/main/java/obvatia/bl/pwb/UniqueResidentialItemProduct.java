/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.UniqueResidentialItemProduct (not served by any registry).
 */
package obvatia.bl.pwb;

import java.sql.Timestamp;
import java.util.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;

public class UniqueResidentialItemProduct extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private FinishingMethod finishingMethod;
    private Product product;
    private SizeDefinition sizeDefinition;
    private Date assignDate;
    private BusinessUnit businessunit;
    private ClientResident client;
    private Date lastChangeDate;
    private int lastStatus;
    private Stay lastStay;
    private Timestamp lastStayDate;
    private int numberOfRepairs;
    private int numberOfRewashes;
    private int numberOfWashes;
    private Object price;
    private String primaryid;
    private Date printDate;
    private String remark;
    private int sequenceNumber;
    private Color specificColor;
    private WashingProcess specificWashingProcess;
    private Status status;
    private Timestamp statusChangeDate;
    private Stay stay;
    private long systemUserID;

    public UniqueResidentialItemProduct() {
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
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

    public void setAssignDate(Date assignDate) {
        this.assignDate = assignDate;
    }

    public void setBusinessunit(BusinessUnit businessunit) {
        this.businessunit = businessunit;
    }

    public void setClient(ClientResident client) {
        this.client = client;
    }

    public void setLastChangeDate(Date lastChangeDate) {
        this.lastChangeDate = lastChangeDate;
    }

    public void setLastStatus(int lastStatus) {
        this.lastStatus = lastStatus;
    }

    public void setLastStay(Stay lastStay) {
        this.lastStay = lastStay;
    }

    public void setLastStayDate(Timestamp lastStayDate) {
        this.lastStayDate = lastStayDate;
    }

    public void setNumberOfRepairs(int numberOfRepairs) {
        this.numberOfRepairs = numberOfRepairs;
    }

    public void setNumberOfRewashes(int numberOfRewashes) {
        this.numberOfRewashes = numberOfRewashes;
    }

    public void setNumberOfWashes(int numberOfWashes) {
        this.numberOfWashes = numberOfWashes;
    }

    public void setPrice(Object price) {
        this.price = price;
    }

    public void setPrimaryid(String primaryid) {
        this.primaryid = primaryid;
    }

    public void setPrintDate(Date printDate) {
        this.printDate = printDate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setSpecificColor(Color specificColor) {
        this.specificColor = specificColor;
    }

    public void setSpecificWashingProcess(WashingProcess specificWashingProcess) {
        this.specificWashingProcess = specificWashingProcess;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setStatusChangeDate(Timestamp statusChangeDate) {
        this.statusChangeDate = statusChangeDate;
    }

    public void setStay(Stay stay) {
        this.stay = stay;
    }

    public void setSystemUserID(long systemUserID) {
        this.systemUserID = systemUserID;
    }
}
