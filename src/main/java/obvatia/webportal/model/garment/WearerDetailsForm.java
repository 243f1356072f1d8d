/*
 * Holds the wearer shown on the details page and the employment being shown. From that employment,
 * loadUsesTypeStringAndDeliveryPoint works out a translated label for how garments reach the
 * wearer, and the delivery point they go to. It must be called again after currentWearerEmployment
 * changes, because the setter does not refresh either value. The inactive date is read from and
 * written to the wearer itself.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;

import java.util.Date;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The wearer shown on the wearer details page, the employment shown, how that employment gets its garments and the
 * choices of the "quit wearer" dialog.
 */
@Named
@ViewScoped
public class WearerDetailsForm extends AbstractBean {

    private static final long serialVersionUID = 1L;

    private Wearer wearer;
    private WearerEmployment currentWearerEmployment;
    private DeliveryPoint deliveryPoint;
    private String usesTypeString;
    private boolean allowWebPortalReleaseLockerAtQuitWearer;
    private boolean webPortalReleaseLockerAtQuitWearer;

    /**
     * Derives from the current employment how the wearer gets his garments (bank locker, delivery point, garment
     * dispenser or external locker) and the delivery point they go to.
     */
    public void loadUsesTypeStringAndDeliveryPoint() {
        WearerEmployment we = currentWearerEmployment;
        // Both results are cleared first, so a null employment, or one with none of the four
        // links, leaves "" and null instead of values from a previous call.
        deliveryPoint = null;
        usesTypeString = "";
        if (we == null) {
            return;
        }
        // An external locker is checked before a plain locker. So an employment with both counts
        // as external, and its delivery point comes from the employment's own point, or the
        // locker's if the employment has none.
        if (we.getExternalLocker() != null) {
            usesTypeString = Utils.translate("promt.inventoryform.externalbanklockeruses");
            deliveryPoint = we.getDeliveryPoint() != null ? we.getDeliveryPoint()
                    : we.getLocker() != null ? we.getLocker().getDeliveryPoint() : null;
        } else if (we.getLocker() != null) {
            usesTypeString = Utils.translate("promt.inventoryform.banklockeruses");
            deliveryPoint = we.getLocker().getDeliveryPoint();
        } else if (we.getGarmentDispenser() != null) {
            usesTypeString = Utils.translate("promt.inventoryform.garmentdispuses");
            deliveryPoint = we.getGarmentDispenser().getDeliveryPoint();
        } else if (we.getDeliveryPoint() != null) {
            usesTypeString = Utils.translate("promt.inventoryform.delivpointuses");
            deliveryPoint = we.getDeliveryPoint();
        }
    }

    /** @return true when the wearer has more than one employment */
    public boolean isWearerWithMultipleEmployments() {
        // Example: a wearer with two employments gives true; one employment, a null list or no
        // wearer gives false.
        return wearer != null && wearer.getWearerEmployments() != null && wearer.getWearerEmployments().size() > 1;
    }

    /** @return the date the wearer quits (his inactive date) */
    public Date getDateInactive() {
        return wearer == null ? null : wearer.getDateInactive();
    }

    public void setDateInactive(Date dateInactive) {
        // A null date or a missing wearer is ignored, so this setter cannot clear the inactive
        // date. The value is stored as a java.sql.Date made from the same millisecond time.
        if (wearer != null && dateInactive != null) {
            wearer.setDateInactive(new java.sql.Date(dateInactive.getTime()));
        }
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public WearerEmployment getCurrentWearerEmployment() {
        return currentWearerEmployment;
    }

    public void setCurrentWearerEmployment(WearerEmployment currentWearerEmployment) {
        this.currentWearerEmployment = currentWearerEmployment;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    /**
     * Has no setter; only loadUsesTypeStringAndDeliveryPoint sets it.
     */
    public String getUsesTypeString() {
        return usesTypeString;
    }

    public boolean isAllowWebPortalReleaseLockerAtQuitWearer() {
        return allowWebPortalReleaseLockerAtQuitWearer;
    }

    public void setAllowWebPortalReleaseLockerAtQuitWearer(boolean allowWebPortalReleaseLockerAtQuitWearer) {
        this.allowWebPortalReleaseLockerAtQuitWearer = allowWebPortalReleaseLockerAtQuitWearer;
    }

    public boolean isWebPortalReleaseLockerAtQuitWearer() {
        return webPortalReleaseLockerAtQuitWearer;
    }

    public void setWebPortalReleaseLockerAtQuitWearer(boolean webPortalReleaseLockerAtQuitWearer) {
        this.webPortalReleaseLockerAtQuitWearer = webPortalReleaseLockerAtQuitWearer;
    }
}
