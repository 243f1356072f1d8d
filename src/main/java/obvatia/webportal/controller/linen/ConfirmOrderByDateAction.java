/*
 * Lets a user confirm or revoke web orders for the current customer and the user's plant. initForm
 * loads every web order once. It splits them into a to-confirm form (status 0 or 5) and a
 * confirmed form (status 1, 2 or 3), and orders with any other status appear in neither.
 * confirmOrders and revokeOrders act only on orders ticked in the matching form, log each result
 * as a web user action, and then navigate back to this page. The two show methods print a report
 * of the ticked orders in either form.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.AbstractOrderByDateForm;
import obvatia.webportal.model.linen.ConfirmOrderByDateForm;
import obvatia.webportal.model.linen.ConfirmedOrderByDateForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@SuppressWarnings("unchecked")
@Named
@ViewScoped
@AbsMainPage("/pages/linen/confirmOrderByDate")
public class ConfirmOrderByDateAction extends AbstractMenuItemController {

	
	@Inject private ConfirmOrderByDateForm toConfirmForm;
	@Inject	private ConfirmedOrderByDateForm confirmedForm;

	@PostConstruct
	public void initForm() {
		Customer customer = Utils.getCurrentCustomer();
		WEBUser webUser = Utils.getCurrentWebUser();
		try {
			ArrayList<WebOrder> webOrders = ProxyAppServer.getInstance().getStockCountingMgr(null).getAllWebOrders(customer.getID(), Utils.getWebLanguagesDTO(), webUser.getPlant().getID());
			setToConfirmWebOrders(webOrders);
			setConfirmedWebOrders(webOrders);
			
			// Runs after the to-confirm orders are set, since its result depends on that list.
			toConfirmForm.calculateEnabled();
		} catch (Exception  t) {
			FacesContext.getCurrentInstance().addMessage("cannotLoad",  new FacesMessage(t.getMessage()));
			WEBUtilities.handleException("No web orders", t, FacesContext.getCurrentInstance());
		}
	}


	private void setToConfirmWebOrders(ArrayList<WebOrder> webOrders) {
		// Orders with status 0 or 5 still wait for confirmation
		ArrayList<WebOrder> webOrdersInProgress = webOrders.parallelStream()
				.filter(wo -> wo.getStatus() == 0 || wo.getStatus() == 5)
				.collect(Collectors.toCollection(ArrayList<WebOrder>::new));
		
		// Applies setStatusses to the filtered list before handing it to the form.
		AbstractOrderByDateForm.setStatusses(webOrdersInProgress);
		toConfirmForm.setWebOrders(webOrdersInProgress);
	}


	private void setConfirmedWebOrders(ArrayList<WebOrder> webOrders) {
		ArrayList<WebOrder> confirmedWebOrders = webOrders.parallelStream()
				.filter(wo -> wo.getStatus() == 1 || wo.getStatus() == 2 || wo.getStatus() == 3)
				.collect(Collectors.toCollection(ArrayList<WebOrder>::new));
		AbstractOrderByDateForm.setStatusses(confirmedWebOrders);
		confirmedForm.setWebOrders(confirmedWebOrders);
	}


	/**
	 * Reads the user, customer and allDepartments from session attributes. The "allDepartments"
	 * attribute must be present because it is unboxed to a boolean.
	 */
	public void confirmOrders() {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		boolean allDepartments = (Boolean) session.getAttribute("allDepartments");
		// Re-checks the status so a ticked order that is no longer 0 or 5 is not sent. For
		// example, a ticked status-1 order is skipped.
		ArrayList<WebOrder> ordersToConfirm = toConfirmForm.getWebOrders().parallelStream().filter(webOrder -> webOrder.isSelected() && 
																			(webOrder.getStatus() == 0 ||
																			 webOrder.getStatus() == 5))
																			.collect(Collectors.toCollection(ArrayList<WebOrder>::new));
		try{
			// Only the orders the server returns count as processed. Those are the orders that are
			// logged, emailed and printed.
			ArrayList<WebOrder> processedOrders = ProxyAppServer.getInstance().getStockCountingMgr(null).processWebOrders(customer.getID(), webUser.getID(), ordersToConfirm);
			

			for(WebOrder wo : processedOrders){
				Utils.logWebUserAction(WebEventType.CONFIRM_ORDER, wo.getWebOrderNumber() + " " + wo.getDeliveryDate() + " " + wo.getCustomerReference());
			}
			AbstractOrderByDateForm.setStatusses(processedOrders);
			FacesContext.getCurrentInstance().addMessage("errorprinting", Utils.getMessageFromResourceFile("prompt.confirmorders.ordersprocessed"));
			
			// Email errors are handled inside sendWebOrdersViaEmail, so the report below is still
			// printed when mailing fails. A failure in processWebOrders skips everything from here
			// on.
			sendWebOrdersViaEmail(session, webUser, customer, allDepartments, processedOrders);
			RptOrderByDateAction.printWebOrdersReport(new Date(System.currentTimeMillis()), null, null, 3, false, true, processedOrders);
			
		}catch (Exception  t) {
			WEBUtilities.handleException("No web orders", t, FacesContext.getCurrentInstance());
			FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
		}
		// Runs after both success and failure, so the page is always reloaded.
		UtilsController.navigateFromPage("/pages/linen/confirmOrderByDate");
	}


	private void sendWebOrdersViaEmail(HttpSession session, WEBUser webUser, Customer customer, boolean allDepartments,ArrayList<WebOrder> processedOrders) {
		// Mails only when the form's send-email option is set. The current time is passed as a
		// long, together with the session ID.
		if(toConfirmForm.isSendEmail()){
			try{
				ProxyAppServer.getInstance().getGarmentMgr(null).sendWebOrderViaEmail(customer, processedOrders, webUser.getID(), ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis())), session.getId(), 3, false, allDepartments);
			}
			catch(Exception t){
				WEBUtilities.handleException("Error when sending mail", t, FacesContext.getCurrentInstance());
				FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
			}
		}
	}

	public void revokeOrders() {
		// Only ticked orders with status 1 can be revoked. Ticked orders with status 2 or 3 are
		// ignored.
		ArrayList<WebOrder> ordersToRevoke = confirmedForm.getWebOrders().stream().filter(wo1 -> wo1.isSelected() && 
																 wo1.getStatus() == 1).collect(Collectors.toCollection(ArrayList<WebOrder>::new));
		try{
			ArrayList<WebOrder> failedWebOrders = ProxyAppServer.getInstance().getStockCountingMgr(null).revokeConfirmationPerWebOrders(ordersToRevoke, Utils.getCurrentWebUser().getID());
			// An empty failure list produces one summary log entry instead of one entry per order.
			if(failedWebOrders.isEmpty()){
				Utils.logWebUserAction(WebEventType.REVOKE_ORDER_CONFIRMATION, Utils.translate("prompt.confirmorders.confirmedselectedorders"));
			}
			else{
				// Each order is matched by set membership, which relies on WebOrder equality. For
				// example, revoking A, B and C with B returned as failed logs B as
				// REVOKE_CONFIRMATION_FAILED and A and C as REVOKE_ORDER_CONFIRMATION.
				Set<WebOrder> failedWOs = failedWebOrders.stream().collect(Collectors.toSet());
				for(WebOrder wo : ordersToRevoke){
					if(failedWOs.contains(wo))
						Utils.logWebUserAction(WebEventType.REVOKE_CONFIRMATION_FAILED, wo.getWebOrderNumber() + " " + wo.getDeliveryDate() + " " + wo.getCustomerReference());
					else
						Utils.logWebUserAction(WebEventType.REVOKE_ORDER_CONFIRMATION, wo.getWebOrderNumber() + " " + wo.getDeliveryDate() + " " + wo.getCustomerReference());
				}
			}
			
		}
		catch(Exception t){
			// A server exception logs one overall failure entry, whatever the number of orders.
			Utils.logWebUserAction(WebEventType.REVOKE_CONFIRMATION_FAILED, Utils.translate("prompt.confirmorders.revokeordersfailed"));
			WEBUtilities.handleException("Revoke orders failed", t, FacesContext.getCurrentInstance());
		}
		UtilsController.navigateFromPage("/pages/linen/confirmOrderByDate");
	}
	
	public void showToConfirmOrders() {
		printWebOrderReport(toConfirmForm.getWebOrders());
	}

	public void showConfirmedOrders() {
		printWebOrderReport(confirmedForm.getWebOrders());
	}

	/**
	 * Prints only the ticked orders. An empty selection still calls the report with an empty list.
	 */
	private void printWebOrderReport(ArrayList<WebOrder> webOrders) {
		ArrayList<WebOrder> ordersToShow = webOrders.stream()
				.filter(WebOrder::isSelected)
				.collect(Collectors.toCollection(ArrayList<WebOrder>::new));
		try {
			RptOrderByDateAction.printWebOrdersReport(new Date(System.currentTimeMillis()),
					null, null, 3, false, true, ordersToShow);
		} catch(Exception t) {
			WEBUtilities.handleException("Error printing counts/orders", t, FacesContext.getCurrentInstance());
		}
	}


	public ConfirmOrderByDateForm getToConfirmForm() {
		return toConfirmForm;
	}


	public void setToConfirmForm(ConfirmOrderByDateForm toConfirmForm) {
		this.toConfirmForm = toConfirmForm;
	}


	public ConfirmedOrderByDateForm getConfirmedForm() {
		return confirmedForm;
	}


	public void setConfirmedForm(ConfirmedOrderByDateForm confirmedForm) {
		this.confirmedForm = confirmedForm;
	}


}
