/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.ClientBillingInfo (not served by any registry).
 */
package obvatia.bl.pwb;

import java.io.Serializable;

public class ClientBillingInfo implements Serializable {
    private static final long serialVersionUID = 1L;


    public ClientBillingInfo() {
    }
}
