/*
 * Handles the change e-mail form for two kinds of session, a web user and a wearer. Each action
 * reads both entered addresses from the request by their form client ids and trims them. It then
 * checks that the proxy app server exists, that both addresses are valid, that they match ignoring
 * case and that the new one differs from the current one. Only then does it ask the customer
 * manager to change the address. A zero result counts as success: the session object is updated,
 * the action is logged and the user is redirected. Any other result, or an exception, adds an
 * error message and stays on the page.
 */
package obvatia.webportal.controller;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.EmailValidator;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/changeemail")
public class ChangeEmailController extends AbstractController {

    public String changeEmailAction() {
        HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // The parameter is read by its full client id, so renaming the form or its inputs in the
        // page breaks this lookup.
        String newEmailAddress = request.getParameter("loginForm:newEmailAddress");
        newEmailAddress = newEmailAddress.trim();
        String retypeEmailAddress = request.getParameter("loginForm:retypeEmailAddress");
        retypeEmailAddress = retypeEmailAddress.trim();
        FacesMessage message;
        int chkEmail = 0;
        String oldEmailAddress = null;
        WEBUser webUser = null;

        // Returning null keeps JSF on the current view so the added message is shown; every
        // failure branch below does the same.
        if (ProxyAppServer.getInstance() == null) {
            message = Utils.getMessageFromResourceFile("error.proxyappserver.missing");
            facesContext.addMessage(null, message);
            return null;
        } else {
            HttpSession session = request.getSession();
            // The current address comes from the session's web user. It is the value the new
            // address must differ from, and it is sent to the server as the old address.
            if (session.getAttribute("webuser") != null) {
                webUser = (WEBUser) session.getAttribute("webuser");
                oldEmailAddress = webUser.getEmailAddress();
                oldEmailAddress = oldEmailAddress.trim();
            }

            if (!EmailValidator.isValidEmailAddress(newEmailAddress)) {
                message = Utils.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
                facesContext.addMessage("messages", message);
                return null;
            } else if (!EmailValidator.isValidEmailAddress(retypeEmailAddress)) {
                message = Utils.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
                facesContext.addMessage("messages", message);
                return null;
            } else if (!newEmailAddress.equalsIgnoreCase(retypeEmailAddress)) {
                message = Utils.getMessageFromResourceFile("error.changeemail.notmatch");
                facesContext.addMessage("messages", message);
                return null;
            } else if (oldEmailAddress.equalsIgnoreCase(newEmailAddress)) {
                message = Utils.getMessageFromResourceFile("error.changeemail.shouldnotsame");
                facesContext.addMessage("messages", message);
                return null;
            }
            try {
                // -1L is passed where the wearer action passes the wearer's id. The returned code
                // is checked below: 0 is success and anything else is a failure.
                chkEmail = ProxyAppServer.getInstance().getCustomerMgr(null).changeEmailAddress(webUser.getID(), oldEmailAddress, newEmailAddress, -1L);
            } catch (Exception e) {
                Logger.log("", e);
                message = Utils.getMessageFromResourceFile("error.changeemail.changefail");
                Logger.log("USER : " + webUser.getLoginName() + "," + request.getRemoteHost() + " has unable to change his e-mail address.");
                facesContext.addMessage("messages", message);
                return null;
            }
            if (chkEmail != 0) {
                message = Utils.getMessageFromResourceFile("error.changeemail.failedtochange");
                Logger.log("USER : " + webUser.getLoginName() + "," + request.getRemoteHost() + " has unable to change his e-mail address.");
                facesContext.addMessage("messages", message);
                return null;
            } else {
                message = Utils.getMessageFromResourceFile("error.changeemail.changesuccess");
                facesContext.addMessage("messages", message);
                Utils.logWebUserAction(WebEventType.SAVE_DATA, "Changed email to: " + newEmailAddress,-1L);
                // The web user is fetched again from the session and updated in place, so later
                // pages show the new address without reloading it.
                webUser = (WEBUser) session.getAttribute("webuser");
                webUser.setEmailAddress(newEmailAddress);
                session.setAttribute("webuser", webUser);
                // Request attribute 'success' marks the request as successful; the wearer and
                // password flows set it too.
                request.setAttribute("success", "success");
                Logger.log("USER : " + webUser.getLoginName() + "," + request.getRemoteHost() + " has successfully changed his e-mail address.");
                return navigatePage();
            }
        }
    }

    /**
     * Picks the redirect target: the dashboard when a current customer is selected, otherwise the
     * customer selection page.
     */
    private String navigatePage() {
        if (Utils.getCurrentCustomer() != null) {
            return MainServlet.navigateRedirect("/dashboard");
        } else {
            return MainServlet.navigateRedirect("/customerselection");
        }
    }

    /**
     * Wearer version of the flow. Here the old address comes from the session's wearer, and both
     * the 'wearer' and 'webuser' session attributes are read. The wearer id is passed to the
     * server. Messages go to the global message list (null client id), except the success message,
     * which goes under 'changed'.
     */
    public String wearersChangeEmailAction() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        String newEmailAddress = request.getParameter("loginForm:newEmailAddress");
        newEmailAddress = newEmailAddress.trim();
        String retypeEmailAddress = request.getParameter("loginForm:retypeEmailAddress");
        retypeEmailAddress = retypeEmailAddress.trim();
        FacesMessage message;
        int chkEmail = 0;
        String oldEmailAddress = null;
        WEBUser webUser = null;
        Wearer wearer = null;

        if (ProxyAppServer.getInstance() == null) {
            message = Utils.getMessageFromResourceFile("error.proxyappserver.missing");
            facesContext.addMessage(null, message);
            return null;
        }

        if (session.getAttribute("wearer") != null && session.getAttribute("webuser") != null) {
            wearer = (Wearer) session.getAttribute("wearer");
            webUser = (WEBUser) session.getAttribute("webuser");
            oldEmailAddress = wearer.getEmailAddress();
            oldEmailAddress = oldEmailAddress.trim();
        }

        if (!EmailValidator.isValidEmailAddress(newEmailAddress)) {
            message = Utils.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
            facesContext.addMessage(null, message);
            return null;
        } else if (!EmailValidator.isValidEmailAddress(retypeEmailAddress)) {
            message = Utils.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
            facesContext.addMessage(null, message);
            return null;
        } else if (!newEmailAddress.equalsIgnoreCase(retypeEmailAddress)) {
            message = Utils.getMessageFromResourceFile("error.changeemail.notmatch");
            facesContext.addMessage(null, message);
            return null;
        } else if (oldEmailAddress.equalsIgnoreCase(newEmailAddress)) {
            message = Utils.getMessageFromResourceFile("error.changeemail.shouldnotsame");
            facesContext.addMessage(null, message);
            return null;
        }
        try {
            chkEmail = ProxyAppServer.getInstance().getCustomerMgr(null).changeEmailAddress(webUser.getID(), oldEmailAddress, newEmailAddress, wearer.getID());
        } catch (Exception e) {
            Logger.log("", e);
            message = Utils.getMessageFromResourceFile("error.changeemail.changefail");
            Logger.log("USER : " + webUser.getLoginName() + "," + request.getRemoteHost() + " has unable to change his e-mail address.");
            facesContext.addMessage(null, message);
            return null;
        }

        if (chkEmail != 0) {
            message = Utils.getMessageFromResourceFile("error.changeemail.failedtochange");
            Logger.log("USER : " + webUser.getLoginName() + "," + request.getRemoteHost() + " has unable to change his e-mail address.");
            facesContext.addMessage(null, message);
            return null;
        } else {
            message = Utils.getMessageFromResourceFile("error.changeemail.changesuccess");
            facesContext.addMessage("changed", message);
            System.out.println("changed");
            Utils.logWebUserAction(WebEventType.SAVE_DATA, "Changed email to: " + newEmailAddress);
            // Only the wearer object in the session gets the new address; the web user's address
            // is left unchanged.
            wearer.setEmailAddress(newEmailAddress);
            session.setAttribute("wearer", wearer);
            request.setAttribute("success", "success");
            Logger.log("USER : " + webUser.getLoginName() + "," + request.getRemoteHost() + " has successfully changed his e-mail address.");
            // On success this action redirects back to the change e-mail page, not to the
            // dashboard or customer selection.
            return MainServlet.navigateRedirect("/pages/changeemail");
        }
    }

    /**
     * Cancel uses the same target choice as a successful web user change.
     */
    public String cancelAction() {
        return navigatePage();
    }

    /**
     * Returns a JSF navigation outcome string and does no setup of its own.
     */
    public String wearerInit() {
        return "wearerchangeemailaddress";
    }

    /**
     * The title is a fixed translated key, the same for the web user and wearer flows.
     */
    @Override
    public String getPageTitle() {
        return Utils.translate("app.changeemail.changeEmailAddress");
    }
}
