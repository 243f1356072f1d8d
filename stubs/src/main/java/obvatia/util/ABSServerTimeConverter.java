/*
 * Stand-in for the ABSSolute client library class obvatia.util.ABSServerTimeConverter (not served by any
 * registry): the time zone of the application server, which runs in this process here.
 */
package obvatia.util;

import java.util.TimeZone;

public class ABSServerTimeConverter {

    private ABSServerTimeConverter() {
    }

    /** @return the ID of the server's time zone, e.g. Europe/Amsterdam */
    public static String getServerTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
