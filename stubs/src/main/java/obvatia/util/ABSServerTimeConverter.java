/*
 * Stand-in for the ABSSolute client library class obvatia.util.ABSServerTimeConverter (not served by any registry).
 */
package obvatia.util;

import java.io.Serializable;

public class ABSServerTimeConverter implements Serializable {
    private static final long serialVersionUID = 1L;

    private Object serverTimeZone;

    public Object getServerTimeZone() {
        return serverTimeZone;
    }
}
