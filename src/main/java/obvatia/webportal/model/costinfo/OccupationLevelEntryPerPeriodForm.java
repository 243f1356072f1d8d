package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Budget2;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Date;

import javax.faces.model.SelectItem;

/**
 * The occupation levels (quantities of a budget unit) of one of the 13 periods of a year, per department or for the whole
 * customer; the subclasses load them for their level.
 */
public abstract class OccupationLevelEntryPerPeriodForm extends GenericForm<Budget2> {

    private static final long serialVersionUID = 1L;

    private int month = 1;
    private int year = ABSDateUtils.getYearNumber(new Date());
    private ArrayList<SelectItem> periods;
    private ArrayList<SelectItem> budgetUnitList;
    private long budgetUnitID;
    private Customer customer;
    private ArrayList<Budget2> budgets;

    /** Loads the occupation levels of the chosen year, period and budget unit. */
    public abstract void retrieveBudget();

    @Override
    public void initSearchModel() {
        // no search bar
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prompt.occupationLevelPeriodform.title");
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public ArrayList<SelectItem> getPeriods() {
        return periods;
    }

    public void setPeriods(ArrayList<SelectItem> periods) {
        this.periods = periods;
    }

    public ArrayList<SelectItem> getBudgetUnitList() {
        return budgetUnitList;
    }

    public void setBudgetUnitList(ArrayList<SelectItem> budgetUnitList) {
        this.budgetUnitList = budgetUnitList;
    }

    public long getBudgetUnitID() {
        return budgetUnitID;
    }

    public void setBudgetUnitID(long budgetUnitID) {
        this.budgetUnitID = budgetUnitID;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public ArrayList<Budget2> getBudgets() {
        return budgets;
    }

    public void setBudgets(ArrayList<Budget2> budgets) {
        this.budgets = budgets;
    }
}
