/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.Product (not served by any registry).
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.garment.Image;

public class Product extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;

    private String code;
    private Color color;
    private Image image;
    private Product parentProduct;
    private int sizeType;
    private WashingProcess washingProcess;
    private boolean specialSize;
    private String aBCCode;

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

    public int getSizeType() {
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

    /** @return the text of the first short description (the server sends the one of the asked language) */
    public String getDescription() {
        return getStrDescription();
    }
}
