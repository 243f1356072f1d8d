/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): the garment
 * calls (wearers, their functions and inventories, garment reports).
 */
package obvatia.proxy;

import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class GarmentMgr extends AbstractMgr {

    GarmentMgr(ProxyAppServer server) {
        super(server);
    }

    // ---- garment reports ----

    /** @return the activities done for any of the customers, each once */
    public ArrayList<Activity> getAllActiveActivitiesPerCustomers(ArrayList<Long> customerIds, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return CustomerMgr.activitiesOf(store(), customerIds);
    }

    /** @return the groups of the products on the product lists of the customers, each once */
    public ArrayList<ProductGroup> getProductGropusForMultipleCustomers(ArrayList<Long> customerIds, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return WebPortalMgr.groupsOf(WebPortalMgr.productsOnLists(store(), customerIds, false));
    }

    /** @return the products in the inventories of the customers' wearers, each once */
    public ArrayList<Product> getAllProductsFromWearerInventory(ArrayList<Long> customerIds, WebLanguagesDTO languages)
            throws ServerArchipelException {
        Map<Long, Product> products = new LinkedHashMap<>();
        for (WearerInventory inventory : store().find(WearerInventory.class,
                i -> customerIds.contains(id(i, "wearerEmployment.wearer.customer")))) {
            products.putIfAbsent(inventory.getProduct().getID(), inventory.getProduct());
        }
        return new ArrayList<>(products.values());
    }

    /** @return the wearer functions of the customers */
    public ArrayList<WearerFunction> getAllWearerFunctionsForWeb(ArrayList<Long> customerIds) throws ServerArchipelException {
        return new ArrayList<>(store().find(WearerFunction.class, f -> customerIds.contains(id(f, "customer"))));
    }
}
