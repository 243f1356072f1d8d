/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.StockCountScheduleWeb (not served by any
 * registry): one count date of a customer's stock count schedule, as the portal lists it.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

import java.sql.Time;

public class StockCountScheduleWeb extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private java.sql.Date countDate;
    private long dayID;
    private int deliveryDayDetermination;
    private Time extendedOrderingDeadline;
    private Time orderingDeadline;
    private long scheduleID;
    private String description;

    public java.sql.Date getCountDate() {
        return countDate;
    }

    public long getDayID() {
        return dayID;
    }

    public int getDeliveryDayDetermination() {
        return deliveryDayDetermination;
    }

    public Time getExtendedOrderingDeadline() {
        return extendedOrderingDeadline;
    }

    public Time getOrderingDeadline() {
        return orderingDeadline;
    }

    public long getScheduleID() {
        return scheduleID;
    }

    /** @return the description of the schedule */
    public String getDescription() {
        return description;
    }
}
