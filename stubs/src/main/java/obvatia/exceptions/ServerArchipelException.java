/*
 * Stand-in for the ABSSolute client library exception obvatia.exceptions.ServerArchipelException (not served by
 * any registry): the checked exception every application-server call may throw; the original message is the
 * server's own text (e.g. a database error code or a reason word such as ACCOUNTLOCKED).
 */
package obvatia.exceptions;

public class ServerArchipelException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String originalMessage;

    public ServerArchipelException(String message) {
        this(message, message);
    }

    public ServerArchipelException(String message, String originalMessage) {
        super(message);
        this.originalMessage = originalMessage;
    }

    public String getOriginalMessage() {
        return originalMessage;
    }
}
