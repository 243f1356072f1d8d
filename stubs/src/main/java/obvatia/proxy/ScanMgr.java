/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): scans of
 * garments, their automatic flags (the repair pointer) and the price list lines scanning looks at.
 */
package obvatia.proxy;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

public class ScanMgr extends AbstractMgr {

    /** the flag type of the repair pointer */
    static final int REPAIR_POINTER = 3;

    ScanMgr(ProxyAppServer server) {
        super(server);
    }

    /** @return true when the laundry has the repair pointer, the automatic flag a repair is logged with */
    public boolean existsAutoFlagForRepairWEB() throws ServerArchipelException {
        store();
        return server().getAutoFlag(REPAIR_POINTER) != null;
    }

    /** @return true when the garment carries the repair pointer */
    public boolean hasAutoFlagForRepairWEB(long uniqueItemId) throws ServerArchipelException {
        Flag repair = server().getAutoFlag(REPAIR_POINTER);
        return repair != null && WebPortalMgr.flagsOf(store(), uniqueItemId).stream().anyMatch(f -> f.getID() == repair.getID());
    }

    /** Logs a repair: the garment gets the repair pointer with the text as its remark. */
    public void storeAutoFlagForRepairWEB(long uniqueItemId, String freeText) throws ServerArchipelException {
        Flag repair = server().getAutoFlag(REPAIR_POINTER);
        if (repair == null) {
            throw new ServerArchipelException("The laundry has no repair pointer");
        }
        UniqueItemFlag flag = new UniqueItemFlag(repair.getID());
        flag.setUniqueItemID(uniqueItemId);
        flag.setAutoFlag(true);
        flag.setStartDate(GarmentMgr.today());
        flag.setRemark(freeText);
        WebPortalMgr.attachFlag(store(), flag);
    }

    /** @return the customer's price list line of the product, null when there is none */
    public ProductListPerCustomer getProductListPerCustomer(long customerId, long productId, long sizeId,
            long finishingMethodId, long date) throws ServerArchipelException {
        return store().findFirst(ProductListPerCustomer.class, p -> id(p, "customer") == customerId && id(p, "product") == productId);
    }

    /**
     * @return "A" when garments of the inventory line in circulation are owned by the customer, "B" when they are
     *         leased, null when neither
     */
    public Object existsCustomerOwnedOrLeaseItemsInCirculation(long wearerInventoryId) throws ServerArchipelException {
        WearerInventory wi = store().load(wearerInventoryId, WearerInventory.class);
        if (wi == null) {
            return null;
        }
        List<UniqueItemNonPool> garments = new ArrayList<>(store().find(UniqueItemNonPool.class, g -> g.isInCirculation()
                && id(g, "wearerEmployment") == id(wi, "wearerEmployment") && id(g, "product") == id(wi, "product")
                && id(g, "sizeDefinition") == id(wi, "sizeDefinition")));
        if (garments.stream().anyMatch(UniqueItemNonPool::isCustomerOwned)) {
            return "A";
        }
        return garments.stream().anyMatch(UniqueItemNonPool::isLease) ? "B" : null;
    }

    /** @return the automatic-flag settings of the flag, null when it is no automatic flag */
    public AutomaticFlag getAutomaticFlagForFlagID(long flagId) throws ServerArchipelException {
        return store().findFirst(AutomaticFlag.class, a -> id(a, "flag") == flagId);
    }
}
