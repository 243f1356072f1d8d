/*
 * A view-scoped JSF bean that holds the values of a web settings form: an email, a password and
 * its repeat, a chosen language, several flags and several text fields. Nearly every member is a
 * plain get/set pair over its own field. The one computed getter is getLanguages, which builds its
 * select list from the current customer's language on each call and does not read the stored
 * languages field.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class WebSettingsForm extends AbstractBean {

    private String allWebSettingsOk;
    private boolean defaultPassword;
    private boolean passwordEnabled;
    private boolean webWearer;
    private ArrayList<Language> languages;
    private boolean emailSent;
    private String email;
    private String password;
    private String retryPassword;
    /**
     * Typed Long to match the Long value that getLanguages puts on its select item, so a select
     * bound here receives that same value.
     */
    private Long languageId;
    private String passNoMatch;
    private String wrongEmail;
    private String wrongComplexity;

    public WebSettingsForm() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRetryPassword() {
        return retryPassword;
    }

    public void setRetryPassword(String retryPassword) {
        this.retryPassword = retryPassword;
    }

    public String getAllWebSettingsOk() {
        return allWebSettingsOk;
    }

    public void setAllWebSettingsOk(String allWebSettingsOk) {
        this.allWebSettingsOk = allWebSettingsOk;
    }

    public boolean isEmailSent() {
        return emailSent;
    }

    public void setEmailSent(boolean emailSent) {
        this.emailSent = emailSent;
    }

    /**
     * Builds a new one-item list on every call, so the choice always mirrors the current
     * customer's language. The item's value is the language ID boxed as Long, and its label is the
     * code, a space, then the description; code "EN" with description "English" gives "EN
     * English". Both the current customer and its language are dereferenced directly, so each must
     * be present when the view asks for the list.
     */
    public ArrayList<SelectItem> getLanguages() {
        Customer c = Utils.getCurrentCustomer();

        ArrayList<SelectItem> languagesList = new ArrayList<>();
        languagesList.add(new SelectItem(Long.valueOf(c.getLanguage().getID()), c.getLanguage().getCode() + " " + c.getLanguage().getDescription()));

        return languagesList;
    }

    public void setLanguages(ArrayList<Language> languages) {
        this.languages = languages;
    }

    public Long getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Long languageId) {
        this.languageId = languageId;
    }

    public String getPassNoMatch() {
        return passNoMatch;
    }

    public void setPassNoMatch(String passNoMatch) {
        this.passNoMatch = passNoMatch;
    }

    public String getWrongEmail() {
        return wrongEmail;
    }

    public void setWrongEmail(String wrongEmail) {
        this.wrongEmail = wrongEmail;
    }

    public String getWrongComplexity() {
        return wrongComplexity;
    }

    public void setWrongComplexity(String wrongComplexity) {
        this.wrongComplexity = wrongComplexity;
    }

    public boolean isDefaultPassword() {
        return defaultPassword;
    }

    public void setDefaultPassword(boolean defaultPassword) {
        this.defaultPassword = defaultPassword;
    }

    public boolean isPasswordEnabled() {
        return passwordEnabled;
    }

    public void setPasswordEnabled(boolean passwordEnabled) {
        this.passwordEnabled = passwordEnabled;
    }

    public boolean isWebWearer() {
        return webWearer;
    }

    public void setWebWearer(boolean webWearer) {
        this.webWearer = webWearer;
    }

}
