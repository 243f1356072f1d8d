/*
 * Stand-in for the ABSSolute client library class obvatia.bl.delivery.AllocationStatus (not served by any registry):
 * how far the allocation of a day's deliveries to a consumption point is (0 to do, 1 in progress, 2 done), for a
 * count schedule (-1 none), and the web user who allocated.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;

import java.util.Date;

public class AllocationStatus extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int status;
    private WEBUser webUser;
    private DistributionPoint distributionPoint;
    private Date allocationDate;
    private long scheduleID;

    public int getStatus() {
        return status;
    }

    public WEBUser getWebUser() {
        return webUser;
    }
}
