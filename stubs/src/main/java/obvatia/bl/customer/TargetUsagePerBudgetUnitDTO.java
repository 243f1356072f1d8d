/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.TargetUsagePerBudgetUnitDTO (not served by any
 * registry): a target usage as the page shows it (a row without target usage is a product, size and finishing
 * method that has none yet), with its dates as SQL dates, an open date read as the ABS max date.
 */
package obvatia.bl.customer;

import obvatia.util.ABSDateUtils;

import java.util.Date;

public class TargetUsagePerBudgetUnitDTO extends TargetUsagePerBudgetUnit {
    private static final long serialVersionUID = 1L;

    private WEBUser webUser;

    public java.sql.Date getConvertedStartDateOrMaxDate() {
        return sqlOrMax(getStartDate());
    }

    public java.sql.Date getConvertedEndDateOrMaxDate() {
        return sqlOrMax(getEndDate());
    }

    private static java.sql.Date sqlOrMax(Date date) {
        return date == null ? ABSDateUtils.getABSMaxDate() : new java.sql.Date(date.getTime());
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }
}
