/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.UniqueResidentialItem (not served by any registry).
 */
package obvatia.bl.pwb;

import java.sql.Timestamp;
import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;

public class UniqueResidentialItem extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private BusinessUnit businessunit;
    private Client client;
    private long primaryid;
    private Status status;
    private Stay stay;
    private int lastStatus;
    private Stay lastStay;
    private Timestamp lastStayDate;
    private Object price;
    private String remark;
    private Timestamp statusChangeDate;

    public BusinessUnit getBusinessunit() {
        return businessunit;
    }

    public void setBusinessunit(BusinessUnit businessunit) {
        this.businessunit = businessunit;
    }

    public Client getClient() {
        return client;
    }

    public long getPrimaryid() {
        return primaryid;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Stay getStay() {
        return stay;
    }

    public void setStay(Stay stay) {
        this.stay = stay;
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

    public void setPrice(Object price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatusChangeDate(Timestamp statusChangeDate) {
        this.statusChangeDate = statusChangeDate;
    }
}
