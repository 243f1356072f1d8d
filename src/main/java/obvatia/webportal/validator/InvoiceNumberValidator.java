package obvatia.webportal.validator;

import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.FacesValidator;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

/**
 * Validator for invoice number. Does not allow to import a cost spec if the invoice number is not associated
 * the current customer and if there exist a settlement that used this cost spec along with a settled invoice 
 *
 */
@FacesValidator(value="InvoiceNumberValidator")
public class InvoiceNumberValidator implements Validator
{
	public void validate(FacesContext facesContext, UIComponent component, Object value) 
	{
		// A non-numeric value throws NumberFormatException, not a ValidatorException.
		long invoiceNum = Long.parseLong(value.toString());
		FacesMessage facesMessage = validateInvoiceNumber(invoiceNum);			
		if(facesMessage != null)
		{
			// With a component the message is also queued globally, in addition to being thrown.
			if(component!=null){//a component is passed
				facesContext.addMessage(null, facesMessage);
			}
			throw new ValidatorException(facesMessage);	
		}
	}

	public static FacesMessage validateInvoiceNumber(long invoiceNumber){
		FacesMessage facesMessage = null;
		String message=null;
		try {
			// Results 1, 2 and 3 reject the number, each with its own message. Any other result
			// accepts it.
			int result = ProxyAppServer.getInstance().getBillingMgr(null).checkInvoiceNumber(invoiceNumber, Utils.getCurrentCustomer().getID());
			//invoice number is not ok : display specified facesMessage
			if(result==1)
				message ="error.report.costspec.notfound";
			else if(result==2)
				message ="error.report.costspec.notvalid";
			else if(result==3)
				message ="error.report.costspec.notsettled";
		} catch (ServerArchipelException e) {
			// A server error rejects the number as not found, after the exception is handled.
			message = "error.report.costspec.notfound";
			WEBUtilities.handleException("Invoice Number Validation",e, FacesContext.getCurrentInstance());
		}
		if(message!=null){
			facesMessage = Utils.getMessageFromResourceFile(message);	
			facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
		}
		return facesMessage;
	}

}
