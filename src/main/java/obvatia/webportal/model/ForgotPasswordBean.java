/*
 * Holds the login name and e-mail address the forgot-password form submits. Because the bean is
 * request scoped, both are gone after each request, so they must be used within the request that
 * posted them.
 */
package obvatia.webportal.model;

import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

/**
 * The forgot-password form: login name and e-mail address.
 */
@Named
@RequestScoped
public class ForgotPasswordBean extends AbstractBean {

    private static final long serialVersionUID = 1L;

    private String login;
    private String email;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
