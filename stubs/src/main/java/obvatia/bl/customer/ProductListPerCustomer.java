/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.ProductListPerCustomer (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;


public class ProductListPerCustomer extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String customCode;
    private String customDescription;
    private String wearerGarmentsBudgetValue;
    private boolean allowModificationsForRent;
    private boolean allowModificationsForSales;
    private boolean automaticSales;
    // stand-in only: the customer whose product list holds the product, and the date the product left it
    private Customer customer;
    private obvatia.bl.product.Product product;
    private java.sql.Date dateInactive;

    public String getCustomCode() {
        return customCode;
    }

    public String getCustomDescription() {
        return customDescription;
    }

    public String getWearerGarmentsBudgetValue() {
        return wearerGarmentsBudgetValue;
    }

    public boolean isAllowModificationsForRent() {
        return allowModificationsForRent;
    }

    public boolean isAllowModificationsForSales() {
        return allowModificationsForSales;
    }

    public boolean isAutomaticSales() {
        return automaticSales;
    }
}
