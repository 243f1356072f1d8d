/*
 * Checks a captcha token by posting the configured secret and the user's token as a form to the
 * verify address from the servlet context. It returns true only when the reply is HTTP 200 and
 * contains "success":true. Missing settings, an unreachable service or an interrupted wait all
 * give false. It reads the current FacesContext, so it must be called while a JSF request is being
 * handled.
 */
package obvatia.webportal.util;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Asks the captcha service (context parameters reCaptchaVerifyUrl and reCaptchaSecretKey) whether the captcha the
 * user solved on the login page is valid. A verify address that starts with "/" is one of this portal, asked on this machine.
 */
public class UtilsSecurity {

    private UtilsSecurity() {
    }

    public static boolean isValidCaptchaResponse(String gRecaptchaResponse) {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        String verifyUrl = context.getInitParameter("reCaptchaVerifyUrl");
        String secret = context.getInitParameter("reCaptchaSecretKey");
        // Without both settings there is nothing to verify against, so the captcha is refused.
        if (verifyUrl == null || secret == null) {
            Logger.log("The captcha service is not configured");
            return false;
        }
        if (verifyUrl.startsWith("/")) {
            HttpServletRequest request = (HttpServletRequest) context.getRequest();
            verifyUrl = request.getScheme() + "://localhost:" + request.getLocalPort()
                    + request.getContextPath() + verifyUrl;
        }
        String form = "secret=" + URLEncoder.encode(secret, StandardCharsets.UTF_8) + "&response="
                + URLEncoder.encode(gRecaptchaResponse, StandardCharsets.UTF_8);
        try {
            HttpResponse<String> response = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build().send(
                    HttpRequest.newBuilder(URI.create(verifyUrl)).header("Content-Type", "application/x-www-form-urlencoded")
                            .POST(HttpRequest.BodyPublishers.ofString(form)).build(),
                    HttpResponse.BodyHandlers.ofString());
            // Spaces are stripped first, so both {"success": true} and {"success":true} are
            // accepted.
            return response.statusCode() == 200 && response.body().replace(" ", "").contains("\"success\":true");
        } catch (IOException e) {
            Logger.log("The captcha service cannot be reached", e);
            return false;
        } catch (InterruptedException e) {
            // The interrupt flag is set again so that callers further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
