/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.EmailSetting (not served by any registry).
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;


public class EmailSetting extends PersistentObject {
    private static final long serialVersionUID = 1L;

    // stand-in only: the kind of document the mail setting is for (5 = garment orders)
    private int documentType;

}
