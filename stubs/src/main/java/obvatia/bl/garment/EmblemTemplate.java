/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.EmblemTemplate (not served by any registry): an emblem template of a customer.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;

public class EmblemTemplate extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;
    private Customer customer;
    private String active;
    // stand-in only: the template new inventory lines get
    private boolean defaultTemplate;

    public EmblemTemplate() {
    }

    public EmblemTemplate(long id) {
        super(id);
    }

    /** @return the text of the first description */
    public String getDescription() {
        return getStrDescription();
    }

    public String getCode() {
        return code;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getActive() {
        return active;
    }
}
