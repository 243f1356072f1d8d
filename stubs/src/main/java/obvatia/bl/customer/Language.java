/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.Language (not served by any registry).
 * The code has the form language_COUNTRY, e.g. en_US.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.Locale;

public class Language extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    private boolean translateDescription;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /** @return true when reports for customers of this language print the texts in it */
    public boolean isTranslateDescription() {
        return translateDescription;
    }

    public Locale getLocale() {
        String[] parts = code.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
