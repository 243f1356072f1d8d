/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.WebUserResetPassword (not served by any registry): a password-reset request of a web user, found by its token;
 * it is valid for one day from its timestamp.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Timestamp;

public class WebUserResetPassword extends PersistentObject {

    private static final long serialVersionUID = 1L;

    public enum TOKEN_VALIDITY {
        OK, EXPIRED, NOT_FOUND
    }

    private String token;
    private WEBUser webUser;
    private Timestamp timestamp;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }
}
