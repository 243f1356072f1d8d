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

    // ---- linen ----

    /**
     * Registers the scan of a used OR pack for the web user and customer.
     *
     * @throws ScanException when the ID code is not an OR pack of the customer or was scanned already
     */
    public obvatia.bl.ors.OrderedUsedORPack validateOrderedUsedORPack(java.util.Locale locale, String idCode, long customerId,
            obvatia.bl.plant.BusinessUnit businessUnit, long webUserId, String loginName,
            obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO languages) throws ServerArchipelException, obvatia.bl.scan.ScanException {
        ORPack pack = store().findFirst(ORPack.class, p -> idCode.equals(value(p, "idCode")) && id(p, "customer") == customerId);
        if (pack == null) {
            throw new obvatia.bl.scan.ScanException("The ID code " + idCode + " is not an OR pack of yours.", 0);
        }
        if (store().findFirst(obvatia.bl.ors.OrderedUsedORPack.class, p -> idCode.equals(p.getOrPackIDCode())
                && (Integer) value(p, "processStatus") == 0) != null) {
            throw new obvatia.bl.scan.ScanException("The OR pack " + idCode + " is scanned already.", 0);
        }
        obvatia.bl.ors.OrderedUsedORPack scanned = new obvatia.bl.ors.OrderedUsedORPack();
        obvatia.bl.customer.DistributionPoint point = (obvatia.bl.customer.DistributionPoint) value(pack, "distributionPoint");
        for (String field : new String[] {"product", "sizeDefinition", "finishingMethod", "distributionPoint", "customer"}) {
            set(scanned, field, value(pack, field));
        }
        set(scanned, "department", point.getDepartment());
        set(scanned, "orPackIDCode", idCode);
        set(scanned, "webUser", store().load(webUserId, obvatia.bl.customer.WEBUser.class));
        return store().load(store().create(scanned), obvatia.bl.ors.OrderedUsedORPack.class);
    }

    public void genericDelete(long id, Class<?> cls) throws ServerArchipelException {
        store().delete(id, cls);
    }

    /**
     * Orders the OR packs the web user scanned for the customer: one confirmed web order for the next delivery date,
     * a line per distribution point and product with the number of packs; the packs are then ordered.
     *
     * @return the web orders made (none when nothing was scanned)
     */
    public ArrayList<obvatia.bl.product.WebOrder> confirmORPackForWeb(obvatia.bl.customer.WEBUser webUser,
            obvatia.bl.customer.Customer customer) throws ServerArchipelException {
        List<obvatia.bl.ors.OrderedUsedORPack> packs = store().find(obvatia.bl.ors.OrderedUsedORPack.class,
                p -> (Integer) value(p, "processStatus") == 0 && id(p, "webUser") == webUser.getID() && id(p, "customer") == customer.getID());
        ArrayList<obvatia.bl.product.WebOrder> orders = new ArrayList<>();
        if (packs.isEmpty()) {
            return orders;
        }
        obvatia.bl.product.WebOrder order = new obvatia.bl.product.WebOrder();
        long deliveryDate = server().getContractMgr(null).getNextDeliveryDate(System.currentTimeMillis(), customer.getID(), -1L, -1, true,
                false, 0L, -2L);
        order.setWebOrderNumber(server().getStockCountingMgr(null).getNextIDForWebOrder(customer.getDefaultBU().getID()));
        order.setDeliveryDate(new java.sql.Date(deliveryDate));
        order.setProcessingBusinessUnit(customer.getDefaultBU());
        order.setCustomer(customer);
        order.setCustomerReference("OR packs");
        order.setCreationWebUser(webUser);
        order.setWebUser(webUser);
        order = server().getStockCountingMgr(null).createWebOrder(order);
        order.setStatus(1);
        store().update(order);
        java.util.Map<String, obvatia.bl.product.WebOrderLine> lines = new java.util.LinkedHashMap<>();
        for (obvatia.bl.ors.OrderedUsedORPack pack : packs) {
            String key = pack.getDistributionPoint().getID() + "/" + pack.getProduct().getID() + "/" + pack.getSizeDefinition().getID();
            obvatia.bl.product.WebOrderLine line = lines.computeIfAbsent(key, k -> new obvatia.bl.product.WebOrderLine());
            line.setProduct(pack.getProduct());
            line.setSizeDefinition(pack.getSizeDefinition());
            line.setFinishingMethod(pack.getFinishingMethod());
            line.setDistributionPoint(pack.getDistributionPoint());
            line.setQuantityOrdered(line.getQuantityOrdered() + 1);
            set(pack, "processStatus", 1);
            store().update(pack);
        }
        for (obvatia.bl.product.WebOrderLine line : lines.values()) {
            set(line, "webOrder", order);
            store().create(line);
        }
        orders.add(order);
        return orders;
    }

    /** Mails the web user the OR packs ordered. */
    public void sendMailToConfirmORPackForWeb(obvatia.bl.customer.WEBUser webUser, obvatia.bl.customer.Customer customer,
            ArrayList<obvatia.bl.ors.OrderedUsedORPack> packs) throws ServerArchipelException {
        StringBuilder text = new StringBuilder("OR packs ordered:");
        for (obvatia.bl.ors.OrderedUsedORPack pack : packs == null ? new ArrayList<obvatia.bl.ors.OrderedUsedORPack>() : packs) {
            text.append(' ').append(pack.getOrPackIDCode());
        }
        Mail.send(webUser.getEmailAddress(), "OR packs of " + customer.getName() + " ordered", text.toString());
    }
}
