/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): deliveries.
 */
package obvatia.proxy;

import obvatia.bl.delivery.AllocationTransaction;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.util.ABSDateUtils;
import java.util.ArrayList;
import java.util.Collections;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.PackingNote;
import obvatia.exceptions.ServerArchipelException;

import java.time.LocalDate;

public class DeliveryMgr extends AbstractMgr {

    DeliveryMgr(ProxyAppServer server) {
        super(server);
    }

    /** @return the number of containers the delivery note's goods were delivered in */
    public int getNumberOfContainersPerDeliveryNote(long packingNoteId) throws ServerArchipelException {
        PackingNote note = (PackingNote) genericLoad(packingNoteId, PackingNote.class);
        return (Integer) value(note, "containers");
    }

    // ---- garment ----

    /**
     * @return the first garment delivery day of the customer's calendar on or after the future date (when later
     *         than today) and after the laundry's lead days; without a calendar the first day after the lead days
     */
    public long getNeededDateForWOrkOrderGeneration(long futureDate, long customerId, long unused1, int orderType,
            boolean garments, long unused2, long unused3, int unused4) throws ServerArchipelException {
        java.util.List<GarmentDeliveryDay> days = store().find(GarmentDeliveryDay.class, d -> d.getCustomerId() == customerId);
        int lead = days.stream().mapToInt(GarmentDeliveryDay::getLeadDays).max().orElse(1);
        java.time.LocalDate date = java.time.LocalDate.now().plusDays(lead);
        if (futureDate > 0) {
            java.time.LocalDate future = new java.sql.Date(futureDate).toLocalDate();
            if (future.isAfter(date)) {
                date = future;
            }
        }
        java.util.Set<Integer> weekDays = new java.util.HashSet<>();
        days.forEach(d -> weekDays.add(d.getDayNumber()));
        for (int i = 0; i < 7 && !weekDays.isEmpty() && !weekDays.contains(date.getDayOfWeek().getValue()); i++) {
            date = date.plusDays(1);
        }
        return java.sql.Date.valueOf(date).getTime();
    }

    // ---- costinfo ----

    /**
     * @return what to allocate to the target consumption point on the day: a row per product, size and finishing
     *         method it gets, with its par level
     */
    public ArrayList<AllocationTransaction> getDeliveriesToAllocatePerDepartment(long customerID, WebLanguagesDTO languages,
            long dateLong, long fromDistribPointID, long toDistribPointID, long scheduleID, boolean webOnly)
            throws ServerArchipelException {
        ArrayList<AllocationTransaction> rows = new ArrayList<>();
        for (CustomerProductLine line : CustomerMgr.productLines(store(), Collections.singletonList(customerID))) {
            if (line.distributionPoint == null || line.distributionPoint.getID() != toDistribPointID) {
                continue;
            }
            AllocationTransaction row = new AllocationTransaction();
            ProductLink product = new ProductLink(line.product.getID());
            product.setCode(line.product.getCode());
            product.setAllDescriptions(line.product.getAllDescriptions());
            row.setProduct(product);
            SizeDefinitionLink size = new SizeDefinitionLink(line.sizeDefinition.getID());
            size.setCode(line.sizeDefinition.getCode());
            size.setAllDescriptions(line.sizeDefinition.getAllDescriptions());
            size.setSizeDefinition(line.sizeDefinition);
            row.setSizeDefinitionLink(size);
            row.setFinishingMethod(line.finishingMethod);
            row.setAllocationDate(ABSDateUtils.fromLongToDate(dateLong));
            set(row, "parLevel", line.parLevel);
            rows.add(row);
        }
        return rows;
    }

    // ---- linen ----

    /** @return when orders for the delivery date close (as a long): at the end of the day before (23:59) */
    public long getOrderDeadLine(long plantId, long deliveryDate) throws ServerArchipelException {
        store();
        LocalDate date = new java.sql.Date(deliveryDate).toLocalDate().minusDays(1);
        return java.sql.Timestamp.valueOf(date.atTime(23, 59)).getTime();
    }

    /** @return true when a delivery note for the distribution point's department and the date was already made */
    public boolean existsNewPackingNoteforDistribPoint(long distributionPointId, long deliveryDate) throws ServerArchipelException {
        DistributionPoint point = (DistributionPoint) genericLoad(distributionPointId, DistributionPoint.class);
        LocalDate date = new java.sql.Date(deliveryDate).toLocalDate();
        return store().findFirst(PackingNote.class, n -> id(n, "department") == id(point, "department")
                && n.getDeliveryDate().toLocalDate().equals(date)) != null;
    }
}
