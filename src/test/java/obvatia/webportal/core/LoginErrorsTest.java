/*
 * Checks refused logins. Missing fields, a wrong password, an unknown user and an inactive user
 * all stay on the login page; the last three share one message. Failures are then counted per
 * login name: ten bring a captcha that must be ticked before a login counts, and twenty lock the
 * account even against the right password. Each test uses a login name of its own so that their
 * failure counts stay apart.
 */
package obvatia.webportal.core;

import static obvatia.webportal.core.Steps.assertOn;
import static obvatia.webportal.core.Steps.fill;
import static obvatia.webportal.core.Steps.open;
import static obvatia.webportal.core.Steps.press;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

class LoginErrorsTest {

    /**
     * All credential failures share this text, so a wrong password cannot be told apart from an
     * unknown or inactive user.
     */
    private static final String INVALID = "The login name or the password is not correct.";

    @Test
    void refusesMissingFieldsWrongPasswordsAndInactiveUsers() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            assertOn(PortalServer.login(browser, "", "Welcome1"), "/login.xhtml", "Please enter your login name.");
            assertOn(PortalServer.login(browser, "single", " "), "/login.xhtml", "Please enter your password.");
            // The password differs from the right one only in case, so the check is
            // case-sensitive.
            assertOn(PortalServer.login(browser, "single", "welcome1"), "/login.xhtml", INVALID);
            assertOn(PortalServer.login(browser, "nobody", "Welcome1"), "/login.xhtml", INVALID);
            assertOn(PortalServer.login(browser, "inactive", "Welcome1"), "/login.xhtml", INVALID);
        }
    }

    @Test
    void tenFailedLoginsAskForTheCaptcha() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            assertOn(failLogins(browser, "captcha", 10), "/login.xhtml",
                    "Too many failed logins: please solve the captcha and log in again.", "I'm not a robot");
            // Even the right password is refused while the captcha is unticked.
            assertOn(PortalServer.login(browser, "captcha", "Welcome1"), "/login.xhtml", "Please solve the captcha.");
            assertOn(solveCaptchaAndLogin(open(browser, "/login.xhtml"), "Welcome1"), "/dashboard.xhtml");
        }
    }

    @Test
    void twentyFailedLoginsLockTheAccount() throws Exception {
        try (WebClient browser = PortalServer.browser()) {
            HtmlPage page = failLogins(browser, "lockout", 10);
            // Failures 11 through 19, nine more, each solve the captcha and keep it on the page;
            // the next login below, the twentieth failure, locks the account.
            for (int failure = 11; failure < 20; failure++) {
                assertOn(page = solveCaptchaAndLogin(page, "wrong"), "/login.xhtml", INVALID, "I'm not a robot");
            }
            page = solveCaptchaAndLogin(page, "wrong");
            assertOn(page, "/login.xhtml", "Your account is locked for a while after too many failed logins.");
            // Once locked, the captcha box is no longer rendered.
            assertNull(page.getElementById("notARobot"));
            assertOn(PortalServer.login(browser, "lockout", "Welcome1"), "/login.xhtml", "Your account is locked");
        }
    }

    /**
     * Returns the page of the last failed login, or null when times is 0.
     */
    private static HtmlPage failLogins(WebClient browser, String loginName, int times) throws Exception {
        HtmlPage page = null;
        for (int failure = 0; failure < times; failure++) {
            page = PortalServer.login(browser, loginName, "wrong");
        }
        return page;
    }

    /** Ticks the captcha stand-in's check box (its script renders it) and logs in with the name shown. */
    private static HtmlPage solveCaptchaAndLogin(HtmlPage page, String password) throws Exception {
        // Waits for the script that renders the check box, since pressing notARobot before it
        // exists would fail.
        page.getEnclosingWindow().getWebClient().waitForBackgroundJavaScript(1000);
        press(page, "notARobot");
        fill(page, "loginForm:password", password);
        return press(page, "loginForm:login");
    }
}
