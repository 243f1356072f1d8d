/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.Product (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.garment.Image;

import java.util.List;

public class Product extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;
    private Color color;
    private Image image;
    private Product parentProduct;
    private SizeType sizeType;
    private WashingProcess washingProcess;
    private boolean specialSize;
    private String aBCCode;
    private ModificationGroup modificationGroup1;
    private ModificationGroup modificationGroup2;
    private ModificationGroup modificationGroup3;
    // stand-in only: the sizes and finishing methods the product is made in, its supplier, and its group
    private List<SizeDefinition> sizes;
    private List<FinishingMethod> finishingMethods;
    private Supplier supplier;
    /** Stand-in only: what the customer orders it as, 1 linen, 2 garments, 3 sales items. */
    private int productCategory;
    private ProductGroup productGroup;

    public Product() {
    }

    public Product(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public Color getColor() {
        return color;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Product getParentProduct() {
        return parentProduct;
    }

    public SizeType getSizeType() {
        return sizeType;
    }

    public WashingProcess getWashingProcess() {
        return washingProcess;
    }

    public boolean isSpecialSize() {
        return specialSize;
    }

    public void setABCCode(String aBCCode) {
        this.aBCCode = aBCCode;
    }

    public void setParentProduct(Product parentProduct) {
        this.parentProduct = parentProduct;
    }

    public String getABCCode() {
        return aBCCode;
    }

    /** @return the text of the first short description */
    public String getDescription() {
        return getStrDescription();
    }

    /**
     * @return the description (the product's own when null) preceded by the product code, or the description only
     *         when the web user sees descriptions only
     */
    public String getStrDescription(String description, boolean descriptionOnly) {
        String text = description != null ? description : getStrDescription();
        if (text == null) {
            text = "";
        }
        return descriptionOnly ? text : (code + " " + text).trim();
    }

    /** @return the product's modification group 1, 2 or 3, null when it has none */
    public ModificationGroup getModificationGroup(short sequence) {
        return sequence == 1 ? modificationGroup1 : sequence == 2 ? modificationGroup2 : sequence == 3 ? modificationGroup3 : null;
    }
}
