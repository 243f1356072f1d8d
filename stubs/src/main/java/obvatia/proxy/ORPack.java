/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): an OR pack
 * (a pack of linen for an operating room) as the laundry labels it: its ID code, the customer's distribution point
 * it goes back to when used, and what it is.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

public class ORPack extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String idCode;
    private Customer customer;
    private DistributionPoint distributionPoint;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
}
