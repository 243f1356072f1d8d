/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.CustomerMonth (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.Date;

public class CustomerMonth extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Date endDate;
    private int month;
    private Date startDate;

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getMonth() {
        return month;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}
