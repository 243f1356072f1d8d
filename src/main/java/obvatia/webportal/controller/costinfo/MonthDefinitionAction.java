/*
 * Saves a customer's month definitions: each CustomerMonth in the form takes its start and end
 * from the matching MonthDates entry, and the list goes to the customer manager in a single update
 * call. If any month ends up starting after it ends, an error message is shown and nothing is
 * sent. init reads an optional "initialPage" flash attribute, which controls the back button and
 * its target. resetForm keeps the chosen year across a reload by passing it through the flash
 * scope.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.customer.CustomerMonth;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.costinfo.MonthDates;
import obvatia.webportal.model.costinfo.MonthDefinitionForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/monthdefinition")
public class MonthDefinitionAction extends AbstractMenuItemController {
	@Inject
	private MonthDefinitionForm form;
	/**
	 * Page to return to on back; null when none was passed, which hides the back button.
	 */
	private String initialPage;

	public MonthDefinitionForm getForm() {
		return form;
	}

	public void setForm(MonthDefinitionForm form) {
		this.form = form;
	}

	public String openForm() {
		return MainServlet.navigateRedirect("/pages/costinfo/monthdefinition");
	}

	@PostConstruct
	public void init() {
		// The flash value is read once and then removed, so it doesn't carry over to later
		// requests.
		initialPage = (String) Faces.getFlashAttribute("initialPage");
		Faces.removeFlashAttribute("initialPage");
	}

	/**
	 * Does nothing when the list is null or empty. A month with no matching MonthDates keeps its
	 * existing dates.
	 */
	public String saveMonthDefinition() {
		try {
			if (form.getCustomerMonthList() != null && form.getCustomerMonthList().size() > 0) {
				Iterator<CustomerMonth> it = form.getCustomerMonthList().iterator();
				while (it.hasNext()) {
					CustomerMonth cm = it.next();
					MonthDates md = retrieveMonthDates(cm.getMonth());
					if (md != null) {
						cm.setStartDate(new Date(md.getStartDate().getTime()));
						cm.setEndDate(new Date(md.getEndDate().getTime()));
						// The first invalid month stops the save before the update call, so no
						// month is stored. Months handled before it have already had their dates
						// changed in memory.
						if (ABSDateUtils.compareSQLDates(cm.getStartDate(), cm.getEndDate()) > 0) {
							FacesContext.getCurrentInstance().addMessage("saveMonthDefinition",
									Utils.getMessageFromResourceFile("error.monthdefinition.dates"));
							return MainServlet.navigate("/pages/costinfo/monthdefinition");
						}
					}
				}
				ProxyAppServer.getInstance().getCustomerMgr(null).updateMonthsPerYear(Utils.getCurrentCustomer().getID(),
						form.getCustomerMonthList());
			}

		} catch (ServerArchipelException e) {
			// Only this server exception is handled here; afterwards the method still navigates
			// back to the same page.
			WEBUtilities.handleException("Error saving month definition!", e, FacesContext.getCurrentInstance());
		}
		return MainServlet.navigate("/pages/costinfo/monthdefinition");
	}

	public void resetForm() {
		// The year goes through the flash scope because the reload creates a new view-scoped bean
		// and form.
		Faces.setFlashAttribute("MonthDefinitionForm.YEAR", form.getYear());
		navigate();
	}

	protected void navigate() {
		UtilsController.navigateFromPage("/pages/costinfo/monthdefinition");
	}

	/**
	 * Returns the first entry whose month equals the argument, or null when the data is missing,
	 * empty or has no match.
	 */
	private MonthDates retrieveMonthDates(int month) {
		ArrayList<MonthDates> data = form.getMonthDateInfo();
		if (data == null || data.isEmpty())
			return null;
		MonthDates md = null;
		Iterator<MonthDates> it = data.iterator();
		while (md == null && it.hasNext()) {
			MonthDates m = it.next();
			if (m.getMonth() == month)
				md = m;
		}
		return md;
	}

	@Override
	public void navigateToPreviousPage() {
		UtilsController.navigateFromPage(initialPage);
	}

	@Override
	public boolean isBackButtonVisible() {
		return initialPage != null;
	}

	public String getInitialPage() {
		return initialPage;
	}

	public void setInitialPage(String initialPage) {
		this.initialPage = initialPage;
	}

}
