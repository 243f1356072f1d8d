/*
 * Confirms selected stock-count internet orders and revokes confirmed ones for the current
 * customer. confirmOrders keeps the to-confirm form's selected rows with status at most 2. When
 * deadlines are shown to customers, it runs the deadline check picked by the
 * ALLOWWEBORDERPASTDEADLINE setting, and that check fills the shared ordersToConfirm list.
 * processCountOrders sends that list to the stock counting manager, stores the returned statuses,
 * and optionally emails and then prints the result. revokeOrders reads the confirmed form instead,
 * and every path that reaches navigation returns to the same page.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.ConfirmStockOrderForm;
import obvatia.webportal.model.linen.ConfirmedStockOrderForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

import org.primefaces.PrimeFaces;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/linen/confirmstockcountorders")
public class ConfirmStockOrderAction extends AbstractMenuItemController {

	@Inject
	private ConfirmStockOrderForm toConfirmForm;

	@Inject
	private ConfirmedStockOrderForm confirmedForm;

	/**
	 * Shared between the deadline checks and processCountOrders. Because the bean is view-scoped,
	 * the list keeps what the last confirmOrders gathered for later requests on the same view.
	 */
	private ArrayList<InternetOrder> ordersToConfirm = new ArrayList<>();

	private String serverTimeZoneStr;

	@PostConstruct
	public void initializeSettings() {

		HttpSession session = Utils.getSession();
		// A missing serverTimezone attribute makes toString throw a NullPointerException while the
		// bean is being built.
		serverTimeZoneStr = session.getAttribute("serverTimezone").toString();
	}

	public void confirmOrders() {

		HttpSession session = Utils.getSession();
		// The cast unboxes the attribute, so a missing setting throws a NullPointerException here.
		boolean isShowCountDeadlineToCust = (boolean) session.getAttribute("SHOWCOUNTDEADLINESTOCUST");

		ordersToConfirm.clear();

		List<InternetOrder> selectedInternetOrders = toConfirmForm.getInternetOrders().stream()
				.filter(io -> io.isSelected() && io.getStatus() <= 2).collect(Collectors.toList());

		// A failed check has already shown its dialog, so processing is skipped, and
		// ordersToConfirm keeps whatever the check added before it stopped.
		if (isShowCountDeadlineToCust && !checkOrderDeadLine(session, selectedInternetOrders))
			return;

		if (!isShowCountDeadlineToCust) {
			ordersToConfirm.addAll(selectedInternetOrders);
		}

		processCountOrders();
	}

	/**
	 * Value 2 picks the grace-period rule, 1 the confirmation rule and 0 the strict rule. Any
	 * other value returns false with no dialog, so nothing is processed.
	 */
	private boolean checkOrderDeadLine(HttpSession session, List<InternetOrder> selectedInternetOrders) {

		int systemsettingALLOWWEBORDERPASTDEADLINE = (Integer) session.getAttribute("ALLOWWEBORDERPASTDEADLINE");

		if (systemsettingALLOWWEBORDERPASTDEADLINE == 2) {
			return allowToOrderPastDeadLineWithGracePeriod(selectedInternetOrders);

		} else if (systemsettingALLOWWEBORDERPASTDEADLINE == 1) {
			return allowToOrderPastDeadLineWithConfirmation(selectedInternetOrders);

		} else if (systemsettingALLOWWEBORDERPASTDEADLINE == 0) {
			return doNotAllowPastDeadLine(selectedInternetOrders);
		}

		return false;
	}

	/**
	 * Stops at the first order dated yesterday or earlier, or past its deadline time, so earlier
	 * orders stay in ordersToConfirm. Example: with orders A, B, C where only B is late, A is
	 * added, the dialog opens and false is returned.
	 */
	private boolean doNotAllowPastDeadLine(List<InternetOrder> selectedInternetOrders) {

		for (InternetOrder io : selectedInternetOrders) {

			if (io.isOrderYesterdayOrBefore()
					|| UtilsController.isOrderingDeadlineTimeInThePast(io.getOrderingDeadlineTime(), io.getDate())) {

				PrimeFaces.current().executeScript("PF('errorOrderDeadline1').show()");
				return false;

			} else {
				ordersToConfirm.add(io);
			}
		}
		return true;
	}

	/**
	 * Adds every selected order, late or not, and does not check the order date. If any order is
	 * past its deadline, the warning dialog opens and false is returned, leaving the full
	 * selection in ordersToConfirm.
	 */
	private boolean allowToOrderPastDeadLineWithConfirmation(List<InternetOrder> selectedInternetOrders) {

		boolean atLeastOneCountConfirmedAfterDeadline = false;

		for (InternetOrder io : selectedInternetOrders) {

			ordersToConfirm.add(io);

			if (!atLeastOneCountConfirmedAfterDeadline
					&& UtilsController.isOrderingDeadlineTimeInThePast(io.getOrderingDeadlineTime(), io.getDate())) {

				atLeastOneCountConfirmedAfterDeadline = true;
			}
		}

		if (atLeastOneCountConfirmedAfterDeadline) {
			PrimeFaces.current().executeScript("PF('overdueCountOrderWarningDlgVar').show()");
			return false;
		}

		return true;
	}

	/**
	 * Each order is checked in this order: dated yesterday or earlier, then past its extended
	 * deadline, then past the normal deadline with no extended deadline set. An order past its
	 * normal deadline but still inside its extended one is accepted.
	 */
	private boolean allowToOrderPastDeadLineWithGracePeriod(List<InternetOrder> selectedInternetOrders) {

		for (InternetOrder io : selectedInternetOrders) {

			if (io.isOrderYesterdayOrBefore()) {

				PrimeFaces.current().executeScript("PF('errorOrderDeadline1').show()");
				return false;

			} else if (UtilsController.isOrderingDeadlineTimeInThePast(io.getOrderingExtendedDeadlineTime(),
					io.getDate())) {

				PrimeFaces.current().executeScript("PF('errorOrderExtendedDeadline').show()");
				return false;

			} else if (UtilsController.isOrderingDeadlineTimeInThePast(io.getOrderingDeadlineTime(), io.getDate())
					&& io.getOrderingExtendedDeadlineTime() == null) {

				PrimeFaces.current().executeScript("PF('errorOrderDeadline1').show()");
				return false;
			}

			ordersToConfirm.add(io);
		}
		return true;
	}

	public void processCountOrders() {

		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();
		HttpSession session = Utils.getSession();
		int systemSettingDELOBSOLETEINTERNETORDERS = (int) session.getAttribute("DELOBSOLETEINTERNETORDERS");

		try {
			// Sends ordersToConfirm together with the form reference, the customer and web user
			// IDs, and the obsolete-order setting. The returned list is what gets stored, emailed
			// and printed.
			ArrayList<InternetOrder> processedOrders = ProxyAppServer.getInstance().getStockCountingMgr(null)
					.generateAndProcessInternetOrders(ABSDateUtils.fromDateToLong(null), -1L, -1L, -1L, null,
							customer.getID(), toConfirmForm.getReference(),
							webUser.getID(), ordersToConfirm, systemSettingDELOBSOLETEINTERNETORDERS);

			Utils.logWebUserAction(WebEventType.CONFIRM_STOCK_COUNT, null);

			toConfirmForm.setStatusses(processedOrders);

			FacesContext.getCurrentInstance().addMessage("errorprinting", Utils
					.getMessageFromResourceFile("prompt.confirmcountsorders.ordersprocessed"));

			// Email errors are handled inside sendInternetOrdersViaEmail, so printing still runs
			// after a failed email.
			sendInternetOrdersViaEmail(webUser, customer, processedOrders);

			RptOrderAction.printWebOrderReport(
					processedOrders,
					true, true,
					Date.valueOf(LocalDate.now()),
					2,
					true, true);

		} catch (Exception t) {
			// This also catches failures from the status update, logging and printing, and shows
			// the exception message to the user.
			WEBUtilities.handleException("No internet orders", t, FacesContext.getCurrentInstance());
			FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
		}

		// Runs after both success and failure.
		UtilsController.navigateFromPage("/pages/linen/confirmstockcountorders");
	}

	/**
	 * Does nothing unless the form's send-email flag is set. Its errors are reported but not
	 * rethrown.
	 */
	private void sendInternetOrdersViaEmail(WEBUser webUser, Customer customer,
			ArrayList<InternetOrder> processedOrders) {

		if (toConfirmForm.isSendEmail()) {

			try {

				ProxyAppServer.getInstance().getGarmentMgr(null).sendInternetOrderViaEmail(
						customer, processedOrders,
						webUser.getID(),
						true,
						true,
						ABSDateUtils.fromDateToLong(Date.valueOf(LocalDate.now())),
						2,
						true, true, webUser.isProductDescriptionOnly());

			} catch (Exception t) {
				WEBUtilities.handleException("Error when sending mail", t, FacesContext.getCurrentInstance());
				FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
			}
		}
	}

	public void revokeOrders() {

		// Only selected rows with status 3 are revoked. An empty ID list is still passed to the
		// manager.
		List<Long> ordersToRevokeIDs = confirmedForm.getInternetOrders().stream()
				.filter(io -> io.isSelected() && io.getStatus() == 3)
				.map(PersistentObject::getID).collect(Collectors.toList());

		try {
			ProxyAppServer.getInstance().getStockCountingMgr(null).revokeConfirmationPerInternetOrders(ordersToRevokeIDs,
					Utils.getCurrentWebUser().getID(), Utils.getCurrentCustomer().getID());

			Utils.logWebUserAction(WebEventType.REVOKE_CONFIRMATION, null);

		} catch (Exception t) {
			WEBUtilities.handleException("Revoke orders failed", t, FacesContext.getCurrentInstance());
		}

		UtilsController.navigateFromPage("/pages/linen/confirmstockcountorders");
	}

	public ConfirmStockOrderForm getToConfirmForm() {
		return toConfirmForm;
	}

	public void setToConfirmForm(ConfirmStockOrderForm toConfirmForm) {
		this.toConfirmForm = toConfirmForm;
	}

	public ConfirmedStockOrderForm getConfirmedForm() {
		return confirmedForm;
	}

	public void setConfirmedForm(ConfirmedStockOrderForm confirmedForm) {
		this.confirmedForm = confirmedForm;
	}

	public String getServerTimeZoneStr() {
		return serverTimeZoneStr;
	}
}
