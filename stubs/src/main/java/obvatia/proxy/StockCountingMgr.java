/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): stock
 * counts, internet orders (from counts) and web orders (by date).
 */
package obvatia.proxy;

import obvatia.bl.customer.Day;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.product.WebOrder;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class StockCountingMgr extends AbstractMgr {

    /** Internet order status: counted, not confirmed yet. */
    private static final int COUNTED = 2;
    /** Web order status: entry in progress, not confirmed yet. */
    private static final int ENTRY_IN_PROGRESS = 0;

    StockCountingMgr(ProxyAppServer server) {
        super(server);
    }

    /** @return the names of the web user's customers with counted internet orders that are not confirmed */
    public ArrayList<String> getCountedInternetOrderCustomersForLogOff(long webUserId) throws ServerArchipelException {
        List<Long> customers = customerIds(webUserId);
        Set<String> names = new TreeSet<>();
        for (InternetOrder order : store().find(InternetOrder.class, o -> o.getStatus() == COUNTED
                && customers.contains(id(o, "distributionPoint.department.customer")))) {
            names.add(((Customer) value(order, "distributionPoint.department.customer")).getName());
        }
        return new ArrayList<>(names);
    }

    /** @return the names of the web user's customers with web orders still being entered */
    public ArrayList<String> getCountedWebOrderCustomersForLogOff(long webUserId) throws ServerArchipelException {
        List<Long> customers = customerIds(webUserId);
        Set<String> names = new TreeSet<>();
        for (WebOrder order : store().find(WebOrder.class, o -> o.getStatus() == ENTRY_IN_PROGRESS
                && customers.contains(id(o, "customer")))) {
            names.add(((Customer) value(order, "customer")).getName());
        }
        return new ArrayList<>(names);
    }

    private List<Long> customerIds(long webUserId) throws ServerArchipelException {
        List<Long> ids = new ArrayList<>();
        for (WEBUserCustomer link : store().load(webUserId, WEBUser.class).getAllCustomers()) {
            ids.add(link.getCustomer().getID());
        }
        return ids;
    }

    // ---- costinfo ----

    /** @return the customer's count schedules */
    public ArrayList<StockCountSchedule> getAllStockCountSchedulePerCustomerForWeb(long customerID) throws ServerArchipelException {
        return new ArrayList<>(store().find(StockCountSchedule.class, s -> id(s, "customer") == customerID));
    }

    /** @return the customer's count schedules that count on the day of the week (ABS numbering) */
    public List<StockCountSchedule> getAllSchedulesForCustomerForDay(long customerID, int absDayOfWeek, int type)
            throws ServerArchipelException {
        return new ArrayList<>(store().find(StockCountSchedule.class, s -> id(s, "customer") == customerID
                && CustomerMgr.<Day>list(s, "days").stream().anyMatch(d -> d.getDayNumber() == absDayOfWeek)));
    }
}
