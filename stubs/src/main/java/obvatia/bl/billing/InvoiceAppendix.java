/*
 * Stand-in for the ABSSolute client library class obvatia.bl.billing.InvoiceAppendix (not served by any registry):
 * a kind of invoice appendix; the portal only names the type.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class InvoiceAppendix extends PersistentObject {
    private static final long serialVersionUID = 1L;
}
