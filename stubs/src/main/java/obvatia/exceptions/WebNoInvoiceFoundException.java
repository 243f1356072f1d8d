/*
 * Stand-in for the ABSSolute client library exception obvatia.exceptions.WebNoInvoiceFoundException (not served by any registry):
 * the number is not an invoice of the customer.
 */
package obvatia.exceptions;

public class WebNoInvoiceFoundException extends ServerArchipelException {

    private static final long serialVersionUID = 1L;

    public WebNoInvoiceFoundException() {
        super("WebNoInvoiceFoundException");
    }

    public WebNoInvoiceFoundException(String message) {
        super(message);
    }

    public WebNoInvoiceFoundException(String message, String originalMessage) {
        super(message, originalMessage);
    }
}
