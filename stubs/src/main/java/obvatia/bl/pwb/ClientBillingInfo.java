/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.ClientBillingInfo (not served by any registry).
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;


public class ClientBillingInfo extends PersistentObject {
    private static final long serialVersionUID = 1L;


    public ClientBillingInfo() {
    }
}
