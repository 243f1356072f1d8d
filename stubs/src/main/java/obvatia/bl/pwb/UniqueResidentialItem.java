/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.UniqueResidentialItem (not served by any registry):
 * a labelled item of a residential client (or a label not yet assigned), with its status and stay.
 */
package obvatia.bl.pwb;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;

public class UniqueResidentialItem extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String primaryid;
    private String secondaryid;
    /** stand-in only: the customer the label was made for (also when no client has it yet) */
    private Customer customer;
    private Client client;
    private BusinessUnit businessunit;
    private Status status;
    private Status lastStatus;
    private Timestamp statusChangeDate;
    private Stay stay;
    private Stay lastStay;
    private Timestamp lastStayDate;
    private double price;
    private String remark;
    /** stand-in only: the item was ragged (taken out of use by the laundry) */
    private boolean ragged;

    public String getPrimaryid() {
        return primaryid;
    }

    public void setPrimaryid(String primaryid) {
        this.primaryid = primaryid;
    }

    public String getSecondaryid() {
        return secondaryid;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public BusinessUnit getBusinessunit() {
        return businessunit;
    }

    public void setBusinessunit(BusinessUnit businessunit) {
        this.businessunit = businessunit;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(Status lastStatus) {
        this.lastStatus = lastStatus;
    }

    public void setStatusChangeDate(Timestamp statusChangeDate) {
        this.statusChangeDate = statusChangeDate;
    }

    public Stay getStay() {
        return stay;
    }

    public void setStay(Stay stay) {
        this.stay = stay;
    }

    public void setLastStay(Stay lastStay) {
        this.lastStay = lastStay;
    }

    public Timestamp getLastStayDate() {
        return lastStayDate;
    }

    public void setLastStayDate(Timestamp lastStayDate) {
        this.lastStayDate = lastStayDate;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
