/*
 * Stand-in for the ABSSolute client library exception obvatia.exceptions.RecordChangedException (not served by any registry):
 * the record was changed by another user meanwhile.
 */
package obvatia.exceptions;

public class RecordChangedException extends ServerArchipelException {

    private static final long serialVersionUID = 1L;

    public RecordChangedException() {
        super("RecordChangedException");
    }

    public RecordChangedException(String message) {
        super(message);
    }

    public RecordChangedException(String message, String originalMessage) {
        super(message, originalMessage);
    }
}
