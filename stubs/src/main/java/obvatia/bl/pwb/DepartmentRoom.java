/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.DepartmentRoom (not served by any registry).
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;

public class DepartmentRoom extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int roomNumber;
    private boolean active;
    private Department department;
    private DistributionPoint distributionPoint;

    public DepartmentRoom() {
    }

    public DepartmentRoom(long id) {
        super(id);
    }

    // TODO constructor (int)

    public int getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(int roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }
}
