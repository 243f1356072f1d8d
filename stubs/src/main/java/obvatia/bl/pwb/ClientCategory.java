/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.ClientCategory (not served by any registry): a
 * category of a residential customer's clients.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class ClientCategory extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Customer customer;
    private String description;

    public ClientCategory() {
    }

    public ClientCategory(long id) {
        super(id);
    }

    public String getDescription() {
        return description;
    }
}
