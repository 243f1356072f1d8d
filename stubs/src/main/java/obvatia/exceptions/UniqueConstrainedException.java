/*
 * Stand-in for the ABSSolute client library exception obvatia.exceptions.UniqueConstrainedException (not served by any registry):
 * a record with the same unique key exists.
 */
package obvatia.exceptions;

public class UniqueConstrainedException extends ServerArchipelException {

    private static final long serialVersionUID = 1L;

    public UniqueConstrainedException() {
        super("UniqueConstrainedException");
    }

    public UniqueConstrainedException(String message) {
        super(message);
    }

    public UniqueConstrainedException(String message, String originalMessage) {
        super(message, originalMessage);
    }
}
