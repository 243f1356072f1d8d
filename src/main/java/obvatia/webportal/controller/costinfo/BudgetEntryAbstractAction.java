/*
 * Copies the budget figures edited on the web form into each customer's yearly budget array, then
 * saves them and logs the action. Subclasses supply the form through getForm; saveBudget reads the
 * form's type, first week, budgets, year and quarter. Each written slot is also marked for update,
 * so the back end receives both the values and the positions that changed. Any failure goes to the
 * shared web exception handler.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.BudgetPerYearCustomer;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.costinfo.AbstractBudgetEntryForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.Iterator;

import javax.faces.context.FacesContext;

public abstract class BudgetEntryAbstractAction extends PatientsAbstractAction {
	
	public BudgetEntryAbstractAction() {
		super();
	}

	public abstract AbstractBudgetEntryForm getForm();

	public void saveBudget() {
		try {

			// form type 1 is the weekly model
			boolean useWeeklyModel = getForm().getFormType() == 1;
			// Gives the offset into the yearly array. In the weekly model a first week of 14 gives
			// offset 13, so web entry 0 lands in budget slot 13; otherwise writing starts at slot
			// 0.
			int first = useWeeklyModel ? getForm().getFirstWeek() - 1 : 0;
			Iterator<BudgetPerYearCustomer> it = getForm().getBudgets().iterator();
			while (it.hasNext()) {
				BudgetPerYearCustomer pd = it.next();
				for (int i = 0; i < pd.getBudgetWeb().length; i++) {
					// An empty web cell is stored as 0, so clearing a cell zeroes the budget
					// rather than keeping the old value.
					pd.getBudget()[first + i] = pd.getBudgetWeb()[i] != null ? pd.getBudgetWeb()[i].intValue() : 0;
					pd.setUpdateFlags(first + i, true);
				}
			}
			ProxyAppServer.getInstance().getCustomerMgr(null).updateBudgets(getForm().getBudgets(), Utils.getCurrentWebUser().getID());
			// Audit text is the year, with " Q" and the quarter added for the weekly model.
			String str = getForm().getYear() + "";
			if (useWeeklyModel)
				str += " Q" + getForm().getQuarter();
			Utils.logWebUserAction(WebEventType.SAVE_DATA, str);
		} catch (Throwable t) {
			WEBUtilities.handleException("Save budget", t, FacesContext.getCurrentInstance());
		}

	}

}
