/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.DepartmentStockForWeb (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class DepartmentStockForWeb extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String departmentDescription;
    private long departmentID;
    private long departmentNumber;
    private String distributionDescription;
    private long distributionNumber;
    private long distributionPointID;
    private int occupancy;
    private int status;
    private boolean bulkDeliveriesDept;
    private boolean selected;
    private boolean skipped;
    private String statusDescription;
    private String webUserLoginName;

    public DepartmentStockForWeb() {
    }

    public String getDepartmentDescription() {
        return departmentDescription;
    }

    public void setDepartmentDescription(String departmentDescription) {
        this.departmentDescription = departmentDescription;
    }

    public long getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(long departmentID) {
        this.departmentID = departmentID;
    }

    public long getDepartmentNumber() {
        return departmentNumber;
    }

    public void setDepartmentNumber(long departmentNumber) {
        this.departmentNumber = departmentNumber;
    }

    public String getDistributionDescription() {
        return distributionDescription;
    }

    public void setDistributionDescription(String distributionDescription) {
        this.distributionDescription = distributionDescription;
    }

    public long getDistributionNumber() {
        return distributionNumber;
    }

    public void setDistributionNumber(long distributionNumber) {
        this.distributionNumber = distributionNumber;
    }

    public long getDistributionPointID() {
        return distributionPointID;
    }

    public void setDistributionPointID(long distributionPointID) {
        this.distributionPointID = distributionPointID;
    }

    public int getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(int occupancy) {
        this.occupancy = occupancy;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isBulkDeliveriesDept() {
        return bulkDeliveriesDept;
    }

    public void setBulkDeliveriesDept(boolean bulkDeliveriesDept) {
        this.bulkDeliveriesDept = bulkDeliveriesDept;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getWebUserLoginName() {
        return webUserLoginName;
    }

    public void setWebUserLoginName(String webUserLoginName) {
        this.webUserLoginName = webUserLoginName;
    }
}
