/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): wearers, their
 * employments and inventories, lockers, garment orders (work orders) and garments.
 *
 * Storage: a wearer is stored without its employments; each employment is stored on its own and names its wearer by
 * ID; inventory lines, garments and work orders name their employment. Answers put the objects together again.
 * Work order status codes: 03 waiting for customer approval, 05 waiting for approval (approval by the customer's
 * approver asked when "approved by customer" is 1), 10 new, 20 in progress, 30 completed, 40 cancelled.
 */
package obvatia.proxy;

import obvatia.bl.customer.CustomerBudgetDefinition;
import obvatia.bl.garment.BudgetUnit;
import obvatia.bl.product.ProductSize;
import obvatia.dto.customer.WebCustomerBudgetPrice;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.LockerAlreadyExistsException;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StandardInventory;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerInventoryModification;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderNotCompleteException;
import obvatia.bl.product.Activity;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dto.DTONumber;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.garment.DTOWoGenerationWeb;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.product.WebOrder;

public class GarmentMgr extends AbstractMgr {

    static final List<String> CLOSED = Arrays.asList("30", "40");

    GarmentMgr(ProxyAppServer server) {
        super(server);
    }

    // ---- putting the stored objects together ----

    static Date today() {
        return ABSDateUtils.getTruncSysdate();
    }

    /** @return the wearer with his employments (each pointing back to him), null when there is none */
    static Wearer wearer(AppServerStore st, long wearerId) {
        Wearer wearer = st.load(wearerId, Wearer.class);
        if (wearer == null) {
            return null;
        }
        List<WearerEmployment> employments = st.find(WearerEmployment.class, e -> id(e, "wearer") == wearerId);
        employments.sort(Comparator.comparing(WearerEmployment::getSequenceNumber));
        for (WearerEmployment e : employments) {
            hydrate(st, e);
            e.setWearer(wearer);
        }
        wearer.setWearerEmployments(new ArrayList<>(employments));
        if (wearer.getFlag() != null) {
            wearer.setFlag(st.load(wearer.getFlag().getID(), Flag.class));
        }
        return wearer;
    }

    /** @return the employment with its wearer (and his other employments), null when there is none */
    static WearerEmployment employment(AppServerStore st, long employmentId) {
        WearerEmployment stored = st.load(employmentId, WearerEmployment.class);
        if (stored == null) {
            return null;
        }
        for (WearerEmployment e : wearer(st, id(stored, "wearer")).getWearerEmployments()) {
            if (e.getID() == employmentId) {
                return e;
            }
        }
        return null;
    }

    private static <T extends PersistentObject> T reload(AppServerStore st, T ref, Class<T> cls) {
        if (ref == null || ref.getID() <= 0) {
            return ref;
        }
        T loaded = st.load(ref.getID(), cls);
        return loaded == null ? ref : loaded;
    }

    /** Replaces the references of the employment by the stored objects, the lockers with their status. */
    static void hydrate(AppServerStore st, WearerEmployment e) {
        e.setDistributionPoint(reload(st, e.getDistributionPoint(), DistributionPoint.class));
        e.setDeliveryPoint(reload(st, e.getDeliveryPoint(), DeliveryPoint.class));
        e.setLocker(locker(st, e.getLocker()));
        e.setExternalLocker(locker(st, e.getExternalLocker()));
        e.setGarmentDispenser(reload(st, e.getGarmentDispenser(), GarmentDispenser.class));
        e.setWearerFunction(reload(st, e.getWearerFunction(), WearerFunction.class));
        e.setFlag(reload(st, e.getFlag(), Flag.class));
    }

    private static Locker locker(AppServerStore st, Locker ref) {
        Locker locker = reload(st, ref, Locker.class);
        if (locker != null && locker.getID() > 0) {
            locker.setLockerStatus(lockerStatus(st, locker));
        }
        return locker;
    }

    /** @return 3 when the locker is out of use, 2 when an employment uses it, else 1 (free) */
    static int lockerStatus(AppServerStore st, Locker locker) {
        if (locker.getLockerStatus() == 3) {
            return 3;
        }
        long lockerId = locker.getID();
        boolean inUse = !st.find(WearerEmployment.class,
                e -> id(e, "locker") == lockerId || id(e, "externalLocker") == lockerId).isEmpty();
        return inUse ? 2 : 1;
    }

    private static boolean active(Wearer wearer) {
        return wearer.getDateInactive() == null || ABSDateUtils.compareSQLDates(wearer.getDateInactive(), today()) >= 0;
    }

    private static long customerOf(WearerEmployment e) {
        return e.getWearer() == null || e.getWearer().getCustomer() == null ? -1 : e.getWearer().getCustomer().getID();
    }

    /** @return the delivery point the employment's garments go to */
    private static DeliveryPoint deliveryPointOf(WearerEmployment e) {
        if (e.getDeliveryPoint() != null) {
            return e.getDeliveryPoint();
        }
        if (e.getLocker() != null && e.getLocker().getDeliveryPoint() != null) {
            return e.getLocker().getDeliveryPoint();
        }
        if (e.getGarmentDispenser() != null) {
            return e.getGarmentDispenser().getDeliveryPoint();
        }
        return e.getDistributionPoint() == null ? null : e.getDistributionPoint().getDeliveryPoint();
    }

    /** @return true when the search has no condition on the field or the value meets it */
    static boolean meetsField(SelectionCriteria sc, String field, Object actual) {
        for (SelectionCriteria.Condition condition : sc.getConditions()) {
            if (condition.getField().equalsIgnoreCase(field) && !condition.test(actual)) {
                return false;
            }
        }
        return true;
    }

    static boolean has(SelectionCriteria sc, String field) {
        return sc.getCondition(field) != null;
    }

    private void saveWearer(Wearer wearer) throws ServerArchipelException {
        Wearer copy = AppServerStore.copy(wearer);
        copy.setWearerEmployments(null);
        if (copy.getID() > 0) {
            store().update(copy);
        } else {
            wearer.setID(store().create(copy));
        }
    }

    private void saveEmployment(WearerEmployment employment, long wearerId) throws ServerArchipelException {
        WearerEmployment copy = AppServerStore.copy(employment);
        copy.setWearer(new Wearer(wearerId));
        if (copy.getID() > 0 && store().load(copy.getID(), WearerEmployment.class) != null) {
            store().update(copy);
        } else {
            employment.setID(store().create(copy));
        }
    }

    /** Takes the employment's locker: a known locker by ID, else the free-text locker is registered. */
    private void assignLocker(WearerEmployment e, long customerId) throws ServerArchipelException {
        Locker locker = e.getLocker();
        if (locker == null) {
            return;
        }
        if (locker.getID() > 0) {
            Locker stored = store().load(locker.getID(), Locker.class);
            long employmentId = e.getID();
            if (stored != null && !store().find(WearerEmployment.class, o -> o.getID() != employmentId
                    && (id(o, "locker") == stored.getID() || id(o, "externalLocker") == stored.getID())).isEmpty()) {
                throw new LockerAlreadyExistsException("Locker " + stored.getBank() + " " + stored.getLocker() + " is in use");
            }
            return;
        }
        if (locker.getLocker() == null || locker.getLocker().trim().isEmpty()) {
            e.setLocker(null);
            return;
        }
        locker.setCustomer(new Customer(customerId));
        locker.setLockerStatus(2);
        locker.setConnectedWearerEmp(null);
        locker.setID(store().create(AppServerStore.copy(locker)));
    }

    // ---- wearers ----

    /**
     * The employments of the wearers that meet the search: customer, searchName, fullName, wearerNumber,
     * customerEmployeeNumber, bank, locker, dateActive, wearerActive/wearerInactive/isWearerWithOSWorkorder = "Y";
     * filters [kind, "id,id"] (1 function, 2 cost centre, 3 department, 4 delivery point, 5 gender letters).
     * Only the departments the web user may see.
     */
    public List<WearerEmployment> getAllWearersForWEB(boolean allCustomers, long webUserId, SelectionCriteria sc,
            List<Object> filters, WebLanguagesDTO languages) throws ServerArchipelException {
        Set<Long> customers = new LinkedHashSet<>();
        WEBUser user = store().load(webUserId, WEBUser.class);
        if (allCustomers) {
            for (WEBUserCustomer link : user.getAllCustomers()) {
                customers.add(link.getCustomer().getID());
            }
        } else {
            customers.add(((Number) sc.getCondition("customer").getValue()).longValue());
        }
        Set<String> filterIds = new LinkedHashSet<>();
        int filterOn = 0;
        if (filters != null && filters.size() == 2) {
            filterOn = ((Number) filters.get(0)).intValue();
            for (String part : filters.get(1).toString().split(",")) {
                filterIds.add(part.replace("'", "").trim());
            }
        }
        List<WearerEmployment> found = new ArrayList<>();
        for (Wearer stored : store().find(Wearer.class, w -> customers.contains(id(w, "customer")))) {
            Wearer wearer = wearer(store(), stored.getID());
            wearer.setCustomer(store().load(id(stored, "customer"), Customer.class));
            List<Department> allowed = CustomerMgr.departmentsOfWebUser(store(), webUserId, wearer.getCustomer().getID());
            for (WearerEmployment e : wearer.getWearerEmployments()) {
                Department department = e.getDistributionPoint() == null ? null : e.getDistributionPoint().getDepartment();
                if (!allowed.isEmpty() && (department == null || !allowed.contains(department))) {
                    continue;
                }
                if (meetsWearerSearch(e, sc) && meetsFilter(e, filterOn, filterIds)) {
                    found.add(e);
                }
            }
        }
        return found;
    }

    private boolean meetsWearerSearch(WearerEmployment e, SelectionCriteria sc) throws ServerArchipelException {
        Wearer w = e.getWearer();
        if (has(sc, "wearerActive") && !active(w) || has(sc, "wearerInactive") && active(w)) {
            return false;
        }
        if (has(sc, "isWearerWithOSWorkorder") && openWorkOrders(e.getID()).isEmpty()) {
            return false;
        }
        Locker locker = e.getLocker();
        return meetsField(sc, "searchName", w.getSearchName()) && meetsField(sc, "fullName", w.getFullName())
                && meetsField(sc, "wearerNumber", w.getWearerNumber())
                && meetsField(sc, "customerEmployeeNumber", w.getCustomerEmployeeNumber())
                && meetsField(sc, "bank", locker == null ? null : locker.getBank())
                && meetsField(sc, "locker", locker == null ? null : locker.getLocker())
                && meetsField(sc, "dateActive", w.getDateActive());
    }

    private static boolean meetsFilter(WearerEmployment e, int filterOn, Set<String> ids) {
        if (ids.isEmpty()) {
            return true;
        }
        DistributionPoint dp = e.getDistributionPoint();
        PersistentObject po;
        switch (filterOn) {
            case 1:
                po = e.getWearerFunction();
                break;
            case 2:
                po = dp == null ? null : dp.getCostCenter();
                break;
            case 3:
                po = dp == null ? null : dp.getDepartment();
                break;
            case 4:
                po = deliveryPointOf(e);
                break;
            case 5:
                return ids.contains(String.valueOf(e.getWearer().getSex()));
            default:
                return true;
        }
        return po != null && ids.contains(String.valueOf(po.getID()));
    }

    public ArrayList<PersistentObject> getAllWearerFunctionsShort(SelectionCriteria sc) throws ServerArchipelException {
        return new ArrayList<>(genericGetAll(sc, WearerFunction.class));
    }

    /** @return the smallest wearer number from 1 up that no wearer of the customer has */
    public long getFirstFreeWearerNumber(long customerId) throws ServerArchipelException {
        Set<Long> used = store().find(Wearer.class, w -> id(w, "customer") == customerId).stream()
                .map(Wearer::getWearerNumber).collect(Collectors.toSet());
        long number = 1;
        while (used.contains(number)) {
            number++;
        }
        return number;
    }

    /** @return the number after the highest wearer number of the customer */
    public long getMaxWearerNumber(long customerId) throws ServerArchipelException {
        return store().find(Wearer.class, w -> id(w, "customer") == customerId).stream()
                .mapToLong(Wearer::getWearerNumber).max().orElse(0) + 1;
    }

    /** @return the ID of the customer's wearer with the number, -1 when there is none */
    public long getWearerByNumber(long customerId, Long wearerNumber) throws ServerArchipelException {
        if (wearerNumber == null) {
            return -1;
        }
        Wearer wearer = store().findFirst(Wearer.class,
                w -> id(w, "customer") == customerId && w.getWearerNumber() == wearerNumber);
        return wearer == null ? -1 : wearer.getID();
    }

    @Override
    public Object genericLoad(long id, Class<?> cls) throws ServerArchipelException {
        if (cls == Wearer.class) {
            Wearer wearer = wearer(store(), id);
            if (wearer == null) {
                throw new ServerArchipelException("Wearer " + id + " not found");
            }
            return wearer;
        }
        return super.genericLoad(id, cls);
    }

    private void checkWearerNumber(Wearer wearer) throws ServerArchipelException {
        long customerId = wearer.getCustomer().getID();
        Wearer same = store().findFirst(Wearer.class, w -> w.getID() != wearer.getID() && id(w, "customer") == customerId
                && w.getWearerNumber() == wearer.getWearerNumber());
        if (same != null) {
            throw new UniqueConstrainedException("Wearer number " + wearer.getWearerNumber() + " exists");
        }
    }

    /** Adds the wearer with his employment(s) and registers their free-text lockers. @return the wearer's ID (Long) */
    public Object addWearerAndLocker(Wearer wearer) throws ServerArchipelException {
        checkWearerNumber(wearer);
        List<WearerEmployment> employments = wearer.getWearerEmployments();
        for (WearerEmployment e : employments) {
            e.setID(-1);
            assignLocker(e, wearer.getCustomer().getID());
        }
        saveWearer(wearer);
        for (WearerEmployment e : employments) {
            saveEmployment(e, wearer.getID());
        }
        return Long.valueOf(wearer.getID());
    }

    /** Saves the wearer and the employments he carries (his other employments stay as they are). */
    public void updateWearer(Wearer wearer, boolean changeEmployments, long webUserId) throws ServerArchipelException {
        updateWearer(wearer, changeEmployments, webUserId, false);
    }

    /**
     * Saves the wearer and the employments he carries; a wearer who quits (changeDateInactive) ends his inventory
     * lines on his inactive date, and with releaseLockers the lockers his employments no longer name are free.
     */
    public void updateWearer(Wearer wearer, boolean changeEmployments, long webUserId, boolean releaseLockers)
            throws ServerArchipelException {
        if (wearer.getCustomer() == null) {
            wearer.setCustomer(store().load(wearer.getID(), Wearer.class).getCustomer());
        }
        checkWearerNumber(wearer);
        if (wearer.getWearerEmployments() != null) {
            for (WearerEmployment e : wearer.getWearerEmployments()) {
                if (e.getID() > 0) {
                    assignLocker(e, wearer.getCustomer().getID());
                    saveEmployment(e, wearer.getID());
                }
            }
        }
        if (wearer.isChangeDateInactive() && wearer.getDateInactive() != null) {
            Date end = new Date(wearer.getDateInactive().getTime());
            AppServerStore st = store();
            for (WearerInventory wi : st.find(WearerInventory.class,
                    i -> wearerIdOf(st, id(i, "wearerEmployment")) == wearer.getID())) {
                if (wi.getDateInActive() == null || ABSDateUtils.compareSQLDates(wi.getDateInActive(), end) > 0) {
                    wi.setDateInActive(end);
                    store().update(wi);
                }
            }
            wearer.setChangeDateInactive(false);
        }
        saveWearer(wearer);
    }

    /** @return the ID of the wearer of the employment */
    private static long wearerIdOf(AppServerStore st, long employmentId) {
        WearerEmployment e = st.stored(WearerEmployment.class, employmentId) instanceof WearerEmployment
                ? (WearerEmployment) st.stored(WearerEmployment.class, employmentId) : null;
        return e == null ? -1 : id(e, "wearer");
    }

    public void updateWearerEmployment(WearerEmployment employment, boolean changeInventory, long webUserId)
            throws ServerArchipelException {
        long wearerId = employment.getWearer().getID();
        assignLocker(employment, store().load(wearerId, Wearer.class).getCustomer().getID());
        saveEmployment(employment, wearerId);
    }

    /** @return the employment with its wearer, when it is one of the customer's */
    public WearerEmployment getWearerEmploymentForWEB(long customerId, long employmentId) throws ServerArchipelException {
        WearerEmployment e = employment(store(), employmentId);
        if (e == null) {
            throw new ServerArchipelException("Employment " + employmentId + " not found");
        }
        e.getWearer().setCustomer(store().load(e.getWearer().getCustomer().getID(), Customer.class));
        return e;
    }

    /** Adds an employment to the wearer it names. @throws LockerAlreadyExistsException when its locker is in use */
    public long addWearerEmployment(WearerEmployment employment) throws ServerArchipelException {
        long wearerId = employment.getWearer().getID();
        employment.setID(-1);
        assignLocker(employment, store().load(wearerId, Wearer.class).getCustomer().getID());
        saveEmployment(employment, wearerId);
        return employment.getID();
    }

    /** @return true when nothing keeps the employment: no open garment order and no garment */
    public boolean checkIfDeleteWearerEmployment(long employmentId) throws ServerArchipelException {
        return openWorkOrders(employmentId).isEmpty() && garmentsOf(employmentId).isEmpty();
    }

    /** Deletes the employment with its inventory lines. */
    public void deleteWearerEmployment(long employmentId) throws ServerArchipelException {
        for (WearerInventory wi : store().find(WearerInventory.class, i -> id(i, "wearerEmployment") == employmentId)) {
            store().delete(wi.getID(), WearerInventory.class);
        }
        store().delete(employmentId, WearerEmployment.class);
    }

    public boolean existsGarmentDispenserForCustomer(long wearerId) throws ServerArchipelException {
        return !store().find(WearerEmployment.class, e -> id(e, "wearer") == wearerId && value(e, "garmentDispenser") != null).isEmpty();
    }

    public boolean existsUniqueOrNonUniqueItemForWearerEmployment(long employmentId) throws ServerArchipelException {
        return !garmentsOf(employmentId).isEmpty();
    }

    /** @return false when the employment has open garment orders (then it cannot move), else true */
    public boolean checkIfExistsPendingWorkOrders(long employmentId) throws ServerArchipelException {
        return openWorkOrders(employmentId).isEmpty();
    }

    public boolean isGarmentDispenserOrDummyForPoolDefined(long customerId) throws ServerArchipelException {
        return !store().find(GarmentDispenser.class, d -> id(d, "customer") == customerId).isEmpty()
                || !store().find(Wearer.class, w -> id(w, "customer") == customerId && w.isDummyForPool()).isEmpty();
    }

    public boolean isDummyForPoolByWearerId(long wearerId) throws ServerArchipelException {
        Wearer wearer = store().load(wearerId, Wearer.class);
        return wearer != null && wearer.isDummyForPool();
    }

    /** @return the garments of the wearer employment */
    List<UniqueItemNonPool> garmentsOf(long employmentId) throws ServerArchipelException {
        return store().find(UniqueItemNonPool.class, g -> id(g, "wearerEmployment") == employmentId);
    }

    public boolean existsCustomerOwnedGarmentsPerWearer(long wearerId, short sequenceNumber) throws ServerArchipelException {
        for (WearerEmployment e : store().find(WearerEmployment.class,
                o -> id(o, "wearer") == wearerId && o.getSequenceNumber() == sequenceNumber)) {
            if (garmentsOf(e.getID()).stream().anyMatch(UniqueItemNonPool::isCustomerOwned)) {
                return true;
            }
        }
        return false;
    }

    /** @return the garments of the employment in circulation that carry a flag */
    public ArrayList<UniqueItemNonPool> getGarmentsInCirc(long employmentId) throws ServerArchipelException {
        AppServerStore st = store();
        return garmentsOf(employmentId).stream().filter(g -> g.isInCirculation() && !WebPortalMgr.flagsOf(st, g.getID()).isEmpty())
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /** @return the inventory lines of the employment whose product (and finishing method) the destination has no price for */
    public ArrayList<WearerInventory> checkWearerInventoriesForMoveWearer(long employmentId, long destinationCustomerId,
            boolean checkFinishingMethod) throws ServerArchipelException {
        ArrayList<WearerInventory> notMatching = new ArrayList<>();
        for (WearerInventory wi : inventoriesOf(employmentId, false)) {
            boolean priced = !store().find(ProductListPerCustomer.class, p -> id(p, "customer") == destinationCustomerId
                    && id(p, "product") == wi.getProduct().getID()
                    && (!checkFinishingMethod || id(p, "finishingMethod") == wi.getFinishingMethod().getID())).isEmpty();
            if (!priced) {
                wi.setCircInvLease(wi.getCircInventory() > 0 ? 1 : 0);
                notMatching.add(wi);
            }
        }
        return notMatching;
    }

    /** The inventory lines meeting weareremployment_id and emblemTemplate (> 0 = with an emblem template). */
    public ArrayList<WearerInventory> getAllWearerInventorys(SelectionCriteria sc) throws ServerArchipelException {
        long employmentId = ((Number) sc.getCondition("weareremployment_id").getValue()).longValue();
        return inventoriesOf(employmentId, false).stream()
                .filter(wi -> !has(sc, "emblemTemplate") || meetsField(sc, "emblemTemplate", wi.getEmblemTemplate() == null ? 0L : wi.getEmblemTemplate().getID()))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /** @return the number of budget bookings of the employment: its ordered lines that carry a budget */
    public int getNumberWearerBudgetTransRecords(long employmentId) throws ServerArchipelException {
        int count = 0;
        for (WorkOrder wo : store().find(WorkOrder.class, w -> id(w, "wearerEmployment") == employmentId)) {
            count += (int) wo.getAllWorkOrderLines().stream().filter(l -> l.getBudget() > 0).count();
        }
        return count;
    }

    /**
     * Moves the employment to the destination customer: a wearer with this employment only moves as a whole (new
     * number and admin number), else the employment goes to a new wearer there. Its department, function, locker,
     * dispenser or delivery point and flag are the ones chosen; inventory lines without a destination price for
     * their finishing method take the destination's finishing method of the product.
     */
    public void moveWearer(long wearerId, long employmentId, long destinationCustomerId, Long newWearerNumber,
            String adminNumber, long newWearerId, DistributionPoint distributionPoint, WearerFunction function,
            long cupboardLockerId, long externalLockerId, GarmentDispenser dispenser, long deliveryPointId,
            long reasonCodeId, long flagId, ArrayList<?> inventoriesNotMatching, int unused, ArrayList<?> more)
            throws ServerArchipelException {
        if (newWearerNumber == null || getWearerByNumber(destinationCustomerId, newWearerNumber) != -1) {
            throw new UniqueConstrainedException("Wearer number " + newWearerNumber + " exists at the destination customer");
        }
        if (!checkIfExistsPendingWorkOrders(employmentId)) {
            throw new ServerArchipelException("The employment has open garment orders");
        }
        Wearer wearer = wearer(store(), wearerId);
        WearerEmployment employment = employment(store(), employmentId);
        Wearer target = wearer;
        if (wearer.getWearerEmployments().size() > 1) {
            target = AppServerStore.copy(wearer);
            target.setID(-1);
        }
        target.setCustomer(store().load(destinationCustomerId, Customer.class));
        target.setWearerNumber(newWearerNumber);
        target.setCustomerEmployeeNumber(adminNumber);
        if (flagId > 0) {
            target.setFlag(store().load(flagId, Flag.class));
            target.setFlagStartDate(today());
        }
        saveWearer(target);
        employment.setSequenceNumber((short) 1);
        employment.setDistributionPoint(distributionPoint == null || distributionPoint.getID() <= 0 ? null
                : store().load(distributionPoint.getID(), DistributionPoint.class));
        employment.setWearerFunction(function);
        employment.setLocker(cupboardLockerId > 0 ? new Locker(cupboardLockerId) : null);
        employment.setExternalLocker(externalLockerId > 0 ? new Locker(externalLockerId) : null);
        employment.setGarmentDispenser(dispenser);
        employment.setDeliveryPoint(deliveryPointId > 0 && dispenser == null && cupboardLockerId <= 0
                ? new DeliveryPoint(deliveryPointId) : null);
        saveEmployment(employment, target.getID());
        if (inventoriesNotMatching != null) {
            for (Object o : inventoriesNotMatching) {
                WearerInventory wi = store().load(((WearerInventory) o).getID(), WearerInventory.class);
                ProductListPerCustomer price = store().findFirst(ProductListPerCustomer.class,
                        p -> id(p, "customer") == destinationCustomerId && id(p, "product") == id(wi, "product"));
                if (price != null && value(price, "finishingMethod") != null) {
                    wi.setFinishingMethod((FinishingMethod) value(price, "finishingMethod"));
                    store().update(wi);
                }
            }
        }
    }

    // ---- lockers ----

    public Locker getLocker(long lockerId) throws ServerArchipelException {
        Locker locker = store().load(lockerId, Locker.class);
        return locker == null ? null : locker(store(), locker);
    }

    /** @return the customer's locker with the bank and number (at the delivery point when > 0), null if none */
    public Locker getLocker(String bank, String lockerNumber, long customerId, long deliveryPointId) throws ServerArchipelException {
        String b = bank == null ? "" : bank;
        Locker locker = store().findFirst(Locker.class, l -> id(l, "customer") == customerId
                && b.equals(l.getBank() == null ? "" : l.getBank()) && lockerNumber != null && lockerNumber.equals(l.getLocker())
                && (deliveryPointId <= 0 || id(l, "deliveryPoint") == deliveryPointId));
        return locker == null ? null : locker(store(), locker);
    }

    public int getLockerStatus(long lockerId) throws ServerArchipelException {
        return getLocker(lockerId).getLockerStatus();
    }

    private List<Locker> lockers(long customerId, long deliveryPointId, int status) throws ServerArchipelException {
        List<Locker> lockers = new ArrayList<>();
        for (Locker l : store().find(Locker.class, l -> id(l, "customer") == customerId
                && (deliveryPointId <= 0 || id(l, "deliveryPoint") == deliveryPointId))) {
            Locker locker = locker(store(), l);
            if (status > 0 && locker.getLockerStatus() != status) {
                continue;
            }
            long lockerId = locker.getID();
            WearerEmployment user = store().findFirst(WearerEmployment.class,
                    e -> id(e, "locker") == lockerId || id(e, "externalLocker") == lockerId);
            locker.setConnectedWearerEmp(user == null ? null : employment(store(), user.getID()));
            locker.setDeliveryPoint(reload(store(), locker.getDeliveryPoint(), DeliveryPoint.class));
            lockers.add(locker);
        }
        return lockers;
    }

    /** @return the customer's lockers at the delivery point (-1 = all) with the status (-1 = any) */
    public List<Locker> getAllLockersForDeliveryPointAndCustomer(long customerId, long deliveryPointId, int status)
            throws ServerArchipelException {
        return lockers(customerId, deliveryPointId, status);
    }

    /** Home care: the lockers of the main (sort) customer at the delivery point. */
    public List<Locker> getAllExternalLockersForDeliveryPointAndCustomer(long sortCustomerId, long deliveryPointId,
            long customerId, int status, long wearerId) throws ServerArchipelException {
        return lockers(sortCustomerId, deliveryPointId, status);
    }

    public ArrayList<Locker> getAllLockersForCustomer(long customerId) throws ServerArchipelException {
        return new ArrayList<>(lockers(customerId, -1, -1));
    }

    /** @return the banks of the customer's lockers at the delivery point (-1 = all) */
    public List<String> getAllBanksForCustomer(long customerId, boolean unused, long deliveryPointId) throws ServerArchipelException {
        return lockers(customerId, deliveryPointId, -1).stream().map(Locker::getBank).filter(b -> b != null && !b.isEmpty())
                .distinct().sorted().collect(Collectors.toList());
    }

    private void checkLockerUnique(Locker locker) throws ServerArchipelException {
        long customerId = locker.getCustomer().getID();
        long dpId = locker.getDeliveryPoint() == null ? -1 : locker.getDeliveryPoint().getID();
        String bank = locker.getBank() == null ? "" : locker.getBank();
        if (store().findFirst(Locker.class, l -> l.getID() != locker.getID() && id(l, "customer") == customerId
                && id(l, "deliveryPoint") == dpId && bank.equals(l.getBank() == null ? "" : l.getBank())
                && String.valueOf(l.getLocker()).equals(String.valueOf(locker.getLocker()))) != null) {
            throw new LockerAlreadyExistsException("Locker " + bank + " " + locker.getLocker() + " exists");
        }
    }

    /** @throws LockerAlreadyExistsException when the delivery point has a locker with the bank and number */
    public void addLocker(Locker locker) throws ServerArchipelException {
        checkLockerUnique(locker);
        if (locker.getLockerStatus() < 1) {
            locker.setLockerStatus(1);
        }
        locker.setConnectedWearerEmp(null);
        store().create(AppServerStore.copy(locker));
    }

    public void updateLocker(Locker locker) throws ServerArchipelException {
        Locker stored = store().load(locker.getID(), Locker.class);
        if (locker.getDeliveryPoint() == null) {
            locker.setDeliveryPoint(stored.getDeliveryPoint());
        }
        checkLockerUnique(locker);
        locker.setConnectedWearerEmp(null);
        store().update(AppServerStore.copy(locker));
    }

    /** @throws ServerArchipelException when an employment uses the locker */
    public void deleteLocker(long lockerId) throws ServerArchipelException {
        if (getLocker(lockerId).getLockerStatus() == 2) {
            throw new ServerArchipelException("The locker is in use");
        }
        store().delete(lockerId, Locker.class);
    }

    // ---- inventories ----

    /** @return the inventory line with its product, size, finishing method and counters */
    WearerInventory inventory(WearerInventory stored) throws ServerArchipelException {
        WearerInventory wi = AppServerStore.copy(stored);
        long employmentId = id(stored, "wearerEmployment");
        wi.setWearerEmployment(employment(store(), employmentId));
        wi.setProduct(reload(store(), wi.getProduct(), Product.class));
        wi.setSizeDefinition(reload(store(), wi.getSizeDefinition(), SizeDefinition.class));
        wi.setFinishingMethod(reload(store(), wi.getFinishingMethod(), FinishingMethod.class));
        wi.setEmblemTemplate(reload(store(), wi.getEmblemTemplate(), EmblemTemplate.class));
        long productId = wi.getProduct().getID();
        long sizeId = wi.getSizeDefinition() == null ? -1 : wi.getSizeDefinition().getID();
        List<UniqueItemNonPool> inCirculation = garmentsOf(employmentId).stream().filter(g -> g.isInCirculation()
                && id(g, "product") == productId && id(g, "sizeDefinition") == sizeId).collect(Collectors.toList());
        wi.setCircInventory(inCirculation.size());
        wi.setCircInvLease((int) inCirculation.stream().filter(UniqueItemNonPool::isLease).count());
        int ordered = 0;
        for (WorkOrder wo : openWorkOrders(employmentId)) {
            for (WorkOrderLine line : wo.getAllWorkOrderLines()) {
                if (id(line, "product") == productId && id(line, "sizeDefinition") == sizeId) {
                    ordered += line.getQuantity();
                }
            }
        }
        boolean ended = wi.getDateInActive() != null && ABSDateUtils.compareSQLDates(wi.getDateInActive(), today()) < 0;
        wi.setToBeOrdered(ended ? 0 : Math.max(0, wi.getMaxInventory() - wi.getCircInventory() - ordered));
        Customer customer = wi.getWearerEmployment().getWearer().getCustomer();
        ProductListPerCustomer price = price(customer.getID(), productId, id(stored, "finishingMethod"));
        wi.setActualBudgetFromPLPC(price == null ? 0 : price.getWearerGarmentsBudgetValue());
        return wi;
    }

    ProductListPerCustomer price(long customerId, long productId, long finishingMethodId) throws ServerArchipelException {
        ProductListPerCustomer exact = store().findFirst(ProductListPerCustomer.class, p -> id(p, "customer") == customerId
                && id(p, "product") == productId && id(p, "finishingMethod") == finishingMethodId);
        return exact != null ? exact : store().findFirst(ProductListPerCustomer.class,
                p -> id(p, "customer") == customerId && id(p, "product") == productId);
    }

    /** @return the employment's inventory lines (only those not ended before today when activeOnly) */
    ArrayList<WearerInventory> inventoriesOf(long employmentId, boolean activeOnly) throws ServerArchipelException {
        ArrayList<WearerInventory> lines = new ArrayList<>();
        for (WearerInventory stored : store().find(WearerInventory.class, i -> id(i, "wearerEmployment") == employmentId)) {
            if (!activeOnly || stored.getDateInActive() == null || ABSDateUtils.compareSQLDates(stored.getDateInActive(), today()) >= 0) {
                lines.add(inventory(stored));
            }
        }
        return lines;
    }

    public WearerInventory getWearerInventory(long wearerInventoryId) throws ServerArchipelException {
        WearerInventory stored = store().load(wearerInventoryId, WearerInventory.class);
        if (stored == null) {
            throw new ServerArchipelException("Wearer inventory " + wearerInventoryId + " not found");
        }
        return inventory(stored);
    }

    /** @return the employment's (latest) line of the product and size, null when there is none */
    public WearerInventory getWearerInventory(long employmentId, long productId, long sizeId) throws ServerArchipelException {
        WearerInventory found = null;
        for (WearerInventory wi : store().find(WearerInventory.class, i -> id(i, "wearerEmployment") == employmentId
                && id(i, "product") == productId && id(i, "sizeDefinition") == sizeId)) {
            if (found == null || ABSDateUtils.compareSQLDates(wi.getDateActive(), found.getDateActive()) > 0) {
                found = wi;
            }
        }
        return found == null ? null : inventory(found);
    }

    public long getWearerInventorySizeDefinitionId(long wearerInventoryId) throws ServerArchipelException {
        return id(store().load(wearerInventoryId, WearerInventory.class), "sizeDefinition");
    }

    private static WearerInventoryModification modification(long id) {
        return id > 0 ? new WearerInventoryModification(id) : null;
    }

    public long addWearerInventory(long employmentId, long productId, long sizeId, long finishingMethodId, long emblemId,
            int changesPerWeek, int maxInventory, String remark, boolean notDummyForPool, int dispenseCredit, long start,
            long end, long mod1, long mod2, long mod3) throws ServerArchipelException {
        WearerInventory wi = new WearerInventory();
        wi.setWearerEmployment(new WearerEmployment(employmentId));
        wi.setProduct(new Product(productId));
        wi.setSizeDefinition(new SizeDefinition(sizeId));
        wi.setFinishingMethod(new FinishingMethod(finishingMethodId));
        wi.setEmblemTemplate(emblemId > 0 ? store().load(emblemId, EmblemTemplate.class) : null);
        fillInventory(wi, changesPerWeek, maxInventory, remark, start, end, mod1, mod2, mod3);
        return store().create(wi);
    }

    private static void fillInventory(WearerInventory wi, int changesPerWeek, int maxInventory, String remark, long start,
            long end, long mod1, long mod2, long mod3) {
        wi.setChangesPerWeek(changesPerWeek);
        wi.setMaxInventory(maxInventory);
        wi.setRemark(remark);
        wi.setDateActive(ABSDateUtils.fromLongToDate(start));
        wi.setDateInActive(ABSDateUtils.fromLongToDate(end));
        wi.setModification1(modification(mod1));
        wi.setModification2(modification(mod2));
        wi.setModification3(modification(mod3));
    }

    public void updateWearerInventory(long wearerInventoryId, long emblemId, int changesPerWeek, int maxInventory,
            String remark, boolean personalized, int dispenseCredit, long start, long end, long mod1, long mod2, long mod3,
            long sizeId) throws ServerArchipelException {
        WearerInventory wi = store().load(wearerInventoryId, WearerInventory.class);
        wi.setEmblemTemplate(emblemId > 0 ? store().load(emblemId, EmblemTemplate.class) : null);
        wi.setPersonalizedGarment(personalized);
        if (sizeId > 0) {
            wi.setSizeDefinition(new SizeDefinition(sizeId));
        }
        fillInventory(wi, changesPerWeek, maxInventory, remark, start, end, mod1, mod2, mod3);
        store().update(wi);
    }

    /** Ends the inventory lines on the date (quit product). */
    public void updateWearerInventoriesDateInactive(List<Long> wearerInventoryIds, long date) throws ServerArchipelException {
        for (Long id : wearerInventoryIds) {
            WearerInventory wi = store().load(id, WearerInventory.class);
            wi.setDateInActive(ABSDateUtils.fromLongToDate(date));
            store().update(wi);
        }
    }

    /** @return true when another line of the employment was added as a substitute for the line */
    public boolean hasWearerInventorySubstitutes(long wearerInventoryId) throws ServerArchipelException {
        return !store().find(WearerInventory.class, i -> Long.valueOf(wearerInventoryId).equals(value(i, "substituteFor"))).isEmpty();
    }

    /** @return the function's standard inventory line for the product, null when it has none */
    public StandardInventory getStandardInventory(long functionId, long productId) throws ServerArchipelException {
        return store().findFirst(StandardInventory.class, s -> id(s, "wearerFunction") == functionId && id(s, "product") == productId);
    }

    /** @return true when the employment has an active line for every product of the function's standard inventory */
    public boolean isWearerInventoryWFComplete(long employmentId, long functionId) throws ServerArchipelException {
        if (functionId <= 0) {
            return true;
        }
        Set<Long> products = inventoriesOf(employmentId, true).stream().map(wi -> wi.getProduct().getID()).collect(Collectors.toSet());
        return store().find(StandardInventory.class, s -> id(s, "wearerFunction") == functionId).stream()
                .allMatch(s -> products.contains(id(s, "product")));
    }

    /** @return the first product of the list the employment has no active line for, -1 when it has all */
    public long getFirstProductWithoutInvLine(long employmentId, String productIds, int unused) throws ServerArchipelException {
        Set<Long> have = inventoriesOf(employmentId, true).stream().map(wi -> wi.getProduct().getID()).collect(Collectors.toSet());
        for (String id : productIds.split(",")) {
            if (!id.trim().isEmpty() && !have.contains(Long.parseLong(id.trim()))) {
                return Long.parseLong(id.trim());
            }
        }
        return -1;
    }

    /** @return the customer's active default emblem template, null when it has none */
    public EmblemTemplate getDefaultEmblemTemplate(long customerId, long functionId, long productId, long sizeId)
            throws ServerArchipelException {
        return store().findFirst(EmblemTemplate.class, t -> id(t, "customer") == customerId && "Y".equals(t.getActive())
                && Boolean.TRUE.equals(value(t, "defaultTemplate")));
    }

    public ArrayList<EmblemTemplate> getAllEmblemTemplatesInfo(SelectionCriteria sc) throws ServerArchipelException {
        return new ArrayList<>(genericGetAll(sc, EmblemTemplate.class));
    }

    /** @return {employment ID, budget of the function, budget used by ordered lines} */
    public long[] getWearerActualBudget(long employmentId, long from, long to) throws ServerArchipelException {
        WearerEmployment e = employment(store(), employmentId);
        long budget = e.getWearerFunction() == null ? 0 : e.getWearerFunction().getInitialWearerBudget();
        long used = 0;
        for (WorkOrder wo : store().find(WorkOrder.class, w -> id(w, "wearerEmployment") == employmentId
                && !"40".equals(((Status) value(w, "status")).getCode()))) {
            used += wo.getAllWorkOrderLines().stream().mapToLong(l -> (long) l.getBudget() * l.getQuantity()).sum();
        }
        return new long[] {employmentId, budget, used};
    }

    public Supplier getSupplierInfo(long productId) throws ServerArchipelException {
        Product product = store().load(productId, Product.class);
        return product == null ? null : (Supplier) value(product, "supplier");
    }

    /** @return the size chart (PDF) of the supplier, null when it has none */
    public byte[] getSizePdfFile(long supplierId) throws ServerArchipelException {
        Supplier supplier = store().load(supplierId, Supplier.class);
        if (supplier == null || supplier.getSizeChart() == null) {
            return null;
        }
        try (InputStream in = GarmentMgr.class.getResourceAsStream(supplier.getSizeChart())) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new ServerArchipelException("Cannot read the size chart: " + e.getMessage());
        }
    }

    public int countSupplierDocuments(long productId) throws ServerArchipelException {
        Supplier supplier = getSupplierInfo(productId);
        return supplier != null && supplier.getSizeChart() != null ? 1 : 0;
    }

    public ArrayList<Flag> getAllFlagsForWeb(int flagType, boolean webOnly, WebLanguagesDTO languages) throws ServerArchipelException {
        return store().find(Flag.class, f -> f.getClass() == Flag.class && f.getFlagType() == flagType
                && (!webOnly || f.isUseInWebApplication())).stream().collect(Collectors.toCollection(ArrayList::new));
    }

    /** @return the products of the inventory lines of the customers' wearers */
    public ArrayList<Product> getAllProductsFromWearerInventory(ArrayList<Long> customerIds, WebLanguagesDTO languages)
            throws ServerArchipelException {
        Map<Long, Product> products = new HashMap<>();
        AppServerStore st = store();
        for (WearerInventory wi : st.find(WearerInventory.class, i -> true)) {
            Wearer wearer = st.load(wearerIdOf(st, id(wi, "wearerEmployment")), Wearer.class);
            if (wearer != null && customerIds.contains(id(wearer, "customer"))) {
                products.computeIfAbsent(id(wi, "product"), id -> st.load(id, Product.class));
            }
        }
        return products.values().stream().sorted(Comparator.comparing(Product::getCode)).collect(Collectors.toCollection(ArrayList::new));
    }

    public ArrayList<WearerFunction> getAllWearerFunctionsForWeb(ArrayList<Long> customerIds) throws ServerArchipelException {
        return store().find(WearerFunction.class, f -> customerIds.contains(id(f, "customer"))).stream()
                .collect(Collectors.toCollection(ArrayList::new));
    }

    // ---- garment orders ----

    private Status status(String code) throws ServerArchipelException {
        return store().findFirst(Status.class, s -> code.equals(s.getCode()));
    }

    private static String statusCode(WorkOrder wo) {
        return ((Status) value(wo, "status")).getCode();
    }

    List<WorkOrder> openWorkOrders(long employmentId) throws ServerArchipelException {
        return store().find(WorkOrder.class, w -> id(w, "wearerEmployment") == employmentId && !CLOSED.contains(statusCode(w)));
    }

    /** @return the work order with its employment, wearer, customer, reason, status and lines put together */
    WorkOrder workOrder(WorkOrder stored) throws ServerArchipelException {
        WorkOrder wo = AppServerStore.copy(stored);
        wo.setWearerEmployment(employment(store(), id(stored, "wearerEmployment")));
        wo.setCustomer(store().load(id(stored, "customer"), Customer.class));
        wo.setReasonCode(reload(store(), wo.getReasonCode(), ReasonCode.class));
        wo.setStatus(reload(store(), wo.getStatus(), Status.class));
        for (WorkOrderLine line : wo.getAllWorkOrderLines()) {
            line.setProduct(reload(store(), line.getProduct(), Product.class));
            line.setSizeDefinition(reload(store(), line.getSizeDefinition(), SizeDefinition.class));
            line.setFinishingMethod(reload(store(), line.getFinishingMethod(), FinishingMethod.class));
        }
        return wo;
    }

    /** @return true when the web user approves the order: approver 2 for all orders, 1 for his own */
    private boolean approves(WEBUser user, WorkOrder wo) {
        for (WEBUserCustomer link : user.getAllCustomers()) {
            if (link.getCustomer().getID() == id(wo, "customer")) {
                return link.getWorkOrderApprover() == 2
                        || link.getWorkOrderApprover() == 1 && user.getLoginName().equals(wo.getWebUserName());
            }
        }
        return false;
    }

    private List<WorkOrder> collection(SelectionCriteria sc, long webUserId) throws ServerArchipelException {
        WEBUser user = store().load(webUserId, WEBUser.class);
        boolean approval = has(sc, "garmentordersapproval");
        Map<String, String> statusFlags = new HashMap<>();
        statusFlags.put("status_waitForApprove", "05");
        statusFlags.put("status_new", "10");
        statusFlags.put("status_inprogress", "20");
        statusFlags.put("status_completed", "30");
        statusFlags.put("status_cancelled", "40");
        statusFlags.put("status_waitForCustomerApprove", "03");
        Set<String> codes = statusFlags.entrySet().stream().filter(s -> has(sc, s.getKey())).map(Map.Entry::getValue)
                .collect(Collectors.toSet());
        boolean supervisor = has(sc, "status_waitSupervisorApprove");
        List<WorkOrder> found = new ArrayList<>();
        for (WorkOrder stored : store().find(WorkOrder.class, w -> true)) {
            String code = statusCode(stored);
            if (approval) {
                if (!"05".equals(code) || stored.getiApprovedByCustomer() != 1 || !approves(user, stored)) {
                    continue;
                }
            } else if (!codes.contains(code) && !(supervisor && "05".equals(code) && stored.getiApprovedByCustomer() == 1)) {
                continue;
            }
            if (has(sc, "customer") && !meetsField(sc, "customer", id(stored, "customer"))
                    || has(sc, "wearerEmployment") && !meetsField(sc, "wearerEmployment", id(stored, "wearerEmployment"))) {
                continue;
            }
            WorkOrder wo = workOrder(stored);
            Wearer wearer = wo.getWearerEmployment().getWearer();
            if (meetsField(sc, "workOrderNumber", wo.getWorkOrderNumber()) && meetsField(sc, "wearerNumber", wearer.getWearerNumber())
                    && meetsField(sc, "searchName", wearer.getSearchName())
                    && meetsField(sc, "customerEmployeeNumber", wearer.getCustomerEmployeeNumber())
                    && meetsField(sc, "referenceNumber", wo.getReferenceNumber()) && meetsField(sc, "entryDate", wo.getEntryDate())
                    && meetsField(sc, "neededDate", wo.getNeededDate())
                    && meetsField(sc, "webSearchCustomerNumber", wo.getCustomer().getNumber())
                    && meetsField(sc, "webSearchCustomerSearchName", wo.getCustomer().getName())
                    && meetsField(sc, "webSearchCreatingWebUser", wo.getWebUserName())
                    && (!has(sc, "webSearchProduct") || wo.getAllWorkOrderLines().stream()
                            .anyMatch(l -> meetsField(sc, "webSearchProduct", l.getProduct().getID())))) {
                found.add(wo);
            }
        }
        return found;
    }

    public int getCountCollectionForWeb(SelectionCriteria sc, WebLanguagesDTO languages, long customerId, long webUserId)
            throws ServerArchipelException {
        return collection(sc, webUserId).size();
    }

    public List<WorkOrder> getCollectionForWeb(SelectionCriteria sc, WebLanguagesDTO languages, long customerId,
            long webUserId) throws ServerArchipelException {
        return new ArrayList<>(collection(sc, webUserId));
    }

    /** The approver approves the orders waiting for him: they become new orders. */
    public void approveWorkOrderBySupervisorFromWeb(ArrayList<WorkOrder> workOrders, WEBUser webUser) throws ServerArchipelException {
        WEBUser user = store().load(webUser.getID(), WEBUser.class);
        for (WorkOrder wo : workOrders) {
            WorkOrder stored = store().load(wo.getID(), WorkOrder.class);
            if ("05".equals(statusCode(stored)) && stored.getiApprovedByCustomer() == 1 && approves(user, stored)) {
                stored.setiApprovedByCustomer(2);
                stored.setStatus(status("10"));
                store().update(stored);
            }
        }
    }

    /** Cancels the orders not completed or cancelled yet. */
    public void cancelWorkOrdersWEB(ArrayList<WorkOrder> workOrders, long webUserId) throws ServerArchipelException {
        for (WorkOrder wo : workOrders) {
            WorkOrder stored = store().load(wo.getID(), WorkOrder.class);
            if (!CLOSED.contains(statusCode(stored))) {
                stored.setStatus(status("40"));
                stored.setCompletionDate(today());
                store().update(stored);
            }
        }
    }

    public WorkOrder loadMissingWODataForWeb(WorkOrder wo) throws ServerArchipelException {
        return workOrder(store().load(wo.getID(), WorkOrder.class));
    }

    /** @return the lines of the employment's open orders */
    public List<WorkOrderLine> getWorkOrderLinesAmounts(long employmentId) throws ServerArchipelException {
        List<WorkOrderLine> lines = new ArrayList<>();
        for (WorkOrder wo : openWorkOrders(employmentId)) {
            lines.addAll(workOrder(wo).getAllWorkOrderLines());
        }
        return lines;
    }

    /** @return the open order that replaces the inventory line, null when there is none */
    public WorkOrder getWorkOrderForReplacementForWearerInventory(long wearerInventoryId) throws ServerArchipelException {
        WorkOrder wo = store().findFirst(WorkOrder.class, w -> !CLOSED.contains(statusCode(w))
                && Long.valueOf(wearerInventoryId).equals(value(w, "replacedWearerInventory")));
        return wo == null ? null : workOrder(wo);
    }

    public boolean existsOutstandingWorkOrders(long employmentId, long productId, long sizeId, int unused) throws ServerArchipelException {
        for (WorkOrder wo : openWorkOrders(employmentId)) {
            for (WorkOrderLine line : wo.getAllWorkOrderLines()) {
                if (id(line, "product") == productId && id(line, "sizeDefinition") == sizeId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** @return true when some web user of the customer approves garment orders: new orders then wait for approval */
    private boolean needsApproval(long customerId) throws ServerArchipelException {
        return !store().find(WEBUserCustomer.class, l -> id(l, "customer") == customerId && l.getWorkOrderApprover() > 0).isEmpty();
    }

    private long createWorkOrder(WearerEmployment e, long reasonId, Date neededDate, String reference, String remark,
            String webUser, boolean phased, List<WorkOrderLine> lines, long replacedInventoryId) throws ServerArchipelException {
        long customerId = e.getWearer().getCustomer().getID();
        WorkOrder wo = new WorkOrder();
        wo.setWorkOrderNumber(store().find(WorkOrder.class, w -> true).stream().mapToLong(WorkOrder::getWorkOrderNumber).max().orElse(0) + 1);
        wo.setCustomer(new Customer(customerId));
        wo.setWearerEmployment(new WearerEmployment(e.getID()));
        wo.setReasonCode(reasonId > 0 ? new ReasonCode(reasonId) : null);
        boolean approval = needsApproval(customerId);
        wo.setStatus(status(approval ? "05" : "10"));
        wo.setiApprovedByCustomer(approval ? 1 : 0);
        wo.setEntryDate(today());
        wo.setNeededDate(neededDate);
        wo.setExpectedCompleteDate(neededDate);
        wo.setCompletionDate(ABSDateUtils.getABSMaxDate());
        wo.setReferenceNumber(reference);
        wo.setRemark(remark);
        wo.setWebUserName(webUser);
        wo.setPhasedDelivery(phased);
        wo.setAllWorkOrderLines(lines);
        set(wo, "replacedWearerInventory", replacedInventoryId);
        return store().create(wo);
    }

    private static WorkOrderLine line(WearerInventory wi, int quantity) {
        WorkOrderLine line = new WorkOrderLine();
        line.setProduct(new Product(wi.getProduct().getID()));
        line.setSizeDefinition(new SizeDefinition(wi.getSizeDefinition().getID()));
        line.setFinishingMethod(new FinishingMethod(wi.getFinishingMethod().getID()));
        line.setQuantity(quantity);
        line.setBudget(wi.getActualBudgetFromPLPC());
        return line;
    }

    private boolean mail(long webUserId, boolean wanted, long workOrderNumber) throws ServerArchipelException {
        WEBUser user = store().load(webUserId, WEBUser.class);
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("documentType", 1, 5L, 9);
        if (!wanted || !ABSStringUtils.isValidEmail(user.getEmailAddress())
                || genericGetAll(sc, obvatia.bl.applicationaccess.EmailSetting.class).isEmpty()) {
            return false;
        }
        return Mail.send(user.getEmailAddress(), "Garment order " + workOrderNumber, "Your garment order " + workOrderNumber + " was received.");
    }

    /**
     * Orders what the wearer employment's inventory lacks (only the given product and size when the DTO names them).
     *
     * @return {ArrayList of the new orders' IDs, Boolean e-mail sent, String message}, or an empty array when nothing
     *         is to be ordered
     * @throws WorkOrderNotCompleteException when functions are obligatory and the inventory lacks a product of the
     *             function's standard inventory
     */
    public Object[] generateWorkOrderFromWEBAndSendEmail(DTOWoGenerationWeb dto) throws ServerArchipelException {
        long employmentId = (Long) value(dto, "wearerEmpID");
        WearerEmployment e = employment(store(), employmentId);
        if ((Boolean) value(dto, "garmentFunctionObligated") && e.getWearerFunction() != null
                && !isWearerInventoryWFComplete(employmentId, e.getWearerFunction().getID())) {
            throw new WorkOrderNotCompleteException("The inventory lacks products of the function");
        }
        DTONumber only = (DTONumber) value(dto, "productAndSizeIds");
        List<WorkOrderLine> lines = new ArrayList<>();
        for (WearerInventory wi : inventoriesOf(employmentId, true)) {
            if (wi.canBeOrdered() && (only == null || (Long) value(only, "number1") == wi.getProduct().getID()
                    && (Long) value(only, "number2") == wi.getSizeDefinition().getID())) {
                lines.add(line(wi, wi.getToBeOrdered()));
            }
        }
        if (lines.isEmpty()) {
            return new Object[0];
        }
        long id = createWorkOrder(e, (Long) value(dto, "reasonCodeID"), (Date) value(dto, "requestedDate"),
                (String) value(dto, "reference"), (String) value(dto, "remark"), (String) value(dto, "webUserLoginName"),
                Boolean.TRUE.equals(value(dto, "allowPhasedDelivery")), lines, -1);
        boolean sent = mail((Long) value(dto, "webUserID"), (Boolean) value(dto, "sendWorkOrdersViaEMail"),
                store().load(id, WorkOrder.class).getWorkOrderNumber());
        return new Object[] {new ArrayList<>(Arrays.asList(id)), sent, ""};
    }

    /**
     * Replaces an inventory line by another (change of size or style): the old line ends today unless it became the
     * new one, its garments in circulation are to be returned, and the new line's pieces are ordered.
     * replaceData: [0] old line ID ... [9] new product, [10] new size, [11] new finishing method, [12] new maximum.
     */
    public Object[] replacementRenewalforWEB(long customerId, long wearerId, ArrayList<Object> replaceData, String reference,
            long requestedDate, long reasonId, String remark, String login, long webUserId, boolean sendEmail,
            Object businessUnit) throws ServerArchipelException {
        long oldId = (Long) replaceData.get(0);
        long productId = (Long) replaceData.get(9);
        long sizeId = (Long) replaceData.get(10);
        WearerInventory old = store().load(oldId, WearerInventory.class);
        long employmentId = id(old, "wearerEmployment");
        WearerInventory replacing = getWearerInventory(employmentId, productId, sizeId);
        if (replacing == null) {
            return new Object[0];
        }
        if (replacing.getID() != oldId) {
            WearerInventory oldLine = inventory(old);
            old.setDateInActive(today());
            old.setQtyToBeReturnedReplacement(oldLine.getCircInventory());
            store().update(old);
        }
        WearerInventory line = inventory(store().load(replacing.getID(), WearerInventory.class));
        List<WorkOrderLine> lines = new ArrayList<>();
        lines.add(line(line, Math.max(1, line.getToBeOrdered())));
        long id = createWorkOrder(employment(store(), employmentId), reasonId, ABSDateUtils.fromLongToDate(requestedDate),
                reference, remark, login, false, lines, replacing.getID());
        boolean sent = mail(webUserId, sendEmail, store().load(id, WorkOrder.class).getWorkOrderNumber());
        return new Object[] {new ArrayList<>(Arrays.asList(id)), sent, ""};
    }

    /** @return the list held in a stand-in-only field of the object, empty when it has none */
    static <T> List<T> listOf(Object object, String field) {
        return list(object, field);
    }

    // ---- linen ----

    /** Mails the web user the web orders just confirmed. */
    public void sendWebOrderViaEmail(Customer customer, ArrayList<WebOrder> orders, long webUserId, long date, String sessionId,
            int showLevel, boolean pageBreak, boolean allDepartments) throws ServerArchipelException {
        WEBUser user = (WEBUser) genericLoad(webUserId, WEBUser.class);
        Mail.send(user.getEmailAddress(), "Web orders of " + customer.getName() + " confirmed", "Confirmed web orders: "
                + orders.stream().map(o -> o.getWebOrderNumber() + " (" + o.getDeliveryDate() + ")").collect(Collectors.joining(", ")));
    }

    /** Mails the web user the counts and orders just confirmed. */
    public void sendInternetOrderViaEmail(Customer customer, ArrayList<InternetOrder> orders, long webUserId, boolean showCounts,
            boolean showOrders, long date, int showLevel, boolean pagePerLevel, boolean showTotals, boolean productDescriptionOnly)
            throws ServerArchipelException {
        WEBUser user = (WEBUser) genericLoad(webUserId, WEBUser.class);
        Mail.send(user.getEmailAddress(), "Counts and orders of " + customer.getName() + " confirmed", "Confirmed counts and orders: "
                + orders.stream().map(o -> o.getDistributionPoint().getDescription() + " (" + o.getDate() + ")")
                        .collect(Collectors.joining(", ")));
    }



    // ---- garment reports ----

    /** @return the activities done for any of the customers, each once */
    public ArrayList<Activity> getAllActiveActivitiesPerCustomers(ArrayList<Long> customerIds, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return CustomerMgr.activitiesOf(store(), customerIds);
    }

    /** @return the groups of the products on the product lists of the customers, each once */
    public ArrayList<ProductGroup> getProductGropusForMultipleCustomers(ArrayList<Long> customerIds, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return WebPortalMgr.groupsOf(WebPortalMgr.productsOnLists(store(), customerIds, false));
    }

    // ---- costinfo ----

    /** @return the budget units of the customer named by the criteria's CBU.CUSTOMER_ID condition */
    public ArrayList<BudgetUnit> getAllBudgetUnitsForCombo(SelectionCriteria criteria) throws ServerArchipelException {
        SelectionCriteria.Condition customer = criteria.getCondition("CBU.CUSTOMER_ID");
        long customerID = customer == null ? -1 : Long.parseLong(customer.getValue().toString());
        return new ArrayList<>(store().find(BudgetUnit.class,
                u -> CustomerMgr.ids(list(u, "customers")).contains(customerID)));
    }

    /**
     * Saves the amount history of a customer budget definition: I(nsert) and U(pdate) amounts are stored, D(elete)
     * ones removed.
     */
    public void updateAllPrices(long customerBudgetDefinitionID, List<WebCustomerBudgetPrice> prices, String table)
            throws ServerArchipelException {
        CustomerBudgetDefinition definition = (CustomerBudgetDefinition) genericLoad(customerBudgetDefinitionID, CustomerBudgetDefinition.class);
        List<WebCustomerBudgetPrice> stored = new ArrayList<>();
        for (WebCustomerBudgetPrice price : prices) {
            if (price.getDbFlag() == 'D') {
                continue;
            }
            if (price.getDbFlag() == 'I') {
                price.setID(store().nextId());
            }
            price.setCustomerBudgetDefinition(null);
            price.setSelected(false);
            price.setDbFlag(' ');
            stored.add(price);
        }
        definition.setPrices(stored);
        store().update(definition);
    }

    /** @return the customer's products, less the excluded ones */
    public ArrayList<Product> getAllActiveProducts(long customerID, long languageID, long dateLong, ArrayList<Long> excludedProductIDs)
            throws ServerArchipelException {
        LinkedHashMap<Long, Product> products = new LinkedHashMap<>();
        for (CustomerProductLine line : CustomerMgr.productLines(store(), Collections.singletonList(customerID))) {
            if (excludedProductIDs == null || !excludedProductIDs.contains(line.product.getID())) {
                products.putIfAbsent(line.product.getID(), line.product);
            }
        }
        return new ArrayList<>(products.values());
    }

    /** @return the sizes the customer gets the product in */
    public ArrayList<ProductSize> getAllSizesForProduct(long customerID, long productID, WebLanguagesDTO languages, long dateLong)
            throws ServerArchipelException {
        LinkedHashMap<Long, ProductSize> sizes = new LinkedHashMap<>();
        for (CustomerProductLine line : CustomerMgr.productLines(store(), Collections.singletonList(customerID))) {
            if (line.product.getID() == productID && !sizes.containsKey(line.sizeDefinition.getID())) {
                ProductSize size = new ProductSize(line.sizeDefinition.getID());
                size.setCode(line.sizeDefinition.getCode());
                size.setAllDescriptions(line.sizeDefinition.getAllDescriptions());
                sizes.put(size.getID(), size);
            }
        }
        return new ArrayList<>(sizes.values());
    }

    /** @return the finishing methods the customer gets the product and size in */
    public ArrayList<FinishingMethod> getAllFMsForProduct(long customerID, long productID, long sizeID, WebLanguagesDTO languages,
            long dateLong) throws ServerArchipelException {
        LinkedHashMap<Long, FinishingMethod> methods = new LinkedHashMap<>();
        for (CustomerProductLine line : CustomerMgr.productLines(store(), Collections.singletonList(customerID))) {
            if (line.product.getID() == productID && line.sizeDefinition.getID() == sizeID) {
                methods.putIfAbsent(line.finishingMethod.getID(), line.finishingMethod);
            }
        }
        return new ArrayList<>(methods.values());
    }
}
