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

    // ---- linen ----

    /** @return the standard deliveries of the customer's distribution points the web user may see */
    public List<obvatia.bl.customer.StandardDelivery> getAllStandardDeliverysPerCustomer(long customerId, boolean active,
            boolean withProducts, long webUserId, int productCategory) throws ServerArchipelException {
        List<obvatia.bl.customer.DistributionPoint> points = StockCountingMgr.distributionPointsOfWebUser(store(), webUserId, customerId);
        List<obvatia.bl.customer.StandardDelivery> deliveries = store().find(obvatia.bl.customer.StandardDelivery.class,
                s -> points.contains(s.getDistributionPoint()));
        deliveries.sort(java.util.Comparator.comparingInt(s -> points.indexOf(s.getDistributionPoint())));
        return deliveries;
    }

    /**
     * @param normStock true: a line a product of the distribution point with its norm stock per day; false: the
     *            standard delivery's lines with their quantities per day
     * @return the standard delivery with its lines; its department with the days it is delivered on
     */
    public Object getStandardDeliveryMinInfoForWeb(long standardDeliveryId, obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO languages,
            boolean normStock) throws ServerArchipelException {
        obvatia.bl.customer.StandardDelivery delivery = (obvatia.bl.customer.StandardDelivery) genericLoad(standardDeliveryId,
                obvatia.bl.customer.StandardDelivery.class);
        obvatia.bl.customer.Department department = delivery.getDistributionPoint().getDepartment();
        List<Integer> visited = visitDays(store(), id(department, "customer"));
        department.setAllDeliveryDays(new java.util.ArrayList<>(store().find(obvatia.bl.customer.Day.class,
                d -> visited.contains(d.getDayNumber()))));
        List<obvatia.bl.customer.StandardDeliveryLine> stored = new java.util.ArrayList<>();
        for (obvatia.bl.customer.StandardDeliveryLine line : delivery.getAllStandardDeliveryHistories()) {
            // the lines and their products as saved last
            obvatia.bl.customer.StandardDeliveryLine current = store().load(line.getID(), obvatia.bl.customer.StandardDeliveryLine.class);
            set(current, "productListPerDistrPoint", store().load(line.getProductListPerDistrPoint().getID(),
                    obvatia.bl.customer.ProductListPerDistributionPoint.class));
            stored.add(current);
        }
        set(delivery, "allStandardDeliveryHistories", stored);
        if (normStock) {
            List<obvatia.bl.customer.StandardDeliveryLine> lines = new java.util.ArrayList<>();
            for (obvatia.bl.customer.ProductListPerDistributionPoint product : StockCountingMgr.productsOf(store(),
                    delivery.getDistributionPoint().getID())) {
                obvatia.bl.customer.StandardDeliveryLine line = new obvatia.bl.customer.StandardDeliveryLine();
                line.setID(product.getID());
                set(line, "productListPerDistrPoint", product);
                lines.add(line);
            }
            set(delivery, "allStandardDeliveryHistories", lines);
        }
        return delivery;
    }

    /**
     * Saves the quantities per day of the lines: of the standard delivery line (change flags 2) or the norm stock of
     * its product at the distribution point (change flags 1).
     */
    public void saveAllStandardDeliveryLines(java.util.ArrayList<obvatia.bl.customer.StandardDeliveryLine> lines)
            throws ServerArchipelException {
        for (obvatia.bl.customer.StandardDeliveryLine line : lines) {
            if ((Integer) value(line, "changeFlags") == 1) {
                obvatia.bl.customer.ProductListPerDistributionPoint stored = (obvatia.bl.customer.ProductListPerDistributionPoint)
                        genericLoad(line.getProductListPerDistrPoint().getID(), obvatia.bl.customer.ProductListPerDistributionPoint.class);
                stored.setAllAmounts(line.getProductListPerDistrPoint().getAllAmounts());
                store().update(stored);
            } else {
                obvatia.bl.customer.StandardDeliveryLine stored = (obvatia.bl.customer.StandardDeliveryLine) genericLoad(line.getID(),
                        obvatia.bl.customer.StandardDeliveryLine.class);
                stored.setAllAmounts(line.getAllAmounts());
                stored.setWebUser((obvatia.bl.customer.WEBUser) value(line, "webUser"));
                store().update(stored);
            }
        }
    }

    /** Keeps the quantity planned to be delivered this year of the product at the distribution point. */
    public void updatePLPDQtyCurrentYear(long productListId, float plannedQuantity) throws ServerArchipelException {
        obvatia.bl.customer.ProductListPerDistributionPoint product = (obvatia.bl.customer.ProductListPerDistributionPoint)
                genericLoad(productListId, obvatia.bl.customer.ProductListPerDistributionPoint.class);
        product.setPlannedDelQtyCurrentYear(plannedQuantity);
        store().update(product);
    }

    /**
     * Counts the products of a distribution point in a new order: the product at place i of the new order takes the
     * count sequence the product at place i of the original order had.
     */
    public void swapPLPDPCountSequencesForWeb(long[] originalOrder, long[] newOrder, long webUserId) throws ServerArchipelException {
        int[] sequences = new int[originalOrder.length];
        for (int i = 0; i < originalOrder.length; i++) {
            sequences[i] = ((obvatia.bl.customer.ProductListPerDistributionPoint) genericLoad(originalOrder[i],
                    obvatia.bl.customer.ProductListPerDistributionPoint.class)).getCountSequence();
        }
        for (int i = 0; i < newOrder.length; i++) {
            obvatia.bl.customer.ProductListPerDistributionPoint product = (obvatia.bl.customer.ProductListPerDistributionPoint)
                    genericLoad(newOrder[i], obvatia.bl.customer.ProductListPerDistributionPoint.class);
            set(product, "countSequence", sequences[i]);
            store().update(product);
        }
    }

    // ---- costinfo ----

    public ArrayList<ProductGroup> getAllActiveProductGroupsPerCustomer(long customerID, long languageID) throws ServerArchipelException {
        return WebPortalMgr.groupsOf(WebPortalMgr.productsOnLists(store(), List.of(customerID), true));
    }
}
