/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.WebOrder (not served by any registry).
 */
package obvatia.bl.product;

import java.sql.Timestamp;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.BusinessUnit;

public class WebOrder extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String customerReference;
    private java.sql.Date deliveryDate;
    private int status;
    private long webOrderNumber;
    private boolean selected;
    private WEBUser creationWebUser;
    private Customer customer;
    private Timestamp deadline;
    private java.util.Date orderEntryDate;
    private String overruleDelStd;
    private BusinessUnit processingBusinessUnit;
    private String statusText;
    private WEBUser webUser;

    public WebOrder() {
    }

    public String getCustomerReference() {
        return customerReference;
    }

    public void setCustomerReference(String customerReference) {
        this.customerReference = customerReference;
    }

    public java.sql.Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(java.sql.Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getWebOrderNumber() {
        return webOrderNumber;
    }

    public void setWebOrderNumber(long webOrderNumber) {
        this.webOrderNumber = webOrderNumber;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCreationWebUser(WEBUser creationWebUser) {
        this.creationWebUser = creationWebUser;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Timestamp getDeadline() {
        return deadline;
    }

    public void setDeadline(Timestamp deadline) {
        this.deadline = deadline;
    }

    public void setOrderEntryDate(java.util.Date orderEntryDate) {
        this.orderEntryDate = orderEntryDate;
    }

    public void setOverruleDelStd(String overruleDelStd) {
        this.overruleDelStd = overruleDelStd;
    }

    public void setProcessingBusinessUnit(BusinessUnit processingBusinessUnit) {
        this.processingBusinessUnit = processingBusinessUnit;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
}
