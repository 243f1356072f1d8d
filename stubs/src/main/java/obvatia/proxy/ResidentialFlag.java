/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): a flag attached
 * to a residential item, as the server keeps it; the portal sees it as a UniqueResidentialItemFlag that carries the
 * flag's ID.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Flag;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemFlag;

import java.util.ArrayList;
import java.util.Date;

public class ResidentialFlag extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private UniqueResidentialItem item;
    private Flag flag;
    private Date startDate;
    private Date endDate;
    private String remark;

    long getItemId() {
        return item.getID();
    }

    long getFlagId() {
        return flag.getID();
    }

    static ResidentialFlag of(UniqueResidentialItemFlag f) {
        ResidentialFlag kept = new ResidentialFlag();
        kept.item = new UniqueResidentialItem();
        kept.item.setID(f.getUniqueResidentialItemID());
        kept.flag = new Flag(f.getID());
        kept.startDate = f.getStartDate();
        kept.endDate = f.getEndDate();
        kept.remark = f.getRemark();
        return kept;
    }

    /** @return the flag of the item as the portal sees it, with the texts of the flag defined */
    UniqueResidentialItemFlag toItemFlag(Flag defined) {
        UniqueResidentialItemFlag f = new UniqueResidentialItemFlag(defined.getID());
        f.setUniqueResidentialItemID(item.getID());
        f.setCode(defined.getCode());
        f.setFlagType(defined.getFlagType());
        f.setAutoFlag(defined.isAutoFlag());
        f.setAllDescriptions(new ArrayList<>(defined.getAllDescriptions()));
        f.setStartDate(startDate);
        f.setEndDate(endDate);
        f.setRemark(remark);
        return f;
    }
}
