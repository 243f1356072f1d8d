/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): the calls of
 * the contract manager.
 */
package obvatia.proxy;

import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;

public class ContractMgr extends AbstractMgr {

    ContractMgr(ProxyAppServer server) {
        super(server);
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
