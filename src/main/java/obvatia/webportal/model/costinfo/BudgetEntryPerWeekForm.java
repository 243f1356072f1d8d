/*
 * Backing bean for the weekly budget-entry view of one year. It sets form type 1, applies any
 * quarter and year passed through the flash scope, and loads budgets for week 1 through the number
 * of weeks in the year under the session locale, using the web user, customer and locale stored in
 * the HTTP session. The visible window comes from the base form's first and last week: one column
 * is labelled per week in that window, and each row copies 13 budget values, or 14 when the window
 * spans more than 13 weeks, into the array the page shows. Errors go to the web exception handler.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class BudgetEntryPerWeekForm extends AbstractBudgetEntryForm {

    @Override
    @PostConstruct
    public void init() {
        // Form type 1 is handed to the shared base form; the period form uses 2.
        setFormType(1);
        Integer quarterI = (Integer) Faces.getFlashAttribute("quarter");
        Integer yearI = (Integer) Faces.getFlashAttribute("year");
        prepareBudgetAction(quarterI, yearI);
    }

    @Override
    public void prepareBudgetActionSpinner() {
        prepareBudgetAction(null, null);
    }

    @Override
    public void prepareBudgetAction(Integer quarterI, Integer yearI) {
        if (dataTable != null) {
            dataTable.resetValue();
        }
        // Clearing the flash entries keeps a later reload in this view from reapplying the
        // handed-over quarter and year.
        Faces.setFlashAttribute("quarter", null);
        Faces.setFlashAttribute("year", null);
        if (quarterI != null) {
            setQuarter(quarterI);
        }
        if (yearI != null) {
            setYear(yearI);
        }

        // The web user, customer and locale are read straight from session attributes; the locale
        // also decides how many weeks the year has.
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        Locale locale = (Locale) session.getAttribute("webUserLocale");
        setPrintReportIcon(true);
        try {
            ArrayList<BudgetPerYearCustomer> budgets = null;
            // The whole year is requested, weeks 1 to getWeeksInYear, and the visible window is
            // cut out of each row below.
            budgets = ProxyAppServer.getInstance().getCustomerMgr(null).getAllWeeklyBudgetsPerYearCustomer(getYear(),
                customer.getID(), 1, ABSDateUtils.getWeeksInYear(getYear(), locale), webUser.getID());
            setBudgets(budgets);
            if (budgets == null) {
                throw new NoDataFoundException("", "");
            }
            Iterator<BudgetPerYearCustomer> it = budgets.iterator();
            BudgetPerYearCustomer pd = null;
            int first = 1;
            int last = 12;
            // The starting values 1 and 12 are replaced at once by the week window held in the
            // base form.
            first = getFirstWeek();
            last = getLastWeek();
            // A window spanning more than 13 weeks needs a 14th column: weeks 14 to 27 give 27 -
            // 14 = 13, so the list gets capacity 14 and each row a 14-slot array.
            if (last - first > 12) {
                setColumns(new ArrayList<String>(14));
            } else {
                setColumns(new ArrayList<String>(13));
            }
            // Each label is the translated word for week followed by its number, one per week from
            // first to last inclusive.
            for (int j = first; j <= last; j++) {
                getColumns().add(Utils.translate("prompt.budgetform.week") + " " + j);
            }
            while (it.hasNext()) {
                pd = it.next();
                // Budget slots are zero-based, so week first is slot first - 1; with first = 14
                // the row copies slots 13 to 25 into web slots 0 to 12, and slot 26 into web slot
                // 13 when the window is wide.
                int start = first - 1;
                if (last - first > 12) {
                    pd.setBudgetWeb(new Integer[14]);
                } else {
                    pd.setBudgetWeb(new Integer[13]);
                }
                for (int i = 0; i <= 11; i++) {
                    pd.getBudgetWeb()[i] = pd.getBudget(start + i);
                }
                pd.getBudgetWeb()[12] = pd.getBudget(start + 12);
                if (last - first > 12) {
                    pd.getBudgetWeb()[13] = pd.getBudget(start + 13);
                }
            }
        } catch (Throwable t) {
            WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());
        }
    }

    @Override
    public String getExportFilename() {
        return "BudgetEntryPerWeek";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prompt.budgetform.titleweek");
    }
}
