/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.PatientDay (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;


public class PatientDay extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private DistributionPoint distributionPoint;
    private int month;
    private int week;

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}
