/*
 * Stand-in for the ABSSolute client library class obvatia.bl.applicationaccess.WebMenuGroup (not served by any registry).
 */
package obvatia.bl.applicationaccess;

import java.util.List;
import obvatia.bl.PersistentObjectDesc;

public class WebMenuGroup extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private boolean development;

    private List<WebMenuDialog> allMenuDialogs;

    public List<WebMenuDialog> getAllMenuDialogs() {
        return allMenuDialogs;
    }
}
