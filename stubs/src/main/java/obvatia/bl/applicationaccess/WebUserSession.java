/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.WebUserSession (not served by any registry): a web user's portal session as the server records it.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;

public class WebUserSession extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String webSessionID;
    private Customer customer;
    private WEBUser webUser;

    public String getWebSessionID() {
        return webSessionID;
    }

    public void setWebSessionID(String webSessionID) {
        this.webSessionID = webSessionID;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
}
