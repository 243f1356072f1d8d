/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.WashingProcess (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class WashingProcess extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;

    public WashingProcess() {
    }

    public WashingProcess(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }
}
