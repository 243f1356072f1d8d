package obvatia.webportal.model.garment;

import obvatia.bl.customer.Day;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The days the customer's stock is counted. A customer with count days is counted on the route of the laundry's
 * deliveries, and its counts are confirmed as orders.
 */
public class CountOrderModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<Day> countDays;

    public CountOrderModel(ArrayList<Day> countDays) {
        this.countDays = countDays == null ? new ArrayList<>() : countDays;
    }

    public boolean isUseRoute() {
        return !countDays.isEmpty();
    }
}
