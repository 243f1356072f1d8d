/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.StockCountSchedule (not served by any registry).
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class StockCountSchedule extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
