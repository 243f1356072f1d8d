/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.CustomerInternetOptions (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;


public class CustomerInternetOptions extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private boolean automaticContactUpdates;
    private boolean contactsWebPortal;
    private boolean countOrderFunction;
    private boolean garmentsUseFunctions;
    private boolean garmentsWebPortal;
    private boolean maintainStdDeliv;
    private boolean maintainStockLevels;
    private boolean orderByDateWebPortal;
    private boolean orderGarments;
    private boolean orderLinen;
    private boolean orderSalesItems;
    private boolean residentialWebPortal;
    private boolean stockCountWebPortal;

    public boolean isAutomaticContactUpdates() {
        return automaticContactUpdates;
    }

    public boolean isContactsWebPortal() {
        return contactsWebPortal;
    }

    public boolean isCountOrderFunction() {
        return countOrderFunction;
    }

    public boolean isGarmentsUseFunctions() {
        return garmentsUseFunctions;
    }

    public boolean isGarmentsWebPortal() {
        return garmentsWebPortal;
    }

    public boolean isMaintainStdDeliv() {
        return maintainStdDeliv;
    }

    public boolean isMaintainStockLevels() {
        return maintainStockLevels;
    }

    public boolean isOrderByDateWebPortal() {
        return orderByDateWebPortal;
    }

    public boolean isOrderGarments() {
        return orderGarments;
    }

    public boolean isOrderLinen() {
        return orderLinen;
    }

    public boolean isOrderSalesItems() {
        return orderSalesItems;
    }

    public boolean isResidentialWebPortal() {
        return residentialWebPortal;
    }

    public boolean isStockCountWebPortal() {
        return stockCountWebPortal;
    }
}
