/*
 * A view-scoped bean backing the options of the blank order report. On construction it fills a
 * department pick list from the session's "departments" attribute. It loads the day definitions
 * (dbDays) and the days counted for the current customer (allDays) from the application server. It
 * then builds the day choices with localized labels, selects the customer's first day as the
 * default and fills the three ordering method choices. The @SaveProperty fields hold the user's
 * choices, and two derived flags tie day selection to sheetType and the page-break option to
 * showLevel. Any exception during setup is only logged, leaving the form partly filled.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class ReportBlankOrderForm extends AbstractBean implements IReportBlankOrderForm {

	/**
	 * Matches getSHEET_FOR_ONE_DAY (2); getSHEET_FOR_ONE_WEEK is 1. Day selection is enabled only
	 * for 2.
	 */
	@SaveProperty
	private int sheetType = 2;

	@SaveProperty
	private int orderingMethod = 1;

	@SaveProperty
	private int showLevel = 1;

	@SaveProperty
	private boolean pageBreakPerConsPoint = true;

	private Integer dayNumber;
	private boolean daySelectionDisabled;
	private List<SelectItem> days = new ArrayList<>();
	private List<SelectItem> orderingMethods = new ArrayList<>();
	private ArrayList<Day> allDays = new ArrayList<>();
	private ArrayList<Day> dbDays = new ArrayList<>();

	protected PickListModel<Department> departmentPickListModel = new PickListModel<Department>();

	@PostConstruct
	public void prepareBlankOrderAction() {
		final HttpSession session = Utils.getSession();
		// The plant is only used by getDayDesc, and only when a day has no description in the web
		// user's language.
		Plant plant = (Plant) session.getAttribute("plant");
		try {

			ArrayList<Department> allDepartments = (ArrayList<Department>) session.getAttribute("departments");
			// A missing session list yields an empty pick list instead of failing.
			if (allDepartments == null) {
				allDepartments = new ArrayList<>();
			}
			initializeDepartmentPickListModel(allDepartments);
			/**
			 * Cargo las definiciones de la base de datos de los días.
			 */
			ArrayList<Day> dbDaysList = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDaysFullInfo();
			if (dbDaysList == null) {
				dbDaysList = new ArrayList<>();
			}
			setDbDays(dbDaysList);
			/**
			 * Cargo los días del cliente.
			 */
			ArrayList<Day> allDaysList = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllCountDaysForCustomer(Utils.getCurrentCustomer().getID());
			if (allDaysList == null) {
				allDaysList = new ArrayList<>();
			}
			setAllDays(allDaysList);

			ArrayList<SelectItem> daysSel = new ArrayList<>();

			Iterator<Day> it = getAllDays().iterator();
			// -1 marks "no day seen yet", so only the first customer day's number is captured.
			int dayNo = -1;
			while (it.hasNext()) {
				Day d = it.next();
				if (dayNo < 0) {
					dayNo = d.getDayNumber();
				}
				// Labels come from the database day definitions, not from the customer's own Day
				// objects.
				String dayDesc = getDayDesc(dbDays, d.getDayNumber(), Utils.getCurrentWebUser(), plant);
				daysSel.add(new SelectItem(Integer.valueOf(d.getDayNumber()), dayDesc));
			}

			setDays(daysSel);

			// Example: customer days [3, 5] give a default of 3; no days, or a first day number of
			// 0 or less, fall back to 1.
			if (dayNo > 0) {
				setDayNumber(dayNo);
			} else {
				setDayNumber(1);
			}

			/*............ inicializar metodo de ordenamiento........*/
			setOrderingMethod(1);

			ArrayList<SelectItem> allMethods = new ArrayList<>();

			// Values 1, 2 and 3 map to the "both", "order" and "stock" labels; orderingMethod is
			// reset to 1 just above, so "both" is selected first.
			allMethods.add(new SelectItem(Integer.valueOf(1), Utils.translate("report.BlankOrder.cmbOrderingMethodBoth")));
			allMethods.add(new SelectItem(Integer.valueOf(2), Utils.translate("report.BlankOrder.cmbOrderingMethodOrder")));
			allMethods.add(new SelectItem(Integer.valueOf(3), Utils.translate("report.BlankOrder.cmbOrderingMethodStock")));

			setOrderingMethods(allMethods);

			// Reset to true here, just as orderingMethod is reset above.
			setPageBreakPerConsPoint(true);

		} catch (Exception e) {
			// A failure part-way keeps whatever was set before it; dayNumber then remains null if
			// the day step was not reached.
			Logger.log("", e);
		}

	}

	public void initializeDepartmentPickListModel(ArrayList<Department> depts) {
		departmentPickListModel.initialize(depts);
	}

	public ArrayList<Day> getAllDays() {
		return allDays;
	}

	public void setAllDays(ArrayList<Day> allDays) {
		this.allDays = allDays;
	}

	public ArrayList<Day> getDbDays() {
		return dbDays;
	}

	public void setDbDays(ArrayList<Day> dbDays) {
		this.dbDays = dbDays;
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public int getShowLevel() {
		return showLevel;
	}

	public int getSHEET_FOR_ONE_DAY() {
		return 2;
	}

	public int getSHEET_FOR_ONE_WEEK() {
		return 1;
	}

	public void setShowLevel(int showLevel) {
		this.showLevel = showLevel;
	}

	public int getSheetType() {
		return sheetType;
	}

	public void setSheetType(int sheetType) {
		this.sheetType = sheetType;
	}

	public Integer getDayNumber() {
		return dayNumber;
	}

	public void setDayNumber(Integer dayNumber) {
		this.dayNumber = dayNumber;
	}

	/**
	 * Derived from sheetType on every call; only the one-day sheet (2) lets the user pick a day.
	 */
	public boolean isDaySelectionDisabled() {
		return sheetType != 2;
	}

	public int getOrderingMethod() {
		return orderingMethod;
	}

	public void setOrderingMethod(int orderingMethod) {
		this.orderingMethod = orderingMethod;
	}

	public List<SelectItem> getOrderingMethods() {
		return orderingMethods;
	}

	public void setOrderingMethods(List<SelectItem> orderingMethods) {
		this.orderingMethods = orderingMethods;
	}

	public List<SelectItem> getDays() {
		return days;
	}

	public void setDays(List<SelectItem> days) {
		this.days = days;
	}

	public boolean isPageBreakPerConsPoint() {
		return pageBreakPerConsPoint;
	}

	public void setPageBreakPerConsPoint(boolean pageBreakPerConsPoint) {
		this.pageBreakPerConsPoint = pageBreakPerConsPoint;
	}

	/**
	 * The page-break option is offered only at show level 1.
	 */
	public boolean isPageBreakPerConsPointEnabled() {
		return showLevel == 1;
	}

	/**
	 * Returns the description of the first day in the list whose number matches dayNr. It tries
	 * the web user's language, then the plant's language, then the description of the day's code
	 * in the plant language, and returns "-" when no day matches. Appending "" turns a null final
	 * description into the string "null".
	 */
	public String getDayDesc(ArrayList<Day> allDays, int dayNr, WEBUser webUser, Plant plant) {

		Iterator<Day> it = allDays.iterator();

		boolean found = false;

		while (it.hasNext() && !found) {

			Day ddd = it.next();

			if (ddd.getDayNumber() == dayNr) {

				found = true;

				if (ddd.getDescription(webUser.getLanguage()) == null) {

					if (ddd.getDescription(plant.getLanguage()) == null) {
						return ddd.getCode(plant.getLanguage()).getDescription() + "";
					}

					return ddd.getDescription(plant.getLanguage()).getDescription() + "";

				}

				return ddd.getDescription(webUser.getLanguage()).getDescription() + "";
			}
		}
		return "-";
	}
}
