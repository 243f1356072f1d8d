/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.StockCountScheduleWeb (not served by any registry).
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

import java.sql.Time;

public class StockCountScheduleWeb extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private java.sql.Date countDate;
    private long dayID;
    private Object deliveryDayDetermination;
    private Time extendedOrderingDeadline;
    private Time orderingDeadline;
    private long scheduleID;

    public java.sql.Date getCountDate() {
        return countDate;
    }

    public long getDayID() {
        return dayID;
    }

    public Object getDeliveryDayDetermination() {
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
}
