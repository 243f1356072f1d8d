/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): contracts and
 * the garment order lines they hold.
 */
package obvatia.proxy;

import obvatia.bl.garment.WearerInventory;
import obvatia.exceptions.ServerArchipelException;

public class ContractMgr extends AbstractMgr {

    ContractMgr(ProxyAppServer server) {
        super(server);
    }

    /** @return true when an open garment order of the line's employment orders its product and size */
    public boolean existsWorkOrderLine(WearerInventory wi) throws ServerArchipelException {
        if (wi == null || wi.getID() <= 0 || wi.getWearerEmployment() == null) {
            return false;
        }
        return server().getGarmentMgr(null).existsOutstandingWorkOrders(wi.getWearerEmployment().getID(),
                wi.getProduct().getID(), wi.getSizeDefinition() == null ? -1 : wi.getSizeDefinition().getID(), -1);
    }
}
