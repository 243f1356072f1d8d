/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry).
 */
package obvatia.proxy;

import obvatia.bl.applicationaccess.WebUserSession;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.DeliveryPoint;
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

    /** @return the customer's cost centres */
    public ArrayList<CostCenter> getAllCostCentersPerCustomer(long customerId) throws ServerArchipelException {
        return new ArrayList<>(store().find(CostCenter.class, c -> id(c, "customer") == customerId));
    }

    /**
     * @param activeOnly "Y": only the delivery points still in use
     * @param withMainCustomer not distinguished by the stand-in (it has no main-customer delivery points)
     * @return the customer's delivery points
     */
    public ArrayList<DeliveryPoint> getAllDeliveryPointsPerCustomer(long customerId, String activeOnly, boolean withMainCustomer)
            throws ServerArchipelException {
        return new ArrayList<>(store().find(DeliveryPoint.class, d -> id(d, "customer") == customerId
                && (!"Y".equals(activeOnly) || Boolean.TRUE.equals(value(d, "active")))));
    }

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
}
