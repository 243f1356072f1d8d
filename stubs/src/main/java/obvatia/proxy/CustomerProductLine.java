/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): a product,
 * size and finishing method a customer gets (its standard delivery lines), at a consumption point (with the par
 * level kept there) or for the whole customer. The target usages and the allocation of deliveries answer their
 * products, sizes and finishing methods from these lines.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

class CustomerProductLine extends PersistentObject {

    private static final long serialVersionUID = 1L;

    Customer customer;
    DistributionPoint distributionPoint;
    Product product;
    SizeDefinition sizeDefinition;
    FinishingMethod finishingMethod;
    int parLevel;
}
