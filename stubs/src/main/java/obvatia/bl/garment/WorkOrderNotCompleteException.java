/*
 * Stand-in for the ABSSolute client library exception obvatia.bl.garment.WorkOrderNotCompleteException (not served by any registry):
 * the wearer's inventory does not hold the standard inventory of his function.
 */
package obvatia.bl.garment;

import obvatia.exceptions.ServerArchipelException;

public class WorkOrderNotCompleteException extends ServerArchipelException {
    private static final long serialVersionUID = 1L;

    public WorkOrderNotCompleteException(String message) {
        super(message);
    }
}
