/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): deliveries.
 */
package obvatia.proxy;

import obvatia.bl.delivery.AllocationTransaction;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.util.ABSDateUtils;
import obvatia.bl.delivery.PackingNote;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Collections;

public class DeliveryMgr extends AbstractMgr {

    DeliveryMgr(ProxyAppServer server) {
        super(server);
    }

    /** @return the number of containers the delivery note's goods were delivered in */
    public int getNumberOfContainersPerDeliveryNote(long packingNoteId) throws ServerArchipelException {
        PackingNote note = (PackingNote) genericLoad(packingNoteId, PackingNote.class);
        return (Integer) value(note, "containers");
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
}
