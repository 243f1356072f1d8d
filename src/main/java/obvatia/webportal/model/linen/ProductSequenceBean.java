/*
 * Copies the display values of one product list entry of a distribution point into final fields
 * when the bean is built, so the bean never changes afterwards. It passes the entry's ID to the
 * PersistentObject constructor, which makes that ID the bean's own. The description is resolved in
 * the web user's language first, then in the plant's language, then from the product's plain
 * description.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;

/**
 * A product of a distribution point in the list whose order is its count sequence; its ID is the one of the
 * product list entry (ProductListPerDistributionPoint).
 */
public class ProductSequenceBean extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private final String productCode;
    private final String description;
    private final String sizeCode;
    private final String finishingMethodCode;
    private final int countSequence;

    public ProductSequenceBean(ProductListPerDistributionPoint productList, WEBUser webUser) {
        super(productList.getID());
        productCode = productList.getProduct().getCode();
        DescriptionObject text = productList.getProduct().getDescription(webUser.getLanguage());
        // Tries the plant's language only when the user's language gave no text and the user has a
        // plant. For example, with no text in the user's language and no plant, text stays null
        // and the plain description is used.
        if (text == null && webUser.getPlant() != null) {
            text = productList.getProduct().getDescription(webUser.getPlant().getLanguage());
        }
        description = text == null ? productList.getProduct().getStrDescription() : text.getDescription();
        // Size definition and finishing method may be absent from the entry, so a missing one
        // gives a null code instead of a NullPointerException.
        sizeCode = productList.getSizeDefinition() == null ? null : productList.getSizeDefinition().getCode();
        finishingMethodCode = productList.getFinishingMethod() == null ? null : productList.getFinishingMethod().getCode();
        countSequence = productList.getCountSequence();
    }

    public String getProductCode() {
        return productCode;
    }

    public String getDescription() {
        return description;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public String getFinishingMethodCode() {
        return finishingMethodCode;
    }

    public int getCountSequence() {
        return countSequence;
    }
}
