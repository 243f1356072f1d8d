/*
 * Gathers a customer's accounts-receivable aging amounts, most recent collected payment and
 * payment-terms description for display. On creation, retrieveData takes the customer and web user
 * from the HTTP session, asks the billing manager for aging totals and the last collected
 * transaction, and fills the bean. getAmtTotalOpen and LastPayment.getPaymentByStr then derive
 * display values from that stored state. Any error while loading is passed to
 * WEBUtilities.handleException, and fields already set keep their values.
 */
package obvatia.webportal.model.billing;

import obvatia.bl.billing.ARAgingControlDTO;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.Serializable;
import java.sql.Date;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class FinancialInfoBean extends AbstractBean {

	/**
	 * Holds the details of the last collected transaction; it implements Serializable so it can
	 * stay in the view-scoped bean's state.
	 */
	public static class LastPayment implements Serializable {
		private double lastPaymentAmount;
		private Date lastPaymentDate;
		/**
		 * Numeric payment-type code from the transaction, turned into a label by getPaymentByStr.
		 */
		private int lastPaymentBy;
		private String lastPaymentReference;
		/**
		 * Debit/credit flag; only the exact value "D" is treated as debit.
		 */
		private String lastPaymentDebitCredit;

		public String getLastPaymentReference() {
			return lastPaymentReference;
		}

		public void setLastPaymentReference(String lastPaymentReference) {
			this.lastPaymentReference = lastPaymentReference;
		}

		public String getLastPaymentDebitCredit() {
			return lastPaymentDebitCredit;
		}

		public void setLastPaymentDebitCredit(String lastPaymentDebitCredit) {
			this.lastPaymentDebitCredit = lastPaymentDebitCredit;
		}

		public double getLastPaymentAmount() {
			return lastPaymentAmount;
		}
		public void setLastPaymentAmount(double lastPaymentAmount) {
			this.lastPaymentAmount = lastPaymentAmount;
		}
		public Date getLastPaymentDate() {
			return lastPaymentDate;
		}
		public void setLastPaymentDate(Date lastPaymentDate) {
			this.lastPaymentDate = lastPaymentDate;
		}
		public int getLastPaymentBy() {
			return lastPaymentBy;
		}
		public void setLastPaymentBy(int lastPaymentBy) {
			this.lastPaymentBy = lastPaymentBy;
		}
		/**
		 * 
		 * @return payment by string
		 */
		public String getPaymentByStr() {
		    // Debit/credit flag may be null
		    boolean isDebit = ((lastPaymentDebitCredit != null) ? "D".equals(lastPaymentDebitCredit) : false);
		    int paymentBy = lastPaymentBy;
		    
		    String paymentByStr = "";
		    
		    // For debits, code 1 reads as charge and every other code as COD; for example, flag
		    // "D" with code 2 gives the COD label.
		    if (isDebit) {
		        switch (paymentBy) {
		        case 1:
		            paymentByStr = Utils.translate("billing.field.paymentByCharge");
		            break;
		        default:
		            paymentByStr = Utils.translate("billing.field.paymentByCod");
		        }
		    }
		    
		    else {
		        // Credits and a null flag land here: codes 1, 2, 3, 4 and 13 have their own
		        // labels, and any other code falls back to cash. For example, flag "C" with code 1
		        // gives check, and a null flag with code 7 gives cash.
		        switch (paymentBy) {
		        case 1:
		            paymentByStr = Utils.translate("billing.field.paymentByCheck");
		            break;
		        case 13:
		            paymentByStr = Utils.translate("billing.field.paymentByACH");
		            break;
		        case 2:
		            paymentByStr = Utils.translate("billing.field.paymentByCreditCard");
		            break;
		        case 4:
		            paymentByStr = Utils.translate("billing.field.paymentByEdi");
		            break;
	            case 3:
	                 paymentByStr = Utils.translate("billing.field.paymentByEft");
	                  break;
		        default:
		            paymentByStr = Utils.translate("billing.field.paymentByCash");
		        }
		    }
		    
			return paymentByStr;
		}
	}

	private double amtCurrent;
	private double amtDays30;
	private double amtDays60;
	private double amtDays90;
	private double amtDays120;
	private double amtUnapplied;
	/**
	 * Null when the customer has no collected transaction; isLastPaymentPresent lets the view test
	 * for that.
	 */
	private LastPayment lastPayment;
	private String paymentTermsDesc;
	
	public LastPayment getLastPayment() {
		return lastPayment;
	}

	public void setLastPayment(LastPayment lastPayment) {
		this.lastPayment = lastPayment;
	}

	public boolean isLastPaymentPresent(){
		return (lastPayment != null);
	}

	public double getAmtCurrent() {
		return amtCurrent;
	}

	public void setAmtCurrent(double amtCurrent) {
		this.amtCurrent = amtCurrent;
	}

	public double getAmtDays30() {
		return amtDays30;
	}

	public void setAmtDays30(double amtDays30) {
		this.amtDays30 = amtDays30;
	}

	public double getAmtDays60() {
		return amtDays60;
	}

	public void setAmtDays60(double amtDays60) {
		this.amtDays60 = amtDays60;
	}

	public double getAmtDays90() {
		return amtDays90;
	}

	public void setAmtDays90(double amtDays90) {
		this.amtDays90 = amtDays90;
	}

	public double getAmtDays120() {
		return amtDays120;
	}

	public void setAmtDays120(double amtDays120) {
		this.amtDays120 = amtDays120;
	}

	public double getAmtUnapplied() {
		return amtUnapplied;
	}

	public void setAmtUnapplied(double amtUnapplied) {
		this.amtUnapplied = amtUnapplied;
	}

	public String getPaymentTermsDesc() {
		return paymentTermsDesc;
	}

	public void setPaymentTermsDesc(String paymentTermsDesc) {
		this.paymentTermsDesc = paymentTermsDesc;
	}

	/**
	 * 
	 * @return sum of amounts in transaction types Current to Days120 and minus unapplied amount.
	 */
	public double getAmtTotalOpen(){
		// Unapplied amounts reduce the open total, so the result can be negative. Example: current
		// 100, 30 days 50, the rest 0, and unapplied 30 give 120.
		return amtCurrent + amtDays30 + amtDays60 + amtDays90 + amtDays120 - amtUnapplied;
	}
	
	/**
	 * Copies the aging amounts from the given DTO into this bean.
	 * 
	 * @param arAgingControlDTO
	 */
	public void populateAgeAmountsFromDTO(ARAgingControlDTO arAgingControlDTO) {
	    // The DTO must not be null. Each field is overwritten, so a second call replaces the
	    // earlier amounts instead of adding to them.
	    amtCurrent = arAgingControlDTO.getAmountCurrent();
	    amtDays30 = arAgingControlDTO.getAmount30();
	    amtDays60 = arAgingControlDTO.getAmount60();
	    amtDays90 = arAgingControlDTO.getAmount90();
	    amtDays120 = arAgingControlDTO.getAmount120();
	    amtUnapplied = arAgingControlDTO.getAmountUnapplied();
	}

	/**
	 * Runs once after creation and reads the session attributes "customer" and "webuser" directly.
	 */
	@PostConstruct
	public void retrieveData(){
	    HttpSession session = Utils.getSession();
	    Customer customer = (Customer)session.getAttribute("customer");
	    WEBUser webUser = (WEBUser)session.getAttribute("webuser");
	    
		try {
		    SelectionCriteria financialSC = new SelectionCriteria();
	        // Three conditions narrow the aging query: open, customer (with this customer's ID)
	        // and not_child_consolid.
	        financialSC.addCondition("open", 1, "null", 9); 
	        financialSC.addCondition("customer", 1, customer.getID(), 9);
		    financialSC.addCondition("not_child_consolid", 1, "null", 9);
		    
	        ARAgingControlDTO arAgingControlDTO = ProxyAppServer.getInstance().getBillingMgr(null).
	                getFinancialAggingInformation(financialSC);

	        // The aging amounts are stored before the last-payment query, so they stay set even if
	        // that query throws.
	        populateAgeAmountsFromDTO(arAgingControlDTO);
	        
			ARTransaction lastARTransaction = ProxyAppServer.getInstance().getBillingMgr(null)
					.getLastCollectedARTransaction(customer.getID());
	        
			// A null result clears any earlier LastPayment, so isLastPaymentPresent becomes false.
			if (lastARTransaction == null) {
				setLastPayment(null);
			} else {
				// Both the payment-type code and the debit/credit flag are copied, because
				// getPaymentByStr needs the two together to pick a label.
				LastPayment lastPayment = new LastPayment();
				lastPayment.setLastPaymentAmount(lastARTransaction.getAmount());
				lastPayment.setLastPaymentBy(lastARTransaction.getPaymenttype());
				lastPayment.setLastPaymentDate(lastARTransaction.getArtransactionDate());
				lastPayment.setLastPaymentReference(lastARTransaction.getRemitIdentification());
				lastPayment.setLastPaymentDebitCredit(lastARTransaction.getDebitCredit());
				setLastPayment(lastPayment);			
			}
			// set the description of the payment term
            if(customer.getCustomerBillingInfo().getPaymentTerms().getDescription(webUser.getLanguage()) != null){
                    // The description is looked up in the web user's language.
                    setPaymentTermsDesc(customer.getCustomerBillingInfo().getPaymentTerms().getDescription(webUser.getLanguage()).getDescription());
            }else{
                    // When no description exists for that language, the text is set to empty
                    // rather than left null.
                    setPaymentTermsDesc("");
            }
		} catch (Throwable ex) {
			// Catching Throwable sends every failure to the shared handler instead of letting bean
			// creation fail.
			WEBUtilities.handleException("Retrieve Financial Information", ex, FacesContext.getCurrentInstance());
		}
	}

}
