/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.WebDialog (not served by any registry): a dialog of the portal, known by its code Web<Name>.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class WebDialog extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
