/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.ProductListPerCustomer (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;


public class ProductListPerCustomer extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String customCode;
    private String customDescription;
    private int wearerGarmentsBudgetValue;
    private boolean allowModificationsForRent;
    private boolean allowModificationsForSales;
    private boolean automaticSales;
    // stand-in only: the customer, product and finishing method the price list line is for, its billing method,
    // and the date the product left the customer's list
    private Customer customer;
    private obvatia.bl.product.Product product;
    private obvatia.bl.product.FinishingMethod finishingMethod;
    private int billingMethod;
    /** Stand-in only: the size the list entry is for. */
    private obvatia.bl.product.SizeDefinition sizeDefinition;
    private java.sql.Date dateInactive;

    public String getCustomCode() {
        return customCode;
    }

    public String getCustomDescription() {
        return customDescription;
    }

    public int getWearerGarmentsBudgetValue() {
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
