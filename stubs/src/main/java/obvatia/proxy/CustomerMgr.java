/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry).
 */
package obvatia.proxy;

import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoomWeb;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.plant.BusinessUnit;
import java.util.Comparator;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.applicationaccess.WebUserSession;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.garment.Wearer;
import obvatia.bl.product.Activity;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import obvatia.bl.PersistentObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.CustomerMonth;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.PatientDay;
import obvatia.bl.delivery.AllocationStatus;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.garment.Budget2;
import obvatia.bl.garment.BudgetUnit;
import obvatia.exceptions.ExhaustedResultSetException;
import java.time.LocalDate;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

public class CustomerMgr extends AbstractMgr {

    CustomerMgr(ProxyAppServer server) {
        super(server);
    }

    /** Ends the web sessions the server still holds (at the portal's start and shut-down). */
    public void cleanUpWEBSessions(boolean atStart) throws ServerArchipelException {
        for (WebUserSession session : store().getAll(WebUserSession.class)) {
            store().delete(session.getID(), WebUserSession.class);
        }
    }

    /** Ends the web session with this HTTP session ID. */
    public void cleanUpWEBSession(String httpSessionId, boolean loggedOff) throws ServerArchipelException {
        for (WebUserSession session : store().find(WebUserSession.class, s -> httpSessionId.equals(s.getWebSessionID()))) {
            store().delete(session.getID(), WebUserSession.class);
        }
    }

    public void webUserCustomerSelected(long webUserSessionId, long customerId) throws ServerArchipelException {
        WebUserSession session = store().load(webUserSessionId, WebUserSession.class);
        if (session != null) {
            session.setCustomer(store().load(customerId, Customer.class));
            store().update(session);
        }
    }

    /** Ends the web user's remaining sessions. */
    public void webUserLoggedOff(long webUserId) throws ServerArchipelException {
        for (WebUserSession session : store().find(WebUserSession.class,
                s -> s.getWebUser() != null && s.getWebUser().getID() == webUserId)) {
            store().delete(session.getID(), WebUserSession.class);
        }
    }

    /** @return true when the web user may see only some departments of the customer */
    public boolean hasWEBUserDepartments(long webUserId, long customerId) throws ServerArchipelException {
        return !departmentsOfWebUser(store(), webUserId, customerId).isEmpty();
    }

    static List<Department> departmentsOfWebUser(AppServerStore store, long webUserId, long customerId) {
        WEBUser user = store.load(webUserId, WEBUser.class);
        for (WEBUserCustomer link : user.getAllCustomers()) {
            if (link.getCustomer().getID() == customerId) {
                return list(link, "departments");
            }
        }
        return new ArrayList<>();
    }

    /**
     * Changes the e-mail address of a web user, or of a wearer of the wearer portal when {@code wearerId} is set.
     *
     * @return 0 when changed, 1 when the old address is not the current one
     */
    public int changeEmailAddress(long webUserId, String oldEmail, String newEmail, long wearerId) throws ServerArchipelException {
        if (wearerId != -1L) {
            Wearer wearer = store().load(wearerId, Wearer.class);
            if (oldEmail == null || !oldEmail.equalsIgnoreCase(wearer.getEmailAddress())) {
                return 1;
            }
            wearer.setEmailAddress(newEmail);
            store().update(wearer);
            return 0;
        }
        WEBUser user = store().load(webUserId, WEBUser.class);
        if (oldEmail == null ? user.getEmailAddress() != null : !oldEmail.equalsIgnoreCase(user.getEmailAddress())) {
            return 1;
        }
        user.setEmailAddress(newEmail);
        store().update(user);
        return 0;
    }

    /** Sets the wearer-portal password of a wearer. */
    public void changeWearerPassword(Long wearerId, String newPassword) throws ServerArchipelException {
        Wearer wearer = (Wearer) genericLoad(wearerId, Wearer.class);
        set(wearer, "password", newPassword);
        store().update(wearer);
    }

    // ---- garment reports ----

    /** @return the distribution (consumption) points of the customer's departments */
    public ArrayList<DistributionPoint> getAllDistributionPointsForCustomer(long customerId) throws ServerArchipelException {
        return new ArrayList<>(store().find(DistributionPoint.class, d -> id(d, "department.customer") == customerId));
    }

    /**
     * @return the distribution points of the customer's active departments, of the web user's departments when he
     *         is limited to some
     */
    public ArrayList<DistributionPoint> getAllActiveDistrPointsForCust(long customerId, long webUserId) throws ServerArchipelException {
        List<Department> own = departmentsOfWebUser(store(), webUserId, customerId);
        return new ArrayList<>(store().find(DistributionPoint.class, d -> id(d, "department.customer") == customerId
                && Boolean.TRUE.equals(value(d, "department.active")) && (own.isEmpty() || own.contains(d.getDepartment()))));
    }

    /** @return the activities done for the customer (texts in every language) */
    public ArrayList<Activity> getAllActiveActivitiesPerCustomer(long customerId, WebLanguagesDTO languages) throws ServerArchipelException {
        return activitiesOf(store(), List.of(customerId));
    }

    /** @return the activities done for any of the customers, each once */
    public ArrayList<Activity> getAllCustomerActivitiesForWEB(ArrayList<Long> customerIds, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return activitiesOf(store(), customerIds);
    }

    static ArrayList<Activity> activitiesOf(AppServerStore store, List<Long> customerIds) {
        Map<Long, Activity> activities = new LinkedHashMap<>();
        for (CustomerActivities link : store.find(CustomerActivities.class, a -> customerIds.contains(id(a, "customer")))) {
            activities.putIfAbsent(link.getActivity().getID(), link.getActivity());
        }
        return new ArrayList<>(activities.values());
    }

    // ---- contact ----

    /** @return the customer's departments, only those of the web user when he is limited to some */
    public List<Department> getDepartmentsForWebUserCustomer(long webUserId, long customerId) throws ServerArchipelException {
        List<Department> own = departmentsOfWebUser(store(), webUserId, customerId);
        return store().find(Department.class, d -> id(d, "customer") == customerId && (own.isEmpty() || own.contains(d)));
    }

    // ---- garment ----

    private List<obvatia.bl.customer.DistributionPoint> distributionPoints(long customerId, long webUserId) throws ServerArchipelException {
        List<Department> allowed = webUserId > 0 ? departmentsOfWebUser(store(), webUserId, customerId) : new ArrayList<>();
        return store().find(obvatia.bl.customer.DistributionPoint.class, d -> d.getDepartment() != null
                && id(d.getDepartment(), "customer") == customerId && (allowed.isEmpty() || allowed.contains(d.getDepartment())));
    }

    private static <T extends obvatia.bl.PersistentObject> ArrayList<T> distinct(List<T> list) {
        ArrayList<T> result = new ArrayList<>();
        for (T t : list) {
            if (t != null && !result.contains(t)) {
                result.add(t);
            }
        }
        return result;
    }

    /** @return the customer's delivery points ("Y" = active ones; all are active here) */
    public ArrayList<obvatia.bl.customer.DeliveryPoint> getAllDeliveryPointsPerCustomer(long customerId, String active, boolean unused)
            throws ServerArchipelException {
        return new ArrayList<>(store().find(obvatia.bl.customer.DeliveryPoint.class, d -> id(d, "customer") == customerId));
    }

    public ArrayList<obvatia.bl.customer.DeliveryPoint> getAllDeliveryPointsPerCustomer(long customerId, String active)
            throws ServerArchipelException {
        return getAllDeliveryPointsPerCustomer(customerId, active, false);
    }

    public ArrayList<obvatia.bl.customer.CostCenter> getAllCostCentersPerCustomer(long customerId) throws ServerArchipelException {
        return new ArrayList<>(store().find(obvatia.bl.customer.CostCenter.class, c -> id(c, "customer") == customerId));
    }

    public ArrayList<obvatia.bl.PersistentObject> getAllCostCentersPerCustomer(long customerId, boolean unused) throws ServerArchipelException {
        return new ArrayList<>(getAllCostCentersPerCustomer(customerId));
    }

    /** @return the cost centres of the consumption points in the departments the web user may see */
    public ArrayList<obvatia.bl.customer.CostCenter> getAllCostCentersForCustomerForWeb(long customerId, long webUserId)
            throws ServerArchipelException {
        List<obvatia.bl.customer.CostCenter> costCenters = new ArrayList<>();
        for (obvatia.bl.customer.DistributionPoint dp : distributionPoints(customerId, webUserId)) {
            costCenters.add(dp.getCostCenter() == null ? null : store().load(dp.getCostCenter().getID(), obvatia.bl.customer.CostCenter.class));
        }
        return distinct(costCenters);
    }

    public int countMoveToCostCentersForCustomerWebUserCount(long customerId, long webUserId) throws ServerArchipelException {
        return getAllCostCentersForCustomerForWeb(customerId, webUserId).size();
    }

    /** @return the departments of the customer's consumption points of the cost centre the web user may see */
    public ArrayList<Department> getDepartmentsByCostCenter(long customerId, long costCenterId, long webUserId) throws ServerArchipelException {
        List<Department> departments = new ArrayList<>();
        for (obvatia.bl.customer.DistributionPoint dp : distributionPoints(customerId, webUserId)) {
            if (costCenterId <= 0 || id(dp, "costCenter") == costCenterId) {
                departments.add(store().load(dp.getDepartment().getID(), Department.class));
            }
        }
        return distinct(departments);
    }

    public ArrayList<Department> getDepartmentsByCostCenterForWeb(long customerId, long webUserId, long costCenterId)
            throws ServerArchipelException {
        return getDepartmentsByCostCenter(customerId, costCenterId, webUserId);
    }

    public int countDepartmentsForWebMoveEmployment(long webUserId, long customerId) throws ServerArchipelException {
        return getDepartmentsByCostCenter(customerId, -1, webUserId).size();
    }

    /** @return the customer's consumption points of the department (and cost centre when > 0) */
    public ArrayList<obvatia.bl.customer.DistributionPoint> getDistributionPointsForCustomerAndDepartment(long customerId,
            long departmentId, long costCenterId, boolean unused) throws ServerArchipelException {
        return getAllDistrPontsForCustomerAndDepartmentForWeb(customerId, departmentId, -1, costCenterId);
    }

    public ArrayList<obvatia.bl.customer.DistributionPoint> getAllDistrPontsForCustomerAndDepartmentForWeb(long customerId,
            long departmentId, long webUserId, long costCenterId) throws ServerArchipelException {
        ArrayList<obvatia.bl.customer.DistributionPoint> found = new ArrayList<>();
        for (obvatia.bl.customer.DistributionPoint dp : distributionPoints(customerId, webUserId)) {
            if (dp.getDepartment().getID() == departmentId && (costCenterId <= 0 || id(dp, "costCenter") == costCenterId)) {
                found.add(dp);
            }
        }
        return found;
    }

    public Customer getCustomerInfo(long customerId) throws ServerArchipelException {
        return (Customer) genericLoad(customerId, Customer.class);
    }

    public obvatia.bl.customer.DeliveryPoint getDeliveryPointForDistribPoint(long distributionPointId) throws ServerArchipelException {
        obvatia.bl.customer.DistributionPoint dp = (obvatia.bl.customer.DistributionPoint) genericLoad(distributionPointId,
                obvatia.bl.customer.DistributionPoint.class);
        return dp.getDeliveryPoint();
    }

    public ArrayList<obvatia.bl.customer.DeliveryPoint> getDeliveryPointForWebCustomer(long customerId, long webUserId)
            throws ServerArchipelException {
        return getAllDeliveryPointsPerCustomer(customerId, "Y", false);
    }

    /** @return the price list line of the customer for the product and finishing method */
    public obvatia.bl.customer.ProductListPerCustomer loadPLPForWeb(long productId, long sizeId, long finishingMethodId,
            long customerId) throws ServerArchipelException {
        return server().getGarmentMgr(null).price(customerId, productId, finishingMethodId);
    }

    /** @return the wearer of the customer (by the customer's number) with the admin number, null when none */
    public Wearer getWearerByAdminNumber(long customerNumber, String adminNumber) throws ServerArchipelException {
        Customer customer = store().findFirst(Customer.class, c -> c.getNumber() == customerNumber);
        if (customer == null || adminNumber == null || adminNumber.isEmpty()) {
            return null;
        }
        return store().findFirst(Wearer.class, w -> id(w, "customer") == customer.getID() && adminNumber.equals(w.getCustomerEmployeeNumber()));
    }

    /** @return the other customers the web user works for: the ones an employment can move to */
    public ArrayList<Customer> loadCustomersForMoveWearerEmployment(long customerId, long webUserId) throws ServerArchipelException {
        ArrayList<Customer> customers = new ArrayList<>();
        for (WEBUserCustomer link : store().load(webUserId, WEBUser.class).getAllCustomers()) {
            if (link.getCustomer().getID() != customerId) {
                customers.add(store().load(link.getCustomer().getID(), Customer.class));
            }
        }
        return customers;
    }

    public ArrayList<obvatia.bl.garment.ReasonCode> getReasonCodesForWebMoveToEmployment(
            obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO languages) throws ServerArchipelException {
        return new ArrayList<>(store().find(obvatia.bl.garment.ReasonCode.class, obvatia.bl.garment.ReasonCode::isMoveEmployment));
    }

    // ---- residential ----

    /**
     * @param activeOnly only the active departments
     * @return the customer's departments with at least one active room, by number
     */
    public ArrayList<Department> getDepartmentsWithActiveRooms(long customerId, boolean activeOnly) throws ServerArchipelException {
        AppServerStore store = store();
        ArrayList<Department> departments = new ArrayList<>(store.find(Department.class, d -> id(d, "customer") == customerId
                && (d.isActive() || !activeOnly) && store.findFirst(DepartmentRoom.class, r -> r.isActive()
                        && id(r, "department") == d.getID()) != null));
        departments.sort(Comparator.comparingLong(Department::getNumber));
        return departments;
    }

    /** @return the department's active rooms, by room number */
    public ArrayList<DepartmentRoom> getDepartmentRoomsByDepartment(long departmentId) throws ServerArchipelException {
        ArrayList<DepartmentRoom> rooms = new ArrayList<>(store().find(DepartmentRoom.class,
                r -> r.isActive() && id(r, "department") == departmentId));
        rooms.sort(Comparator.comparing(DepartmentRoom::getRoomNumber));
        return rooms;
    }

    /**
     * @param webUserId -1 for all departments, else the web user's (all when he is not limited to some)
     * @return the customer's departments for a residential report, by number
     */
    public ArrayList<Department> getAllDepartmentsForPwbWeb(long customerId, long webUserId) throws ServerArchipelException {
        List<Department> own = webUserId == -1 ? new ArrayList<>() : departmentsOfWebUser(store(), webUserId, customerId);
        ArrayList<Department> departments = new ArrayList<>(store().find(Department.class,
                d -> id(d, "customer") == customerId && (own.isEmpty() || own.contains(d))));
        departments.sort(Comparator.comparingLong(Department::getNumber));
        return departments;
    }

    /** @return the business units of the customer's residential activities: its own */
    public ArrayList<BusinessUnit> getCustomerActivitiesBUsForResidential(long customerId) throws ServerArchipelException {
        ArrayList<BusinessUnit> units = new ArrayList<>();
        units.add(store().load(store().load(customerId, Customer.class).getDefaultBU().getID(), BusinessUnit.class));
        return units;
    }

    /** @return the customer's business unit when it is at the label printer's plant, else null */
    public BusinessUnit getProcessingBUFOrWebLabelPrinter(long labelPrinterPlantId, long customerId) throws ServerArchipelException {
        BusinessUnit unit = store().load(store().load(customerId, Customer.class).getDefaultBU().getID(), BusinessUnit.class);
        return unit.getPlant() != null && unit.getPlant().getID() == labelPrinterPlantId ? unit : null;
    }

    /** @return the customer's departments that have rooms, by number */
    public ArrayList<Department> getDepartmentsWithRooms(long customerId) throws ServerArchipelException {
        AppServerStore store = store();
        ArrayList<Department> departments = new ArrayList<>(store.find(Department.class, d -> id(d, "customer") == customerId
                && store.findFirst(DepartmentRoom.class, r -> id(r, "department") == d.getID()) != null));
        departments.sort(Comparator.comparingLong(Department::getNumber));
        return departments;
    }

    /**
     * @param departmentId -1 for all departments
     * @param status 0 free rooms, 1 rooms clients live in, -1 both
     * @return the customer's rooms, by department and room number
     */
    public ArrayList<DepartmentRoomWeb> getDepartmentRoomsForWeb(long customerId, long departmentId, int status, boolean activeOnly)
            throws ServerArchipelException {
        ArrayList<DepartmentRoomWeb> rooms = new ArrayList<>();
        AppServerStore store = store();
        for (DepartmentRoom room : store.find(DepartmentRoom.class, r -> id(store.load(id(r, "department"), Department.class), "customer") == customerId
                && (departmentId == -1 || id(r, "department") == departmentId) && (r.isActive() || !activeOnly))) {
            int roomStatus = existsClientResident(room.getID()) ? 1 : 0;
            if (status == -1 || status == roomStatus) {
                room.setDepartment(store().load(room.getDepartment().getID(), Department.class));
                if (room.getDistributionPoint() != null) {
                    room.setDistributionPoint(store().load(room.getDistributionPoint().getID(), DistributionPoint.class));
                }
                rooms.add(new DepartmentRoomWeb(room, roomStatus));
            }
        }
        rooms.sort(Comparator.comparingLong((DepartmentRoomWeb r) -> r.getDepartment().getNumber()).thenComparing(DepartmentRoomWeb::getRoomNumber));
        return rooms;
    }

    /** @return true when an active client lives in the room */
    public boolean existsClientResident(long roomId) throws ServerArchipelException {
        return store().findFirst(ClientResident.class, c -> id(c, "departmentRoom") == roomId && PWBMgr.isActive(c)) != null;
    }

    public ArrayList<DistributionPoint> getDistributionPointsForCustomerAndDepartment(long customerId, long departmentId)
            throws ServerArchipelException {
        AppServerStore store = store();
        return new ArrayList<>(store.find(DistributionPoint.class, p -> id(p, "department") == departmentId
                && id(store.load(departmentId, Department.class), "customer") == customerId));
    }

    /** Removes a room (a room clients live in cannot be removed). */
    public void genericDelete(long id, Class<?> cls) throws ServerArchipelException {
        if (cls == DepartmentRoom.class && existsClientResident(id)) {
            throw new ServerArchipelException("Clients live in the room");
        }
        store().delete(id, cls);
    }

    // ---- costinfo ----

    /** @return the customer's active departments, only those of the web user when he is limited to some (-1: all), by number */
    static List<Department> departmentsForWeb(AppServerStore store, long webUserId, long customerId) {
        List<Department> own = webUserId < 0 ? new ArrayList<>() : departmentsOfWebUser(store, webUserId, customerId);
        List<Department> departments = store.find(Department.class,
                d -> id(d, "customer") == customerId && d.isActive() && (own.isEmpty() || own.contains(d)));
        departments.sort(Comparator.comparingLong(Department::getNumber));
        return departments;
    }

    /** @return the consumption points of the departments, by department and number */
    static ArrayList<DistributionPoint> distributionPointsOf(AppServerStore store, Collection<Long> departmentIds) {
        ArrayList<DistributionPoint> points = new ArrayList<>(store.find(DistributionPoint.class,
                p -> p.getDepartment() != null && departmentIds.contains(p.getDepartment().getID())));
        points.sort(Comparator.comparingLong((DistributionPoint p) -> p.getDepartment().getNumber())
                .thenComparingLong(DistributionPoint::getDistributionPointNumber));
        return points;
    }

    static List<Long> ids(List<? extends PersistentObject> objects) {
        List<Long> ids = new ArrayList<>();
        objects.forEach(o -> ids.add(o.getID()));
        return ids;
    }

    /** @return the months the customer defined for the year, else the calendar months (not stored yet) */
    public ArrayList<CustomerMonth> getMonthsPerYear(long customerID, int year) throws ServerArchipelException {
        ArrayList<CustomerMonth> months = new ArrayList<>(definedMonths(customerID, year));
        if (months.isEmpty()) {
            for (int month = 1; month <= 12; month++) {
                CustomerMonth cm = new CustomerMonth();
                set(cm, "customer", store().load(customerID, Customer.class));
                set(cm, "year", year);
                set(cm, "month", month);
                LocalDate first = LocalDate.of(year, month, 1);
                cm.setStartDate(java.sql.Date.valueOf(first));
                cm.setEndDate(java.sql.Date.valueOf(first.withDayOfMonth(first.lengthOfMonth())));
                months.add(cm);
            }
        }
        return months;
    }

    private List<CustomerMonth> definedMonths(long customerID, int year) throws ServerArchipelException {
        List<CustomerMonth> months = store().find(CustomerMonth.class,
                m -> id(m, "customer") == customerID && (Integer) value(m, "year") == year);
        months.sort(Comparator.comparingInt(CustomerMonth::getMonth));
        return months;
    }

    public boolean areCustomerMonthsDefined(long customerID, int year) throws ServerArchipelException {
        return !definedMonths(customerID, year).isEmpty();
    }

    /** Stores the customer's months (new ones get their ID). */
    public void updateMonthsPerYear(long customerID, ArrayList<CustomerMonth> months) throws ServerArchipelException {
        for (CustomerMonth month : months) {
            set(month, "customer", store().load(customerID, Customer.class));
            if (month.getID() == 0) {
                store().create(month);
            } else {
                store().update(month);
            }
        }
    }

    /**
     * @return the occupation levels of a month (or period) and budget unit: one per department of the web user, or
     *         one for the whole customer; those not stored yet come with db flag 'I' and quantity 0
     */
    public ArrayList<Budget2> getAllBudgetsPerYearCustomers(int year, long customerID, int monthOrPeriod, long webUserID,
            long budgetUnitID, boolean departmentLevel, boolean periodModel) throws ServerArchipelException {
        List<Department> departments = departmentLevel ? departmentsForWeb(store(), webUserID, customerID)
                : Collections.singletonList((Department) null);
        ArrayList<Budget2> levels = new ArrayList<>();
        for (Department department : departments) {
            Budget2 level = findBudget2(customerID, department == null ? -1 : department.getID(), budgetUnitID, year,
                    monthOrPeriod, periodModel);
            if (level == null) {
                level = new Budget2();
                set(level, "dbFlag", 'I');
                set(level, "customer", store().load(customerID, Customer.class));
                set(level, "budgetUnit", store().load(budgetUnitID, BudgetUnit.class));
                set(level, "year", year);
                set(level, "month", monthOrPeriod);
                level.setDepartment(department);
            }
            set(level, "periodModel", periodModel);
            level.setQuantityWeb((Integer) value(level, "quantity"));
            levels.add(level);
        }
        return levels;
    }

    private Budget2 findBudget2(long customerID, long departmentID, long budgetUnitID, int year, int month, boolean periodModel)
            throws ServerArchipelException {
        return store().findFirst(Budget2.class, b -> id(b, "customer") == customerID && id(b, "department") == departmentID
                && id(b, "budgetUnit") == budgetUnitID && (Integer) value(b, "year") == year
                && (Integer) value(b, "month") == month && (Boolean) value(b, "periodModel") == periodModel);
    }

    /** Stores occupation levels; a new one (db flag 'I') replaces a stored one of the same department, unit and month. */
    public void updateBudget2(ArrayList<Budget2> levels) throws ServerArchipelException {
        for (Budget2 level : levels) {
            if (level.getDbFlag() == 'I') {
                Budget2 stored = findBudget2(id(level, "customer"), id(level, "department"), id(level, "budgetUnit"),
                        (Integer) value(level, "year"), (Integer) value(level, "month"), (Boolean) value(level, "periodModel"));
                set(level, "dbFlag", ' ');
                if (stored == null) {
                    store().create(level);
                    continue;
                }
                level.setID(stored.getID());
            }
            store().update(level);
        }
    }

    public ArrayList<BudgetPerYearCustomer> getAllMonthlyBudgetsPerYearCustomer(int year, long customerID, long webUserID,
            boolean thirteenPeriods) throws ServerArchipelException {
        return budgetsPerYear(year, customerID, webUserID, thirteenPeriods ? 2 : 0, thirteenPeriods ? 13 : 12);
    }

    public ArrayList<BudgetPerYearCustomer> getAllWeeklyBudgetsPerYearCustomer(int year, long customerID, int firstWeek,
            int weeksInYear, long webUserID) throws ServerArchipelException {
        return budgetsPerYear(year, customerID, webUserID, 1, weeksInYear);
    }

    /** @return the budgets of the year of each department of the web user (zero when none are stored yet) */
    private ArrayList<BudgetPerYearCustomer> budgetsPerYear(int year, long customerID, long webUserID, int model, int size)
            throws ServerArchipelException {
        ArrayList<BudgetPerYearCustomer> budgets = new ArrayList<>();
        for (Department department : departmentsForWeb(store(), webUserID, customerID)) {
            BudgetPerYearCustomer budget = store().findFirst(BudgetPerYearCustomer.class, b -> id(b, "department") == department.getID()
                    && (Integer) value(b, "year") == year && (Integer) value(b, "model") == model);
            if (budget == null) {
                budget = new BudgetPerYearCustomer();
                set(budget, "customer", store().load(customerID, Customer.class));
                set(budget, "department", department);
                set(budget, "year", year);
                set(budget, "model", model);
                budget.setBudget(new int[size]);
            }
            budget.setUpdateFlags(new boolean[budget.getBudget().length]);
            budgets.add(budget);
        }
        return budgets;
    }

    /** Stores the budget amounts flagged as changed. */
    public void updateBudgets(ArrayList<BudgetPerYearCustomer> budgets, long webUserID) throws ServerArchipelException {
        for (BudgetPerYearCustomer budget : budgets) {
            BudgetPerYearCustomer stored = budget.getID() == 0 ? null : store().load(budget.getID(), BudgetPerYearCustomer.class);
            if (stored == null) {
                stored = AppServerStore.copy(budget);
                stored.setBudget(new int[budget.getBudget().length]);
            }
            for (int i = 0; i < budget.getBudget().length && i < stored.getBudget().length; i++) {
                if (budget.getUpdateFlags()[i]) {
                    stored.getBudget()[i] = budget.getBudget()[i];
                }
            }
            stored.setBudgetWeb(null);
            stored.setUpdateFlags(null);
            if (stored.getID() == 0) {
                store().create(stored);
            } else {
                store().update(stored);
            }
        }
    }

    /**
     * @return the patient days (days) or patients of a month, period or week: adjusted patient days per department of
     *         the web user, else one row per consumption point of his departments; zero when none are stored yet
     */
    public ArrayList<PatientDay> getAllPatientDaysPerYearCustomerWeb(int year, long customerID, boolean weekly, int week,
            int unused, long webUserID, boolean webOnly, boolean adjust, int monthOrPeriod, boolean periodModel, boolean days,
            Locale locale) throws ServerArchipelException {
        List<Department> departments = departmentsForWeb(store(), webUserID, customerID);
        ArrayList<PatientDay> rows = new ArrayList<>();
        if (adjust) {
            for (Department department : departments) {
                rows.add(patientDay(customerID, department, null, year, weekly, week, monthOrPeriod, periodModel, true, days));
            }
        } else {
            for (DistributionPoint point : distributionPointsOf(store(), ids(departments))) {
                rows.add(patientDay(customerID, point.getDepartment(), point, year, weekly, week, monthOrPeriod, periodModel, false, days));
            }
        }
        return rows;
    }

    private PatientDay patientDay(long customerID, Department department, DistributionPoint point, int year, boolean weekly,
            int week, int month, boolean periodModel, boolean adjusted, boolean days) throws ServerArchipelException {
        PatientDay row = new PatientDay();
        set(row, "customer", store().load(customerID, Customer.class));
        set(row, "department", department);
        row.setDistributionPoint(point);
        set(row, "year", year);
        set(row, "weekly", weekly);
        row.setWeek(weekly ? week : 0);
        row.setMonth(weekly ? 0 : month);
        set(row, "periodModel", periodModel);
        set(row, "adjusted", adjusted);
        set(row, "days", days);
        PatientDay stored = findPatientDay(row);
        return stored == null ? row : stored;
    }

    private PatientDay findPatientDay(PatientDay row) throws ServerArchipelException {
        String[] key = {"year", "weekly", "week", "month", "periodModel", "adjusted", "days"};
        return store().findFirst(PatientDay.class, p -> {
            for (String field : key) {
                if (!value(p, field).equals(value(row, field))) {
                    return false;
                }
            }
            return id(p, "customer") == id(row, "customer") && id(p, "department") == id(row, "department")
                    && id(p, "distributionPoint") == id(row, "distributionPoint");
        });
    }

    /** Stores patient days (or patients); a new row replaces a stored one of the same point and month, period or week. */
    public void updatePatientDaysWeb(ArrayList<PatientDay> rows) throws ServerArchipelException {
        for (PatientDay row : rows) {
            PatientDay stored = findPatientDay(row);
            if (stored != null) {
                row.setID(stored.getID());
                store().update(row);
            } else {
                store().create(row);
            }
        }
    }

    /** The number of patients of budget control: stored as the rows of the customer's year. */
    public void updatePatientDaysWeb(ArrayList<PatientDay> rows, long customerID, int year) throws ServerArchipelException {
        for (PatientDay row : rows) {
            set(row, "customer", store().load(customerID, Customer.class));
            set(row, "year", year);
        }
        updatePatientDaysWeb(rows);
    }

    /**
     * @return from the customer's product lines: the products (productID -1), the sizes of a product (sizeID -1) or
     *         the finishing methods of a product and size
     */
    public ArrayList<PersistentObjectDesc> getProductsSizesFinishingMethodsFromSDL(long dateLong, long customerID, long productID,
            long sizeID, WebLanguagesDTO languages) throws ServerArchipelException {
        LinkedHashMap<Long, PersistentObjectDesc> found = new LinkedHashMap<>();
        for (CustomerProductLine line : productLines(store(), Collections.singletonList(customerID))) {
            if (productID < 0) {
                found.putIfAbsent(line.product.getID(), line.product);
            } else if (line.product.getID() == productID && sizeID < 0) {
                found.putIfAbsent(line.sizeDefinition.getID(), line.sizeDefinition);
            } else if (line.product.getID() == productID && line.sizeDefinition.getID() == sizeID) {
                found.putIfAbsent(line.finishingMethod.getID(), line.finishingMethod);
            }
        }
        return new ArrayList<>(found.values());
    }

    static List<CustomerProductLine> productLines(AppServerStore store, Collection<Long> customerIDs) {
        return store.find(CustomerProductLine.class, l -> customerIDs.contains(l.customer.getID()));
    }

    /** @return the country whose taxes the laundry applies */
    public Country getTaxableCountry() throws ServerArchipelException {
        return store().findFirst(Country.class, c -> (Boolean) value(c, "taxable"));
    }

    /**
     * @return the patient days (adjusted or per consumption point) of the customer from a month of a year to a month of
     *         a year, of the departments of the given numbers (none: all of the web user, -1: of all departments)
     */
    public int getNoOfPatientDays(long webUserID, long customerID, int fromYear, int toYear, int fromMonth, int toMonth,
            int fromWeek, int toWeek, boolean adjusted, long[] departmentIDs) throws ServerArchipelException {
        int total = 0;
        for (PatientDay day : patientDaysBetween(webUserID, customerID, fromYear, toYear, fromMonth, toMonth, adjusted, departmentIDs)) {
            total += day.getQuantity();
        }
        return total;
    }

    private List<PatientDay> patientDaysBetween(long webUserID, long customerID, int fromYear, int toYear, int fromMonth,
            int toMonth, boolean adjusted, long[] departmentIDs) throws ServerArchipelException {
        List<Long> departments = new ArrayList<>();
        if (departmentIDs != null) {
            for (long number : departmentIDs) {
                departments.addAll(ids(store().find(Department.class, d -> id(d, "customer") == customerID && d.getNumber() == number)));
            }
        }
        if (departments.isEmpty()) {
            departments = ids(departmentsForWeb(store(), webUserID, customerID));
        }
        List<Long> selected = departments;
        int from = fromYear * 100 + fromMonth;
        int to = toYear * 100 + toMonth;
        return store().find(PatientDay.class, p -> id(p, "customer") == customerID && selected.contains(id(p, "department"))
                && (Boolean) value(p, "days") && !(Boolean) value(p, "weekly") && !(Boolean) value(p, "periodModel")
                && (Boolean) value(p, "adjusted") == adjusted
                && (Integer) value(p, "year") * 100 + (Integer) value(p, "month") >= from
                && (Integer) value(p, "year") * 100 + (Integer) value(p, "month") <= to);
    }

    /**
     * @return the cost centres (with their customer) of the consumption points with patient days in the months
     * @throws ExhaustedResultSetException when there are none
     */
    public ArrayList<CostCenter> getNoOfPatientDaysPerCostCentreNewWeb(long webUserID, long customerID, int fromYear, int toYear,
            int fromMonth, int toMonth, long[] departmentIDs) throws ServerArchipelException {
        LinkedHashMap<Long, CostCenter> centres = new LinkedHashMap<>();
        for (PatientDay day : patientDaysBetween(webUserID, customerID, fromYear, toYear, fromMonth, toMonth, false, departmentIDs)) {
            CostCenter centre = day.getDistributionPoint() == null ? null : day.getDistributionPoint().getCostCenter();
            if (centre != null && day.getQuantity() > 0) {
                centres.putIfAbsent(centre.getID(), store().load(centre.getID(), CostCenter.class));
            }
        }
        if (centres.isEmpty()) {
            throw new ExhaustedResultSetException("No patient days per cost centre", "");
        }
        return new ArrayList<>(centres.values());
    }

    /** @return the consumption points the count schedule counts, with their allocation status of the day */
    public ArrayList<DepartmentStockForWeb> getAllActiveDistrPointsForCustWithAllocationStatus(long customerID, long scheduleID,
            long dateLong) throws ServerArchipelException {
        ArrayList<DepartmentStockForWeb> rows = new ArrayList<>();
        StockCountSchedule schedule = store().load(scheduleID, StockCountSchedule.class);
        List<DistributionPoint> points = schedule == null ? new ArrayList<>() : list(schedule, "distributionPoints");
        WebPortalMgr portal = server().getWebPortalMgr(null);
        for (DistributionPoint point : distributionPointsOf(store(), ids(departmentsForWeb(store(), -1, customerID)))) {
            if (!points.contains(point)) {
                continue;
            }
            DepartmentStockForWeb row = new DepartmentStockForWeb();
            row.setID(point.getID());
            row.setDistributionPointID(point.getID());
            row.setDistributionNumber(point.getDistributionPointNumber());
            row.setDistributionDescription(point.getDescription());
            row.setDepartmentID(point.getDepartment().getID());
            row.setDepartmentNumber(point.getDepartment().getNumber());
            row.setDepartmentDescription(point.getDepartment().getDescription());
            row.setBulkDeliveriesDept(point.getDepartment().isBulkDeliveries());
            AllocationStatus status = portal.getAllocationStatusForConsumptionPoint(dateLong, scheduleID, point.getID());
            row.setStatus(status == null ? 0 : status.getStatus());
            row.setStatusDescription(new String[] {"To do", "In progress", "Done"}[row.getStatus()]);
            row.setWebUserLoginName(status == null || status.getWebUser() == null ? "" : status.getWebUser().getLoginName());
            rows.add(row);
        }
        return rows;
    }

    public ArrayList<DistributionPoint> getAllDistributionPointsPerDepartment(long departmentID, boolean activeOnly)
            throws ServerArchipelException {
        return distributionPointsOf(store(), Collections.singletonList(departmentID));
    }

    public ArrayList<DistributionPoint> getDistributionPointsForMultipleDepartments(ArrayList<Long> departmentIDs,
            boolean activeOnly) throws ServerArchipelException {
        return distributionPointsOf(store(), departmentIDs);
    }

    // ---- linen ----

    /** Keeps the occupancy (%) entered for the department. */
    public void updateOccupancy(long departmentId, short occupancy) throws ServerArchipelException {
        Department department = (Department) genericLoad(departmentId, Department.class);
        set(department, "occupancy", (int) occupancy);
        store().update(department);
    }

    /** @return all days of the week with their texts */
    public ArrayList<obvatia.bl.customer.Day> getAllDaysFullInfo() throws ServerArchipelException {
        ArrayList<obvatia.bl.customer.Day> days = new ArrayList<>(store().getAll(obvatia.bl.customer.Day.class));
        days.sort(java.util.Comparator.comparingInt(obvatia.bl.customer.Day::getDayNumber));
        return days;
    }

    /** @return the customer's distribution points the web user may see that have products */
    public ArrayList<DistributionPoint> getAllActiveDistrPointsForCust(long customerId, long webUserId, boolean withInactive,
            boolean withProductsOnly) throws ServerArchipelException {
        ArrayList<DistributionPoint> points = new ArrayList<>();
        for (DistributionPoint point : StockCountingMgr.distributionPointsOfWebUser(store(), webUserId, customerId)) {
            if (!withProductsOnly || !StockCountingMgr.productsOf(store(), point.getID()).isEmpty()) {
                points.add(point);
            }
        }
        return points;
    }

    /** Without criteria all stored objects of the class are read (the portal reads all days so). */
    @Override
    public <T> List<T> genericGetAll(obvatia.util.SelectionCriteria criteria, Class<T> cls) throws ServerArchipelException {
        return super.genericGetAll(criteria == null ? new obvatia.util.SelectionCriteria() : criteria, cls);
    }
}
