/*
 * Backs a view-scoped page for entering a customer's budget per month for one year, filling the
 * twelve month columns of every budget row. When the bean is created, it sets the form type to 0
 * and loads the data, using any year handed over through the flash scope. The spinner reloads the
 * data and keeps the current year.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named 
@ViewScoped
public class BudgetEntryPerMonthForm extends AbstractBudgetEntryForm {
	
	@PostConstruct
	@Override
	public void init() {
		setFormType(0);
		Integer quarterI=(Integer) Faces.getFlashAttribute("quarter");
		Integer yearI=(Integer) Faces.getFlashAttribute("year");
		prepareBudgetAction(quarterI,yearI);
	}
	
	public BudgetEntryPerMonthForm() {}
	
	/**
	 * Reloads without flash values, so the year already on the form is used.
	 */
	@Override
	public void prepareBudgetActionSpinner() {
		prepareBudgetAction(null,null);
	}
	
	@Override
	public void prepareBudgetAction(Integer quarterI,Integer yearI) {
		// Clears the table's stored state before the reloaded rows arrive.
		if(dataTable!=null) {
			dataTable.resetValue();
		}
		// The flash entries are cleared so that a later request does not pick them up again.
		Faces.setFlashAttribute("quarter",null);
		Faces.setFlashAttribute("year",null);
		if(yearI !=null) {
			setYear(yearI);
		}
		Locale locale = (Locale) Utils.getSession().getAttribute("webUserLocale");
		setPrintReportIcon(true);
		try {
			ArrayList<BudgetPerYearCustomer> budgets=ProxyAppServer.getInstance().getCustomerMgr(null).getAllMonthlyBudgetsPerYearCustomer(getYear(),Utils.getCurrentCustomer().getID(),Utils.getCurrentWebUser().getID(),false);
			// The result is stored before the null check, so a null result becomes the budget list
			// and is then reported through the exception.
			setBudgets(budgets);
			if(budgets == null) {
				throw new NoDataFoundException("","");
			}
			DateFormatSymbols dfs = new DateFormatSymbols(locale);
			// The column headers are the first twelve short month names of the session locale.
			String[] monthNames = dfs.getShortMonths();
			Iterator<BudgetPerYearCustomer> it = budgets.iterator();
			BudgetPerYearCustomer pd;
			
			int first=0+1;
			setColumns(new ArrayList<String>(12));
			for(int i=0;i<12;i++) {
				getColumns().add(monthNames[i]);
			}
			while(it.hasNext()) {
				pd=it.next();
				// With first at 1, start is 0, so budgetWeb indexes 0 to 11 hold getBudget(0) to
				// getBudget(11).
				int start=first-1;
				pd.setBudgetWeb(new Integer[12]);
				for(int i=0;i<=11;i++) {
					pd.getBudgetWeb()[i]=pd.getBudget(start+i);
				}
			}
		} catch (Throwable t) {
			WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());
		}
	}

	@Override
	public String getExportFilename() {
		return "BudgetEntryPerMonth";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("prompt.budgetform.title");
	}
}
