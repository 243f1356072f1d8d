/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): contracts and
 * the garment order lines they hold.
 */
package obvatia.proxy;

import obvatia.bl.product.ProductGroup;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.Product;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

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

    // ---- garment reports ----

    /**
     * @param withParents not distinguished by the stand-in (its products have no parent products on the lists)
     * @return the products still on the customer's product list
     */
    public ArrayList<Product> getAllActiveProductsPerCustomer(long customerId, WebLanguagesDTO languages, boolean withParents)
            throws ServerArchipelException {
        return WebPortalMgr.productsOnLists(store(), List.of(customerId), true);
    }

    // ---- costinfo ----

    public ArrayList<ProductGroup> getAllActiveProductGroupsPerCustomer(long customerID, long languageID) throws ServerArchipelException {
        return WebPortalMgr.groupsOf(WebPortalMgr.productsOnLists(store(), List.of(customerID), true));
    }
}
