/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry).
 */
package obvatia.proxy;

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

    /** @return the country whose taxes the laundry charges */
    public obvatia.bl.customer.Country getTaxableCountry() throws ServerArchipelException {
        return store().findFirst(obvatia.bl.customer.Country.class, c -> Boolean.TRUE.equals(value(c, "taxable")));
    }




    /** @return the distribution points of the department */
    public ArrayList<obvatia.bl.customer.DistributionPoint> getAllDistributionPointsPerDepartment(long departmentId, boolean active)
            throws ServerArchipelException {
        return new ArrayList<>(store().find(obvatia.bl.customer.DistributionPoint.class, p -> id(p, "department") == departmentId));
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
