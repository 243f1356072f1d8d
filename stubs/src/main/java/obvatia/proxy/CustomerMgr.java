/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry).
 */
package obvatia.proxy;

import obvatia.bl.applicationaccess.WebUserSession;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.garment.Wearer;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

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

    // ---- contact ----

    /** @return the customer's departments, only those of the web user when he is limited to some */
    public List<Department> getDepartmentsForWebUserCustomer(long webUserId, long customerId) throws ServerArchipelException {
        List<Department> own = departmentsOfWebUser(store(), webUserId, customerId);
        return store().find(Department.class, d -> id(d, "customer") == customerId && (own.isEmpty() || own.contains(d)));
    }
}
