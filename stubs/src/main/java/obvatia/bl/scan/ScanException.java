/*
 * Stand-in for the ABSSolute client library class obvatia.bl.scan.ScanException (not served by any registry).
 */
package obvatia.bl.scan;

public class ScanException extends Exception {
    private static final long serialVersionUID = 1L;

    private int boxNumber;

    public ScanException(String message, int boxNumber) {
        super(message);
        this.boxNumber = boxNumber;
    }

    public int getBoxNumber() {
        return boxNumber;
    }
}
