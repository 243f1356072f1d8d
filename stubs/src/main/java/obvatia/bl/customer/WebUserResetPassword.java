/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.WebUserResetPassword (not served by any registry).
 */
package obvatia.bl.customer;

import java.io.Serializable;

public class WebUserResetPassword implements Serializable {
    private static final long serialVersionUID = 1L;

    private java.sql.Timestamp timestamp;

    public java.sql.Timestamp getTimestamp() {
        return timestamp;
    }
}
