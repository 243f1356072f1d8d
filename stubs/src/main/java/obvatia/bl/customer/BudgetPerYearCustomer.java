/*
 * Stand-in for the ABSSolute client library class obvatia.bl.customer.BudgetPerYearCustomer (not served by any registry).
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;


public class BudgetPerYearCustomer extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Integer[] budgetWeb;
    private Object updateFlags;
    private int[] budget;

    public Integer[] getBudgetWeb() {
        return budgetWeb;
    }

    public void setBudgetWeb(Integer[] budgetWeb) {
        this.budgetWeb = budgetWeb;
    }

    public Object getUpdateFlags() {
        return updateFlags;
    }

    public void setBudget(int[] budget) {
        this.budget = budget;
    }
}
