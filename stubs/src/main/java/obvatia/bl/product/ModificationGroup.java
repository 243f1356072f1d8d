/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.ModificationGroup (not served by any registry): a group of modifications of products.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class ModificationGroup extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;

    public ModificationGroup() {
    }

    public ModificationGroup(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }
}
