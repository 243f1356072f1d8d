/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): deliveries.
 */
package obvatia.proxy;

import obvatia.bl.delivery.PackingNote;
import obvatia.exceptions.ServerArchipelException;

public class DeliveryMgr extends AbstractMgr {

    DeliveryMgr(ProxyAppServer server) {
        super(server);
    }

    /** @return the number of containers the delivery note's goods were delivered in */
    public int getNumberOfContainersPerDeliveryNote(long packingNoteId) throws ServerArchipelException {
        PackingNote note = (PackingNote) genericLoad(packingNoteId, PackingNote.class);
        return (Integer) value(note, "containers");
    }
}
