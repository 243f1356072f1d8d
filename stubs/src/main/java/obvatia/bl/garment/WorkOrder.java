/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.WorkOrder (not served by any registry).
 */
package obvatia.bl.garment;

import java.util.Date;
import java.util.List;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;

public class WorkOrder extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private List<WorkOrderLine> allWorkOrderLines;
    private Date completionDate;
    private Customer customer;
    private Date entryDate;
    private Date expectedCompleteDate;
    private ReasonCode reasonCode;
    private Status status;
    private WearerEmployment wearerEmployment;
    private String webUserName;
    private int workOrderNumber;
    private boolean approvedByCustomer;
    private boolean selected;

    public List<WorkOrderLine> getAllWorkOrderLines() {
        return allWorkOrderLines;
    }

    public void setAllWorkOrderLines(List<WorkOrderLine> allWorkOrderLines) {
        this.allWorkOrderLines = allWorkOrderLines;
    }

    public Date getCompletionDate() {
        return completionDate;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public Date getExpectedCompleteDate() {
        return expectedCompleteDate;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public Status getStatus() {
        return status;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public String getWebUserName() {
        return webUserName;
    }

    public int getWorkOrderNumber() {
        return workOrderNumber;
    }

    public boolean isApprovedByCustomer() {
        return approvedByCustomer;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
