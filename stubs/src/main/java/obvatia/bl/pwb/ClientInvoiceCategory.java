/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.ClientInvoiceCategory (not served by any registry):
 * how a residential customer's clients are invoiced; one category is the customer's default.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class ClientInvoiceCategory extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Customer customer;
    private String code;
    private String description;
    private int invoiceTo;
    private boolean defaultCategory;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /** @return 0 the customer is invoiced (no client billing), otherwise the client or the contact person may be */
    public int getInvoiceTo() {
        return invoiceTo;
    }

    public boolean isDefaultCategory() {
        return defaultCategory;
    }
}
