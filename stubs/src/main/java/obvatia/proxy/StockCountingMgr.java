/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): stock
 * counts, internet orders (from counts) and web orders (by date).
 */
package obvatia.proxy;

import obvatia.bl.customer.Day;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class StockCountingMgr extends AbstractMgr {

    /** the last web-order number handed out per business unit */
    private static final Map<Long, Long> HANDED_OUT_WEB_ORDER_NUMBERS = new ConcurrentHashMap<>();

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

    // ---- linen ----

    /** Web order statuses: 1 confirmed, 2 packing started, 3 packing completed, 5 deadline passed (not confirmed). */
    private static final int WEBORDER_CONFIRMED = 1;
    private static final int WEBORDER_DEADLINE_PASSED = 5;
    /** Internet order statuses: 1 not counted, 3 confirmed. */
    private static final int NOT_COUNTED = 1;
    private static final int CONFIRMED = 3;

    /** @return the customer's distribution points the web user may see (all when he is not limited to departments) */
    static List<DistributionPoint> distributionPointsOfWebUser(AppServerStore store, long webUserId, long customerId) {
        List<Department> own = CustomerMgr.departmentsOfWebUser(store, webUserId, customerId);
        List<DistributionPoint> points = store.find(DistributionPoint.class, p -> id(p, "department.customer") == customerId
                && (own.isEmpty() || own.contains(p.getDepartment())));
        points.sort(Comparator.comparing((DistributionPoint p) -> p.getDepartment().getNumber())
                .thenComparing(DistributionPoint::getDistributionPointNumber));
        return points;
    }

    /** @return the products of the distribution point, in their count sequence */
    static List<ProductListPerDistributionPoint> productsOf(AppServerStore store, long distributionPointId) {
        List<ProductListPerDistributionPoint> products = store.find(ProductListPerDistributionPoint.class,
                p -> id(p, "distributionPoint") == distributionPointId);
        products.sort(Comparator.comparingInt(ProductListPerDistributionPoint::getCountSequence)
                .thenComparing(p -> p.getProduct().getCode()));
        return products;
    }

    /** @return the order types of "1,2,3" (1 linen, 2 garments, 3 sales items) */
    private static List<Integer> orderTypes(String typesOfMerchandise) {
        List<Integer> types = new ArrayList<>();
        for (String type : (typesOfMerchandise == null ? "" : typesOfMerchandise).split(",")) {
            if (!type.isBlank()) {
                types.add(Integer.valueOf(type.trim()));
            }
        }
        return types;
    }

    private static int category(Object line) {
        return (Integer) value(line, "product.productCategory");
    }

    private static LocalDate day(long date) {
        return new java.sql.Date(date).toLocalDate();
    }

    private static int quantity(String entered) throws ServerArchipelException {
        try {
            return entered == null || entered.isBlank() ? 0 : Integer.parseInt(entered.trim());
        } catch (NumberFormatException e) {
            throw new ServerArchipelException("Not a quantity: " + entered);
        }
    }

    private static DepartmentStockForWeb departmentRow(AppServerStore store, DistributionPoint point) {
        DepartmentStockForWeb row = new DepartmentStockForWeb();
        row.setID(point.getID());
        row.setDepartmentID(point.getDepartment().getID());
        row.setDepartmentNumber(point.getDepartment().getNumber());
        row.setDepartmentDescription(point.getDepartment().getDescription());
        row.setDistributionPointID(point.getID());
        row.setDistributionNumber(point.getDistributionPointNumber());
        row.setDistributionDescription(point.getDescription());
        row.setBulkDeliveriesDept(point.getDepartment().isBulkDeliveries());
        row.setOccupancy((Integer) value(store.load(point.getDepartment().getID(), Department.class), "occupancy"));
        return row;
    }

    /** The web orders of the customer; an order in progress whose deadline passed is shown with status 5. */
    private ArrayList<WebOrder> webOrdersOf(long customerId) throws ServerArchipelException {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        ArrayList<WebOrder> orders = new ArrayList<>(store().find(WebOrder.class, o -> id(o, "customer") == customerId));
        for (WebOrder order : orders) {
            if (order.getStatus() == ENTRY_IN_PROGRESS && order.getDeadline() != null && order.getDeadline().before(now)) {
                order.setStatus(WEBORDER_DEADLINE_PASSED);
                store().update(order);
            }
        }
        orders.sort(Comparator.comparing(WebOrder::getDeliveryDate).thenComparing(WebOrder::getWebOrderNumber).reversed());
        return orders;
    }

    /** @return the customer's web orders, newest delivery date first */
    public ArrayList<WebOrder> getAllWebOrdersForOrderByDatePage(long customerId, WebLanguagesDTO languages, long plantId)
            throws ServerArchipelException {
        return webOrdersOf(customerId);
    }

    /** @return the customer's web orders of every status, newest delivery date first */
    public ArrayList<WebOrder> getAllWebOrders(long customerId, WebLanguagesDTO languages, long plantId) throws ServerArchipelException {
        return webOrdersOf(customerId);
    }

    /** @return the number the next web order of the business unit gets; each number is handed out once */
    public long getNextIDForWebOrder(long businessUnitId) throws ServerArchipelException {
        long next = store().find(WebOrder.class, o -> id(o, "processingBusinessUnit") == businessUnitId).stream()
                .mapToLong(WebOrder::getWebOrderNumber).max().orElse(0L) + 1;
        return HANDED_OUT_WEB_ORDER_NUMBERS.merge(businessUnitId, next, (last, stored) -> Math.max(last + 1, stored));
    }

    /** @return the order the web user is still entering for the customer and delivery date, -1 when there is none */
    public long getWebOrderIDForDeliveryDate(long customerId, long webUserId, long deliveryDate) throws ServerArchipelException {
        WebOrder order = store().findFirst(WebOrder.class, o -> id(o, "customer") == customerId
                && id(o, "creationWebUser") == webUserId && o.getDeliveryDate().toLocalDate().equals(day(deliveryDate))
                && (o.getStatus() == ENTRY_IN_PROGRESS || o.getStatus() == WEBORDER_DEADLINE_PASSED));
        return order == null ? -1L : order.getID();
    }

    /** Stores a new web order; its deadline follows from its delivery date. */
    public WebOrder createWebOrder(WebOrder order) throws ServerArchipelException {
        order.setDeadline(new Timestamp(server().getDeliveryMgr(null).getOrderDeadLine(0L, order.getDeliveryDate().getTime())));
        return store().load(store().create(order), WebOrder.class);
    }

    /** Changes the delivery date (and with it the deadline) and the reference of a web order. */
    public void updateInfoForWebOrder(long webOrderId, long webUserId, long deliveryDate, String customerReference)
            throws ServerArchipelException {
        WebOrder order = (WebOrder) genericLoad(webOrderId, WebOrder.class);
        order.setDeliveryDate(new java.sql.Date(deliveryDate));
        order.setDeadline(new Timestamp(server().getDeliveryMgr(null).getOrderDeadLine(0L, deliveryDate)));
        order.setCustomerReference(customerReference);
        order.setWebUser(store().load(webUserId, WEBUser.class));
        store().update(order);
    }

    /** Saves the quantities entered on the lines. */
    public void updateWebOrdersByDate(ArrayList<WebOrderLine> lines) throws ServerArchipelException {
        for (WebOrderLine line : lines) {
            WebOrderLine stored = (WebOrderLine) genericLoad(line.getID(), WebOrderLine.class);
            stored.setQuantityOrdered(quantity(line.getIntegerQuantity()));
            stored.setWebUser((WEBUser) value(line, "webUser"));
            store().update(stored);
        }
    }

    /**
     * @return the distribution points of the order's customer the web user may order for, with what was ordered:
     *         1 nothing yet, 2 entered; once the order is confirmed 3, packing started 4, packed 5
     */
    public ArrayList<DepartmentStockForWeb> getDepartmentsForWebOrderByDate(long customerId, long webUserId, long webOrderId,
            int webOrderStatus) throws ServerArchipelException {
        ArrayList<DepartmentStockForWeb> rows = new ArrayList<>();
        for (DistributionPoint point : distributionPointsOfWebUser(store(), webUserId, customerId)) {
            if (productsOf(store(), point.getID()).isEmpty()) {
                continue;
            }
            DepartmentStockForWeb row = departmentRow(store(), point);
            if (webOrderStatus >= WEBORDER_CONFIRMED && webOrderStatus <= 3) {
                row.setStatus(webOrderStatus + 2);
            } else {
                boolean ordered = store().findFirst(WebOrderLine.class, l -> id(l, "webOrder") == webOrderId
                        && id(l, "distributionPoint") == point.getID() && l.getQuantityOrdered() > 0) != null;
                row.setStatus(ordered ? 2 : 1);
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * @param editable true when the order is entered or changed: a line is made for every product of the
     *            distribution point of the order types; false shows the lines there are
     * @return the lines of the web order for the distribution point, of the order types ("1,2,3")
     */
    public ArrayList<WebOrderLine> getAllWebOrdersLinesForDistributionPoint(long customerId, long distributionPointId,
            long webOrderId, String typesOfMerchandise, long deliveryDate, long webUserId, WebLanguagesDTO languages,
            boolean editable, boolean visitDay) throws ServerArchipelException {
        List<Integer> types = orderTypes(typesOfMerchandise);
        WebOrder order = (WebOrder) genericLoad(webOrderId, WebOrder.class);
        List<WebOrderLine> lines = store().find(WebOrderLine.class, l -> id(l, "webOrder") == webOrderId
                && id(l, "distributionPoint") == distributionPointId);
        if (editable) {
            for (ProductListPerDistributionPoint product : productsOf(store(), distributionPointId)) {
                if (lines.stream().noneMatch(l -> l.getProduct().equals(product.getProduct())
                        && l.getSizeDefinition().equals(product.getSizeDefinition())
                        && l.getFinishingMethod().equals(product.getFinishingMethod()))) {
                    WebOrderLine line = new WebOrderLine();
                    line.setProduct(product.getProduct());
                    line.setSizeDefinition(product.getSizeDefinition());
                    line.setFinishingMethod(product.getFinishingMethod());
                    line.setDistributionPoint((DistributionPoint) value(product, "distributionPoint"));
                    set(line, "maxOrderQty", value(product, "maxOrderQty"));
                    set(line, "webOrder", order);
                    lines.add(store().load(store().create(line), WebOrderLine.class));
                }
            }
        }
        ArrayList<WebOrderLine> shown = new ArrayList<>();
        for (WebOrderLine line : lines) {
            if (types.contains(category(line))) {
                line.setIntegerQuantity(String.valueOf(line.getQuantityOrdered()));
                shown.add(line);
            }
        }
        shown.sort(Comparator.comparing(l -> l.getProduct().getCode()));
        return shown;
    }

    /** Confirms the web orders still in progress. @return the orders confirmed */
    public ArrayList<WebOrder> processWebOrders(long customerId, long webUserId, ArrayList<WebOrder> orders)
            throws ServerArchipelException {
        ArrayList<WebOrder> confirmed = new ArrayList<>();
        for (WebOrder order : orders) {
            WebOrder stored = (WebOrder) genericLoad(order.getID(), WebOrder.class);
            if (stored.getStatus() == ENTRY_IN_PROGRESS || stored.getStatus() == WEBORDER_DEADLINE_PASSED) {
                stored.setStatus(WEBORDER_CONFIRMED);
                stored.setWebUser(store().load(webUserId, WEBUser.class));
                store().update(stored);
                confirmed.add(stored);
            }
        }
        return confirmed;
    }

    /** Takes the confirmation of the orders back; an order whose packing started keeps it. @return those */
    public ArrayList<WebOrder> revokeConfirmationPerWebOrders(ArrayList<WebOrder> orders, long webUserId)
            throws ServerArchipelException {
        ArrayList<WebOrder> failed = new ArrayList<>();
        for (WebOrder order : orders) {
            WebOrder stored = (WebOrder) genericLoad(order.getID(), WebOrder.class);
            if (stored.getStatus() == WEBORDER_CONFIRMED) {
                stored.setStatus(ENTRY_IN_PROGRESS);
                stored.setWebUser(store().load(webUserId, WEBUser.class));
                store().update(stored);
            } else {
                failed.add(stored);
            }
        }
        return failed;
    }

    /** @return the departments ordered for in the customer's web orders of the delivery date (of the web user, or all: -1) */
    public ArrayList<Department> getAllWebOrderDepartmentsMinInfoForWeb(long customerId, long webUserId, long deliveryDate)
            throws ServerArchipelException {
        List<Long> orders = getAllWebOrdersMinInfoForCustomerAndDate(customerId, deliveryDate).stream()
                .map(WebOrder::getID).collect(Collectors.toList());
        List<Department> own = webUserId == -1L ? List.of() : CustomerMgr.departmentsOfWebUser(store(), webUserId, customerId);
        Set<Long> ordered = new TreeSet<>();
        for (WebOrderLine line : store().find(WebOrderLine.class, l -> orders.contains(id(l, "webOrder")) && l.getQuantityOrdered() > 0)) {
            ordered.add(id(line, "distributionPoint.department"));
        }
        return new ArrayList<>(store().find(Department.class, d -> ordered.contains(d.getID()) && (own.isEmpty() || own.contains(d))));
    }

    /** @return the customer's web orders for the delivery date */
    public ArrayList<WebOrder> getAllWebOrdersMinInfoForCustomerAndDate(long customerId, long deliveryDate)
            throws ServerArchipelException {
        return new ArrayList<>(store().find(WebOrder.class, o -> id(o, "customer") == customerId
                && o.getDeliveryDate().toLocalDate().equals(day(deliveryDate))));
    }

    /** @return the count dates of the customer's schedules in the coming week (today included), by date */
    public ArrayList<StockCountScheduleWeb> getAllSchedulesForCustomer(long customerId, long languageId, long webUserId)
            throws ServerArchipelException {
        ArrayList<StockCountScheduleWeb> lines = new ArrayList<>();
        for (StockCountSchedule schedule : store().find(StockCountSchedule.class, s -> id(s, "customer") == customerId)) {
            for (Day day : StockCountingMgr.<Day>list(schedule, "days")) {
                LocalDate date = LocalDate.now();
                while (date.getDayOfWeek().getValue() != day.getDayNumber()) {
                    date = date.plusDays(1);
                }
                StockCountScheduleWeb line = new StockCountScheduleWeb();
                line.setID(schedule.getID() * 10 + day.getDayNumber());
                set(line, "scheduleID", schedule.getID());
                set(line, "dayID", day.getID());
                set(line, "countDate", java.sql.Date.valueOf(date));
                set(line, "description", schedule.getDescription());
                set(line, "orderingDeadline", time(value(schedule, "orderingDeadline")));
                set(line, "extendedOrderingDeadline", time(value(schedule, "extendedOrderingDeadline")));
                set(line, "deliveryDayDetermination", value(schedule, "deliveryDayDetermination"));
                lines.add(line);
            }
        }
        lines.sort(Comparator.comparing(StockCountScheduleWeb::getCountDate).thenComparing(StockCountScheduleWeb::getScheduleID));
        return lines;
    }

    private static Time time(Object text) {
        return text == null ? null : Time.valueOf((String) text);
    }

    /** The internet orders of the web user's distribution points and the schedule of before the count date with the status. */
    private List<InternetOrder> earlierOrders(long customerId, long webUserId, long scheduleId, long countDate, int status)
            throws ServerArchipelException {
        List<DistributionPoint> points = distributionPointsOfWebUser(store(), webUserId, customerId);
        return store().find(InternetOrder.class, o -> points.contains(o.getDistributionPoint()) && id(o, "schedule") == scheduleId
                && o.getDate().toLocalDate().isBefore(day(countDate)) && o.getStatus() == status);
    }

    /**
     * Counted orders of the web user's distribution points of earlier count dates of the schedule that were never
     * confirmed, counted by the web user ({@code ofOtherUsers} false) or by other web users (true).
     *
     * @param delete true deletes them, false asks first
     * @return null when there are none or they were deleted, else the question to ask
     */
    public String deleteNotConfirmedForCustomer(long customerId, long countDate, boolean delete, boolean ofOtherUsers,
            long scheduleId, long webUserId, Locale locale) throws ServerArchipelException {
        List<InternetOrder> orders = earlierOrders(customerId, webUserId, scheduleId, countDate, 2).stream()
                .filter(o -> (id(o, "webUser") == webUserId) != ofOtherUsers).collect(Collectors.toList());
        if (orders.isEmpty()) {
            return null;
        }
        if (delete) {
            for (InternetOrder order : orders) {
                store().delete(order.getID(), InternetOrder.class);
            }
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", locale == null ? Locale.getDefault() : locale);
        String dates = orders.stream().map(o -> format.format(o.getDate())).distinct().sorted().collect(Collectors.joining(", "));
        return orders.size() + " count(s) of " + dates + (ofOtherUsers ? " entered by other users" : "")
                + " were not confirmed and will be deleted. Continue?";
    }

    /** Deletes the orders of the web user's distribution points of earlier count dates of the schedule never counted. */
    public void deleteNotProcessedForCustomer(long customerId, long scheduleId, long webUserId, long countDate)
            throws ServerArchipelException {
        for (InternetOrder order : earlierOrders(customerId, webUserId, scheduleId, countDate, NOT_COUNTED)) {
            store().delete(order.getID(), InternetOrder.class);
        }
    }

    private InternetOrder internetOrderOf(long distributionPointId, long countDate) throws ServerArchipelException {
        return store().findFirst(InternetOrder.class, o -> id(o, "distributionPoint") == distributionPointId
                && o.getDate().toLocalDate().equals(day(countDate)));
    }

    /** Fills in what the order shows beside its stored fields: its schedule's deadlines, whether its date passed. */
    private static InternetOrder shown(InternetOrder order) {
        set(order, "orderingDeadlineTime", time(value(order, "schedule.orderingDeadline")));
        set(order, "orderingExtendedDeadlineTime", time(value(order, "schedule.extendedOrderingDeadline")));
        set(order, "orderYesterdayOrBefore", order.getDate().toLocalDate().isBefore(LocalDate.now()));
        return order;
    }

    /** @return the internet order of the distribution point for the count date, made (not counted) when there is none */
    private InternetOrder internetOrderOf(DistributionPoint point, List<ProductListPerDistributionPoint> products, long countDate,
            StockCountSchedule schedule) throws ServerArchipelException {
        InternetOrder order = internetOrderOf(point.getID(), countDate);
        if (order == null) {
            order = new InternetOrder();
            List<InternetOrderLine> lines = new ArrayList<>();
            for (ProductListPerDistributionPoint product : products) {
                InternetOrderLine line = new InternetOrderLine();
                line.setID(store().nextId());
                for (String field : Arrays.asList("product", "sizeDefinition", "finishingMethod", "countSequence", "maxOrderQty")) {
                    set(line, field, value(product, field));
                }
                set(line, "type", value(product, "stockCountType"));
                lines.add(line);
            }
            set(order, "internetOrderLines", lines);
            set(order, "distributionPoint", point);
            set(order, "date", new java.sql.Date(countDate));
            set(order, "schedule", schedule);
            order.setStatus(NOT_COUNTED);
            order = store().load(store().create(order), InternetOrder.class);
        }
        return order;
    }

    /**
     * Makes the internet orders of the count date for the distribution points the web user may count (one line a
     * product, counted or ordered) unless they exist.
     *
     * @return the distribution points with the status of their orders (1 not counted, 2 counted, 3 confirmed...)
     */
    public ArrayList<DepartmentStockForWeb> generateInternetOrdersAndGetDepartments(long customerId, long scheduleId,
            long countDate, long webUserId, long customerLanguageId, long plantLanguageId) throws ServerArchipelException {
        StockCountSchedule schedule = (StockCountSchedule) genericLoad(scheduleId, StockCountSchedule.class);
        ArrayList<DepartmentStockForWeb> rows = new ArrayList<>();
        for (DistributionPoint point : distributionPointsOfWebUser(store(), webUserId, customerId)) {
            List<ProductListPerDistributionPoint> products = productsOf(store(), point.getID());
            if (products.isEmpty()) {
                continue;
            }
            InternetOrder order = internetOrderOf(point, products, countDate, schedule);
            DepartmentStockForWeb row = departmentRow(store(), point);
            row.setStatus(order.getStatus());
            set(row, "skipped", value(order, "skipped"));
            row.setWebUserLoginName(order.getWebUser() == null ? null : order.getWebUser().getLoginName());
            rows.add(row);
        }
        return rows;
    }

    /** @return the internet order of the distribution point for the count date with its lines of the order types, or null */
    public InternetOrder getInternetOrderForDistributionPoint(long countDate, long customerId, long distributionPointId,
            String typesOfMerchandise, int deliveryDayDetermination, WebLanguagesDTO languages, long webUserId)
            throws ServerArchipelException {
        InternetOrder order = internetOrderOf(distributionPointId, countDate);
        if (order == null) {
            return null;
        }
        List<Integer> types = orderTypes(typesOfMerchandise);
        List<InternetOrderLine> lines = new ArrayList<>();
        for (InternetOrderLine line : order.getInternetOrderLines()) {
            if (types.contains(category(line))) {
                line.setIntegerQuantity(order.getStatus() == NOT_COUNTED ? null : String.valueOf(line.getQuantity()));
                lines.add(line);
            }
        }
        set(order, "internetOrderLines", lines);
        return shown(order);
    }

    /**
     * Saves the counted and ordered quantities of the order's lines; the order is then counted.
     *
     * @throws NoDataFoundException when the order was deleted or confirmed meanwhile
     */
    public void updateInternetOrdersForWeb(InternetOrder order) throws ServerArchipelException {
        InternetOrder stored = store().load(order.getID(), InternetOrder.class);
        if (stored == null || stored.getStatus() >= CONFIRMED) {
            throw new NoDataFoundException("Internet order " + order.getID() + " cannot be changed any more");
        }
        for (InternetOrderLine line : order.getInternetOrderLines()) {
            for (InternetOrderLine storedLine : stored.getInternetOrderLines()) {
                if (storedLine.getID() == line.getID()) {
                    set(storedLine, "quantity", quantity(line.getIntegerQuantity()));
                    storedLine.setFixedAmount(line.isFixedAmount());
                }
            }
        }
        stored.setStatus(2);
        stored.setWebUser(order.getWebUser());
        set(stored, "skipped", false);
        store().update(stored);
    }

    /** Clears the counted quantities of the distribution point's order of the count date: it is not counted again. */
    public void clearCountsForDepartment(long customerId, long departmentId, long distributionPointId, long countDate)
            throws ServerArchipelException {
        InternetOrder order = internetOrderOf(distributionPointId, countDate);
        if (order != null && order.getStatus() < CONFIRMED) {
            for (InternetOrderLine line : order.getInternetOrderLines()) {
                set(line, "quantity", 0);
                line.setFixedAmount(false);
            }
            order.setStatus(NOT_COUNTED);
            set(order, "skipped", false);
            store().update(order);
        }
    }

    /** Marks the orders as counted without counts: nothing is ordered for them. */
    public void skipOrders(ArrayList<Long> internetOrderIds, long webUserId) throws ServerArchipelException {
        for (long orderId : internetOrderIds) {
            InternetOrder order = (InternetOrder) genericLoad(orderId, InternetOrder.class);
            order.setStatus(2);
            set(order, "skipped", true);
            order.setWebUser(store().load(webUserId, WEBUser.class));
            store().update(order);
        }
    }

    /**
     * Confirms the internet orders that are not confirmed yet, with the reference.
     *
     * @return the orders confirmed
     */
    public ArrayList<InternetOrder> generateAndProcessInternetOrders(long countDate, long scheduleId, long departmentId,
            long distributionPointId, Object deliveryDate, long customerId, String reference, long webUserId,
            ArrayList<InternetOrder> orders, int deleteObsoleteOrders) throws ServerArchipelException {
        ArrayList<InternetOrder> processed = new ArrayList<>();
        for (InternetOrder order : orders) {
            InternetOrder stored = store().load(order.getID(), InternetOrder.class);
            if (stored != null && stored.getStatus() < CONFIRMED) {
                stored.setStatus(CONFIRMED);
                set(stored, "reference", reference);
                stored.setWebUser(store().load(webUserId, WEBUser.class));
                store().update(stored);
                processed.add(stored);
            }
        }
        return processed;
    }

    private ArrayList<InternetOrder> internetOrdersOfWebUser(long customerId, long webUserId, int fromStatus, int toStatus)
            throws ServerArchipelException {
        List<DistributionPoint> points = distributionPointsOfWebUser(store(), webUserId, customerId);
        ArrayList<InternetOrder> orders = new ArrayList<>(store().find(InternetOrder.class,
                o -> points.contains(o.getDistributionPoint()) && o.getStatus() >= fromStatus && o.getStatus() <= toStatus));
        orders.forEach(StockCountingMgr::shown);
        orders.sort(Comparator.comparing(InternetOrder::getDate)
                .thenComparing(o -> o.getDistributionPoint().getDepartment().getNumber()));
        return orders;
    }

    /** @return the internet orders of the web user's distribution points that are not confirmed (not counted, counted) */
    public ArrayList<InternetOrder> getNotProcessedForCustomer(long customerId, long webUserId) throws ServerArchipelException {
        return internetOrdersOfWebUser(customerId, webUserId, NOT_COUNTED, 2);
    }

    /** @return the confirmed internet orders of the web user's distribution points (also those being packed) */
    public ArrayList<InternetOrder> getConfirmedOrders(long customerId, long webUserId) throws ServerArchipelException {
        return internetOrdersOfWebUser(customerId, webUserId, CONFIRMED, 5);
    }

    /** Takes the confirmation back of the orders that are confirmed and not being packed: they are counted again. */
    public void revokeConfirmationPerInternetOrders(List<Long> internetOrderIds, long webUserId, long customerId)
            throws ServerArchipelException {
        for (long orderId : internetOrderIds) {
            InternetOrder order = (InternetOrder) genericLoad(orderId, InternetOrder.class);
            if (order.getStatus() == CONFIRMED) {
                order.setStatus(2);
                order.setWebUser(store().load(webUserId, WEBUser.class));
                store().update(order);
            }
        }
    }

    /** @return the departments with internet orders for the count date (of the web user, or all: -1) */
    public ArrayList<Department> getAllDepartmentsForInternetOrderDate(long customerId, long webUserId, long countDate)
            throws ServerArchipelException {
        List<Department> own = webUserId == -1L ? List.of() : CustomerMgr.departmentsOfWebUser(store(), webUserId, customerId);
        Set<Long> counted = new TreeSet<>();
        for (InternetOrder order : store().find(InternetOrder.class, o -> id(o, "distributionPoint.department.customer") == customerId
                && o.getDate().toLocalDate().equals(day(countDate)))) {
            counted.add(id(order, "distributionPoint.department"));
        }
        return new ArrayList<>(store().find(Department.class, d -> counted.contains(d.getID()) && (own.isEmpty() || own.contains(d))));
    }

    /** @return the IDs in the number values of the report run's parameter rows */
    private List<Long> idsOfRun(long runId) throws ServerArchipelException {
        return server().getApplicationAccessMgr(null).getReportParamsOfRun(runId).stream()
                .map(p -> (Long) value(p, "numberValue")).collect(Collectors.toList());
    }

    /**
     * @param blankForm true for the blank order form: the orders are made for the departments' distribution points
     *            with products when there are none yet
     * @param departmentRunId the report run whose parameter rows hold the departments (number value)
     * @return the customer's internet orders of the count date for those departments, with the lines to show
     *         (counts, orders)
     */
    public ArrayList<InternetOrder> getAllInternetOrders(long countDate, long customerId, long customerLevelId, long departmentId,
            boolean showCounts, boolean showOrders, long customerLanguageId, long plantLanguageId, boolean blankForm,
            long webUserId, boolean showTotals, boolean withDetails, long departmentRunId) throws ServerArchipelException {
        List<Long> departments = idsOfRun(departmentRunId);
        if (blankForm) {
            for (DistributionPoint point : distributionPointsOfWebUser(store(), webUserId, customerId)) {
                List<ProductListPerDistributionPoint> products = productsOf(store(), point.getID());
                if (departments.contains(point.getDepartment().getID()) && !products.isEmpty()) {
                    internetOrderOf(point, products, countDate, null);
                }
            }
        }
        ArrayList<InternetOrder> orders = new ArrayList<>(store().find(InternetOrder.class,
                o -> id(o, "distributionPoint.department.customer") == customerId && o.getDate().toLocalDate().equals(day(countDate))
                        && departments.contains(id(o, "distributionPoint.department"))));
        for (InternetOrder order : orders) {
            set(order, "internetOrderLines", order.getInternetOrderLines().stream()
                    .filter(l -> l.getType() == 1 ? showCounts : showOrders).collect(Collectors.toList()));
        }
        return orders;
    }

    /**
     * The blank order form of a week: one order a distribution point of the departments of the report run, for the
     * first date of the week the customer is delivered on; its department carries the days of the week delivered.
     */
    public ArrayList<InternetOrder> getAllInternetOrders(ArrayList<Long> dates, long customerId, long customerLevelId,
            long departmentId, boolean showCounts, boolean showOrders, long customerLanguageId, long plantLanguageId,
            boolean blankForm, long webUserId, boolean fullWeek, long departmentRunId) throws ServerArchipelException {
        List<Integer> visited = ContractMgr.visitDays(store(), customerId);
        ArrayList<Day> deliveryDays = new ArrayList<>(store().find(Day.class, d -> visited.contains(d.getDayNumber())));
        for (long date : dates) {
            if (visited.contains(day(date).getDayOfWeek().getValue())) {
                ArrayList<InternetOrder> orders = getAllInternetOrders(date, customerId, customerLevelId, departmentId, showCounts,
                        showOrders, customerLanguageId, plantLanguageId, blankForm, webUserId, false, true, departmentRunId);
                for (InternetOrder order : orders) {
                    order.getDistributionPoint().getDepartment().setAllDeliveryDays(deliveryDays);
                }
                return orders;
            }
        }
        return new ArrayList<>();
    }

    /** @return the days of the week the distribution point's customer is counted on (by any of its count schedules) */
    public ArrayList<Day> getCountingDaysForDistribPoint(long distributionPointId) throws ServerArchipelException {
        DistributionPoint point = (DistributionPoint) genericLoad(distributionPointId, DistributionPoint.class);
        ArrayList<Day> days = new ArrayList<>();
        for (StockCountSchedule schedule : store().find(StockCountSchedule.class, s -> id(s, "customer") == id(point, "department.customer"))) {
            for (Day day : StockCountingMgr.<Day>list(schedule, "days")) {
                if (!days.contains(day)) {
                    days.add(day);
                }
            }
        }
        return days;
    }
}
