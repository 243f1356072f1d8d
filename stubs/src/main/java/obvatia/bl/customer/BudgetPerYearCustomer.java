/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.BudgetPerYearCustomer (not served by any
 * registry): the budgets of a department for a year, one amount per month (12), period (13) or week (52/53), with
 * a flag per amount the web user changed; budgetWeb holds the amounts shown on a page.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class BudgetPerYearCustomer extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Customer customer;
    private Department department;
    private int year;
    /** 0 per month, 1 per week, 2 per period */
    private int model;
    private int[] budget;
    private boolean[] updateFlags;
    private Integer[] budgetWeb;

    public Department getDepartment() {
        return department;
    }

    public int[] getBudget() {
        return budget;
    }

    public int getBudget(int index) {
        return budget[index];
    }

    public void setBudget(int[] budget) {
        this.budget = budget;
    }

    public boolean[] getUpdateFlags() {
        return updateFlags;
    }

    public void setUpdateFlags(boolean[] updateFlags) {
        this.updateFlags = updateFlags;
    }

    public void setUpdateFlags(int index, boolean updated) {
        updateFlags[index] = updated;
    }

    public Integer[] getBudgetWeb() {
        return budgetWeb;
    }

    public void setBudgetWeb(Integer[] budgetWeb) {
        this.budgetWeb = budgetWeb;
    }
}
