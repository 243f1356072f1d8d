/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): a flag attached
 * to a garment, as the server keeps it; the portal sees it as a UniqueItemFlag that carries the flag's ID.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Flag;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemNonPool;

import java.util.ArrayList;
import java.util.Date;

class GarmentFlag extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private UniqueItemNonPool garment;
    private Flag flag;
    private Date startDate;
    private Date endDate;
    private String remark;

    long getGarmentId() {
        return garment.getID();
    }

    long getFlagId() {
        return flag.getID();
    }

    static GarmentFlag of(UniqueItemFlag f) {
        GarmentFlag kept = new GarmentFlag();
        kept.garment = new UniqueItemNonPool(f.getUniqueItemID());
        kept.flag = new Flag(f.getID());
        kept.startDate = f.getStartDate();
        kept.endDate = f.getEndDate();
        kept.remark = f.getRemark();
        return kept;
    }

    /** @return the flag of the garment as the portal sees it, with the texts of the flag defined */
    UniqueItemFlag toUniqueItemFlag(Flag defined) {
        UniqueItemFlag f = new UniqueItemFlag(defined.getID());
        f.setUniqueItemID(garment.getID());
        f.setCode(defined.getCode());
        AbstractMgr.set(f, "flagType", defined.getFlagType());
        f.setAutoFlag(defined.isAutoFlag());
        f.setAllDescriptions(new ArrayList<>(defined.getAllDescriptions()));
        f.setStartDate(startDate);
        f.setEndDate(endDate);
        f.setRemark(remark);
        return f;
    }
}
