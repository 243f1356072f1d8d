/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry).
 */
package obvatia.proxy;

import obvatia.bl.applicationaccess.WebUserSession;
import obvatia.exceptions.ServerArchipelException;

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
}
