/*
 * Stand-in for the ABSSolute client library's client delivery note (not served by any registry): the note that
 * goes with a residential client's clean items, by number and delivery date.
 */
package obvatia.bl.pwb;

import java.sql.Date;

import obvatia.bl.PersistentObject;

public class ClientDeliveryNote extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Client client;
    private long noteNumber;
    private Date deliveryDate;
    private int numberOfItems;
    /** stand-in only: the codes of the workstations the items were out-scanned at, comma separated */
    private String outscanWorkstations;

    public Client getClient() {
        return client;
    }

    public long getNoteNumber() {
        return noteNumber;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public int getNumberOfItems() {
        return numberOfItems;
    }
}
