/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.BudgetUnit (not served by any registry).
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class BudgetUnit extends PersistentObjectDesc {
    private static final long serialVersionUID = 1L;


    // TODO constructor (R_OccupationLevelEntryPerPeriodForm_getBudgetUnitID)

    // TODO constructor (R_OccupationLevelEntryPerMonthForm_getBudgetUnitID)
}
