/*
 * Holds the three values the change-password form posts: the current password, the new one and the
 * new one again. It lives as long as the view, and it stores the values without checking any of
 * them.
 */
package obvatia.webportal.model;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The change-password form: the current password and the new one twice.
 */
@Named
@ViewScoped
public class ChangePasswordBean extends AbstractBean {

    private static final long serialVersionUID = 1L;

    /**
     * Each of the three fields stays null until the form submits a value for it.
     */
    private String oldPassword;
    private String newPassword;
    private String retypePassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getRetypePassword() {
        return retypePassword;
    }

    public void setRetypePassword(String retypePassword) {
        this.retypePassword = retypePassword;
    }
}
