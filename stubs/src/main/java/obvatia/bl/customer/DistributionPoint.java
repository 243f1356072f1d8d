/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.DistributionPoint (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.Comparator;

public class DistributionPoint extends PersistentObject implements Comparator<DistributionPoint> {
    private static final long serialVersionUID = 1L;

    private Department department;
    private String description;
    private long distributionPointNumber;
    private CostCenter costCenter;
    private DeliveryPoint deliveryPoint;


    public DistributionPoint() {
    }

    public DistributionPoint(long id) {
        super(id);
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getDistributionPointNumber() {
        return distributionPointNumber;
    }

    public void setDistributionPointNumber(long distributionPointNumber) {
        this.distributionPointNumber = distributionPointNumber;
    }

    public void setCostCenter(CostCenter costCenter) {
        this.costCenter = costCenter;
    }

    public CostCenter getCostCenter() {
        return costCenter;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    /** Orders consumption points by their number. */
    @Override
    public int compare(DistributionPoint a, DistributionPoint b) {
        return Long.compare(a.distributionPointNumber, b.distributionPointNumber);
    }
}
