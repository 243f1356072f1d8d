/*
 * Changes the logged-in user's password, either for a web user or, when the session carries
 * KEY_ISWEARERPORTAL, for a wearer. changePasswordAction checks the old password (locally only for
 * wearers) and that the new one differs. It then delegates to validateAndChangeWebUserPassword,
 * which checks the retyped value, reads the plant's complexity settings, makes the change through
 * the proxy app server and maps the returned code to a message. On success the user is logged off
 * through the injected LoginController.
 */
package obvatia.webportal.controller;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSCripto;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.ChangePasswordBean;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/changepassword")
public class ChangePasswordController extends AbstractController {

    /**
     * Holds the three entered passwords that changePasswordAction reads.
     */
    @Inject
    private ChangePasswordBean form;

    @Inject
    private LoginController loginController;

    public ChangePasswordBean getForm() {
        return form;
    }

    public void setForm(ChangePasswordBean form) {
        this.form = form;
    }

    public LoginController getLoginController() {
        return loginController;
    }

    public void setLoginController(LoginController loginController) {
        this.loginController = loginController;
    }

    public String changePasswordAction() {
        String oldPassword = form.getOldPassword();
        String newPassword = form.getNewPassword();
        String retypePassword = form.getRetypePassword();
        String chkPassword = null;
        String userName = null;
        FacesMessage message;

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        FacesContext facesContext = FacesContext.getCurrentInstance();

        if (ProxyAppServer.getInstance() == null) {
            message = Utils.getMessageFromResourceFile("error.proxyappserver.missing");
            FacesContext.getCurrentInstance().addMessage("proxy", message);
            return null;
        }
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Wearer wearer = (Wearer) session.getAttribute("wearer");
        boolean oldPasswordValid = true;

        // With no web user in the session, userName stays null and no old-password check runs
        // here.
        if (webUser != null) {
            if (session.getAttribute("KEY_ISWEARERPORTAL") != null) {
                try {
                    // The wearer's stored password is decrypted and compared, ignoring case, with
                    // the entered old password. For web users the old password is checked by the
                    // server call instead.
                    chkPassword = ABSCripto.decryptPassword(wearer.getPassword());
                } catch (Exception e) {
                    Logger.log("Error getting Wearer Password", e);
                }
                userName = wearer.getEmailAddress();
                if (!chkPassword.equalsIgnoreCase(oldPassword)) {
                    oldPasswordValid = false;
                }
            } else {
                userName = webUser.getLoginName();
            }
        }
        if (!oldPasswordValid) {
            message = Utils.getMessageFromResourceFile("error.changepassword.notcorrect");
            facesContext.addMessage("verify", message);
            return null;
        } else if (oldPassword.equalsIgnoreCase(newPassword)) {
            message = Utils.getMessageFromResourceFile("error.changepassword.samepassword");
            facesContext.addMessage("verify", message);
            return null;
        }

        if (validateAndChangeWebUserPassword(userName, webUser, newPassword, retypePassword, wearer, oldPassword, true) == false) {
            return null;
        }
        
        message = Utils.getMessageFromResourceFile("message.changepassword.success");
        facesContext.addMessage("changed", message);
        request.setAttribute("success", "success");
        // A successful change ends the session through the login controller, so the user must log
        // in again with the new password.
        return loginController.logoffAction();
    }

    /**
     * Returns true only when the change went through; every false return has already added a
     * FacesMessage. autoLogin decides whether the reloaded web user replaces the one in the
     * session.
     */
    public boolean validateAndChangeWebUserPassword(String userName, WEBUser webUser, String newPassword,
            String retypePassword, Wearer wearer, String oldPassword, boolean autoLogin) {
        
        FacesMessage message;
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();

        if (!newPassword.equalsIgnoreCase(retypePassword)) {
            message = Utils.getMessageFromResourceFile("error.changepassword.notmatch");
            facesContext.addMessage("newnotmatch", message);
            return false;
        }

        // Both settings stay 0 when their lookup fails, which leads to the generic failure message
        // below.
        int passwordComplexity = 0;
        int minPwdLength = 0;
        try {
            passwordComplexity = ProxyAppServer.getInstance().getIntegerSettingValue(webUser.getPlant(),
                    "PASSWORDCOMPLEXITY");
        } catch (Exception e) {
            Logger.log("Error getting SystemSetting PASSWORDCOMPLEXITY", e);
        }

        try {
            minPwdLength = ProxyAppServer.getInstance().getIntegerSettingValue(webUser.getPlant(),
                    "MINPASSWLENGTH");
        } catch (Exception e) {
            Logger.log("Error getting SystemSetting MINPASSWLENGTH", e);
        }
        int checkPass = 0;
        boolean changeDone = false;
         
        try {
            if (session.getAttribute("KEY_ISWEARERPORTAL") == null) {
                // Web user path: the server checks the old password and applies the change,
                // returning a status code.
                checkPass = ProxyAppServer.getInstance().getWebPortalMgr(null).changeWebUserPassword(webUser.getID(),
                        oldPassword, newPassword, false);
            } else {
                // Wearer path: the web user's validatePassword checks the rules locally using the
                // plant settings. Only a 0 result leads to changing the wearer's password, keyed
                // by the session's 'wearer_id'.
                checkPass = webUser.validatePassword(oldPassword, newPassword, passwordComplexity, minPwdLength,
                    webUser.getLoginName(), (wearer != null ? true : false));
                if (checkPass == 0) {
                    ProxyAppServer.getInstance().getCustomerMgr(null).changeWearerPassword((Long) session.getAttribute("wearer_id"), newPassword);
                }
            }
            // changeDone marks that the change call returned. An exception after this point,
            // during the reload, keeps the code already returned instead of forcing -1.
            changeDone = true;
            // The web user is reloaded by id so the session copy reflects the stored change.
            webUser = (WEBUser) ProxyAppServer.getInstance().getWebPortalMgr(null)
                    .genericLoad(webUser.getID(), WEBUser.class);
            if (autoLogin) {
                session.setAttribute("webuser", webUser);
                
            }
        } catch (Exception ex) {
            Logger.log("Change password error:", ex);
            if (!changeDone) {
                checkPass = -1;
            }
        }
        // Code 1 means the old password was wrong. Any other non-zero code, including -1 from an
        // exception, is a general failure.
        if (checkPass == 1) {
            message = Utils.getMessageFromResourceFile("error.changepassword.notcorrect");
            facesContext.addMessage("verify", message);
            return false;
        } else if ((checkPass != 0) && (checkPass != 1)) {
            message = Utils.getMessageFromResourceFile("error.changepassword.changefail");
            // The failure message depends on the complexity level. With level 1 and a minimum
            // length of 8, the complexity1 message is filled with 8. Level 2 joins three
            // translated parts with spaces. Other levels keep the generic change-failed message.
            switch (passwordComplexity) {
                case 1:
                    message = Utils.getMessageFromResourceFile("error.changepassword.complexity1",
                            new Object[]{minPwdLength});
                    break;
                case 2:
                    String translate = Utils.translate("error.changepassword.complexity20") + " "
                            + Utils.translate("error.changepassword.complexity21") + " "
                            + Utils.translate("error.changepassword.complexity22");
                    message = new FacesMessage(translate);
                    break;
                default:
                    break;
            }
            facesContext.addMessage("notchanged", message);
            Logger.log("USER : " + userName + "," + request.getRemoteHost()
                    + " is unable to update the login password.");
            return false;
        }
        
        // For a wearer, the audit entry records e-mail, wearer number and name; it is skipped when
        // the wearer, its e-mail or its name is missing.
        if (session.getAttribute("KEY_ISWEARERPORTAL") != null) {
            if (wearer != null && wearer.getEmailAddress() != null && wearer.getFullName() != null) {
                Utils.logWebUserAction(WebEventType.SAVE_DATA,
                        wearer.getEmailAddress() + " - " + wearer.getWearerNumber() + " - " + wearer.getFullName(),-1L);
            }
        } else {
            Utils.logWebUserAction(WebEventType.SAVE_DATA,
                    "Changed password",-1L);
        }

        Logger.log("USER : " + userName + "," + request.getRemoteHost()
                + " has updated his login password successfully.");
        return true;
        
    }

    /**
     * Clears the customer, session id and web user attributes before redirecting, so the login
     * page starts without them.
     */
    public String redirectAfterPasswordChanged() {
        HttpSession session = Utils.getSession();
        session.setAttribute("customer", null);
        session.setAttribute("webUserSessionId", null);
        session.setAttribute("webuser", null);
        return MainServlet.navigateRedirect("/login");
    }

    /**
     * Cancel always goes to customer selection, whatever the session state.
     */
    public String cancelAction() {
        return MainServlet.navigateRedirect("/customerselection");
    }

    @Override
    public String getPageTitle() {
        return Utils.translate("app.changepassword.changePassword");
    }

}
