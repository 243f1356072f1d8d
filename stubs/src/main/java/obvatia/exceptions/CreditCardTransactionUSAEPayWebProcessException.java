/*
 * Stand-in for the ABSSolute client library exception obvatia.exceptions.CreditCardTransactionUSAEPayWebProcessException (not served by any registry):
 * the card payment gateway refused a transaction.
 */
package obvatia.exceptions;

public class CreditCardTransactionUSAEPayWebProcessException extends ServerArchipelException {

    private static final long serialVersionUID = 1L;

    public CreditCardTransactionUSAEPayWebProcessException() {
        super("CreditCardTransactionUSAEPayWebProcessException");
    }

    public CreditCardTransactionUSAEPayWebProcessException(String message) {
        super(message);
    }

    public CreditCardTransactionUSAEPayWebProcessException(String message, String originalMessage) {
        super(message, originalMessage);
    }
}
