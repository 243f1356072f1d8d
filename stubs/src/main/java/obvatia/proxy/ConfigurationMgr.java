/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry).
 */
package obvatia.proxy;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ServerArchipelException;

public class ConfigurationMgr extends AbstractMgr {

    ConfigurationMgr(ProxyAppServer server) {
        super(server);
    }

    public Workstation getWorkstation(String stationNumber) throws ServerArchipelException {
        Workstation workstation = store().findFirst(Workstation.class, w -> w.getCode().equals(stationNumber));
        if (workstation == null) {
            throw new ServerArchipelException("Workstation " + stationNumber + " not found");
        }
        return workstation;
    }
}
