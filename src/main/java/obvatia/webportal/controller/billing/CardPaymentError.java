/*
 * Backs the card payment error view. Given an eBiz AR transaction id on the form, it reports the
 * failed payment to the billing manager with the reference number and authorized amount. It stores
 * the returned paid total and the currency symbol on the form and re-renders "cardPaymentsError".
 * Navigation back uses the same session control-key check as the approval page.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.billing.DTOPaymentInfo;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.billing.CardPaymentForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/billing/cardpaymenterror")
public class CardPaymentError extends AbstractController {
	
	@Inject
	private CardPaymentForm form;

	/**
	 * A null transaction id only logs and queues a global message; no backend call is made and the
	 * form is left untouched.
	 */
	public void receiveParamArTransaction() {    	
    	if (form.geteBizArTransId()!=null)
    		loadPaymentInfo();
    	
    	else {
    		Logger.log("Reached CARD_PAY_ERROR_PAGE missing AR transaction");
            FacesMessage messages = Utils.getMessageFromResourceFile("cardPayment.message.missingArTransaction");
            FacesContext.getCurrentInstance().addMessage(null, messages);
    	}
    }
	
	// CARD_PAY_ERROR_PAGE
    public void loadPaymentInfo() {
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
                
        DTOPaymentInfo dtoPaymentInfo = null;
        try {
        	Logger.log("Reached CARD_PAY_ERROR_PAGE " +customer.getID()); 
        	// Three form strings are parsed here: transaction id and reference number as long,
        	// amount as double. Any parse error lands in the catch and leaves the DTO null. The
        	// customer passed comes from Utils.getCurrentCustomer, not from the session attribute
        	// read above.
        	dtoPaymentInfo = ProxyAppServer.getInstance().getBillingMgr(null).processEBIZPaymentFailed(Utils.getCurrentCustomer(), Long.parseLong(form.geteBizArTransId()),Long.parseLong(form.getTranRefNum()), Double.parseDouble(form.getAuthAmount()));
        	        	
        } catch (Exception e) {
        	Logger.log("CARD_PAY_ERROR_PAGE", e);
            WEBUtilities.handleException("Error loading EBiz payment", e, FacesContext.getCurrentInstance());
        }
        
        // With a null DTO the paid total becomes 0. Unlike the approval page, no plant message is
        // set here.
        setPaidInfo(dtoPaymentInfo);
        
        //refresh page
        FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds().add("cardPaymentsError");
    }
    
    private void setPaidInfo(DTOPaymentInfo dtoPaymentInfo) {
 	   form.setTotalPaidAmount(dtoPaymentInfo!=null?dtoPaymentInfo.getTotalPaidAmount():0);
        form.setCurrencySymbol(WEBUtilities.getCustomerCurrencySymbol());
 }
    
    public void returnToInvoices()
    {   
    	HttpSession session = Utils.getSession();
    	// Goes back to invoices only when the stored control key equals this session's id,
    	// ignoring case; otherwise the user goes to login.
    	if (session.getAttribute("eBiz_card_pay_control_key")!=null && session.getId().equalsIgnoreCase((String) session.getAttribute("eBiz_card_pay_control_key"))){
    		UtilsController.navigateFromPage("/pages/billing/showinvoices");
    	}else {
    		UtilsController.navigateFromPage("/login");
    	}
       	 
    }
    
	@Override
	public String getPageTitle() {
		return Utils.translate("cardPayment.error.title");
	}
    
}
