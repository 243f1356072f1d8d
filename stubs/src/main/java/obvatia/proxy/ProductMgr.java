/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): the product
 * calls.
 */
package obvatia.proxy;

import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

public class ProductMgr extends AbstractMgr {

    ProductMgr(ProxyAppServer server) {
        super(server);
    }

    // ---- garment reports ----

    /** @return the groups of the products on the customer's product list, each once */
    public ArrayList<ProductGroup> getAllProductGroupsForCustomer(long customerId, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return WebPortalMgr.groupsOf(WebPortalMgr.productsOnLists(store(), List.of(customerId), false));
    }
}
