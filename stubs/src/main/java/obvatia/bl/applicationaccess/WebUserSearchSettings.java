/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.WebUserSearchSettings (not served by any registry).
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

import obvatia.bl.customer.WEBUser;

public class WebUserSearchSettings extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String property;
    private String value;
    private String page;
    private WEBUser webUser;

    public WebUserSearchSettings() {
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
}
