/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): contracts and
 * the garment order lines they hold.
 */
package obvatia.proxy;

import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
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

    // ---- costinfo ----

    public ArrayList<ProductGroup> getAllActiveProductGroupsPerCustomer(long customerID, long languageID) throws ServerArchipelException {
        return productGroupsOf(store(), Collections.singletonList(customerID));
    }

    static ArrayList<ProductGroup> productGroupsOf(AppServerStore store, Collection<Long> customerIDs) {
        LinkedHashMap<Long, ProductGroup> groups = new LinkedHashMap<>();
        for (CustomerProductLine line : CustomerMgr.productLines(store, customerIDs)) {
            if (line.productGroup != null) {
                groups.putIfAbsent(line.productGroup.getID(), line.productGroup);
            }
        }
        return new ArrayList<>(groups.values());
    }

    /** @return the customer's products, only those counting for the budget when asked */
    public ArrayList<Product> getAllActiveProductsPerCustomer(long customerID, WebLanguagesDTO languages, boolean budgetRelevantOnly)
            throws ServerArchipelException {
        return productsOf(store(), Collections.singletonList(customerID), budgetRelevantOnly);
    }

    static ArrayList<Product> productsOf(AppServerStore store, Collection<Long> customerIDs, boolean budgetRelevantOnly) {
        LinkedHashMap<Long, Product> products = new LinkedHashMap<>();
        for (CustomerProductLine line : CustomerMgr.productLines(store, customerIDs)) {
            if (!budgetRelevantOnly || line.budgetRelevant) {
                products.putIfAbsent(line.product.getID(), line.product);
            }
        }
        return new ArrayList<>(products.values());
    }
}
