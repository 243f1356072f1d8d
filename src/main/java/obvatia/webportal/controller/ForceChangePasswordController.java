package obvatia.webportal.controller;

import obvatia.bl.customer.WebUserResetPassword;
import obvatia.bl.garment.Wearer;
import obvatia.webportal.annotations.AbsMainPage;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The password change a web user must make before he may use the portal (his changePasswordNextLogin is set), and
 * the change of a password from a reset link. No menu leads here.
 */
@Named
@ViewScoped
@AbsMainPage("/forcechangepassword")
public class ForceChangePasswordController extends ChangePasswordController {

    private static final long serialVersionUID = 1L;

    /** Changes the password of the web user who asked for the reset; the reset request stands for his old password. */
    public boolean validateAndChangeWebUserPassword(String userName, WebUserResetPassword webUserResetPassword,
            String newPassword, String retypePassword, Wearer wearer, String oldPassword, boolean autoLogin) {
        return validateAndChangeWebUserPassword(userName, webUserResetPassword.getWebUser(), newPassword, retypePassword,
                wearer, oldPassword, autoLogin);
    }
}
