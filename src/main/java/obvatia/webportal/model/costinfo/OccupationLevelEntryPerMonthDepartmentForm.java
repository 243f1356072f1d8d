/*
 * Backing bean for entering occupation levels per month per department, for one budget unit at a
 * time. On creation and on each later retrieve it applies an optional month, year and budget unit
 * from the flash scope, builds twelve month columns with short localized names, and fills the
 * budget unit choice list from units linked to the current customer that have a description in the
 * customer's language. It then fetches the budgets for the chosen year, month, web user and unit
 * with the first flag true, sorts the rows by department number and stores them. Any error goes to
 * the web exception handler.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Budget2;
import obvatia.bl.garment.BudgetUnit;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class OccupationLevelEntryPerMonthDepartmentForm extends OccupationLevelEntryPerMonthForm {

    @PostConstruct
    public void init() {
        retrieveBudget();
    }

    @Override
    public void retrieveBudget() {
        // True only on the first call, before the view has built the table; it decides whether the
        // first budget unit becomes the default.
        boolean firstRetrieve = true;
        if (dataTable != null) {
            firstRetrieve = false;
            dataTable.resetValue();
        }
        Locale locale = (Locale) Utils.getSession().getAttribute("webUserLocale");

        try {
            // Flash values come from a view that navigated here and, when present, override the
            // current month, year and budget unit.
            Integer monthI = (Integer) Faces.getFlashAttribute("month");
            Integer yearI = (Integer) Faces.getFlashAttribute("year");
            Long budgetUnitI = (Long) Faces.getFlashAttribute("budgetunit");
            if (monthI != null) {
                setMonth(monthI);
            }
            if (yearI != null) {
                setYear(yearI);
            }

            ArrayList<Budget2> budgets = null;

            // Obtain short names of months depending on language of user
            DateFormatSymbols dfs = new DateFormatSymbols(locale);
            String[] monthNames = dfs.getShortMonths();
            // Each column carries the month number 1 to 12 as value and the short name as label;
            // value 1 pairs with index 0, January.
            setColumns(new ArrayList<SelectItem>(12));
            for (int i = 0; i < 12; i++) {
                getColumns().add(new SelectItem(Integer.valueOf(i + 1), monthNames[i]));
            }

            Customer customer = Utils.getCurrentCustomer();
            SelectionCriteria sc = new SelectionCriteria();
            // Only budget units tied to the current customer are loaded for the choice list.
            sc.addCondition("CBU.CUSTOMER_ID", 1, customer.getID(), 9);
            ArrayList<BudgetUnit> budgetUnit = ProxyAppServer.getInstance().getGarmentMgr(null).getAllBudgetUnitsForCombo(sc);
            ArrayList<SelectItem> budgetUnitList = new ArrayList<>();
            Iterator<BudgetUnit> it2 = budgetUnit.iterator();
            while (it2.hasNext()) {
                BudgetUnit bu = it2.next();
                // Units lacking a description in the customer's language are skipped, so they
                // cannot be selected.
                if (bu.getDescription(customer.getLanguage()) != null) {
                    budgetUnitList.add(new SelectItem(Long.valueOf(bu.getID()), bu.getDescription(customer.getLanguage()).getDescription()));
                }
            }
            setBudgetUnitList(budgetUnitList);
            // On the first retrieve the first listed unit is selected; later calls keep the user's
            // choice, and an empty list leaves the ID unchanged.
            if (firstRetrieve) {
                if (getBudgetUnitList() != null && getBudgetUnitList().size() > 0) {
                    setBudgetUnitID((Long) ((SelectItem) getBudgetUnitList().get(0)).getValue());
                }
            }
            // A unit handed over through the flash scope overrides both the default and the user's
            // choice.
            if (budgetUnitI != null) {
                setBudgetUnitID(budgetUnitI);
            }

            setCustomer(customer);
            // Passing true as the first flag sets this department-level fetch apart from the
            // customer form, which passes false.
            budgets = ProxyAppServer.getInstance().getCustomerMgr(null).getAllBudgetsPerYearCustomers(getYear(), customer.getID(), getMonth(),
                Utils.getCurrentWebUser().getID(), getBudgetUnitID(), true, false);
            // Rows are ordered by the department.number property before being stored, so the table
            // lists departments in number order.
            WEBUtilities.sortCollection(budgets, "department.number");
            setBudgets(budgets);
            if (budgets == null) {
                throw new NoDataFoundException("", "");
            }
        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());
        }
    }

    @Override
    public String getExportFilename() {
        return "OccupationLevelEntryPerMonthDL";
    }

}
