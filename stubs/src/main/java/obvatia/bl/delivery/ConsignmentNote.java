/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.ConsignmentNote (not served by any registry).
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class ConsignmentNote extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Object externalOrder;
    private long noteNumber;

    public Object getExternalOrder() {
        return externalOrder;
    }

    public long getNoteNumber() {
        return noteNumber;
    }
}
