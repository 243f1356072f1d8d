/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.StandardDelivery (not served by any registry).
 */
package obvatia.bl.customer;

import java.util.List;
import obvatia.bl.PersistentObject;

public class StandardDelivery extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private List<StandardDeliveryLine> allStandardDeliveryHistories;
    private DistributionPoint distributionPoint;

    public List<StandardDeliveryLine> getAllStandardDeliveryHistories() {
        return allStandardDeliveryHistories;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }
}
