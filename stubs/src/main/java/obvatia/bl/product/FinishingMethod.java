/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.FinishingMethod (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class FinishingMethod extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;
    private String firstDescription;

    public FinishingMethod() {
    }

    public FinishingMethod(long id) {
        super(id);
    }

    // TODO constructor (R_AssignLabelsForm_getFinishingMethodID)

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFirstDescription() {
        return firstDescription;
    }

    /** @return the text of the first short description (the server sends the one of the asked language) */
    public String getDescription() {
        return getStrDescription();
    }
}
