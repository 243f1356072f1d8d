/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.ClientInvoiceCategory (not served by any registry).
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class ClientInvoiceCategory extends PersistentObject {
    private static final long serialVersionUID = 1L;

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

    public int getInvoiceTo() {
        return invoiceTo;
    }

    public boolean isDefaultCategory() {
        return defaultCategory;
    }
}
