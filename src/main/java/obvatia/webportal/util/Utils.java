package obvatia.webportal.util;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

/**
 * Static helpers for the current request: session, web user, customer, translations and messages.
 */
public class Utils {

    private Utils() {
    }

    /** @return the HTTP session of the current Faces request, created if needed */
    public static HttpSession getSession() {
        return (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(true);
    }
}
