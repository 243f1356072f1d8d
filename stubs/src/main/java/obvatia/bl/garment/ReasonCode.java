/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.ReasonCode (not served by any registry).
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class ReasonCode extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }
}
