/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.StockCountSchedule (not served by any registry).
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DistributionPoint;

import java.util.List;

public class StockCountSchedule extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    /** the customer, the days (ABS numbering) it is counted on and the consumption points it counts */
    private Customer customer;
    private List<Day> days;
    private List<DistributionPoint> distributionPoints;
    /** the ordering deadlines ("HH:mm:ss") and how the delivery day is determined */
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
