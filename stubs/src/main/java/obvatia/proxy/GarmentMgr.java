/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): the calls of
 * the garment manager.
 */
package obvatia.proxy;

import obvatia.bl.customer.CustomerBudgetDefinition;
import obvatia.bl.garment.BudgetUnit;
import obvatia.bl.product.Activity;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.customer.WebCustomerBudgetPrice;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class GarmentMgr extends AbstractMgr {

    GarmentMgr(ProxyAppServer server) {
        super(server);
    }

    // ---- costinfo ----

    /** @return the budget units of the customer named by the criteria's CBU.CUSTOMER_ID condition */
    public ArrayList<BudgetUnit> getAllBudgetUnitsForCombo(SelectionCriteria criteria) throws ServerArchipelException {
        SelectionCriteria.Condition customer = criteria.getCondition("CBU.CUSTOMER_ID");
        long customerID = customer == null ? -1 : Long.parseLong(customer.getValue().toString());
        return new ArrayList<>(store().find(BudgetUnit.class,
                u -> CustomerMgr.ids(list(u, "customers")).contains(customerID)));
    }

    /**
     * Saves the amount history of a customer budget definition: I(nsert) and U(pdate) amounts are stored, D(elete)
     * ones removed.
     */
    public void updateAllPrices(long customerBudgetDefinitionID, List<WebCustomerBudgetPrice> prices, String table)
            throws ServerArchipelException {
        CustomerBudgetDefinition definition = (CustomerBudgetDefinition) genericLoad(customerBudgetDefinitionID, CustomerBudgetDefinition.class);
        List<WebCustomerBudgetPrice> stored = new ArrayList<>();
        for (WebCustomerBudgetPrice price : prices) {
            if (price.getDbFlag() == 'D') {
                continue;
            }
            if (price.getDbFlag() == 'I') {
                price.setID(store().nextId());
            }
            price.setCustomerBudgetDefinition(null);
            price.setSelected(false);
            price.setDbFlag(' ');
            stored.add(price);
        }
        definition.setPrices(stored);
        store().update(definition);
    }

    public ArrayList<Activity> getAllActiveActivitiesPerCustomers(ArrayList<Long> customerIDs, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return activitiesOf(store(), customerIDs);
    }

    static ArrayList<Activity> activitiesOf(AppServerStore store, Collection<Long> customerIDs) {
        LinkedHashMap<Long, Activity> activities = new LinkedHashMap<>();
        for (CustomerProductLine line : CustomerMgr.productLines(store, customerIDs)) {
            if (line.activity != null) {
                activities.putIfAbsent(line.activity.getID(), line.activity);
            }
        }
        return new ArrayList<>(activities.values());
    }

    /** @return the customer's products, less the excluded ones */
    public ArrayList<Product> getAllActiveProducts(long customerID, long languageID, long dateLong, ArrayList<Long> excludedProductIDs)
            throws ServerArchipelException {
        LinkedHashMap<Long, Product> products = new LinkedHashMap<>();
        for (CustomerProductLine line : CustomerMgr.productLines(store(), Collections.singletonList(customerID))) {
            if (excludedProductIDs == null || !excludedProductIDs.contains(line.product.getID())) {
                products.putIfAbsent(line.product.getID(), line.product);
            }
        }
        return new ArrayList<>(products.values());
    }

    /** @return the sizes the customer gets the product in */
    public ArrayList<ProductSize> getAllSizesForProduct(long customerID, long productID, WebLanguagesDTO languages, long dateLong)
            throws ServerArchipelException {
        LinkedHashMap<Long, ProductSize> sizes = new LinkedHashMap<>();
        for (CustomerProductLine line : CustomerMgr.productLines(store(), Collections.singletonList(customerID))) {
            if (line.product.getID() == productID && !sizes.containsKey(line.sizeDefinition.getID())) {
                ProductSize size = new ProductSize(line.sizeDefinition.getID());
                size.setCode(line.sizeDefinition.getCode());
                size.setAllDescriptions(line.sizeDefinition.getAllDescriptions());
                sizes.put(size.getID(), size);
            }
        }
        return new ArrayList<>(sizes.values());
    }

    /** @return the finishing methods the customer gets the product and size in */
    public ArrayList<FinishingMethod> getAllFMsForProduct(long customerID, long productID, long sizeID, WebLanguagesDTO languages,
            long dateLong) throws ServerArchipelException {
        LinkedHashMap<Long, FinishingMethod> methods = new LinkedHashMap<>();
        for (CustomerProductLine line : CustomerMgr.productLines(store(), Collections.singletonList(customerID))) {
            if (line.product.getID() == productID && line.sizeDefinition.getID() == sizeID) {
                methods.putIfAbsent(line.finishingMethod.getID(), line.finishingMethod);
            }
        }
        return new ArrayList<>(methods.values());
    }
}
