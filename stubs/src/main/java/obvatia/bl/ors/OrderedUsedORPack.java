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

    /** The fields a search of OR packs names: whether the pack was ordered (0 not yet), who scanned it, for whom. */
    public static final String PROCESSSTATUS = "PROCESSSTATUS";
    public static final String WEBUSER = "WEBUSER";
    public static final String CUSTOMER = "CUSTOMER";

    /** Stand-in only: 0 = scanned, not ordered yet; 1 = ordered. */
    private int processStatus;
    private obvatia.bl.customer.WEBUser webUser;
    private obvatia.bl.customer.Customer customer;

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
