/*
 * Backs the occupation level entry page, where budget quantities for one period are entered either
 * per department (level 1) or per customer (level 2). The level field decides which injected form
 * serves retrieval and saving, and postConstruct builds the two level choices the page offers.
 * Saving copies each row's web quantity into its quantity and stamps rows flagged 'I' with the
 * form's month, year, budget unit and customer. The whole list then goes to the customer manager's
 * updateBudget2, a SAVE_DATA event is logged, and any failure is passed to
 * WEBUtilities.handleException.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.garment.Budget2;
import obvatia.bl.garment.BudgetUnit;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.OccupationLevelEntryPerPeriodCustomerForm;
import obvatia.webportal.model.costinfo.OccupationLevelEntryPerPeriodDepartmentForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * View scope keeps level, levels and both injected forms alive across postbacks of the same view,
 * so a save sees the budgets loaded by an earlier retrieve.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/occupationlevelentryperperiodform")
public class OccupationLevelEntryPerPeriodAction extends PatientsAbstractAction {

    /**
     * Supplies the budgets, month, year, budget unit ID and customer used when the level is 1.
     */
    @Inject
    private OccupationLevelEntryPerPeriodDepartmentForm occupationLevelEntryPerPeriodDepartmentForm;
    /**
     * Supplies the same values when the level is anything other than 1; new rows saved from it
     * also lose their department.
     */
    @Inject
    private OccupationLevelEntryPerPeriodCustomerForm occupationLevelEntryPerPeriodCustomerForm;
    /**
     * Nothing in this class fills this list; it is only read and written through its accessors.
     */
    private ArrayList<SelectItem> budgetUnitList;
    /**
     * The value 1 selects the department form and any other value selects the customer form;
     * starting at 1 opens the page at department level.
     */
    private int level = 1;
    private ArrayList<SelectItem> levels;

    /**
     * Runs once after injection, so the level choices exist before the page first renders them.
     */
    @PostConstruct
    public void postConstruct() {
        initializeLevels();
    }

    /**
     * Only an exact 1 counts, so level 2, or any unexpected value such as 0, falls through to the
     * customer branch.
     */
    public boolean isDepartmentLevel() {
        return (level == 1);
    }

    /**
     * The item values 1 and 2 must stay in line with the test in isDepartmentLevel; the labels
     * come from translated message keys.
     */
    public void initializeLevels() {
        levels = new ArrayList<SelectItem>();
        levels.add(new SelectItem(1, Utils.translate("prompt.occupationLevelPeriodform.perDepartment")));
        levels.add(new SelectItem(2, Utils.translate("prompt.occupationLevelPeriodform.perCustomer")));
    }

    /**
     * Saves through whichever form the current level selects.
     */
    public void saveBudget() {
        if (isDepartmentLevel())
            saveBudgetDepartmentLevel();
        else
            saveBudgetCustomerLevel();
    }

    /**
     * Delegates to the matching form and adds no error handling of its own.
     */
    public void retriveBudget() {
        if (isDepartmentLevel())
            occupationLevelEntryPerPeriodDepartmentForm.retrieveBudget();
        else
            occupationLevelEntryPerPeriodCustomerForm.retrieveBudget();
    }

    public void saveBudgetDepartmentLevel() {
        try {
            // With no loaded budgets the method returns silently, so nothing is sent and no event
            // is logged.
            if (occupationLevelEntryPerPeriodDepartmentForm.getBudgets() == null)
                return;

            Iterator<Budget2> it = occupationLevelEntryPerPeriodDepartmentForm.getBudgets().iterator();
            while (it.hasNext()) {
                Budget2 b = it.next();
                // The quantity is copied on every row, not only new ones, because the page edits
                // the web copy.
                b.setQuantity(b.getQuantityWeb());
                // Rows flagged 'I' get the form's period, unit and customer; other rows keep the
                // values they were loaded with.
                if (b.getDbFlag() == 'I') {
                    b.setMonth(occupationLevelEntryPerPeriodDepartmentForm.getMonth());
                    b.setYear(occupationLevelEntryPerPeriodDepartmentForm.getYear());
                    b.setBudgetUnit(new BudgetUnit(occupationLevelEntryPerPeriodDepartmentForm.getBudgetUnitID()));
                    b.setCustomer(occupationLevelEntryPerPeriodDepartmentForm.getCustomer());
                }
            }

            // Sends the full list in one call, unchanged rows included.
            ProxyAppServer.getInstance().getCustomerMgr(null)
                    .updateBudget2(occupationLevelEntryPerPeriodDepartmentForm.getBudgets());

            // Joins year and month with one space and no padding, so month 3 is logged as "3"
            // after the year.
            String str = occupationLevelEntryPerPeriodDepartmentForm.getYear() + " "
                    + occupationLevelEntryPerPeriodDepartmentForm.getMonth();
            Utils.logWebUserAction(WebEventType.SAVE_DATA, str);
        } catch (Throwable t) {
            WEBUtilities.handleException("Save budget", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Same steps as saveBudgetDepartmentLevel, but reads the customer form and clears the
     * department on new rows.
     */
    public void saveBudgetCustomerLevel() {
        try {
            if (occupationLevelEntryPerPeriodCustomerForm.getBudgets() == null)
                return;

            Iterator<Budget2> it = occupationLevelEntryPerPeriodCustomerForm.getBudgets().iterator();
            while (it.hasNext()) {
                Budget2 b = it.next();
                b.setQuantity(b.getQuantityWeb());
                if (b.getDbFlag() == 'I') {
                    b.setMonth(occupationLevelEntryPerPeriodCustomerForm.getMonth());
                    b.setYear(occupationLevelEntryPerPeriodCustomerForm.getYear());
                    b.setBudgetUnit(new BudgetUnit(occupationLevelEntryPerPeriodCustomerForm.getBudgetUnitID()));
                    b.setCustomer(occupationLevelEntryPerPeriodCustomerForm.getCustomer());
                    // Clearing the department keeps a customer-level row from carrying a
                    // department.
                    b.setDepartment(null);
                }
            }

            ProxyAppServer.getInstance().getCustomerMgr(null)
                    .updateBudget2(occupationLevelEntryPerPeriodCustomerForm.getBudgets());

            String str = occupationLevelEntryPerPeriodCustomerForm.getYear() + " "
                    + occupationLevelEntryPerPeriodCustomerForm.getMonth();
            Utils.logWebUserAction(WebEventType.SAVE_DATA, str);
        } catch (Throwable t) {
            WEBUtilities.handleException("Save budget", t, FacesContext.getCurrentInstance());
        }
    }

    public ArrayList<SelectItem> getBudgetUnitList() {
        return budgetUnitList;
    }

    public void setBudgetUnitList(ArrayList<SelectItem> budgetUnitList) {
        this.budgetUnitList = budgetUnitList;
    }

    public OccupationLevelEntryPerPeriodDepartmentForm getOccupationLevelEntryPerPeriodDepartmentForm() {
        return occupationLevelEntryPerPeriodDepartmentForm;
    }

    public void setOccupationLevelEntryPerPeriodDepartmentForm(
            OccupationLevelEntryPerPeriodDepartmentForm occupationLevelEntryPerPeriodDepartmentForm) {
        this.occupationLevelEntryPerPeriodDepartmentForm = occupationLevelEntryPerPeriodDepartmentForm;
    }

    public OccupationLevelEntryPerPeriodCustomerForm getOccupationLevelEntryPerPeriodCustomerForm() {
        return occupationLevelEntryPerPeriodCustomerForm;
    }

    public void setOccupationLevelEntryPerPeriodCustomerForm(
            OccupationLevelEntryPerPeriodCustomerForm occupationLevelEntryPerPeriodCustomerForm) {
        this.occupationLevelEntryPerPeriodCustomerForm = occupationLevelEntryPerPeriodCustomerForm;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Changing the level redirects later save and retrieve calls to the other form; data already
     * held in the previous form stays there.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<SelectItem> getLevels() {
        return levels;
    }

    /**
     * Replaces the list built in postConstruct.
     */
    public void setLevels(ArrayList<SelectItem> levels) {
        this.levels = levels;
    }

}
