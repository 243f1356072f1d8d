/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.WorkOrder (not served by any registry): a garment order (work order) for a wearer, with its lines.
 */
package obvatia.bl.garment;

import java.sql.Date;
import java.util.List;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;

public class WorkOrder extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private long workOrderNumber;
    private Customer customer;
    private WearerEmployment wearerEmployment;
    private ReasonCode reasonCode;
    private Status status;
    private Date entryDate;
    private Date neededDate;
    private Date expectedCompleteDate;
    private Date completionDate;
    private String referenceNumber;
    private String remark;
    private String webUserName;
    private boolean phasedDelivery;
    private boolean selected;
    private List<WorkOrderLine> allWorkOrderLines;

    public WorkOrder() {
    }

    public WorkOrder(long id) {
        super(id);
    }

    private int iApprovedByCustomer;
    // stand-in only: the inventory line a replacement order replaces (-1 none)
    private long replacedWearerInventory = -1;

    /** @return 0 no approval by the customer needed, 1 waiting for it, 2 approved */
    public int getiApprovedByCustomer() {
        return iApprovedByCustomer;
    }

    public void setiApprovedByCustomer(int iApprovedByCustomer) {
        this.iApprovedByCustomer = iApprovedByCustomer;
    }

    public boolean isApprovedByCustomer() {
        return iApprovedByCustomer == 2;
    }

    public long getWorkOrderNumber() {
        return workOrderNumber;
    }

    public void setWorkOrderNumber(long workOrderNumber) {
        this.workOrderNumber = workOrderNumber;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }

    public Date getNeededDate() {
        return neededDate;
    }

    public void setNeededDate(Date neededDate) {
        this.neededDate = neededDate;
    }

    public Date getExpectedCompleteDate() {
        return expectedCompleteDate;
    }

    public void setExpectedCompleteDate(Date expectedCompleteDate) {
        this.expectedCompleteDate = expectedCompleteDate;
    }

    public Date getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(Date completionDate) {
        this.completionDate = completionDate;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getWebUserName() {
        return webUserName;
    }

    public void setWebUserName(String webUserName) {
        this.webUserName = webUserName;
    }

    public boolean isPhasedDelivery() {
        return phasedDelivery;
    }

    public void setPhasedDelivery(boolean phasedDelivery) {
        this.phasedDelivery = phasedDelivery;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<WorkOrderLine> getAllWorkOrderLines() {
        return allWorkOrderLines;
    }

    public void setAllWorkOrderLines(List<WorkOrderLine> allWorkOrderLines) {
        this.allWorkOrderLines = allWorkOrderLines;
    }
}
