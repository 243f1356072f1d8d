/*
 * Drives the portal's password and email-address pages through HtmlUnit against the shared
 * embedded portal, then checks the page the portal lands on, its message, and where needed the
 * WEBUser kept in the server-side session. Each test opens a fresh browser, logs in or asks for a
 * reset link, submits a form through the Steps helpers by element ID, and logs in again to prove
 * which password now works. The two reset tests share the login name forgot, and only the second
 * changes its password.
 */
package obvatia.webportal.core;

import static obvatia.webportal.core.Steps.assertOn;
import static obvatia.webportal.core.Steps.fill;
import static obvatia.webportal.core.Steps.open;
import static obvatia.webportal.core.Steps.press;
import static obvatia.webportal.core.Steps.requestResetLink;
import static obvatia.webportal.core.Steps.session;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.bl.customer.WEBUser;
import obvatia.webportal.PortalServer;

class PasswordTest {

    /**
     * The login page's refusal text, reused to prove that an old password no longer works.
     */
    private static final String INVALID = "The login name or the password is not correct.";

    @Test
    void theTopBarChangesThePassword() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            // The top bar's change-password control opens the passwordForm page that
            // changePassword fills.
            HtmlPage page = press(PortalServer.login(browser, "chgpass", "Welcome1"), "topbar:changePassword");
            // A changed password sends the user back to the login page instead of keeping them
            // signed in, so the same browser must log in again before anything else.
            assertOn(changePassword(page, "Welcome1", "Changed1", "Changed1"), "/login.xhtml",
                    "Your password is changed. Please log in with the new password.");
            // The old password must fail before the new one is tried, so the check cannot pass on
            // a login that was already open.
            assertOn(PortalServer.login(browser, "chgpass", "Welcome1"), "/login.xhtml", INVALID);
            assertOn(PortalServer.login(browser, "chgpass", "Changed1"), "/dashboard.xhtml");
        }
    }

    @Test
    void aUserWhoMustChangeHisPasswordChangesItFirst() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = PortalServer.login(browser, "newpass", "Welcome1");
            // This login name is sent straight to the forced-change page after login instead of
            // the dashboard.
            assertOn(page, "/forcechangepassword.xhtml", "Please choose a new password before you go on.");
            // Asking for the dashboard by address still lands on the forced page, so the user
            // cannot go around it; changePassword then fills the page object returned by the
            // login.
            assertOn(open(browser, "/dashboard.xhtml"), "/forcechangepassword.xhtml");

            assertOn(changePassword(page, "Welcome1", "Forced12", "Forced12"), "/login.xhtml",
                    "Please log in with the new password.");
            assertOn(PortalServer.login(browser, "newpass", "Forced12"), "/dashboard.xhtml");
            // Reads the user object from the HTTP session found through the browser's session
            // cookie; the change must clear its flag, or every later login would force a new
            // password again.
            assertFalse(((WEBUser) session(browser).getAttribute("webuser")).isChangePasswordNextLogin());
        }
    }

    @Test
    void aForgottenPasswordSendsAResetLink() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            String link = requestResetLink(browser, "forgot", "forgot@stmary.example");
            assertTrue(link.startsWith(PortalServer.start().getInitParameter("portalURL") + "/resetpassword.xhtml?resetpwdtoken="), link);
        }
    }

    @Test
    void theResetLinkSetsANewPasswordOnce() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            String link = requestResetLink(browser, "forgot", "forgot@stmary.example");
            // The browser follows the mailed link itself; the reset form asks for the login name
            // again, besides the new password typed twice.
            HtmlPage page = browser.getPage(link);
            fill(page, "resetForm:userName", "forgot");
            fill(page, "resetForm:password", "Reset123");
            fill(page, "resetForm:retypePassword", "Reset123");
            assertOn(press(page, "resetForm:save"), "/login.xhtml",
                    "Your password is changed. You can log in with the new password.");
            assertOn(PortalServer.login(browser, "forgot", "Welcome1"), "/login.xhtml", INVALID);
            assertOn(PortalServer.login(browser, "forgot", "Reset123"), "/dashboard.xhtml");
            // A second visit to the same link is refused, so a token works only once.
            assertOn(browser.getPage(link), "/resetpassword.xhtml", "The link to reset your password is not valid.");
        }
    }

    @Test
    void theTopBarChangesTheEmailAddress() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = press(PortalServer.login(browser, "chgmail", "Welcome1"), "topbar:changeEmail");
            // The retyped address differs only in letter case and is still accepted; the stored
            // address is the first field's text, as the next check shows.
            page = changeEmail(page, "new.chgmail@stmary.example", "NEW.chgmail@stmary.example");
            assertOn(page, "/dashboard.xhtml");
            WEBUser webUser = (WEBUser) session(browser).getAttribute("webuser");
            assertEquals("new.chgmail@stmary.example", webUser.getEmailAddress());
            // Reopening the form shows the new address, which the page takes from the updated
            // user.
            assertOn(press(page, "topbar:changeEmail"), "/pages/changeemail.xhtml", "new.chgmail@stmary.example");
        }
    }

    /**
     * Fills the three passwordForm fields and presses save, returning the page the portal answers
     * with; both the top-bar page and the forced page use these same IDs.
     */
    static HtmlPage changePassword(HtmlPage page, String oldPassword, String newPassword, String retyped)
            throws Exception {
        fill(page, "passwordForm:oldPassword", oldPassword);
        fill(page, "passwordForm:newPassword", newPassword);
        fill(page, "passwordForm:retypePassword", retyped);
        return press(page, "passwordForm:save");
    }

    /**
     * The email-change form's fields sit under the loginForm ID prefix, so these IDs must match
     * that page and not the password form.
     */
    static HtmlPage changeEmail(HtmlPage page, String newAddress, String retyped) throws Exception {
        fill(page, "loginForm:newEmailAddress", newAddress);
        fill(page, "loginForm:retypeEmailAddress", retyped);
        return press(page, "loginForm:save");
    }
}
