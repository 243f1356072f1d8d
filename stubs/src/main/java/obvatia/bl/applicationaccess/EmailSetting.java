/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.EmailSetting (not served by any registry).
 */
package obvatia.bl.applicationaccess;

import java.io.Serializable;

public class EmailSetting implements Serializable {
    private static final long serialVersionUID = 1L;

}
