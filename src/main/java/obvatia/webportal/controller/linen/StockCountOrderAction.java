/*
 * Runs the stock-count flow of a JSF web portal across three pages: the count schedule, the
 * department list for one schedule line, and the stock levels of one department. Choosing a
 * schedule line clears earlier unconfirmed or unprocessed orders for it (when a session setting
 * allows), has the server generate internet orders and loads the departments. Choosing a
 * department loads that department's internet order for its distribution point, sorted for
 * counting. Saving writes the order back, updates occupancy and moves to the next department still
 * at status 1; confirming also processes, prints and optionally emails the order. State is shared
 * through the three injected forms and many session attributes, and the validationOK flag set by
 * the quantity check gates every save or next action.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.StockCountDepartmentsForm;
import obvatia.webportal.model.linen.StockCountForm;
import obvatia.webportal.model.linen.StockCountInternetOrderLinesForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.PrimeFaces;
import org.primefaces.component.datatable.DataTable;
import org.primefaces.component.inputnumber.InputNumber;

/**
 * The path in the page annotation is the same schedule page that resetDepartmentsAndClose and
 * confirmStockLevelsAndClose navigate back to.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/linen/stockcountschedule")
public class StockCountOrderAction extends AbstractMenuItemController {
	private static final String SHOW_STOCK_LEVELS_MESSAGE = "Show Stock Levels action";
	private static final String SHOW_COUNT_SCHEDULE_MESSAGE = "Show Count Schedule action";
	private static final String ERROR_ORDER_DEADLINE_DLG = "PF('errorOrderDeadline').show()";

	/**
	 * Holds the schedule lines, the selected schedule object and the selected stock line, whose
	 * count date and schedule ID drive the server calls before the department list exists.
	 */
	@Inject
	private StockCountForm form;
	/**
	 * Holds the department rows, the selected department, the "departmentID_distributionPointID"
	 * key of the next department still at status 1, and the texts for the two warning dialogs.
	 */
	@Inject
	private StockCountDepartmentsForm departmentsForm;
	/**
	 * Holds the order being counted and its lines, plus the auto-confirm, send-email, save-button
	 * and mark/unmark button state that the stock levels page binds to.
	 */
	@Inject
	private StockCountInternetOrderLinesForm internetOrderLinesForm;

	/**
	 * These three fields feed the maximum-quantity warning dialog and are filled only by
	 * checkOrderedQuantity.
	 */
	private boolean showQtyMessage;
	private String productDescriptionMaxQty;
	private int productMaxQty;

	/**
	 * Set only in checkOrderedQuantity when an entered quantity exceeds the line's maximum, so
	 * resetStockCountLines must come after that call or it dereferences null.
	 */
	private InternetOrderLine internetOrderLineToBeReset;

	/**
	 * Read once from the customer after construction and used only for the input minimum;
	 * saveStockLevels reads the customer setting again rather than this field.
	 */
	private boolean allowNegativeStockCount;
	/**
	 * Starts true; checkOrderedQuantity sets it false at the start of each check and back to true
	 * when the value is within range or when resetStockCountLines resolves the dialog. Every save
	 * or show action returns at once while it is false.
	 */
	private boolean validationOK = true;
	/**
	 * The data table row index taken from the quantity input's client ID, so the page can address
	 * the row that raised the warning.
	 */
	private int rowNumber;
	/**
	 * Copied from the "serverTimezone" session attribute each time setAutoConfirm runs.
	 */
	private String serverTimeZoneStr;

	@PostConstruct
	public void initialize() {
		this.allowNegativeStockCount = Utils.getCurrentCustomer().isAllowNegativeStockCount();
		setAutoConfirm();
	}

	public StockCountForm getForm() {
		return this.form;
	}

	public void setForm(StockCountForm form) {
		this.form = form;
	}

	public StockCountDepartmentsForm getDepartmentsForm() {
		return this.departmentsForm;
	}

	public void setDepartmentsForm(StockCountDepartmentsForm departmentsForm) {
		this.departmentsForm = departmentsForm;
	}

	public StockCountInternetOrderLinesForm getInternetOrderLinesForm() {
		return this.internetOrderLinesForm;
	}

	public void setInternetOrderLinesForm(StockCountInternetOrderLinesForm internetOrderLinesForm) {
		this.internetOrderLinesForm = internetOrderLinesForm;
	}

	/**
	 * Moves from a selected schedule line to its department list, first checking the ordering
	 * deadline and then clearing old orders according to DELOBSOLETEINTERNETORDERS.
	 */
	public void showDepartmentsForStock() {
		FacesContext ctx = FacesContext.getCurrentInstance();
		ExternalContext cnt = ctx.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) cnt.getRequest();
		HttpSession session = request.getSession();

		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		// The schedule ID and day ID together identify the line; it is looked up once for the form
		// and again for the session copy used by later pages.
		long selectedLineID = form.getSelectedObject().getScheduleID();
		long selectedDayID = form.getSelectedObject().getDayID();

		form.setSelectedStockLine(form.getSelectedStockCountLine(selectedLineID, selectedDayID));

		session.setAttribute("selectedStockLine", form.getSelectedStockCountLine(selectedLineID, selectedDayID));

		// Request parameters are copied as they are, so a missing parameter stores null in the
		// session.
		session.setAttribute("stockID", request.getParameter("stockID"));
		session.setAttribute("countDay", request.getParameter("countDay"));

		// The deadline check runs only when the session flag is Boolean.TRUE; a null or false flag
		// skips it. A failed check has already opened the deadline dialog, so the method just
		// returns.
		Boolean ssShowCountDeadlinesToCust = (Boolean) session.getAttribute("SHOWCOUNTDEADLINESTOCUST");
		if (Boolean.TRUE.equals(ssShowCountDeadlinesToCust) && !showCountDeadlineToCust(session)) {
			return;
		}

		// The cast and unboxing need the attribute to be present; a missing one throws
		// NullPointerException before any server call.
		int systemsettingDELOBSOLETEINTERNETORDERS = ((Integer) session.getAttribute("DELOBSOLETEINTERNETORDERS")).intValue();
		if (systemsettingDELOBSOLETEINTERNETORDERS == 0) {
			// The two deleteNotConfirmedForCustomer calls differ only in their fourth argument. A
			// non-null message from either stops the flow and opens warning dialog 1 or 2, whose
			// continue buttons lead to continueToDepartmentFromQ1 or continueToDepartmentFromQ2.
			try {
				String errorMessage = ProxyAppServer.getInstance()
					.getStockCountingMgr(null)
					.deleteNotConfirmedForCustomer(customer.getID(), ABSDateUtils.fromDateToLong(this.form.getSelectedStockLine().getCountDate()), false,
							false, this.form.getSelectedStockLine().getScheduleID(), webUser.getID(), webUser.getLanguage().getLocale());
				if (errorMessage != null) {
					this.departmentsForm.setError1(errorMessage);
					PrimeFaces.current().executeScript("PF('warningQuestion1').show()");
					return;
				}
				errorMessage = ProxyAppServer.getInstance()
					.getStockCountingMgr(null)
					.deleteNotConfirmedForCustomer(customer.getID(), ABSDateUtils.fromDateToLong(this.form.getSelectedStockLine().getCountDate()), false,
							true, this.form.getSelectedStockLine().getScheduleID(), webUser.getID(), webUser.getLanguage()
								.getLocale());
				if (errorMessage != null) {
					this.departmentsForm.setError2(errorMessage);
					PrimeFaces.current().executeScript("PF('warningQuestion2').show()");
					return;
				}
				// Reached only when both calls returned null; orders are generated only after all
				// three deletes.
				ProxyAppServer.getInstance()
					.getStockCountingMgr(null)
					.deleteNotProcessedForCustomer(customer.getID(), this.form.getSelectedStockLine().getScheduleID(), webUser.getID(),
							ABSDateUtils.fromDateToLong(this.form.getSelectedStockLine().getCountDate()));
				generateInternetOrdersAndGetDepartments();
				UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
			} catch (Exception ex) {
				WEBUtilities.handleException("Show Count Schedule action", ex, FacesContext.getCurrentInstance());
			}
		} else {
			generateInternetOrdersAndGetDepartments();
			UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
		}
	}

	/**
	 * Returns false after opening the errorOrderDeadline dialog when the deadline that applies is
	 * in the past. Setting 0 checks the ordering deadline; setting 2 checks the extended deadline
	 * when it is set and the ordering deadline otherwise; any other setting never blocks, and a
	 * null deadline never blocks. Example: setting 2, no extended deadline, ordering deadline
	 * already passed for the count date gives false.
	 */
	private boolean showCountDeadlineToCust(HttpSession session) {
		int systemsettingALLOWWEBORDERPASTDEADLINE = ((Integer) session.getAttribute("ALLOWWEBORDERPASTDEADLINE")).intValue();
		if (systemsettingALLOWWEBORDERPASTDEADLINE == 0) {
			Time orderingDeadline = this.form.getSelectedStockLine().getOrderingDeadline();
			if (orderingDeadline != null
					&& UtilsController.isOrderingDeadlineTimeInThePast(orderingDeadline, this.form.getSelectedStockLine().getCountDate())) {
				PrimeFaces.current().executeScript("PF('errorOrderDeadline').show()");
				return false;
			}
		}
		if (systemsettingALLOWWEBORDERPASTDEADLINE == 2) {
			Time extendedOrderingDeadline = this.form.getSelectedStockLine().getExtendedOrderingDeadline();
			if (extendedOrderingDeadline == null) {
				Time orderingDeadline = this.form.getSelectedStockLine().getOrderingDeadline();
				if (orderingDeadline != null
						&& UtilsController.isOrderingDeadlineTimeInThePast(orderingDeadline, this.form.getSelectedStockLine().getCountDate())) {
					PrimeFaces.current().executeScript("PF('errorOrderDeadline').show()");
					return false;
				}
			} else if (UtilsController.isOrderingDeadlineTimeInThePast(extendedOrderingDeadline, this.form.getSelectedStockLine().getCountDate())) {
				PrimeFaces.current().executeScript("PF('errorOrderDeadline').show()");
				return false;
			}
		}
		return true;
	}

	/**
	 * Saves the current department and returns to the schedule; a failed check or save keeps the
	 * user on the page.
	 */
	public void saveStockLevelsAndCloseAll() {
		if (!isValidationOK())
			return;
		if (!saveStockLevels())
			return;
		UtilsController.navigateFromPage("/pages/linen/stockcountschedule");
	}

	/**
	 * Opens the stock levels page for the department row the user picked, after working out which
	 * later department is still at status 1.
	 */
	public void showStockLevels() {
		if (!isValidationOK())
			return;
		try {
			// When no row matches the selected IDs, the selected department becomes null and no
			// order is loaded, but the page still opens.
			setSelectedDepartment();

			if (this.departmentsForm.getSelectedDepartment() != null) {
				calculateNextNotCountedDepartment(this.departmentsForm);
				calculateStockLevels(this.departmentsForm.getSelectedStockLine(), this.departmentsForm);
			}

			if (this.departmentsForm.getNextNotCountedDep() == null) {
				Faces.setFlashAttribute("setSaveButtonDisabled", String.valueOf(true));
				Faces.setFlashAttribute("setSaveButtonDisabled", String.valueOf(false));
			}
			// Re-read on each visit so the current session setting and user flag decide
			// auto-confirm.
			setAutoConfirm();
		} catch (Exception ex) {
			WEBUtilities.handleException("Show Stock Levels action", ex, FacesContext.getCurrentInstance());
			// Returning here keeps the user on the department list when loading fails.
			return;
		}
		UtilsController.navigateFromPage("/pages/linen/showstocklevels");
	}

	/**
	 * Resolves the department row from the selected object's department and distribution point
	 * IDs; the string conversion and parse yield the same long values.
	 */
	private void setSelectedDepartment() {
		String selectedDepIDS = String.valueOf(this.departmentsForm.getSelectedObject().getDepartmentID());
		String selectedDistrIDS = String.valueOf(this.departmentsForm.getSelectedObject().getDistributionPointID());
		long selectedDepID = Long.parseLong(selectedDepIDS);
		long selectedDistrID = Long.parseLong(selectedDistrIDS);
		this.departmentsForm.setSelectedDepartment(this.departmentsForm.getSelectedDepartmentLine(selectedDepID, selectedDistrID));
	}

	/**
	 * Reloads the order using the stock line and department stored in the session rather than the
	 * forms. A null result leaves the previously loaded order in place, and server errors are
	 * reported instead of thrown.
	 */
	public void reloadStockLevels() {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		String tom = getTOM(customer, webUser);
		StockCountScheduleWeb selectedStockLine = (StockCountScheduleWeb) session.getAttribute("selectedStockLine");
		DepartmentStockForWeb selectedDepartment = (DepartmentStockForWeb) session.getAttribute("selectedDepartment");

		try {
			InternetOrder order = ProxyAppServer.getInstance()
				.getStockCountingMgr(null)
				.getInternetOrderForDistributionPoint(ABSDateUtils.fromDateToLong(selectedStockLine.getCountDate()), customer.getID(),
						selectedDepartment.getDistributionPointID(), tom, selectedStockLine.getDeliveryDayDetermination(),
						Utils.getWebLanguagesDTO(), webUser.getID());

			if (order != null) {
				this.internetOrderLinesForm.setOrder(order);
				Collections.sort(order.getInternetOrderLines(), new InternetOrderLineComparator());
				session.setAttribute("order", order);
			}
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException(e, FacesContext.getCurrentInstance(), null, null, null, true);
		}
	}

	/**
	 * Loads the selected department's order for the count date, limited to the order types from
	 * getTOM. When the order exists and the lines form shows stock levels, the page stays on the
	 * levels; when no order exists or stock levels are hidden, the view falls back to the
	 * department list with the selection and next key cleared. The selected department must be
	 * non-null.
	 */
	private void calculateStockLevels(StockCountScheduleWeb stock, StockCountDepartmentsForm departmentsForm) throws ServerArchipelException {
		HttpSession session = Utils.getSession();
		Customer customer = Utils.getCurrentCustomer();
		WEBUser webUser = Utils.getCurrentWebUser();
		String tom = getTOM(customer, webUser);

		InternetOrder order = ProxyAppServer.getInstance()
			.getStockCountingMgr(null)
			.getInternetOrderForDistributionPoint(ABSDateUtils.fromDateToLong(stock.getCountDate()), customer.getID(),
					departmentsForm.getSelectedDepartment().getDistributionPointID(), tom, stock.getDeliveryDayDetermination(),
					Utils.getWebLanguagesDTO(), webUser.getID());
		if (order != null) {
			this.internetOrderLinesForm.setOrder(order);
			// Sorted in place before being shared, so the form and the session hold the same
			// ordered list.
			Collections.sort(order.getInternetOrderLines(), new InternetOrderLineComparator());
			session.setAttribute("order", order);
			// The flash carries the next key as the caller computed it, before
			// calculateNextNotCountedDepartment below recomputes it.
			Faces.setFlashAttribute("nextNotCountedDepartment", departmentsForm.getNextNotCountedDep());
			calculateMarkButtons();
			calculateNextNotCountedDepartment(departmentsForm);

			if (this.internetOrderLinesForm.isShowStockLevels()) {
				departmentsForm.setShowDepartments(false);
			} else {
				departmentsForm.setNextNotCountedDep(null);
				departmentsForm.setShowDepartments(true);
				departmentsForm.setSelectedDepartment(null);
			}
		} else {
			departmentsForm.setNextNotCountedDep(null);
			departmentsForm.setShowDepartments(true);
			departmentsForm.setSelectedDepartment(null);
		}
	}

	// Comma-separated list of the order types (1, 2, 3) both the customer and the web user may order.
	private String getTOM(Customer customer, WEBUser webUser) {
		// Built from left to right with commas only between entries; example: linen and sales
		// items allowed, garments not, gives "1,3", and none allowed gives "".
		String tom = "";
		if (customer.getCustomerInternetOptions().isOrderLinen() && webUser.isAccessNonGarments()) {
			tom = tom + "1";
		}
		if (customer.getCustomerInternetOptions().isOrderGarments() && webUser.isAccessGarments()) {
			if (tom.length() > 0) {
				tom = tom + ",2";
			} else {
				tom = tom + "2";
			}
		}
		if (customer.getCustomerInternetOptions().isOrderSalesItems() && webUser.isAccessSalesItems()) {
			if (tom.length() > 0)
				tom = tom + ",3";
			else {
				tom = tom + "3";
			}
		}
		return tom;
	}

	/**
	 * Has the server generate orders for the selected schedule line and return its departments,
	 * then sets each row's status text from the message bundle key "internetOrderStatus_" plus its
	 * status, e.g. status 2 uses "internetOrderStatus_2".
	 */
	public void generateInternetOrdersAndGetDepartments() {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Plant plant = (Plant) session.getAttribute("plant");
		ArrayList<DepartmentStockForWeb> departments = new ArrayList<>();
		// On a server error the list stays the empty one created above, which is non-null, so the
		// view still switches to an empty department list; only a null result from the server
		// leaves the view unchanged.
		try {
			departments = ProxyAppServer.getInstance()
				.getStockCountingMgr(null)
				.generateInternetOrdersAndGetDepartments(customer.getID(), this.form.getSelectedStockLine().getScheduleID(),
						ABSDateUtils.fromDateToLong(this.form.getSelectedStockLine().getCountDate()), webUser.getID(), customer.getLanguage()
							.getID(), plant.getLanguage().getID());
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("", e, FacesContext.getCurrentInstance());
		}
		if (departments != null) {
			for (DepartmentStockForWeb dsfw : departments) {
				String statusText = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
						"internetOrderStatus_" + dsfw.getStatus(), null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
				dsfw.setStatusDescription(statusText);
			}
			this.form.setShowStockSchedules(false);
			this.departmentsForm.setDepartments(departments);
			session.setAttribute("stockdepartments", departments);
		}
	}

	/**
	 * Returns true when the caller may move on. levelsSavedOK is cleared first and set only at the
	 * end of a real save, so the early true returns for a missing order or a status 3 order leave
	 * it false.
	 */
	public boolean saveStockLevels() {
		this.form.setLevelsSavedOK(false);
		// The lines form checks the current quantities before anything else; a failure stops here
		// with nothing written.
		if (!this.internetOrderLinesForm.verifyCurrentLineQuantities()) {
			return false;
		}
		try {
			if (this.internetOrderLinesForm.getOrder() == null) {
				return true;
			}

			// Status 3 is the status setStatusses labels as confirmed; such an order is not
			// written again.
			if (this.internetOrderLinesForm.getOrder().getStatus() == 3) {
				return true;
			}

			// Negative counts are checked only when the customer disallows them, read from the
			// current customer each time.
			if (!Utils.getCurrentCustomer().isAllowNegativeStockCount() && !checkForNegativeValues()) {
				return false;
			}
			this.internetOrderLinesForm.getOrder().setWebUser(Utils.getCurrentWebUser());
			// The occupancy update and the log entry run only after the order update succeeded;
			// the occupancy is narrowed to short by the cast.
			if (updateInternetOrder()) {
				ProxyAppServer.getInstance()
					.getCustomerMgr(null)
					.updateOccupancy(this.internetOrderLinesForm.getSelectedDepartment().getDepartmentID(),
							(short) this.internetOrderLinesForm.getSelectedDepartment().getOccupancy());
				Utils.logWebUserAction(WebEventType.SAVE_DATA, this.internetOrderLinesForm.getSelectedDepartment().getDepartmentNumber() + " "
						+ this.internetOrderLinesForm.getSelectedDepartment().getDepartmentDescription());
				// For a department still at status 1, the order is reloaded from the server; if
				// the server now reports status 2, the row mirrors it, becomes the selected
				// department and the next key is recomputed from its position.
				if (this.internetOrderLinesForm.getSelectedDepartment().getStatus() == 1) {
					InternetOrder io = (InternetOrder) ProxyAppServer.getInstance()
						.getWebPortalMgr(null)
						.genericLoad(this.internetOrderLinesForm.getOrder().getID(), InternetOrder.class);
					if (io.getStatus() == 2) {
						this.internetOrderLinesForm.getSelectedDepartment().setStatus(2);
						this.internetOrderLinesForm.getSelectedDepartment().setStatusDescription(Utils.translate("internetOrderStatus_2"));
						this.departmentsForm.setSelectedDepartment(this.internetOrderLinesForm.getSelectedDepartment());
						calculateNextNotCountedDepartment(this.departmentsForm);
					}
				}
			} else {
				return false;
			}
			// Reached only on the full save path, so the flag and the confirmation message always
			// go together.
			this.form.setLevelsSavedOK(true);
			FacesContext.getCurrentInstance()
				.addMessage("savestock", Utils.getMessageFromResourceFile("save.stockLevels.confirmation"));
			return true;
		} catch (Exception ex) {
			WEBUtilities.handleException(ex, FacesContext.getCurrentInstance(), null, null, null, true);
			return false;
		}
	}

	/**
	 * Only lines of type 1 are checked; the first negative quantity adds the message and returns
	 * false, while negative quantities on other line types pass.
	 */
	private boolean checkForNegativeValues() {
		for (Iterator<InternetOrderLine> it = this.internetOrderLinesForm.getOrder().getInternetOrderLines().iterator(); it.hasNext();) {
			InternetOrderLine iol = it.next();
			if ((iol.getType() == 1) && (iol.getQuantity() < 0)) {
				FacesContext.getCurrentInstance()
					.addMessage("negativevalue", Utils.getMessageFromResourceFile("error.orderform.stockcountqty"));

				return false;
			}
		}
		return true;
	}

	/**
	 * A NoDataFoundException opens the cannot-save dialog and gives false; other server exceptions
	 * propagate to the catch in saveStockLevels.
	 */
	private boolean updateInternetOrder() throws ServerArchipelException {
		try {
			ProxyAppServer.getInstance().getStockCountingMgr(null).updateInternetOrdersForWeb(this.internetOrderLinesForm.getOrder());
			return true;
		} catch (NoDataFoundException e) {
			PrimeFaces.current().executeScript("PF('errorCannotSaveStockCountQties').show()");
		}
		return false;
	}

	/**
	 * Saves the current department and, with auto-confirm on, also processes it before moving to
	 * the next department still at status 1; a failed save keeps the user on the current
	 * department.
	 */
	public void showStockLevelsNext() {
		if (!isValidationOK())
			return;
		int systemSettingDELOBSOLETEINTERNETORDERS = ((Integer) Utils.getSessionAttribute("DELOBSOLETEINTERNETORDERS")).intValue();
		if (this.internetOrderLinesForm.isAutoConfirm()) {
			if (!saveStockLevels())
				return;
			processCountOrders(systemSettingDELOBSOLETEINTERNETORDERS);
		} else if (!saveStockLevels()) {
			return;
		}

		try {
			if (this.internetOrderLinesForm.getNextNotCountedDep() != null) {
				// The key is built by calculateNextNotCountedDepartment; example "12_7" gives
				// department 12 and distribution point 7.
				String[] idParts = this.internetOrderLinesForm.getNextNotCountedDep().split("_");
				String selectedDepIDS = idParts[0];
				String selectedDistrIDS = idParts[1];
				long selectedDepID = Long.parseLong(selectedDepIDS);
				long selectedDistrID = Long.parseLong(selectedDistrIDS);
				this.departmentsForm.setSelectedDepartment(this.departmentsForm.getSelectedDepartmentLine(selectedDepID, selectedDistrID));
				calculateNextNotCountedDepartment(this.departmentsForm);
				calculateStockLevels(this.internetOrderLinesForm.getSelectedStockLine(), this.departmentsForm);
			} else {
				this.departmentsForm.setShowDepartments(true);
			}
			// Counts the departments still at status 1; the save button is disabled when fewer
			// than two remain, e.g. exactly one left gives true.
			int index = 0;
			for (int i = 0; i < this.departmentsForm.getDepartments().size(); i++) {
				DepartmentStockForWeb dep = (DepartmentStockForWeb) this.departmentsForm.getDepartments().get(i);
				if (dep.getStatus() == 1) {
					index++;
				}
			}
			this.internetOrderLinesForm.setSaveButtonDisabled(index < 2);
		} catch (Exception ex) {
			WEBUtilities.handleException("Show Stock Levels action", ex, FacesContext.getCurrentInstance());
		}
		// Navigation runs even after an exception, which has already been reported.
		UtilsController.navigateFromPage("/pages/linen/showstocklevels");
	}

	/**
	 * After a successful save, refreshes the session keys the department page reads and clears the
	 * selected row before returning to it.
	 */
	public void saveStockLevelsAndClose() {
		if (!isValidationOK()) {
			return;
		}
		if (!saveStockLevels()) {
			return;
		}
		HttpSession session = Utils.getSession();
		session.setAttribute("stockID", this.departmentsForm.getSelectedIDS());
		session.setAttribute("countDay", this.departmentsForm.getSelectedDayS());

		session.setAttribute("selectedStockLine", this.departmentsForm.getSelectedStockLine());
		session.setAttribute("stockdepartments", this.departmentsForm.getDepartments());

		this.departmentsForm.setSelectedObject(null);

		UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
	}

	public void resetDepartmentsAndClose() {
		UtilsController.navigateFromPage("/pages/linen/stockcountschedule");
	}

	/**
	 * Same return to the department list as saveStockLevelsAndClose but without saving, so
	 * quantities typed on the page are not written to the server.
	 */
	public void resetStockLevelsAndClose() {
		FacesContext ctx = FacesContext.getCurrentInstance();
		ExternalContext cnt = ctx.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) cnt.getRequest();
		HttpSession session = request.getSession();

		session.setAttribute("stockID", this.departmentsForm.getSelectedIDS());
		session.setAttribute("countDay", this.departmentsForm.getSelectedDayS());

		session.setAttribute("selectedStockLine", this.departmentsForm.getSelectedStockLine());
		session.setAttribute("stockdepartments", this.departmentsForm.getDepartments());

		this.departmentsForm.setSelectedObject(null);

		UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
	}

	/**
	 * Clears the key, then scans the rows after the selected department for the first one at
	 * status 1 and stores its key in both forms. indexOf relies on equals; a selection missing
	 * from the list gives -1, so the scan starts at the first row.
	 */
	private void calculateNextNotCountedDepartment(StockCountDepartmentsForm departmentsForm) {
		departmentsForm.setNextNotCountedDep(null);
		ArrayList<DepartmentStockForWeb> departmentList = departmentsForm.getDepartments();
		int index = departmentList.indexOf(departmentsForm.getSelectedDepartment());
		for (int i = index + 1; i < departmentList.size(); i++) {
			DepartmentStockForWeb dep = (DepartmentStockForWeb) departmentList.get(i);
			if (dep.getStatus() == 1) {
				departmentsForm.setNextNotCountedDep(dep.getDepartmentID() + "_" + dep.getDistributionPointID());
				this.internetOrderLinesForm.setNextNotCountedDep(dep.getDepartmentID() + "_" + dep.getDistributionPointID());
				break;
			}
		}
	}

	/**
	 * Clears the counts of the department given by the "department" and "distribution" request
	 * parameters; both must be present. The first matching row goes back to status 1 with its
	 * translated text. A non-numeric parameter is reported, and the null result keeps the same
	 * view.
	 */
	public String clearCounts() {
		FacesContext ctx = FacesContext.getCurrentInstance();
		ExternalContext cnt = ctx.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) cnt.getRequest();

		try {
			String selectedDepIDS = request.getParameter("department");
			String selectedDistrIDS = request.getParameter("distribution");
			if ((selectedDepIDS != null) && (selectedDistrIDS != null)) {
				long selectedDepID = Long.parseLong(request.getParameter("department"));
				long selectedDistrID = Long.parseLong(request.getParameter("distribution"));

				ProxyAppServer.getInstance()
					.getStockCountingMgr(null)
					.clearCountsForDepartment(Utils.getCurrentCustomer().getID(), selectedDepID, selectedDistrID,
							ABSDateUtils.fromDateToLong(this.departmentsForm.getSelectedStockLine().getCountDate()));

				Iterator<DepartmentStockForWeb> it = this.departmentsForm.getDepartments().iterator();
				boolean found = false;
				while ((!found) && (it.hasNext())) {
					DepartmentStockForWeb d = (DepartmentStockForWeb) it.next();
					if ((d.getDistributionPointID() == selectedDistrID) && (d.getDepartmentID() == selectedDepID)) {
						d.setStatus(1);
						d.setStatusDescription(Utils.translate("internetOrderStatus_1"));
						found = true;
					}
				}
			}
		} catch (NumberFormatException | ServerArchipelException ex) {
			WEBUtilities.handleException("Show Stock Levels action", ex, FacesContext.getCurrentInstance());
		}
		return null;
	}

	/**
	 * Goes over the lines of type 2: with OVERRULESSTANDARDDELIVERY on each is marked fixed; with
	 * the default setting on, the mark/unmark buttons show and any unfixed line enables Mark All;
	 * with it off they are hidden. Example: default on, overrule off, two type 2 lines with one
	 * fixed gives visible and enabled. Without type 2 lines, visibility keeps its earlier value.
	 */
	public void calculateMarkButtons() {
		this.internetOrderLinesForm.setMarkAllEnabled(false);
		List<InternetOrderLine> lines = this.internetOrderLinesForm.getOrder().getInternetOrderLines();
		for (int i = 0; i < lines.size(); i++) {
			InternetOrderLine line = (InternetOrderLine) lines.get(i);
			if ((line.getType() == 2) && (isSSOVERRULESSTANDARDDELIVERY())) {
				line.setFixedAmount(true);
			}
			if ((line.getType() == 2) && (isDefaultSystemSettingOverRulsStandardDelivery())) {
				this.internetOrderLinesForm.setMarkUnmarkVisible(true);
				if (!line.isFixedAmount()) {
					this.internetOrderLinesForm.setMarkAllEnabled(true);
				}
			}

			if ((line.getType() == 2) && (!isDefaultSystemSettingOverRulsStandardDelivery())) {
				this.internetOrderLinesForm.setMarkUnmarkVisible(false);
			}
		}
		Faces.setFlashAttribute("MarkAllEnabled", Boolean.valueOf(this.internetOrderLinesForm.isMarkAllEnabled()));
		Faces.setFlashAttribute("MarkUnmarkVisible", Boolean.valueOf(this.internetOrderLinesForm.isMarkUnmarkVisible()));
	}

	/**
	 * Returns false without a web user; otherwise Mark All is disabled for read-only users, orders
	 * at status 3 or above, when the default setting is off, or when every type 2 line is already
	 * fixed.
	 */
	public boolean isDisableAllFixed() {
		WEBUser webUser = Utils.getCurrentWebUser();
		if (webUser == null) {
			return false;
		}
		return (webUser.isReadOnly()) || (this.internetOrderLinesForm.getOrder().getStatus() >= 3) || (!isDefaultSystemSettingOverRulsStandardDelivery())
				|| ((isDefaultSystemSettingOverRulsStandardDelivery()) && (areAllFixedLinesSelected()));
	}

	/**
	 * Unlike isDisableAllFixed this one needs a current web user; Unmark All is also disabled when
	 * no type 2 line is fixed.
	 */
	public boolean isDisableUnMarkAllFixed() {
		return (Utils.getCurrentWebUser().isReadOnly()) || (this.internetOrderLinesForm.getOrder().getStatus() >= 3)
				|| (!isDefaultSystemSettingOverRulsStandardDelivery()) || (!isAtLeastOneLineFixed());
	}

	public boolean isAtLeastOneLineFixed() {
		List<InternetOrderLine> lines = this.internetOrderLinesForm.getOrder().getInternetOrderLines();
		for (int i = 0; i < lines.size(); i++) {
			InternetOrderLine line = (InternetOrderLine) lines.get(i);
			if ((line.getType() == 2) && (line.isFixedAmount())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when the order has no type 2 lines at all, which disables Mark All in
	 * isDisableAllFixed.
	 */
	public boolean areAllFixedLinesSelected() {
		List<InternetOrderLine> lines = this.internetOrderLinesForm.getOrder().getInternetOrderLines();
		for (int i = 0; i < lines.size(); i++) {
			InternetOrderLine line = (InternetOrderLine) lines.get(i);
			if ((line.getType() == 2) && (!line.isFixedAmount())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Lines change only while the default setting is on, but Mark All is disabled either way; the
	 * null outcome keeps the same view.
	 */
	public String selectAllFixed() {
		List<InternetOrderLine> lines = this.internetOrderLinesForm.getOrder().getInternetOrderLines();
		for (int i = 0; i < lines.size(); i++) {
			InternetOrderLine line = (InternetOrderLine) lines.get(i);
			if ((line.getType() == 2) && (isDefaultSystemSettingOverRulsStandardDelivery())) {
				line.setFixedAmount(true);
			}
		}
		this.internetOrderLinesForm.setMarkAllEnabled(false);
		return null;
	}

	/**
	 * Clears the fixed flag on every line, of any type, and enables Mark All again.
	 */
	public String deselectAllFixed() {
		List<InternetOrderLine> lines = this.internetOrderLinesForm.getOrder().getInternetOrderLines();
		for (int i = 0; i < lines.size(); i++) {
			InternetOrderLine line = (InternetOrderLine) lines.get(i);
			line.setFixedAmount(false);
		}
		this.internetOrderLinesForm.setMarkAllEnabled(true);
		return null;
	}

	/**
	 * Unboxes the session attribute, so it must be present.
	 */
	public boolean isSSOVERRULESSTANDARDDELIVERY() {
		return ((Boolean) Utils.getSessionAttribute("OVERRULESSTANDARDDELIVERY")).booleanValue();
	}

	/**
	 * Continue path from warning dialog 1. It restores the session keys, deletes unprocessed
	 * orders first, runs the first unconfirmed delete with a true third argument and ignores its
	 * result, then the second delete, whose message opens dialog 2; only a null message leads on
	 * to generation and the department list.
	 */
	public void continueToDepartmentFromQ1() {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		session.setAttribute("stockID", String.valueOf(this.form.getSelectedStockLine().getScheduleID()));
		session.setAttribute("countDay", String.valueOf(this.form.getSelectedStockLine().getDayID()));
		session.setAttribute("selectedStockLine", this.form.getSelectedStockLine());

		try {
			ProxyAppServer.getInstance()
				.getStockCountingMgr(null)
				.deleteNotProcessedForCustomer(customer.getID(), this.form.getSelectedStockLine().getScheduleID(), webUser.getID(),
						ABSDateUtils.fromDateToLong(this.form.getSelectedStockLine().getCountDate()));
			ProxyAppServer.getInstance()
				.getStockCountingMgr(null)
				.deleteNotConfirmedForCustomer(customer.getID(), ABSDateUtils.fromDateToLong(this.form.getSelectedStockLine().getCountDate()), true,
						false, this.form.getSelectedStockLine().getScheduleID(), webUser.getID(), webUser.getLanguage().getLocale());
			String errorMessage = ProxyAppServer.getInstance()
				.getStockCountingMgr(null)
				.deleteNotConfirmedForCustomer(customer.getID(), ABSDateUtils.fromDateToLong(this.form.getSelectedStockLine().getCountDate()), false,
						true, this.form.getSelectedStockLine().getScheduleID(), webUser.getID(), webUser.getLanguage().getLocale());
			if (errorMessage != null) {
				this.departmentsForm.setError2(errorMessage);
				PrimeFaces.current().executeScript("PF('warningQuestion2').show()");
			} else {
				generateInternetOrdersAndGetDepartments();
				UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
			}
		} catch (Exception ex) {
			WEBUtilities.handleException("Show Count Schedule action", ex, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Continue path from warning dialog 2: both the unprocessed delete and a single unconfirmed
	 * delete with both flags true run, then orders are generated and the department list opens
	 * without checking any returned message.
	 */
	public void continueToDepartmentFromQ2() {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");

		session.setAttribute("stockID", String.valueOf(this.form.getSelectedStockLine().getScheduleID()));
		session.setAttribute("countDay", String.valueOf(this.form.getSelectedStockLine().getDayID()));
		session.setAttribute("selectedStockLine", this.form.getSelectedStockLine());

		try {
			ProxyAppServer.getInstance()
				.getStockCountingMgr(null)
				.deleteNotProcessedForCustomer(customer.getID(), this.form.getSelectedStockLine().getScheduleID(), webUser.getID(),
						ABSDateUtils.fromDateToLong(this.form.getSelectedStockLine().getCountDate()));
			ProxyAppServer.getInstance()
				.getStockCountingMgr(null)
				.deleteNotConfirmedForCustomer(customer.getID(), ABSDateUtils.fromDateToLong(this.form.getSelectedStockLine().getCountDate()), true,
						true, this.form.getSelectedStockLine().getScheduleID(), webUser.getID(), webUser.getLanguage().getLocale());
			generateInternetOrdersAndGetDepartments();
			UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
		} catch (Exception ex) {
			WEBUtilities.handleException("Show Count Schedule action", ex, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Returns from the warning dialogs to the schedule view and drops the department list,
	 * selection and order.
	 */
	public void cancelFromDepartmentQuestion() {
		this.form.setShowStockSchedules(true);
		this.departmentsForm.setDepartments(null);
		this.departmentsForm.setSelectedDepartment(null);
		this.departmentsForm.setShowDepartments(false);
		this.internetOrderLinesForm.setOrder(null);
	}

	/**
	 * The session attribute must be present; isSystemsettingWEBMAXORDERWARNINGValueOne compares
	 * this value with 1.
	 */
	public int getSystemsettingWEBMAXORDERWARNING() {
		return ((Integer) Utils.getSessionAttribute("WEBMAXORDERWARNING")).intValue();
	}

	public boolean isDefaultSystemSettingOverRulsStandardDelivery() {
		return ((Boolean) Utils.getSessionAttribute("ISDEFAULTSSOVERRULESSTANDARDDELIVERY")).booleanValue();
	}

	public void setShowQtyMessage(boolean showQtyMessage) {
		this.showQtyMessage = showQtyMessage;
	}

	public boolean isShowQtyMessage() {
		return this.showQtyMessage;
	}

	public boolean isSystemsettingWEBMAXORDERWARNINGValueOne() {
		return getSystemsettingWEBMAXORDERWARNING() == 1;
	}

	/**
	 * Sorts lines by count sequence ascending, then by product code. The sequence is narrowed to
	 * int, and a null line counts as -1 so it sorts first; two nulls are equal. Example: sequences
	 * 2 and 5 give -1; equal sequences fall through to the codes.
	 */
	private static class InternetOrderLineComparator implements Comparator<InternetOrderLine> {
		@Override
		public int compare(InternetOrderLine line1, InternetOrderLine line2) {
			if ((line1 == null) && (line2 == null)) {
				return 0;
			}
			int seq1 = line1 == null ? -1 : (int) line1.getCountSequence();
			int seq2 = line2 == null ? -1 : (int) line2.getCountSequence();
			if (seq1 > seq2)
				return 1;
			if (seq1 < seq2)
				return -1;
			return line1.getProduct().getCode().compareTo(line2.getProduct().getCode());
		}
	}

	public void setProductDescriptionMaxQty(String productDescriptionMaxQty) {
		this.productDescriptionMaxQty = productDescriptionMaxQty;
	}

	public String getProductDescriptionMaxQty() {
		return this.productDescriptionMaxQty;
	}

	public void setProductMaxQty(int productMaxQty) {
		this.productMaxQty = productMaxQty;
	}

	public int getProductMaxQty() {
		return this.productMaxQty;
	}

	/**
	 * On the department page the schedule selection is cleared and the user goes back to the
	 * schedule; on the stock levels page a dialog opens instead of navigating; on other pages
	 * nothing happens.
	 */
	@Override
	public void navigateToPreviousPage() {
		if (getCurrentPage().equals("/pages/linen/departmentsforstock")) {
			this.form.setSelectedObject(null);
			resetDepartmentsAndClose();
		} else if (getCurrentPage().equals("/pages/linen/showstocklevels")) {
			PrimeFaces.current().executeScript("PF('modelPanelStLevel').show()");
		}
	}

	@Override
	public boolean isBackButtonVisible() {
		return (getCurrentPage().equals("/pages/linen/departmentsforstock")) || (getCurrentPage().equals("/pages/linen/showstocklevels"));
	}

	public InternetOrderLine getInternetOrderLineToBeReset() {
		return internetOrderLineToBeReset;
	}

	public void setInternetOrderLineToBeReset(InternetOrderLine internetOrderLineToBeReset) {
		this.internetOrderLineToBeReset = internetOrderLineToBeReset;
	}

	/**
	 * Ajax listener on a quantity input inside a data table; the input's grandparent is the table,
	 * whose current row data is the line. The warning appears only when the value exceeds a
	 * maximum above 0, so a maximum of 0 never warns; example: maximum 50, entry 60 opens the
	 * dialog, entry 40 restores validation. The row number comes from the third colon-separated
	 * part of the client ID.
	 */
	public void checkOrderedQuantity(AjaxBehaviorEvent event) {
		setValidationOK(false);
		InternetOrderLine internetOrderLine = (InternetOrderLine) ((DataTable) ((InputNumber) event.getSource()).getParent().getParent()).getRowData();
		if ((internetOrderLine != null)
				&& (((InputNumber) event.getSource()).getValue() != null)
				&& (Integer.parseInt(((InputNumber) event.getSource()).getValue().toString()) > internetOrderLine.getMaxOrderQty())
				&& (internetOrderLine.getMaxOrderQty() > 0)) {
			this.showQtyMessage = false;
			// Uses the product code and the first entry of the product's descriptions for the
			// dialog text.
			this.productDescriptionMaxQty = (internetOrderLine.getProduct().getCode() + " " + internetOrderLine.getProduct().getAllDescriptions().get(0).getDescription());
			this.productMaxQty = internetOrderLine.getMaxOrderQty();
			internetOrderLineToBeReset = internetOrderLine;
			setRowNumber(Integer.parseInt(((InputNumber) event.getSource()).getClientId().split(":")[2]));
			PrimeFaces.current().executeScript("PF('modelDialogWarningErrorOrderedQty').show();");
		} else {
			setValidationOK(true);
		}
	}

	/**
	 * Resets the flagged line to 0 when called from the warning, otherwise to its maximum;
	 * example: maximum 50 and false give "50". Validation is restored either way.
	 */
	public void resetStockCountLines(boolean fromWarning) {
		internetOrderLineToBeReset.setIntegerQuantity(String.valueOf(fromWarning ? 0 : internetOrderLineToBeReset.getMaxOrderQty()));
		setValidationOK(true);
	}

	@Override
	public String getPageTitle() {
		// The schedule page keeps the inherited title; the other two pages share one translated
		// title, and any other page gets an empty one.
		if (getCurrentPage().equals("/pages/linen/stockcountschedule")) {
			return super.getPageTitle();
		}
		if (getCurrentPage().equals("/pages/linen/departmentsforstock")) {
			return Utils.translate("stock.levels.title");
		}
		if (getCurrentPage().equals("/pages/linen/showstocklevels")) {
			return Utils.translate("stock.levels.title");
		}
		return "";
	}

	public int getMinValueForInputField() {
		// Sets the lowest value the quantity inputs accept: -99999 when the customer allows
		// negative counts, otherwise 0.
		return this.allowNegativeStockCount ? -99999 : 0;
	}

	public boolean isValidationOK() {
		return this.validationOK;
	}

	public void setValidationOK(boolean validationOK) {
		this.validationOK = validationOK;
	}

	/**
	 * Decides auto-confirm from AUTOCONFIRMWEBORDER and the user's flag: 1 always confirms, 2 only
	 * when the user flag is 1, 3 when the flag is 0 or 1, and any other value never. Example:
	 * setting 2 with flag 0 gives false. The setting, web user and timezone attributes must all be
	 * present in the session.
	 */
	public void setAutoConfirm() {
		HttpSession session = Utils.getSession();
		int ssAutoConfirm = ((Integer) session.getAttribute("AUTOCONFIRMWEBORDER")).intValue();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		this.serverTimeZoneStr = session.getAttribute("serverTimezone").toString();

		int userAutoConfirmWebOrders = webUser.getAutoConfirmWebOrders();

		boolean autoconfirm = (ssAutoConfirm == 1)
				|| ((ssAutoConfirm == 2) && (userAutoConfirmWebOrders == 1))
				|| ((ssAutoConfirm == 3) && (userAutoConfirmWebOrders == 0))
				|| ((ssAutoConfirm == 3) && (userAutoConfirmWebOrders == 1));

		this.internetOrderLinesForm.setAutoConfirm(autoconfirm);
	}

	/**
	 * Maps statuses 1 to 5 to translated texts; any other status leaves the existing text
	 * unchanged.
	 */
	public void setStatusses(List<InternetOrder> internetOrders) {
		for (InternetOrder io : internetOrders) {
			switch (io.getStatus()) {
				case 1:
					io.setStatusText(Utils.translate("internetorder.status.notcounted"));
					break;
				case 2:
					io.setStatusText(Utils.translate("internetorder.status.counted"));
					break;
				case 3:
					io.setStatusText(Utils.translate("internetorder.status.confirmed"));
					break;
				case 4:
					io.setStatusText(Utils.translate("internetorder.status.packinginprogress"));
					break;
				case 5:
					io.setStatusText(Utils.translate("internetorder.status.packingcompleted"));
			}
		}
	}

	/**
	 * Saves, restores the department session keys, processes the current order and returns to the
	 * schedule; processing failures are reported inside processCountOrders, so navigation still
	 * happens.
	 */
	public void confirmStockLevelsAndClose() {
		if (!isValidationOK()) {
			return;
		}

		if (!saveStockLevels()) {
			return;
		}
		HttpSession session = Utils.getSession();
		session.setAttribute("stockID", this.departmentsForm.getSelectedIDS());
		session.setAttribute("countDay", this.departmentsForm.getSelectedDayS());

		session.setAttribute("selectedStockLine", this.departmentsForm.getSelectedStockLine());
		session.setAttribute("stockdepartments", this.departmentsForm.getDepartments());

		int systemSettingDELOBSOLETEINTERNETORDERS = ((Integer) session.getAttribute("DELOBSOLETEINTERNETORDERS")).intValue();
		processCountOrders(systemSettingDELOBSOLETEINTERNETORDERS);

		this.departmentsForm.setSelectedObject(null);

		UtilsController.navigateFromPage("/pages/linen/stockcountschedule");
	}

	@SuppressWarnings("deprecation")
	public void processCountOrders(int systemSettingDELOBSOLETEINTERNETORDERS) {
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();
		if (this.internetOrderLinesForm.getOrder() != null) {
			try {
				ArrayList<InternetOrder> ordersToConfirm = new ArrayList<>();
				ordersToConfirm.add(this.internetOrderLinesForm.getOrder());
				ArrayList<InternetOrder> processedOrders = ProxyAppServer.getInstance()
					.getStockCountingMgr(null)
					.generateAndProcessInternetOrders(ABSDateUtils.fromDateToLong(null), -1L, -1L, -1L, null, customer.getID(), "AUTOCONFIRM",
							webUser.getID(), ordersToConfirm, systemSettingDELOBSOLETEINTERNETORDERS);
				Utils.logWebUserAction(WebEventType.CONFIRM_STOCK_COUNT, null);
				setStatusses(processedOrders);

				FacesContext.getCurrentInstance()
					.addMessage("errorprinting", Utils.getMessageFromResourceFile("prompt.confirmcountsorders.ordersprocessed"));
				if (this.internetOrderLinesForm.isSendEmail()) {
					sendInternetOrdersViaEmail(webUser, customer, processedOrders);
				}
				RptOrderAction.printWebOrderReport(processedOrders, true, true, new Date(System.currentTimeMillis()), 2, true, true);
				this.internetOrderLinesForm.getOrder().setStatus(3);
				this.internetOrderLinesForm.getOrder().setStatusText(Utils.translate("internetorder.status.confirmed"));
			} catch (Exception t) {
				WEBUtilities.handleException("No internet orders", t, FacesContext.getCurrentInstance());
				FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void sendInternetOrdersViaEmail(WEBUser webUser, Customer customer, ArrayList<InternetOrder> processedOrders) {
		try {
			ProxyAppServer.getInstance()
				.getGarmentMgr(null)
				.sendInternetOrderViaEmail(customer, processedOrders, webUser.getID(), true, true,
						ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis())), 2, true, true, webUser.isProductDescriptionOnly());
		} catch (Exception t) {
			WEBUtilities.handleException("Error when sending mail", t, FacesContext.getCurrentInstance());
			FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
		}
	}

	/**
	 * For each selected department row, loads its order with delivery day determination 0,
	 * collects the order ID, clears the selection and shows status 2 locally. The IDs are then
	 * passed to the server in one call after the loop, so the rows change as they are visited.
	 */
	public void skipOrders() {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		ArrayList<DepartmentStockForWeb> departments = this.departmentsForm.getDepartments();
		String tom = getTOM(customer, webUser);
		ArrayList<Long> internetOrderIDs = new ArrayList<>();
		try {
			for (DepartmentStockForWeb dsfw : departments) {
				if (dsfw.isSelected()) {
					InternetOrder order = ProxyAppServer.getInstance()
						.getStockCountingMgr(null)
						.getInternetOrderForDistributionPoint(ABSDateUtils.fromDateToLong(this.departmentsForm.getSelectedStockLine().getCountDate()),
								customer.getID(), dsfw.getDistributionPointID(), tom, 0, Utils.getWebLanguagesDTO(), webUser.getID());
					internetOrderIDs.add(Long.valueOf(order.getID()));
					dsfw.setSelected(false);
					dsfw.setStatus(2);
					String statusText = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
							"internetOrderStatus_" + dsfw.getStatus(), null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
					dsfw.setStatusDescription(statusText);
				}
			}

			ProxyAppServer.getInstance().getStockCountingMgr(null).skipOrders(internetOrderIDs, webUser.getID());
		} catch (Exception t) {
			WEBUtilities.handleException("Skip Orders", t, FacesContext.getCurrentInstance());
			FacesContext.getCurrentInstance().addMessage("Skip Orders", new FacesMessage(t.getMessage()));
		}
	}

	@SuppressWarnings("deprecation")
	private ProductListPerCustomer getProductListPerCustomer(Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod) {
		Customer customer = (Customer) Utils.getSessionAttribute("customer");
		ProductListPerCustomer plpc = null;
		try {
			plpc = ProxyAppServer.getInstance()
				.getProductMgr(null)
				.getProductListPerCustomerBasicInfo(ABSDateUtils.fromDateToLong(null), customer.getID(), product.getID(), sizeDefinition.getID(),
						finishingMethod.getID());
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("PLPC", e, FacesContext.getCurrentInstance());
		}
		return plpc;
	}

	/**
	 * Returns null when no customer product record exists or loading it failed.
	 */
	public String getCustomCode(Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod) {
		ProductListPerCustomer plpc = getProductListPerCustomer(product, sizeDefinition, finishingMethod);
		if (plpc == null) {
			return null;
		}
		return plpc.getCustomCode();
	}

	private String getCustomDescription(Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod) {
		ProductListPerCustomer plpc = getProductListPerCustomer(product, sizeDefinition, finishingMethod);
		if (plpc == null) {
			return null;
		}
		return plpc.getCustomDescription();
	}

	/**
	 * Picks a description in this order: the customer's custom description, then with
	 * SHOWLONGPRODUCTDESC on the long description in the web user's language and then the plant
	 * language, and finally the language-based default. The flag is read before the custom check,
	 * so the session attribute must exist even when a custom description is returned.
	 */
	public String getProductDescription(Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod) {
		Language webUserPlantLanguage = Utils.getWebUserPlantLanguage();
		Language webUserLanguage = Utils.getCurrentWebUserLanguage();
		String customDescription = getCustomDescription(product, sizeDefinition, finishingMethod);

		boolean ssSHOWLONGPRODUCTDESC = ((Boolean) Utils.getSessionAttribute("SHOWLONGPRODUCTDESC")).booleanValue();

		if (customDescription != null) {
			return customDescription;
		}

		try {
			// The product is reloaded in full before its long descriptions are read; if loading
			// fails, the passed-in product is used.
			product = (Product) ProxyAppServer.getInstance().getStockCountingMgr(null).genericLoad(product.getID(), Product.class);
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("Product", e, FacesContext.getCurrentInstance());
		}
		if (ssSHOWLONGPRODUCTDESC) {
			if ((product.getLongDescription(webUserLanguage) != null) && (product.getLongDescription(webUserLanguage).getDescription() != null)) {
				return product.getLongDescription(webUserLanguage).getDescription();
			}
			if ((product.getLongDescription(webUserPlantLanguage) != null)
					&& (product.getLongDescription(webUserPlantLanguage).getDescription() != null)) {
				return product.getLongDescription(webUserPlantLanguage).getDescription();
			}
		}

		return Utils.getDescriptionBasedOnLanguage(product);
	}

	/**
	 * Validator signature used by JSF; occupancy must lie between 0 and 100 inclusive, e.g. 101
	 * marks the input invalid and adds a message with the bounds "0" and "100". A non-numeric
	 * value throws NumberFormatException rather than adding a message.
	 */
	public void validateOccupancy(FacesContext facesContext, UIComponent component, Object value) {
		long occupancy = Long.parseLong(value.toString());
		if ((occupancy < 0L) || (occupancy > 100L)) {
			((UIInput) component).setValid(false);

			Object[] obj = new Object[2];
			obj[0] = "0";
			obj[1] = "100";
			FacesMessage message = Utils.getMessageFromResourceFile("validator.error.occ.validrange", obj);

			facesContext.addMessage(component.getClientId(facesContext), message);
		}
	}

	public int getRowNumber() {
		return rowNumber;
	}

	/**
	 * Set by checkOrderedQuantity so the page can find the row that raised the maximum-quantity
	 * warning.
	 */
	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}

	public String getServerTimeZoneStr() {
		return serverTimeZoneStr;
	}
}
