/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.Modification (not served by any registry): a modification (e.g. a name embroidered) of a modification group of a product.
 */
package obvatia.bl.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;

public class Modification extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;
    private ModificationGroup modificationGroup;
    private Product product;

    public Modification() {
    }

    public Modification(long id) {
        super(id);
    }

    /** @return the first short description, null when there is none */
    public DescriptionObject getFirstDescription() {
        return getAllDescriptions().isEmpty() ? null : getAllDescriptions().get(0);
    }

    public String getCode() {
        return code;
    }

    public ModificationGroup getModificationGroup() {
        return modificationGroup;
    }

    public Product getProduct() {
        return product;
    }
}
