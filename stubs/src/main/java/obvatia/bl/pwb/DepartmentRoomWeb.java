/*
 * Stand-in for the ABSSolute client library class obvatia.bl.pwb.DepartmentRoomWeb (not served by any registry).
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;

public class DepartmentRoomWeb extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Department department;
    private int roomNumber;
    private boolean active;

    public Department getDepartment() {
        return department;
    }

    public int getRoomNumber() {
        return roomNumber;
    }

    public boolean isActive() {
        return active;
    }
}
