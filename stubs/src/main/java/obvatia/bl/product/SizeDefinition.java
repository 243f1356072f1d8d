/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.SizeDefinition (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class SizeDefinition extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;

    public SizeDefinition() {
    }

    public SizeDefinition(long id) {
        super(id);
    }

    // TODO constructor (R_Product_getSizeType__getID)

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** @return the text of the first short description */
    public String getDescription() {
        return getStrDescription();
    }

    /** Replaces the descriptions by one valid in every language. */
    public void setDescription(String description) {
        getAllDescriptions().clear();
        if (description != null) {
            addDescription(new obvatia.bl.DescriptionObject(SHORT, null, description));
        }
    }
}
