/*
 * Abstract base for budget-entry pages that load one customer's budgets for a year and lay them
 * out as month, week or period columns. prepareBudgetAction reads the user, customer and locale
 * from the session and fetches budgets according to formType. It then builds the column headers
 * and copies each row's raw budget array into a display array sized to those headers. year,
 * quarter and formType must be set before that call. printReport sends the same customer and year
 * to a report, plus the quarter for weekly forms.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.NoDataFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

public abstract class AbstractBudgetEntryForm extends GenericForm<BudgetPerYearCustomer> {

	/**
	 * formType takes one of these values. Months give 12 columns, periods give 13, and weeks give
	 * 13 or 14 per quarter.
	 */
	public static final int FORM_TYPE_MONTH = 0;
	public static final int FORM_TYPE_WEEK = 1;
	public static final int FORM_TYPE_PERIOD = 2;

	private int year = ABSDateUtils.getYearNumberOfWeek(new Date(System.currentTimeMillis()));
	private int quarter = 1;
	private int formType;

	private ArrayList<BudgetPerYearCustomer> budgets;
	private ArrayList<String> columns;

	@PostConstruct
	public void init() {
	}

	public void prepareBudgetActionSpinner() {
		prepareBudgetAction(null, null);
	}

	/**
	 * A null argument keeps the current quarter or year, and prepareBudgetActionSpinner passes
	 * both as null. The data table is reset first so it redraws from the new rows.
	 */
	public void prepareBudgetAction(Integer quarterI, Integer yearI) {
		if (dataTable != null) {
			dataTable.resetValue();
		}

		Faces.setFlashAttribute("quarter", null);
		Faces.setFlashAttribute("year", null);

		if (quarterI != null) {
			this.setQuarter(quarterI);
		}

		if (yearI != null) {
			this.setYear(yearI);
		}

		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Locale locale = (Locale) session.getAttribute("webUserLocale");
		setPrintReportIcon(true);
		try {
			ArrayList<BudgetPerYearCustomer> budgets = null;
			// Weekly forms ask for weeks 1 through the locale's week count for the year. Month and
			// period forms share the monthly query, whose last flag is true only for periods.
			if (formType == 1) {
				budgets = ProxyAppServer.getInstance().getCustomerMgr(null).getAllWeeklyBudgetsPerYearCustomer(getYear(), customer.getID(),
						1, ABSDateUtils.getWeeksInYear(getYear(), locale), webUser.getID());
			} else if (formType == 0) {
				budgets = ProxyAppServer.getInstance().getCustomerMgr(null).getAllMonthlyBudgetsPerYearCustomer(getYear(), customer.getID(),
						webUser.getID(), false);
			} else if (formType == 2) {
				budgets = ProxyAppServer.getInstance().getCustomerMgr(null).getAllMonthlyBudgetsPerYearCustomer(getYear(), customer.getID(),
						webUser.getID(), true);
			}

			// A period row that arrives with 12 values gets a 13-value array whose last value is 0
			// and whose thirteenth update flag is set.
			if (formType == 2) {
				// Extend 12-entry budgets to 13 periods
				for (int i = 0; i < budgets.size(); i++) {
					if (budgets.get(i).getBudget().length == 12) {
						int[] budget = new int[13];
						System.arraycopy(budgets.get(i).getBudget(), 0, budget, 0, budgets.get(i).getBudget().length);
						budgets.get(i).setBudget(budget);

						boolean[] updateFlags = new boolean[13];
						updateFlags[12] = true;
						System.arraycopy(budgets.get(i).getUpdateFlags(), 0, updateFlags, 0, budgets.get(i).getUpdateFlags().length);
						budgets.get(i).setUpdateFlags(updateFlags);

						budgets.get(i).setUpdateFlags(12, true);
					}
				}
			}
			// Budgets are stored before the null check, so a fetch that returns nothing also
			// clears the previous rows.
			this.setBudgets(budgets);
			if (budgets == null) {
				throw new NoDataFoundException("", "");
			}
			DateFormatSymbols dfs = new DateFormatSymbols(locale);
			String[] monthNames = dfs.getShortMonths();
			Iterator<BudgetPerYearCustomer> it = budgets.iterator();
			BudgetPerYearCustomer pd;
			int i, j;
			int start;
			// Month and period forms use 1 to 12. Weekly forms use the selected quarter's week
			// range.
			int first = 1;
			int last = 12;
			if (formType == 1) {
				first = getFirstWeek();
				last = getLastWeek();
			}
			// build column headers
			if (formType == 1) {
				// A 14th column appears only in quarter 4 of a 53-week year, where 53 - 40 = 13
				// exceeds 12.
				if (last - first > 12) {
					this.setColumns(new ArrayList<String>(14));
				} else {
					this.setColumns(new ArrayList<String>(13));
				}
				for (i = first; i <= last; i++) {
					this.getColumns().add("Wk " + i);
				}
			} else if (formType == 0) {
				this.setColumns(new ArrayList<String>(12));
				for (i = 0; i < 12; i++) {
					this.getColumns().add(monthNames[i]);
				}
			} else if (formType == 2) {
				this.setColumns(new ArrayList<String>(13));
				for (i = 0; i < 13; i++) {
					this.getColumns().add(String.valueOf(i + 1));
				}
			}

			while (it.hasNext()) {
				pd = (BudgetPerYearCustomer) it.next();
				start = first - 1;
				if (formType == 1) {
					if (last - first > 12) {
						pd.setBudgetWeb(new Integer[14]);
					} else {
						pd.setBudgetWeb(new Integer[13]);
					}
				} else if (formType == 0) {
					pd.setBudgetWeb(new Integer[12]);
				} else if (formType == 2) {
					pd.setBudgetWeb(new Integer[13]);
				}
				j = 0;
				// Each row first takes 12 values starting at index first - 1. Weekly and period
				// forms then add one more, and 14-column weeks add a second. Example: quarter 2
				// gives first 14 and start 13, so indexes 13 to 24 fill slots 0 to 11, and index
				// 25 (week 26) fills slot 12.
				for (i = 0; i <= 11; i++) {
					pd.getBudgetWeb()[j++] = pd.getBudget(start + i);
				}
				if (formType == 1) {
					pd.getBudgetWeb()[j++] = pd.getBudget(start + i);
					if (last - first > 12) {
						pd.getBudgetWeb()[j++] = pd.getBudget(start + i + 1);
					}
				}
				if (formType == 2) {
					pd.getBudgetWeb()[j++] = pd.getBudget(start + i);
				}
			}
		} catch (Throwable t) {
			WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());
		}
	}

	public ArrayList<String> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<String> columns) {
		this.columns = columns;
	}

	public ArrayList<BudgetPerYearCustomer> getBudgets() {
		return budgets;
	}

	public void setBudgets(ArrayList<BudgetPerYearCustomer> budgets) {
		this.budgets = budgets;
	}

	/**
	 * Quarters are fixed 13-week blocks. For example, quarter 3 starts at (3 - 1) * 13 + 1 = 27.
	 */
	public int getFirstWeek() {
		return (((this.quarter - 1) * 13) + 1);
	}

	/**
	 * Quarter 4 ends at the locale's week count for the year rather than at 52, so with 53 weeks
	 * it spans 40 to 53.
	 */
	public int getLastWeek() {
		Locale locale = (Locale) Utils.getSessionAttribute("webUserLocale");
		int last = (this.quarter * 13);
		if (this.quarter == 4) {
			last = ABSDateUtils.getWeeksInYear(this.year, locale);
		}
		return last;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getYear() {
		return this.year;
	}

	public void setQuarter(int quarter) {
		this.quarter = quarter;
	}

	public int getQuarter() {
		return this.quarter;
	}

	/**
	 * Both checks are false until prepareBudgetAction has built headers. After that they follow
	 * the header count: 13 or more columns, and 14.
	 */
	public boolean isThirteenColumns() {
		return columns != null && columns.size() > 12;
	}

	public boolean isFourteenColumns() {
		return columns != null && columns.size() > 13;
	}

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "BudgetEntry";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("prompt.budgetform.title");
	}

	public String printReport() {

		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		// The report takes its week count from customerlocale, while prepareBudgetAction uses
		// webUserLocale.
		Locale userLocale = (Locale) session.getAttribute("customerlocale");
		try {
			ReportEngineNew ren = new ReportEngineNew("Budgets.rpt");
			ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
			ren.setParameter("{?PARAM_YEAR}", String.valueOf(getYear()));
			ren.setParameter("{?PARAM_WEEKS_IN_YEAR}", String.valueOf(ABSDateUtils.getWeeksInYear(getYear(), userLocale)));
			// Only weekly forms restrict the report to a quarter. The other forms send -1.
			if (formType == 1) {
				ren.setParameter("{?PARAM_QUARTER}", String.valueOf(getQuarter()));
			} else {
				ren.setParameter("{?PARAM_QUARTER}", "-1");
			}
			ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(webUser.getLanguage().getCode()));
			ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
			ReportUtils.printReport(ren);
		} catch (Exception t) {
			Logger.log("", t);
			WEBUtilities.handleException("Report Budget Entry", t, FacesContext.getCurrentInstance());
		}
		// Returning null keeps JSF on the current view.
		return null;
	}

	public int getFormType() {
		return formType;
	}

	public void setFormType(int formType) {
		this.formType = formType;
	}
}
