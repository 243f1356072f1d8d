/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.Image (not served by any registry): a picture, e.g. of a product.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class Image extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private byte[] imageData;

    public Image() {
    }

    public Image(long id) {
        super(id);
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }
}
