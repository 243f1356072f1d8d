/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.ClientCategory (not served by any registry).
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class ClientCategory extends PersistentObject {
    private static final long serialVersionUID = 1L;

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
