/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.CustomerResidentialSettings (not served by any registry).
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;


public class CustomerResidentialSettings extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int customerClients;

    public int getCustomerClients() {
        return customerClients;
    }
}
