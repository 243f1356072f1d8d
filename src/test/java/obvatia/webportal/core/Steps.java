package obvatia.webportal.core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.session.SessionHandler;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import obvatia.webportal.PortalServer;

/** Steps the core tests share: fill in and press, pick a customer, the browser's portal session, a reset link. */
final class Steps {

    private Steps() {
    }

    static void fill(HtmlPage page, String id, String value) {
        // Sets the value directly, without key events; fields that need typing events are filled
        // elsewhere.
        page.<HtmlInput>getHtmlElementById(id).setValueAttribute(value);
    }

    static HtmlPage press(HtmlPage page, String id) throws Exception {
        return page.getHtmlElementById(id).click();
    }

    static HtmlPage open(WebClient browser, String path) throws Exception {
        return browser.getPage(PortalServer.url(path));
    }

    /** Asserts that the page is the one at the path (e.g. "/dashboard.xhtml") and shows the texts. */
    static void assertOn(HtmlPage page, String path, String... texts) {
        // The URL comes first so a failure shows where the browser ended up.
        String shown = page.getUrl() + "\n" + page.asNormalizedText();
        // endsWith ignores the context path before the page; getPath leaves out the query.
        assertTrue(page.getUrl().getPath().endsWith(path), shown);
        for (String text : texts) {
            assertTrue(shown.contains(text), text + " not in\n" + shown);
        }
    }

    /** Chooses the customer's row on the customer selection page (again until its script has taken the choice) and presses Select. */
    static HtmlPage selectCustomer(HtmlPage page, String name) throws Exception {
        HtmlInput selection = page.getHtmlElementById("customerForm:customers_selection");
        String key = page.<HtmlElement>getFirstByXPath("//tr[td[text()='" + name + "']]").getAttribute("data-rk");
        // Up to 50 tries 100 ms apart, about 5 seconds; if the key never arrives, Select is
        // pressed anyway.
        for (int i = 0; i < 50 && !selection.getValueAttribute().equals(key); i++) {
            page.getEnclosingWindow().getWebClient().waitForBackgroundJavaScript(100);
            page.<HtmlElement>getFirstByXPath("//td[text()='" + name + "']").click();
        }
        return press(page, "customerForm:select");
    }

    /** The portal's HTTP session of the browser. */
    static HttpSession session(WebClient browser) throws Exception {
        // The session store is read in the same process, so tests can read and set session
        // attributes directly.
        SessionHandler sessions = PortalServer.start().getSessionHandler();
        String cookie = browser.getCookieManager().getCookie("JSESSIONID").getValue();
        // Jetty's getId turns the cookie value into the session ID the store uses.
        return sessions.getSession(sessions.getSessionIdManager().getId(cookie));
    }

    /** Asks for a password reset on the forgot password page; returns the link of the mail the server wrote. */
    static String requestResetLink(WebClient browser, String login, String email) throws Exception {
        List<String> mails = new ArrayList<>();
        Handler mailbox = new Handler() {
            @Override
            public void publish(LogRecord mail) {
                mails.add(mail.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Mails are written to this logger, so the handler collects their text.
        Logger mailLog = Logger.getLogger("obvatia.mail");
        mailLog.addHandler(mailbox);
        try {
            HtmlPage page = open(browser, "/forgotpassword.xhtml");
            fill(page, "forgotForm:login", login);
            fill(page, "forgotForm:email", email);
            assertOn(press(page, "forgotForm:send"), "/forgotpassword.xhtml",
                    "A mail with a link to reset your password was sent to " + email);
        } finally {
            // Removed in finally, so a failed assertion leaves no handler behind.
            mailLog.removeHandler(mailbox);
        }
        // Takes the first reset link in any collected message; the token is word characters only.
        Matcher link = Pattern.compile("http://\\S+/resetpassword\\.xhtml\\?resetpwdtoken=\\w+")
                .matcher(mails.toString());
        assertTrue(link.find(), mails.toString());
        return link.group();
    }
}
