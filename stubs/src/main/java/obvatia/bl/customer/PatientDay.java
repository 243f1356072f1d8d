/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.PatientDay (not served by any registry): the
 * patient days (or, not days, the number of patients) of a consumption point, or adjusted of a department (no
 * consumption point), in a month, period or week of a year; quantity is what the page shows and changes.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class PatientDay extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Customer customer;
    private Department department;
    private DistributionPoint distributionPoint;
    private int year;
    private int month;
    private int week;
    private boolean weekly;
    private boolean periodModel;
    private boolean adjusted;
    private boolean days;
    private int quantity;

    public Department getDepartment() {
        return department;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
