/*
 * Stand-in for the ABSSolute client library exception obvatia.bl.garment.LockerAlreadyExistsException (not served by any registry):
 * a locker with the same bank and number exists at the delivery point.
 */
package obvatia.bl.garment;

import obvatia.exceptions.UniqueConstrainedException;

public class LockerAlreadyExistsException extends UniqueConstrainedException {
    private static final long serialVersionUID = 1L;

    public LockerAlreadyExistsException(String message) {
        super(message);
    }
}
