/*
 * Constants naming the flash-scope keys used to hand an allocate-deliveries form, its allocation
 * date, department, distribution point and allocation schedule between views.
 */
package obvatia.webportal.model.costinfo;

public interface IAllocateDeliveriesForm {

    public static final String FLASH_KEY_ALLOCATE_DELIVERIES_FORM = "allocateDeliveriesForm";

    public static final String FLASH_KEY_ALLOCATION_DATE = "allocationDate";

    public static final String FLASH_KEY_DEPARTMENT_ID = "departmentID";

    public static final String FLASH_KEY_DISTRIB_POINT_ID = "distribPointID";

    public static final String FLASH_KEY_ALLOCATION_SCHEDULE = "allocationSchedule";

}
