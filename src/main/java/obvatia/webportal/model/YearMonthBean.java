package obvatia.webportal.model;

import java.io.Serializable;

/**
 * A month of a year (month 1 = January), offered as a choice of a month report; its unique ID is year * 100 + month.
 */
public class YearMonthBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int year;
    private final int month;

    public YearMonthBean(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /** @return year * 100 + month, e.g. 202605 */
    public int getUniqueID() {
        return year * 100 + month;
    }

    /** @return the month as the pick list shows it, e.g. 2026-05 */
    @Override
    public String toString() {
        return String.format("%d-%02d", year, month);
    }
}
