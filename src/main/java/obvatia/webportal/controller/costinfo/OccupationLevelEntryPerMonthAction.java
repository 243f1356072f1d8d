/*
 * Saves monthly budget quantities at one of two levels, chosen by the level field: 1 for per
 * department and 2 for per customer. Save and retrieve go to one of the two injected forms
 * depending on that level. A save copies each row's web quantity into its quantity, fills in the
 * month, year, budget unit and customer for rows flagged 'I', sends the rows through updateBudget2
 * and logs the year and month. Errors go to the shared web exception handler, and the audit entry
 * is then skipped.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.garment.Budget2;
import obvatia.bl.garment.BudgetUnit;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.costinfo.OccupationLevelEntryPerMonthCustomerForm;
import obvatia.webportal.model.costinfo.OccupationLevelEntryPerMonthDepartmentForm;
import obvatia.webportal.servlet.MainServlet;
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

@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/occupationlevelentrypermonthform")
public class OccupationLevelEntryPerMonthAction extends PatientsAbstractAction {

	@Inject
	private OccupationLevelEntryPerMonthDepartmentForm occupationLevelEntryPerMonthDepartmentForm;

	@Inject
	private OccupationLevelEntryPerMonthCustomerForm occupationLevelEntryPerMonthCustomerForm;

	/**
	 * Starts at the department level; isDepartmentLevel treats only 1 as department, so any other
	 * value selects the customer level.
	 */
	private int level = 1;

	/**
	 * Options for the level selector, built once after construction with translated labels.
	 */
	private ArrayList<SelectItem> levels;

	@PostConstruct
	public void postConstruct() {
		initializeLevels();
	}

	/**
	 * Redirecting to the same page gives a new view and therefore a fresh view-scoped controller
	 * and forms.
	 */
	public String resetScreen() {
		return MainServlet.navigateRedirect("/pages/costinfo/occupationlevelentrypermonthform");
	}

	public boolean isDepartmentLevel() {
		return level == 1;
	}

	public void initializeLevels() {
		levels = new ArrayList<SelectItem>();
		levels.add(new SelectItem(1, Utils.translate("prompt.occupationLevelPeriodform.perDepartment")));
		levels.add(new SelectItem(2, Utils.translate("prompt.occupationLevelPeriodform.perCustomer")));
	}

	public void saveBudget() {
		if (isDepartmentLevel())
			saveBudgetDepartmentLevel();
		else
			saveBudgetCustomerLevel();
	}

	public void retriveBudget() {
		if (isDepartmentLevel())
			occupationLevelEntryPerMonthDepartmentForm.retrieveBudget();
		else
			occupationLevelEntryPerMonthCustomerForm.retrieveBudget();
	}

	/**
	 * Returns quietly when the form has no budgets loaded, so nothing is sent or logged.
	 */
	public void saveBudgetDepartmentLevel() {
		try {

			if (occupationLevelEntryPerMonthDepartmentForm.getBudgets() == null)
				return;

			Iterator<Budget2> it = occupationLevelEntryPerMonthDepartmentForm.getBudgets().iterator();
			while (it.hasNext()) {
				Budget2 b = it.next();
				// Every row takes its web quantity, not only new rows.
				b.setQuantity(b.getQuantityWeb());
				// Only rows flagged 'I' get their keys from the form's current selection; existing
				// rows keep the month, year, unit and customer they were loaded with.
				if (b.getDbFlag() == 'I') {
					b.setMonth(occupationLevelEntryPerMonthDepartmentForm.getMonth());
					b.setYear(occupationLevelEntryPerMonthDepartmentForm.getYear());
					b.setBudgetUnit(new BudgetUnit(occupationLevelEntryPerMonthDepartmentForm.getBudgetUnitID()));
					b.setCustomer(occupationLevelEntryPerMonthDepartmentForm.getCustomer());
				}

			}
			ProxyAppServer.getInstance().getCustomerMgr(null).updateBudget2(occupationLevelEntryPerMonthDepartmentForm.getBudgets());
			// The audit text is the year, a space and the month number, for example year Y and
			// month 3 give "Y 3".
			String str = occupationLevelEntryPerMonthDepartmentForm.getYear() + " " + occupationLevelEntryPerMonthDepartmentForm.getMonth();
			Utils.logWebUserAction(WebEventType.SAVE_DATA, str);
		} catch (Throwable t) {
			WEBUtilities.handleException("Save budget", t, FacesContext.getCurrentInstance());
		}

	}

	/**
	 * Works like the department save, but on the customer form's rows and selection.
	 */
	public void saveBudgetCustomerLevel() {
		try {

			if (occupationLevelEntryPerMonthCustomerForm.getBudgets() == null)
				return;

			Iterator<Budget2> it = occupationLevelEntryPerMonthCustomerForm.getBudgets().iterator();
			while (it.hasNext()) {
				Budget2 b = it.next();
				b.setQuantity(b.getQuantityWeb());
				if (b.getDbFlag() == 'I') {
					b.setMonth(occupationLevelEntryPerMonthCustomerForm.getMonth());
					b.setYear(occupationLevelEntryPerMonthCustomerForm.getYear());
					b.setBudgetUnit(new BudgetUnit(occupationLevelEntryPerMonthCustomerForm.getBudgetUnitID()));
					b.setCustomer(occupationLevelEntryPerMonthCustomerForm.getCustomer());
					// The department is cleared on new rows so they are stored per customer rather
					// than per department.
					b.setDepartment(null);
				}

			}
			// Existing rows keep whatever department they were loaded with; only new rows have it
			// cleared above.
			ProxyAppServer.getInstance().getCustomerMgr(null).updateBudget2(occupationLevelEntryPerMonthCustomerForm.getBudgets());
			String str = occupationLevelEntryPerMonthCustomerForm.getYear() + " " + occupationLevelEntryPerMonthCustomerForm.getMonth();
			Utils.logWebUserAction(WebEventType.SAVE_DATA, str);
		} catch (Throwable t) {
			WEBUtilities.handleException("Save budget", t, FacesContext.getCurrentInstance());
		}

	}

	public OccupationLevelEntryPerMonthDepartmentForm getOccupationLevelEntryPerMonthDepartmentForm() {
		return occupationLevelEntryPerMonthDepartmentForm;
	}

	public void setOccupationLevelEntryPerMonthDepartmentForm(
			OccupationLevelEntryPerMonthDepartmentForm occupationLevelEntryPerMonthDepartmentForm) {
		this.occupationLevelEntryPerMonthDepartmentForm = occupationLevelEntryPerMonthDepartmentForm;
	}

	public OccupationLevelEntryPerMonthCustomerForm getOccupationLevelEntryPerMonthCustomerForm() {
		return occupationLevelEntryPerMonthCustomerForm;
	}

	public void setOccupationLevelEntryPerMonthCustomerForm(
			OccupationLevelEntryPerMonthCustomerForm occupationLevelEntryPerMonthCustomerForm) {
		this.occupationLevelEntryPerMonthCustomerForm = occupationLevelEntryPerMonthCustomerForm;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * The value is not checked; anything other than 1 routes save and retrieve to the customer
	 * form.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	public ArrayList<SelectItem> getLevels() {
		return levels;
	}

	public void setLevels(ArrayList<SelectItem> levels) {
		this.levels = levels;
	}

}
