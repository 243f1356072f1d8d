/*
 * Stand-in for the ABSSolute client library class obvatia.bl.plant.Plant (not served by any registry).
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;

public class Plant extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private Language language;
    private String eMail;
    private String webSite;
    private String timezone;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public String getEMail() {
        return eMail;
    }

    public String getWebSite() {
        return webSite;
    }

    public String getTimezone() {
        return timezone;
    }
}
