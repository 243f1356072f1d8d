/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.DepartmentRoom (not served by any registry): a
 * room of a department of a residential customer, served from a distribution point.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;

public class DepartmentRoom extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String roomNumber;
    private boolean active;
    private Department department;
    private DistributionPoint distributionPoint;

    public DepartmentRoom() {
    }

    public DepartmentRoom(long id) {
        super(id);
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }
}
