/*
 * Backing bean for a budget-entry view that shows one year of the current customer's budgets in 13
 * period columns. On creation it sets form type 2 and loads the year, first applying any quarter
 * and year handed over through the flash scope. The spinner action reloads using the quarter and
 * year the form already holds. Loading fetches the monthly budgets per year from the customer
 * manager, widens any 12-slot budget array to 13 slots, labels the columns 1 to 13 and copies each
 * row's 13 values into the array the page shows. Any failure is passed to the web exception
 * handler and is not rethrown.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class BudgetEntryPerPeriodForm extends AbstractBudgetEntryForm {

    @Override
    @PostConstruct
    public void init() {
        // Form type 2 is handed to the shared base form; the weekly form uses 1.
        setFormType(2);
        // These flash values exist only when another view set them before navigating here;
        // otherwise both are null and the form's current quarter and year are kept.
        Integer quarterI = (Integer) Faces.getFlashAttribute("quarter");
        Integer yearI = (Integer) Faces.getFlashAttribute("year");
        prepareBudgetAction(quarterI, yearI);
    }

    @Override
    public void prepareBudgetActionSpinner() {
        // Null arguments leave the quarter and year bound to the spinner untouched, so only the
        // reload runs.
        prepareBudgetAction(null, null);
    }

    @Override
    public void prepareBudgetAction(Integer quarterI, Integer yearI) {
        // The table component is null until the view has been built once; resetting it clears
        // state left over from the previous list.
        if (dataTable != null) {
            dataTable.resetValue();
        }
        // Both flash entries are cleared so a later reload in the same view does not reapply the
        // handed-over values.
        Faces.setFlashAttribute("quarter", null);
        Faces.setFlashAttribute("year", null);
        if (quarterI != null) {
            setQuarter(quarterI);
        }
        if (yearI != null) {
            setYear(yearI);
        }
        setPrintReportIcon(true);
        try {
            ArrayList<BudgetPerYearCustomer> budgets = ProxyAppServer.getInstance().getCustomerMgr(null)
                .getAllMonthlyBudgetsPerYearCustomer(getYear(), Utils.getCurrentCustomer().getID(),
                    Utils.getCurrentWebUser().getID(), true);
            // correct the budgets list, from 12 columns to 13 columns.
            for (int i = 0; i < budgets.size(); i++) {
                // Rows still stored with 12 slots get a 13th: the values are copied into a new
                // 13-slot array, so indexes 0 to 11 keep their values and index 12 is 0.
                if (budgets.get(i).getBudget().length == 12) {
                    int[] budget = new int[13];
                    System.arraycopy(budgets.get(i).getBudget(), 0, budget, 0, budgets.get(i).getBudget().length);
                    budgets.get(i).setBudget(budget);
                    // The update flags are widened the same way, and the added slot 12 is flagged
                    // true, both in the new array and again through the indexed setter.
                    boolean[] updateFlags = new boolean[13];
                    updateFlags[12] = true;
                    System.arraycopy(budgets.get(i).getUpdateFlags(), 0, updateFlags, 0,
                        budgets.get(i).getUpdateFlags().length);
                    budgets.get(i).setUpdateFlags(updateFlags);
                    budgets.get(i).setUpdateFlags(12, true);
                }
            }
            setBudgets(budgets);
            if (budgets == null) {
                throw new NoDataFoundException("", "");
            }
            Iterator<BudgetPerYearCustomer> it = budgets.iterator();
            BudgetPerYearCustomer pd = null;
            int first = 1;
            // Column labels are just the numbers 1 to 13, one per period.
            setColumns(new ArrayList<String>(13));
            for (int i = 0; i < 13; i++) {
                getColumns().add(String.valueOf(i + 1));
            }
            while (it.hasNext()) {
                pd = it.next();
                // Since first is fixed at 1, start is 0 and each row copies budget slots 0 to 12
                // into web slots 0 to 12.
                int start = first - 1;
                pd.setBudgetWeb(new Integer[13]);
                for (int i = 0; i <= 11; i++) {
                    pd.getBudgetWeb()[i] = pd.getBudget(start + i);
                }
                pd.getBudgetWeb()[12] = pd.getBudget(start + 12);
            }
        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());
        }
    }

    @Override
    public String getExportFilename() {
        return "BudgetEntryPerPeriod";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prompt.budgetform.titleperiod");
    }
}
