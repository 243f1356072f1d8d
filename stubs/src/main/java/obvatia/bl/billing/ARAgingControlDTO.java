/*
 * Stand-in for the ABSSolute client library class obvatia.bl.billing.ARAgingControlDTO (not served by any registry).
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;


public class ARAgingControlDTO extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private double amount120;
    private double amount30;
    private double amount60;
    private double amount90;
    private double amountCurrent;
    private double amountUnapplied;

    public double getAmount120() {
        return amount120;
    }

    public double getAmount30() {
        return amount30;
    }

    public double getAmount60() {
        return amount60;
    }

    public double getAmount90() {
        return amount90;
    }

    public double getAmountCurrent() {
        return amountCurrent;
    }

    public double getAmountUnapplied() {
        return amountUnapplied;
    }
}
