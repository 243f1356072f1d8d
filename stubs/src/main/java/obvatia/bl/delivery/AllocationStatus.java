/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.AllocationStatus (not served by any registry).
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;


public class AllocationStatus extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Status status;
    private Object webUser;

    public Status getStatus() {
        return status;
    }

    public Object getWebUser() {
        return webUser;
    }
}
