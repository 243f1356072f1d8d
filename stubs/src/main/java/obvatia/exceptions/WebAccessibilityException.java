/*
 * Stand-in for the ABSSolute client library exception obvatia.exceptions.WebAccessibilityException (not served by any registry):
 * the web user may not open this page.
 */
package obvatia.exceptions;

public class WebAccessibilityException extends ServerArchipelException {

    private static final long serialVersionUID = 1L;

    public WebAccessibilityException() {
        super("WebAccessibilityException");
    }

    public WebAccessibilityException(String message) {
        super(message);
    }

    public WebAccessibilityException(String message, String originalMessage) {
        super(message, originalMessage);
    }
}
