/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry).
 */
package obvatia.proxy;

import java.util.List;
import java.util.ArrayList;
import obvatia.util.SelectionCriteria;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.POUpdateInfo;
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

    // ---- residential ----

    /**
     * The unique-ID configurations that meet the conditions: packageType, businessUnit (ID), bu_plantID,
     * customerActivitiesBUs (a list of business units), primaryID, generateIDCodes.
     */
    public ArrayList<UniqueIdConfiguration> getAllUniqueIdConfigurations(SelectionCriteria criteria) throws ServerArchipelException {
        return new ArrayList<>(store().find(UniqueIdConfiguration.class, c -> {
            for (SelectionCriteria.Condition condition : criteria.getConditions()) {
                Object actual;
                switch (condition.getField().toLowerCase()) {
                    case "businessunit":
                        actual = id(c, "businessUnit");
                        break;
                    case "bu_plantid":
                        actual = id(c, "businessUnit.plant");
                        break;
                    case "customeractivitiesbus":
                        if (!((List<?>) condition.getValue()).contains(c.getBusinessUnit())) {
                            return false;
                        }
                        continue;
                    default:
                        actual = valueByName(c, condition.getField());
                }
                if (!condition.test(actual)) {
                    return false;
                }
            }
            return true;
        }));
    }

    /** @return who changed the row of the table (CLIENT, or CLIENTBILLINGINFO of a client) last, and when */
    public POUpdateInfo getPOUpdateInfo(String table, long id) throws ServerArchipelException {
        ClientResident client = (ClientResident) genericLoad(id, ClientResident.class);
        return new POUpdateInfo(client.getSystemUserID(), client.getTimestamp());
    }

    public POUpdateInfo getPOUpdateInfo(String table, String keyColumn, long id) throws ServerArchipelException {
        return getPOUpdateInfo(table, id);
    }
}
