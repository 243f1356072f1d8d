/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.DepartmentRoomWeb (not served by any registry): a
 * room as the portal's room list shows it, with its distribution point and whether clients live in it.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;

public class DepartmentRoomWeb extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Department department;
    private DistributionPoint distributionPoint;
    private String roomNumber;
    private boolean active;
    private int status;

    public DepartmentRoomWeb() {
    }

    public DepartmentRoomWeb(DepartmentRoom room, int status) {
        super(room.getID());
        department = room.getDepartment();
        distributionPoint = room.getDistributionPoint();
        roomNumber = room.getRoomNumber();
        active = room.isActive();
        this.status = status;
    }

    public Department getDepartment() {
        return department;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public boolean isActive() {
        return active;
    }

    /** @return 0 free, 1 in use (clients live in it) */
    public int getStatus() {
        return status;
    }
}
