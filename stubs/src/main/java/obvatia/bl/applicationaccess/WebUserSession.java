/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.WebUserSession (not served by any
 * registry): a web user's portal session as the server records it.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class WebUserSession extends PersistentObject {

    private static final long serialVersionUID = 1L;
}
