package obvatia.webportal.util;

/**
 * A date the user typed that cannot be read; it carries the text as entered (null when there is none).
 */
public class ABSParseDateException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String enteredDateStr;

    public ABSParseDateException(String enteredDateStr) {
        super("Invalid date: " + enteredDateStr);
        this.enteredDateStr = enteredDateStr;
    }

    public String getEnteredDateStr() {
        return enteredDateStr;
    }
}
