/*
 * Backs the card payment landing view. When the form carries an eBiz AR transaction id, it asks
 * the billing manager to record the payment for the session's customer and web user. It then
 * copies the returned paid total and message into the injected CardPaymentForm and re-renders the
 * "cardPaymentsProcess" component. Without an id it only logs and queues a missing-transaction
 * message. Leaving the page goes to the invoice list only when the session's control key matches
 * the session id; otherwise it goes to login.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.billing.DTOPaymentInfo;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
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
@AbsMainPage("/pages/billing/cardpaymentaction")
public class CardPaymentAction extends AbstractController {

    /**
     * The transaction id is read from this form and the payment results are written back to it for
     * the view.
     */
    @Inject
    private CardPaymentForm form;

    public CardPaymentAction() {
    }

    /**
     * Entry point for the page. A null id skips the backend call entirely, so no amount, message
     * or currency symbol is set.
     */
    public void receiveParamArTransaction() {    	
    	if (form.geteBizArTransId()!=null)
    		processPayment();
    	
    	else {
    		Logger.log("Reached CARD_PAY_LANDING_PAGE missing AR Transaction");
            FacesMessage messages = Utils.getMessageFromResourceFile("cardPayment.message.missingArTransaction");
            FacesContext.getCurrentInstance().addMessage(null, messages);
    	}
    }

  //CARD_PAY_LANDING_PAGE    
    public void processPayment() {
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        
        DTOPaymentInfo dtoPaymentInfo = null;
        Logger.log("Reached CARD_PAY_LANDING_PAGE " +customer.getID() +" "+webUser.getLoginName()); 
        try {
        	// The id is parsed as a long here, so a non-numeric id throws NumberFormatException.
        	// The catch below handles that like a backend failure.
        	dtoPaymentInfo=ProxyAppServer.getInstance().getBillingMgr(null).processEBIZPayment(customer, Long.parseLong(form.geteBizArTransId()), webUser.getID());
        
        }catch (Exception e) 
        {
            Logger.log("CARD_PAY_LANDING_PAGE", e);
            WEBUtilities.handleException("Error processing EBiz payment", e, FacesContext.getCurrentInstance());
        }
         
        // Runs even after a failure; with a null DTO the form shows a paid amount of 0 and an
        // empty message.
        setPaidInfo(dtoPaymentInfo);
      //refresh page
        FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds().add("cardPaymentsProcess");
    }

    private void setPaidInfo(DTOPaymentInfo dtoPaymentInfo) {
    	   form.setTotalPaidAmount(dtoPaymentInfo!=null?dtoPaymentInfo.getTotalPaidAmount():0);    	   
           form.setPlantMessage(dtoPaymentInfo!=null?dtoPaymentInfo.getMessage():"");
           
           // The currency symbol is set whether or not the payment call succeeded.
           form.setCurrencySymbol(WEBUtilities.getCustomerCurrencySymbol());
    }


    public void returnToInvoices()
    {
  	HttpSession session = Utils.getSession();
  	// The control key must be present and equal the current session id, ignoring case. A key
  	// stored by a different session gives a mismatch and sends the user to login.
  	if (session.getAttribute("eBiz_card_pay_control_key")!=null && session.getId().equalsIgnoreCase((String) session.getAttribute("eBiz_card_pay_control_key"))){
  		UtilsController.navigateFromPage("/pages/billing/showinvoices");
  	}else {
  		UtilsController.navigateFromPage("/login");
  	}
     	 
    }
    
	@Override
	public String getPageTitle() {
		return Utils.translate("cardPayment.approved.title");
	}
    
}
