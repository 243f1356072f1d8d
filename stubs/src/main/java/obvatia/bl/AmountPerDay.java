/*
 * Stand-in for the ABSSolute client library class obvatia.bl.AmountPerDay (not served by any registry): a quantity
 * for one day of the week (a standard delivery, a norm stock).
 */
package obvatia.bl;

import obvatia.bl.customer.Day;

public class AmountPerDay extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Day day;
    private int amount;

    AmountPerDay() {
    }

    public AmountPerDay(Day day, int amount) {
        this.day = day;
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** @return 0 when the amount is for the day, else the difference of the day numbers */
    public int compareTo(Day other) {
        return Integer.compare(day.getDayNumber(), other.getDayNumber());
    }
}
