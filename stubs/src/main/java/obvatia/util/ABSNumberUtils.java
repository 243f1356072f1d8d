/*
 * Stand-in for the ABSSolute client library class obvatia.util.ABSNumberUtils (not served by any registry).
 */
package obvatia.util;

import java.io.Serializable;

public class ABSNumberUtils implements Serializable {
    private static final long serialVersionUID = 1L;

    /** @return the number rounded half up to the decimals */
    public static double round(double number, int decimals) {
        return java.math.BigDecimal.valueOf(number).setScale(decimals, java.math.RoundingMode.HALF_UP).doubleValue();
    }
}
