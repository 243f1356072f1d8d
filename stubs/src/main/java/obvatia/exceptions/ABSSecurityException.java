/*
 * Stand-in for the ABSSolute client library exception obvatia.exceptions.ABSSecurityException (not served by any registry):
 * the web user asked for data that is not his.
 */
package obvatia.exceptions;

public class ABSSecurityException extends ServerArchipelException {

    private static final long serialVersionUID = 1L;

    public ABSSecurityException() {
        super("ABSSecurityException");
    }

    public ABSSecurityException(String message) {
        super(message);
    }

    public ABSSecurityException(String message, String originalMessage) {
        super(message, originalMessage);
    }
}
