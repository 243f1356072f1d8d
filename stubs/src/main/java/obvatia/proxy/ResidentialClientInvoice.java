/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): which client
 * of a residential customer an invoice was made out to (the server's client-invoice link).
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.pwb.ClientResident;

public class ResidentialClientInvoice extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private ClientResident client;
    private InvoiceHeader invoice;

    ClientResident getClient() {
        return client;
    }

    InvoiceHeader getInvoice() {
        return invoice;
    }
}
