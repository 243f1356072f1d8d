/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.Season (not served by any registry): the
 * season a standard delivery line applies in.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Season extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private SeasonType seasonType;

    public SeasonType getSeasonType() {
        return seasonType;
    }
}
