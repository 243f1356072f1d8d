/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.DeliveryScheme (not served by any registry):
 * the days of the week a product of a standard delivery is delivered on.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

import java.util.ArrayList;

public class DeliveryScheme extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private ArrayList<Day> allDays;

    public ArrayList<Day> getAllDays() {
        return allDays;
    }
}
