/*
 * Stand-in for the ABSSolute client library class obvatia.bl.ors.OrderedUsedORPack (not served by any registry).
 */
package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class OrderedUsedORPack extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Department department;
    private DistributionPoint distributionPoint;
    private FinishingMethod finishingMethod;
    private String orPackIDCode;
    private Product product;
    private SizeDefinition sizeDefinition;

    public Department getDepartment() {
        return department;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public String getOrPackIDCode() {
        return orPackIDCode;
    }

    public Product getProduct() {
        return product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }
}
