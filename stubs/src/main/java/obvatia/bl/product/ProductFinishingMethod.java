/*
 * Stand-in for the ABSSolute client library class obvatia.bl.product.ProductFinishingMethod (not served by any registry): a finishing method a product is given (it carries the finishing method's ID).
 */
package obvatia.bl.product;

public class ProductFinishingMethod extends FinishingMethod {
    private static final long serialVersionUID = 1L;



    public ProductFinishingMethod() {
    }

    public ProductFinishingMethod(long id) {
        super(id);
    }

}
