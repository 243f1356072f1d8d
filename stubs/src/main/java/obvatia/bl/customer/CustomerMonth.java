/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.CustomerMonth (not served by any registry):
 * the first and last day a customer counts to a month (1-12) of a year.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

public class CustomerMonth extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Customer customer;
    private int year;
    private int month;
    private Date startDate;
    private Date endDate;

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
