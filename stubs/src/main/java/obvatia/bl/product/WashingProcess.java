/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.WashingProcess (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;

public class WashingProcess extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;
    private DescriptionObject firstDescription;

    // TODO constructor (int)

    public String getCode() {
        return code;
    }

    public DescriptionObject getFirstDescription() {
        return firstDescription;
    }
}
