/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): the contract
 * calls (the customers' product lists).
 */
package obvatia.proxy;

import obvatia.bl.product.Product;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

public class ContractMgr extends AbstractMgr {

    ContractMgr(ProxyAppServer server) {
        super(server);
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
}
