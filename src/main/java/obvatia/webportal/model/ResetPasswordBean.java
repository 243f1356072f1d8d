/*
 * Holds the reset-password form for one view: the token, whether it was found valid, the login
 * name and the new password twice. The bean checks nothing itself, so validToken stays false until
 * setValidToken(true) is called.
 */
package obvatia.webportal.model;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The reset-password form: the token of the mailed link, whether it is valid, the login name and the new password twice.
 */
@Named
@ViewScoped
public class ResetPasswordBean extends AbstractBean {

    private static final long serialVersionUID = 1L;

    private String token;
    private boolean validToken;
    private String userName;
    private String password;
    /**
     * Kept apart from password so the two entries can be compared; this bean does not compare
     * them.
     */
    private String retypePassword;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isValidToken() {
        return validToken;
    }

    public void setValidToken(boolean validToken) {
        this.validToken = validToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRetypePassword() {
        return retypePassword;
    }

    public void setRetypePassword(String retypePassword) {
        this.retypePassword = retypePassword;
    }
}
