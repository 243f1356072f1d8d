/*
 * Stand-in for the ABSSolute client library exception obvatia.exceptions.NoDataFoundException (not served by any registry):
 * the requested data does not exist.
 */
package obvatia.exceptions;

public class NoDataFoundException extends ServerArchipelException {

    private static final long serialVersionUID = 1L;

    public NoDataFoundException() {
        super("NoDataFoundException");
    }

    public NoDataFoundException(String message) {
        super(message);
    }

    public NoDataFoundException(String message, String originalMessage) {
        super(message, originalMessage);
    }
}
