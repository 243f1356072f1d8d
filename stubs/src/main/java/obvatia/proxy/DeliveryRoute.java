/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): the days of
 * the week the laundry visits (delivers to) a customer. The real server derives them from its delivery schemes and
 * routes; the stand-in keeps them per customer.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;

import java.util.ArrayList;
import java.util.List;

public class DeliveryRoute extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Customer customer;
    private List<Day> days = new ArrayList<>();

    Customer getCustomer() {
        return customer;
    }

    /** @return the days visited (ABS day numbers, 1 = Monday) */
    List<Integer> getDayNumbers() {
        List<Integer> numbers = new ArrayList<>();
        for (Day day : days) {
            numbers.add(day.getDayNumber());
        }
        return numbers;
    }
}
