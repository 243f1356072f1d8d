/*
 * Stand-in for the ABSSolute client library exception obvatia.exceptions.ExhaustedResultSetException (not served by any registry):
 * the query found nothing, or a login was refused for the reason in the original message.
 */
package obvatia.exceptions;

public class ExhaustedResultSetException extends ServerArchipelException {

    private static final long serialVersionUID = 1L;

    public ExhaustedResultSetException() {
        super("ExhaustedResultSetException");
    }

    public ExhaustedResultSetException(String message) {
        super(message);
    }

    public ExhaustedResultSetException(String message, String originalMessage) {
        super(message, originalMessage);
    }
}
