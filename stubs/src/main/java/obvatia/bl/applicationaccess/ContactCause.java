/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.ContactCause (not served by any registry).
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

public class ContactCause extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;
    private boolean showOnWebPortal;


    public ContactCause() {
    }

    public ContactCause(long id) {
        super(id);
    }

    /** @return the text of the first short description */
    public String getDescription() {
        return getStrDescription();
    }

    /** @return true when web users may see and choose it */
    public boolean isShowOnWebPortal() {
        return showOnWebPortal;
    }
}
