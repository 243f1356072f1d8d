/*
 * Handles a forgot-password submission. It reads the email and login from the injected bean,
 * checks the email format, and builds a reset-password link that carries a random token. It then
 * asks the app server's web portal manager to send the reset mail with that link and token. The
 * result code becomes a faces message: an invalid-email error, a send-failure error, or a success
 * notice.
 */
package obvatia.webportal.controller;

import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.model.ForgotPasswordBean;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

@Named
@RequestScoped
@AbsUtillityController
public class ForgotPasswordController extends AbstractController {

    @Inject
    private ForgotPasswordBean forgotPasswordBean;

    public void forgotPasswordAction() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();

        FacesContext facesContext = FacesContext.getCurrentInstance();

        // The login is trimmed and upper-cased before it is passed on, so case differences in what
        // the user typed do not matter.
        String emailParam = forgotPasswordBean.getEmail().trim();
        String userName = forgotPasswordBean.getLogin().trim().toUpperCase();

        //validate that appserver is available
        if (ProxyAppServer.getInstance() == null) {
            // This check only adds a message and does not return; if the instance is still null,
            // the later call throws inside the try and is reported as a send failure.
            facesContext.addMessage("proxy", Utils.getMessageFromResourceFile("error.proxyappserver.missing"));
        }

        boolean emailCheck = ABSStringUtils.isValidEmail(emailParam);
        if (emailCheck == false) {
            Object[] obj ={userName,emailParam};
            facesContext.addMessage("loginForm", Utils.getMessageFromResourceFile("error.forgotpassword.invalidemail",obj));
            return;
        }

        //generate a random alphanumeric token to be used as request token of reset password page
        String token = generateRandomAplhaNumericalToken();

        // Example: URI "/app/forgotpassword.xhtml" becomes portalURL +
        // "/app/resetpassword.xhtml?resetpwdtoken=<token>"; replace changes every occurrence,
        // including any inside portalURL.
        String requestUrl = context.getInitParameter("portalURL") + request.getRequestURI() + "?resetpwdtoken=" + token;
        requestUrl = requestUrl.replace("/forgotpassword", "/resetpassword");

        // Starts as the send-failure code, so any thrown exception ends in the mail-error message.
        int returnVal = 2;
        try {
            returnVal = ProxyAppServer.getInstance().getWebPortalMgr(null).generateResetPasswordMail(userName,
                    emailParam, requestUrl, token);
        } catch (Exception ex) {
            Logger.log(ex);
            returnVal = 2;
        }

        if (returnVal == 1) {//invalid email         
            Object[] obj ={userName,emailParam};
            facesContext.addMessage("loginForm", Utils.getMessageFromResourceFile("error.forgotpassword.invalidemail",obj));
        } else if (returnVal == 2) {//could not send the email
            facesContext.addMessage("loginForm", Utils.getMessageFromResourceFile("error.forgotpassword.errorSendingMail"));
        } else {//ok
            Object[] obj ={emailParam};
            facesContext.addMessage("sent", Utils.getMessageFromResourceFile("message.resetpassword.success",obj));
        }
    }

    private static String generateRandomAplhaNumericalToken() {
        String token = generateToken();
        // 130 random bits give at most 26 base-32 digits; values below 32^9 print fewer than 10
        // digits and are redrawn.
        while (token.length() < 10) {
            token = generateToken();
        }
        return token;
    }

    private static String generateToken() {
        SecureRandom random = new SecureRandom();
        // Uniform in [0, 2^130); toString(32) uses the digits 0-9 and the lowercase letters a-v.
        BigInteger bi = new BigInteger(130, random);
        return bi.toString(32);
    }

    public ForgotPasswordBean getForgotPasswordBean() {
        return forgotPasswordBean;
    }

    public void setForgotPasswordBean(ForgotPasswordBean forgotPasswordBean) {
        this.forgotPasswordBean = forgotPasswordBean;
    }

    public void navigateToLogin() {
        UtilsController.navigateFromPage("/login");
    }
}
