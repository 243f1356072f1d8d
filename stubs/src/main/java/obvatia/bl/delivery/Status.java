/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.Status (not served by any registry).
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;

public class Status extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;

    public Status() {
    }

    public Status(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

}
