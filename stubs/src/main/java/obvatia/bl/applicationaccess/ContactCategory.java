/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.ContactCategory (not served by any registry).
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

public class ContactCategory extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private int handledByBusinessUnitType;
    private boolean showOnWebPortal;

    public int getHandledByBusinessUnitType() {
        return handledByBusinessUnitType;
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
