/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.StandardDeliveryLine (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.List;
import obvatia.bl.AmountPerDay;

public class StandardDeliveryLine extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private List<AmountPerDay> allAmounts;
    private DeliveryScheme deliveryScheme;
    private boolean[] enabledDaysWeb;
    private ProductListPerDistributionPoint productListPerDistrPoint;
    private String[] quantitiesWeb;
    private Season season;
    private int changeFlags;
    private char dbFlag;
    private StandardDelivery standardDelivery;
    private WEBUser webUser;

    public List<AmountPerDay> getAllAmounts() {
        return allAmounts;
    }

    public void setAllAmounts(List<AmountPerDay> allAmounts) {
        this.allAmounts = allAmounts;
    }

    public DeliveryScheme getDeliveryScheme() {
        return deliveryScheme;
    }

    public boolean[] getEnabledDaysWeb() {
        return enabledDaysWeb;
    }

    public void setEnabledDaysWeb(boolean[] enabledDaysWeb) {
        this.enabledDaysWeb = enabledDaysWeb;
    }

    public ProductListPerDistributionPoint getProductListPerDistrPoint() {
        return productListPerDistrPoint;
    }

    public String[] getQuantitiesWeb() {
        return quantitiesWeb;
    }

    public void setQuantitiesWeb(String[] quantitiesWeb) {
        this.quantitiesWeb = quantitiesWeb;
    }

    public Season getSeason() {
        return season;
    }

    public void setChangeFlags(int changeFlags) {
        this.changeFlags = changeFlags;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    public void setStandardDelivery(StandardDelivery standardDelivery) {
        this.standardDelivery = standardDelivery;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
}
