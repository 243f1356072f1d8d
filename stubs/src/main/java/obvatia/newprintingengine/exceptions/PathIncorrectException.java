/*
 * Stand-in for the ABSSolute client library exception obvatia.newprintingengine.exceptions.PathIncorrectException (not served by any registry):
 * the report file is not found on the report server.
 */
package obvatia.newprintingengine.exceptions;

import obvatia.exceptions.ServerArchipelException;

public class PathIncorrectException extends ServerArchipelException {

    private static final long serialVersionUID = 1L;

    public PathIncorrectException() {
        super("PathIncorrectException");
    }

    public PathIncorrectException(String message) {
        super(message);
    }

    public PathIncorrectException(String message, String originalMessage) {
        super(message, originalMessage);
    }
}
