/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.SizeDefinitionLink (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class SizeDefinitionLink extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;
    private SizeDefinition sizeDefinition;

    public SizeDefinitionLink() {
    }

    public SizeDefinitionLink(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }
}
