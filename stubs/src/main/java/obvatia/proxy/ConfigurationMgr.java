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

    // ---- linen ----

    /**
     * @return the unique-ID configurations that meet the criteria; the field bu_plantID names the plant of the
     *         configuration's business unit
     */
    public java.util.ArrayList<obvatia.bl.applicationaccess.UniqueIdConfiguration> getAllUniqueIdConfigurations(
            obvatia.util.SelectionCriteria criteria) throws ServerArchipelException {
        return new java.util.ArrayList<>(store().find(obvatia.bl.applicationaccess.UniqueIdConfiguration.class, c -> {
            for (obvatia.util.SelectionCriteria.Condition condition : criteria.getConditions()) {
                Object actual = "bu_plantID".equalsIgnoreCase(condition.getField()) ? value(c, "businessUnit.plant")
                        : valueByName(c, condition.getField());
                if (!condition.test(actual)) {
                    return false;
                }
            }
            return true;
        }));
    }
}
