/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): contracts and
 * the garment order lines they hold.
 */
package obvatia.proxy;

import obvatia.bl.product.ProductGroup;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.Product;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.customer.Customer;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import java.util.ArrayList;
import java.util.List;

public class ContractMgr extends AbstractMgr {

    ContractMgr(ProxyAppServer server) {
        super(server);
    }

    /** @return true when an open garment order of the line's employment orders its product and size */
    public boolean existsWorkOrderLine(WearerInventory wi) throws ServerArchipelException {
        if (wi == null || wi.getID() <= 0 || wi.getWearerEmployment() == null) {
            return false;
        }
        return server().getGarmentMgr(null).existsOutstandingWorkOrders(wi.getWearerEmployment().getID(),
                wi.getProduct().getID(), wi.getSizeDefinition() == null ? -1 : wi.getSizeDefinition().getID(), -1);
    }

    // ---- linen ----

    /** @return the days of the week (1 = Monday) the laundry visits the customer; empty when it has no route */
    static List<Integer> visitDays(AppServerStore store, long customerId) {
        DeliveryRoute route = store.findFirst(DeliveryRoute.class, r -> id(r, "customer") == customerId);
        return route == null ? List.of() : route.getDayNumbers();
    }

    /**
     * @param from the date (as a long) after which the next delivery is looked for
     * @return the first date after {@code from} the laundry visits the customer (as a long)
     * @throws ServerArchipelException when the customer is not visited on any day
     */
    public long getNextDeliveryDate(long from, long customerId, long departmentId, int dayNumber, boolean excludeFrom,
            boolean onlyStandardDeliveries, long deliverySchemeId, long routeId) throws ServerArchipelException {
        List<Integer> days = visitDays(store(), customerId);
        if (days.isEmpty()) {
            throw new ServerArchipelException("Customer " + customerId + " has no delivery route");
        }
        LocalDate date = new java.sql.Date(from).toLocalDate();
        do {
            date = date.plusDays(1);
        } while (!days.contains(date.getDayOfWeek().getValue()));
        return java.sql.Date.valueOf(date).getTime();
    }

    /** @return true when the laundry visits the customer on the date's day of the week */
    public boolean isCustomerVisited(long date, long customerId, boolean checkHolidays) throws ServerArchipelException {
        return visitDays(store(), customerId).contains(new java.sql.Date(date).toLocalDate().getDayOfWeek().getValue());
    }

    /** @return per year, per month (1 = January) the days of the month the laundry visits the customer */
    public Map<Integer, Map<Integer, List<Integer>>> calculateVisitScheme(List<Integer> years, Customer customer)
            throws ServerArchipelException {
        List<Integer> days = visitDays(store(), customer.getID());
        Map<Integer, Map<Integer, List<Integer>>> scheme = new HashMap<>();
        for (int year : years) {
            Map<Integer, List<Integer>> months = new TreeMap<>();
            for (LocalDate date = LocalDate.of(year, 1, 1); date.getYear() == year; date = date.plusDays(1)) {
                if (days.contains(date.getDayOfWeek().getValue())) {
                    months.computeIfAbsent(date.getMonthValue(), m -> new java.util.ArrayList<>()).add(date.getDayOfMonth());
                }
            }
            scheme.put(year, months);
        }
        return scheme;
    }

    // ---- garment reports ----

    /**
     * @param withParents not distinguished by the stand-in (its products have no parent products on the lists)
     * @return the products still on the customer's product list
     */
    public ArrayList<Product> getAllActiveProductsPerCustomer(long customerId, WebLanguagesDTO languages, boolean withParents)
            throws ServerArchipelException {
        return WebPortalMgr.productsOnLists(store(), List.of(customerId), true);
    }

    // ---- costinfo ----

    public ArrayList<ProductGroup> getAllActiveProductGroupsPerCustomer(long customerID, long languageID) throws ServerArchipelException {
        return WebPortalMgr.groupsOf(WebPortalMgr.productsOnLists(store(), List.of(customerID), true));
    }
}
