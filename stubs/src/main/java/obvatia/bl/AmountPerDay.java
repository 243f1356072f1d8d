/*
 * Stand-in for the ABSSolute client library class obvatia.bl.AmountPerDay (not served by any registry).
 */
package obvatia.bl;


public class AmountPerDay extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int amount;

    // TODO constructor (Day, int)

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
