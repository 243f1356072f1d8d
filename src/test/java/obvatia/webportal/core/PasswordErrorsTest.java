/*
 * Checks the messages that the change-password, change-e-mail and reset-password pages give for
 * invalid input, each refusal leaving the browser on the same page. The change tests open their
 * page from the top bar and reuse PasswordTest's changePassword and changeEmail helpers, each call
 * working on the page the previous one returned. The reset test first tries the forgot-password
 * form with a name and address that do not belong together, then an unknown and an expired token.
 * It then obtains a working link from Steps.requestResetLink and submits that form with a missing,
 * an unretyped and a mismatched password.
 */
package obvatia.webportal.core;

import static obvatia.webportal.core.PasswordTest.changeEmail;
import static obvatia.webportal.core.PasswordTest.changePassword;
import static obvatia.webportal.core.Steps.assertOn;
import static obvatia.webportal.core.Steps.fill;
import static obvatia.webportal.core.Steps.open;
import static obvatia.webportal.core.Steps.press;
import static obvatia.webportal.core.Steps.requestResetLink;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** The refusals of the password and e-mail pages; none of them changes DEMO. */
class PasswordErrorsTest {

    /**
     * The paths each refusal must leave the browser on.
     */
    private static final String PASSWORD = "/pages/changepassword.xhtml";
    private static final String EMAIL = "/pages/changeemail.xhtml";
    private static final String RESET = "/resetpassword.xhtml";

    @Test
    void aNewPasswordMustFollowTheRules() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = press(PortalServer.login(browser, "demo", "Welcome1"), "topbar:changePassword");
            page = changePassword(page, "Welcome2", "Changed1", "Changed1");
            assertOn(page, PASSWORD, "The current password is not correct.");
            assertOn(page = changePassword(page, "Welcome1", "Changed1", "Changed2"), PASSWORD,
                    "The new passwords do not match.");
            // "Short" has five characters, one under the minimum of six.
            assertOn(page = changePassword(page, "Welcome1", "Short", "Short"), PASSWORD,
                    "The new password must have at least 6 characters.");
            // "WELCOME1" differs from the current password only in case, yet it is refused as not
            // different.
            assertOn(changePassword(page, "Welcome1", "WELCOME1", "WELCOME1"), PASSWORD,
                    "The new password must differ from the current one.");
        }
    }

    @Test
    void aNewEmailAddressMustBeValidRetypedAndNew() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = press(PortalServer.login(browser, "demo", "Welcome1"), "topbar:changeEmail");
            // An address without an @ is refused as invalid.
            assertOn(page = changeEmail(page, "demo.stmary.example", "demo.stmary.example"), EMAIL,
                    "The e-mail address is not valid.");
            assertOn(page = changeEmail(page, "demo2@stmary.example", "demo3@stmary.example"), EMAIL,
                    "The e-mail addresses do not match.");
            // The two entries differ only in case and are not refused as mismatched; instead the
            // address is refused as equal to the current one.
            assertOn(changeEmail(page, "DEMO@stmary.example", "demo@stmary.example"), EMAIL,
                    "The new e-mail address must differ from the current one.");
        }
    }

    @Test
    void aResetNeedsAKnownUserAValidLinkAndTwoEqualPasswords() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = open(browser, "/forgotpassword.xhtml");
            fill(page, "forgotForm:login", "demo");
            fill(page, "forgotForm:email", "single@stmary.example");
            assertOn(press(page, "forgotForm:send"), "/forgotpassword.xhtml",
                    "No web user DEMO with the e-mail address single@stmary.example is known.");
            // An unknown token and an expired one get separate messages.
            assertOn(open(browser, RESET + "?resetpwdtoken=unknown"), RESET,
                    "The link to reset your password is not valid.");
            assertOn(open(browser, RESET + "?resetpwdtoken=expiredtoken901"), RESET,
                    "The link to reset your password has expired.");

            // The returned link carries a valid token, so the reset form itself is reached.
            page = browser.getPage(requestResetLink(browser, "demo", "demo@stmary.example"));
            fill(page, "resetForm:userName", "demo");
            assertOn(page = press(page, "resetForm:save"), RESET, "Please enter the new password.");
            fill(page, "resetForm:password", "Reset123");
            assertOn(page = press(page, "resetForm:save"), RESET, "Please retype the new password.");
            fill(page, "resetForm:password", "Reset123");
            // The retyped password differs only in case, which is enough to be refused.
            fill(page, "resetForm:retypePassword", "reset123");
            assertOn(press(page, "resetForm:save"), RESET, "The passwords do not match.");
        }
    }
}
