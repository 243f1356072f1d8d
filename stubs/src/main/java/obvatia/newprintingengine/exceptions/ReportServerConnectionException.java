/*
 * Stand-in for the ABSSolute client library exception obvatia.newprintingengine.exceptions.ReportServerConnectionException (not served by any registry):
 * the report server cannot be reached.
 */
package obvatia.newprintingengine.exceptions;

import obvatia.exceptions.ServerArchipelException;

public class ReportServerConnectionException extends ServerArchipelException {

    private static final long serialVersionUID = 1L;

    public ReportServerConnectionException() {
        super("ReportServerConnectionException");
    }

    public ReportServerConnectionException(String message) {
        super(message);
    }

    public ReportServerConnectionException(String message, String originalMessage) {
        super(message, originalMessage);
    }
}
