/*
 * Stand-in for the ABSSolute client library exception obvatia.exceptions.InvalidVersionException (not served by any registry).
 */
package obvatia.exceptions;

public class InvalidVersionException extends ServerArchipelException {

    private static final long serialVersionUID = 1L;

    public InvalidVersionException(String message) {
        super(message);
    }
}
