/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.WebUserGridSettings (not served by any registry).
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;


public class WebUserGridSettings extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private long webUserID;
    private String gridKey;
    private String value;

    public String getValue() {
        return value;
    }
}
