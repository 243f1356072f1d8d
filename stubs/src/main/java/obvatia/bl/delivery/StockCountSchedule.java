/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.StockCountSchedule (not served by any registry).
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class StockCountSchedule extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    /** Stand-in only: the customer counted, the days of the week counted and the ordering deadlines ("HH:mm:ss"). */
    private obvatia.bl.customer.Customer customer;
    private java.util.List<obvatia.bl.customer.Day> days;
    private String orderingDeadline;
    private String extendedOrderingDeadline;
    private int deliveryDayDetermination;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
