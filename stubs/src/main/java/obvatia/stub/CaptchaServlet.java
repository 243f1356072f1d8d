/*
 * Plain stand-in for the captcha service (Google reCAPTCHA; not reachable here) of the login page:
 *   /captcha/api.js      the widget: a check box "I'm not a robot" in each div.g-recaptcha, which asks for a token
 *   /captcha/token       issues a token for the checked box
 *   /captcha/siteverify  checks a token once (secret=... of reCaptchaSecretKey, response=...) and answers {"success": true|false}
 */
package obvatia.stub;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/captcha/*")
public class CaptchaServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /**
     * Tokens stay valid until they are verified once and never expire, unlike Google reCAPTCHA,
     * whose tokens expire after two minutes.
     */
    private static final Set<String> ISSUED = ConcurrentHashMap.newKeySet();

    /**
     * Ticking the box fetches a token at once with no challenge, unlike Google reCAPTCHA, which
     * may pose a challenge first.
     */
    private static final String WIDGET = "(function () {\n"
            + "  function render() {\n"
            + "    var divs = document.querySelectorAll('div.g-recaptcha');\n"
            + "    for (var i = 0; i < divs.length; i++) {\n"
            + "      var div = divs[i];\n"
            + "      var answer = document.createElement('textarea');\n"
            + "      answer.name = 'g-recaptcha-response'; answer.style.display = 'none';\n"
            + "      var box = document.createElement('input'); box.type = 'checkbox'; box.id = 'notARobot';\n"
            + "      box.onclick = function () {\n"
            + "        var xhr = new XMLHttpRequest();\n"
            + "        xhr.open('GET', '%s/captcha/token', false); xhr.send();\n"
            + "        answer.value = this.checked ? xhr.responseText : '';\n"
            + "      };\n"
            + "      var label = document.createElement('label'); label.htmlFor = 'notARobot';\n"
            + "      label.appendChild(document.createTextNode(\" I'm not a robot\"));\n"
            + "      div.appendChild(box); div.appendChild(label); div.appendChild(answer);\n"
            + "    }\n"
            + "  }\n"
            + "  if (document.readyState === 'loading') { document.addEventListener('DOMContentLoaded', render); } else { render(); }\n"
            + "})();\n";

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getPathInfo();
        if ("/api.js".equals(path)) {
            response.setContentType("application/javascript");
            response.getWriter().write(String.format(WIDGET, request.getContextPath()));
        } else if ("/token".equals(path)) {
            String token = UUID.randomUUID().toString();
            ISSUED.add(token);
            response.setContentType("text/plain");
            response.getWriter().write(token);
        } else {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        if (!"/siteverify".equals(request.getPathInfo())) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        String token = request.getParameter("response");
        boolean success = getServletContext().getInitParameter("reCaptchaSecretKey").equals(request.getParameter("secret"))
                && token != null && ISSUED.remove(token);
        // The reply carries only success, without the challenge_ts, hostname and error-codes
        // fields of Google's siteverify answer.
        response.setContentType("application/json");
        response.getWriter().write("{\"success\": " + success + "}");
    }
}
