package obvatia.webportal.model.costinfo;

import java.io.Serializable;
import java.util.Date;

/**
 * A row of the month definition: the month (1-12), its name in the web user's language and the first and last day
 * the customer counts to it.
 */
public class MonthDates implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 1-12; 0 until set.
     */
    private int month;
    private String monthName;
    /**
     * The customer's own boundaries, which need not be the first and last day of the calendar
     * month; null until set.
     */
    private Date startDate;
    private Date endDate;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
