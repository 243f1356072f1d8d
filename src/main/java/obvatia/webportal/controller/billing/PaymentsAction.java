/*
 * Loads the customer's credit AR transactions (payments) dated from the form's from-date and
 * labels each with a translated payment-method text. For every debit transaction a payment was
 * applied to, it adds the delivery-customer display name and the early-payment and commission
 * flags. The method labels found during the load build the filter drop-down, so the filter items
 * only reflect data after searchAction has run. The view filters the table by method text and by
 * exact invoice date. printInvoice prints the invoice behind the cash application currently
 * selected on the form.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CashApplication;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.converter.DateFormatConverter;
import obvatia.webportal.model.billing.ShowPaymentsForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/billing/showpayments")
public class PaymentsAction extends AbstractSearchController implements IPaymentsAction {

    @Inject
    private ShowPaymentsForm form;
    /**
     * Choices for the payment-method column filter, rebuilt on each search from the methods
     * actually present.
     */
    private List<SelectItem> filterMethodItems = new ArrayList<SelectItem>();
    /**
     * Selected method filter; buildFilterMethod resets it to this same initial value after every
     * search.
     */
    private String filterMethodValue = "9999";
    /**
     * Null means no date filter, so every row passes filterInvoiceDateColumn.
     */
    private Date filterInvoiceDateValue = null;

    public PaymentsAction() {
    }

    public List<SelectItem> getFilterMethodItems() {
        return filterMethodItems;
    }

    public void setFilterMethodItems(List<SelectItem> filterMethodItems) {
        this.filterMethodItems = filterMethodItems;
    }

    public String getFilterMethodValue() {
        return filterMethodValue;
    }

    public void setFilterMethodValue(String filterMethodValue) {
        this.filterMethodValue = filterMethodValue;
    }

    public Date getFilterInvoiceDateValue() {
        return filterInvoiceDateValue;
    }

    public void setFilterInvoiceDateValue(Date filterInvoiceDateValue) {
        this.filterInvoiceDateValue = filterInvoiceDateValue;
    }

    public ShowPaymentsForm getForm() {
        return form;
    }

    public void setForm(ShowPaymentsForm form) {
        this.form = form;
    }

    /**
     * Reads customer, web user and plant from the session. The from-date is converted to
     * java.sql.Date and then to the long form that the billing manager call takes.
     */
    @Override
    public void searchAction() {

        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Plant plant = (Plant) session.getAttribute("plant");

        try {

            java.sql.Date date = new java.sql.Date(form.getFromDate().getTime());

            ArrayList<ARTransaction> payments = ProxyAppServer.getInstance().getBillingMgr(null).getFromDateCreditARTransactionsForWeb(customer.getID(), ABSDateUtils.fromDateToLong(date));
            
            // These flags record which method labels occur, so that only those appear in the
            // filter drop-down.
            boolean hasCash = false;
            boolean hasCheck = false;
            boolean hasCreditCard = false;
            boolean hasEdi = false;
            boolean hasEft = false;
            boolean hasACH = false;
            boolean hasBlank = false;

            if (payments != null) {
                Iterator<ARTransaction> it = payments.iterator();
                while (it.hasNext()) {
                    ARTransaction h = it.next();                  
                    
                    // Only payments with cash applications attached get their debit transactions
                    // enriched.
                    if(h.getPayments() != null){
                    	setInfoForDebitTransaction(webUser, plant, h);
                    }
                    
                    // payment method type codes
                    switch (h.getPaymenttype()) {
                        case 0:
                            h.setStatusText(Utils.translate("billing.field.paymentByCash"));
                            hasCash = true;
                            break;
                        case 1:
                            h.setStatusText(Utils.translate("billing.field.paymentByCheck"));
                            hasCheck = true;
                            break;
                        case 2:
                            h.setStatusText(Utils.translate("billing.field.paymentByCreditCard"));
                            hasCreditCard = true;
                            break;
                        case 3:
                            h.setStatusText(Utils.translate("billing.field.paymentByEft"));
                            hasEft = true;
                            break;
                        case 4:
                            h.setStatusText(Utils.translate("billing.field.paymentByEdi"));
                            hasEdi = true;
                            break;
                        case 13:
                            h.setStatusText(Utils.translate("billing.field.paymentByACH"));
                            hasACH = true;
                            break;
                        // Any other code, for example 7, gets an empty label and adds the blank
                        // entry to the filter.
                        default:
                            h.setStatusText("");
                            hasBlank = true;
                            break;
                    }
                }
            }
            buildFilterMethod(hasCash, hasCheck, hasCreditCard, hasEdi, hasEft,hasACH, hasBlank);

            if (payments != null) {
                // Sorted by transaction date with the flag false. A null result is replaced by an
                // empty list, so the form never receives null.
                WEBUtilities.sortCollection(payments, "artransactionDate", false);
            } else {
                payments = new ArrayList<ARTransaction>();
            }

            form.setPayments(payments);

            // Payments is non-null at this point, so only an empty result triggers the no-data
            // message and label.
            if (payments == null || payments.isEmpty()) {
                Utils.addGlobalErrorMessage("table.message.noinformationfound");
                form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
            }

        } catch (Throwable t) {
            // Any Throwable from the load or the labeling is reported through the shared exception
            // handler. If it happens before setPayments, the form keeps its previous list.
            WEBUtilities.handleException("Retrieve payments", t,
                    FacesContext.getCurrentInstance());
        }
    }

    /**
     * For each cash application on payment h, prepares the multilingual description of the debit
     * transaction type using the user's and the plant's language. It then replaces the delivery
     * customer link's name with a composed display text and sets the early-payment and commission
     * flags.
     */
    private void setInfoForDebitTransaction(WEBUser webUser, Plant plant,
			ARTransaction h) {
        Iterator<CashApplication> itt = h.getPayments().iterator();
        while(itt.hasNext()){
        	CashApplication cashApp = itt.next();
        	ARTransaction debitTransaction = (ARTransaction)cashApp.getDebitARTransaction();         	
        	WEBUtilities.prepareMLDescription(debitTransaction.getARTransactionType(), webUser.getLanguage(), plant.getLanguage(), null);
        	
        	if(debitTransaction.getDelToCustomerLink() != null)
        		((CustomerLink) debitTransaction.getDelToCustomerLink()).setName(getDelToCustomerName(debitTransaction));
        	
        	// transaction type 1: shipment invoice
        	if(debitTransaction.getInvoiceNumber() != 0 && "D".equals(debitTransaction.getDebitCredit()) && debitTransaction.getARTransactionType().getTypeNumber() == 1){
        		// Only debits with a non-zero invoice number, debit/credit "D" and type number 1
        		// are marked as in early-payment term; the commission flag comes from the invoice
        		// header.
        		debitTransaction.setInvoiceInEarlyPaymentTerm(true);
        		debitTransaction.setCommissionCalculated(isCommissionCalculated((InvoiceHeader) debitTransaction.getInvoiceHeader()));
        	}else{
        		// Every other debit gets both flags set to false.
        		debitTransaction.setCommissionCalculated(false);
        		debitTransaction.setInvoiceInEarlyPaymentTerm(false);
        	}
        }			
	}

	/**
	 * An invoice counts as commission-calculated when its id differs from its parent header id.
	 * For example, id 50 with parent 50 gives false, and id 51 with parent 50 gives true. A
	 * missing header yields true.
	 */
	private boolean isCommissionCalculated(InvoiceHeader ih){
		
		if(ih != null){
			return ih.getID() != ih.getParentInvoiceHeaderID();
		}
		return true;	   
    }
	
	/**
	 * Builds "number name", then appends ", splitCode splitDesc" and ", city" when the invoice
	 * header supplies them. For example, the result is "1001 Name, S1 Desc, City".
	 */
	private String getDelToCustomerName(ARTransaction arTransaction){
		StringBuilder sb = new StringBuilder();
		CustomerLink delToCustomerLink = (CustomerLink) arTransaction.getDelToCustomerLink();
		sb.append(delToCustomerLink.getCustomerNumber()+" "+delToCustomerLink.getName());
		InvoiceHeader ih = (InvoiceHeader) arTransaction.getInvoiceHeader();
		if(ih != null && ih.getSplitUpCode() != null)
			sb.append(", "+ih.getSplitUpCode()+" "+ih.getSplitUpDesc());		
		if(ih != null && ih.getDeliveryAddress() != null && ih.getDeliveryAddress().getCity() != null)			
			sb.append(", "+ih.getDeliveryAddress().getCity());		
		return sb.toString();
	}

    /**
     * Creates a fresh list so methods from an earlier search don't linger. Each entry uses the
     * translated label as both value and display text, the same string searchAction put in the
     * status text, so filtering compares like with like.
     */
    private void buildFilterMethod(boolean hasCash,
            boolean hasCheck,
            boolean hasCreditCard,
            boolean hasEdi,
            boolean hasEft,
            boolean hasACH,
            boolean hasBlank) {
        filterMethodItems = new ArrayList<SelectItem>();

        if(hasCash) {
            filterMethodItems.add(new SelectItem(Utils.translate("billing.field.paymentByCash"), Utils.translate("billing.field.paymentByCash")));
        }

        if(hasCheck) {
            filterMethodItems.add(new SelectItem(Utils.translate("billing.field.paymentByCheck"), Utils.translate("billing.field.paymentByCheck")));
        }

        if(hasCreditCard) {
            filterMethodItems.add(new SelectItem(Utils.translate("billing.field.paymentByCreditCard"), Utils.translate("billing.field.paymentByCreditCard")));
        }

        if(hasEdi) {
            filterMethodItems.add(new SelectItem(Utils.translate("billing.field.paymentByEdi"), Utils.translate("billing.field.paymentByEdi")));
        }

        if(hasEft) {
            filterMethodItems.add(new SelectItem(Utils.translate("billing.field.paymentByEft"), Utils.translate("billing.field.paymentByEft")));
        }
        
        if(hasACH) {
            filterMethodItems.add(new SelectItem(Utils.translate("billing.field.paymentByACH"), Utils.translate("billing.field.paymentByACH")));
        }

        if(hasBlank) {
            filterMethodItems.add(new SelectItem("","")); // add an blank dummy
        }

        // Resetting the selection avoids keeping a method that may be absent from the new list.
        filterMethodValue = "9999";

    }

    /**
     * Filter function for invoice date.
     * Used to filter out invoices which have not the invoice date
     * as selected in the filter.
     */
    public boolean filterInvoiceDateColumn(Object current) {

        // Rows pass only when compareSQLDates returns 0 for the filter date and the transaction
        // date.
        ARTransaction ar = (ARTransaction)current;

        if(filterInvoiceDateValue == null) {
            return true;
        }

        java.sql.Date d = new java.sql.Date(filterInvoiceDateValue.getTime());
        return (0 == ABSDateUtils.compareSQLDates(d, ar.getArtransactionDate()));
    }

    /**
     * Retrieve max length for the filter date.
     * Based on locale, the date could have different length
     */
    public int getInvoiceDateFilterMaxLength() {
        // Uses the length of the locale's date pattern; a 10-character pattern limits the filter
        // input to 10 characters.
        return ABSDateUtils.getDatePattern(DateFormatConverter.getLocale()).length();
    }

	@Override
    public String printInvoice() {
		try{
			// The defaults differ (-2 vs -1), so when no cash application, debit or header is
			// available, the direct-print path below runs with invoice number -1.
			long phId = -2;long invoiceId = -1;long invoiceNumber = -1;
			ARTransaction arInvoice = null;
			
			if(form.getCurrentCashApp() != null){
				arInvoice = form.getCurrentCashApp().getDebitARTransaction();
			}
			if(arInvoice != null){
				invoiceNumber = arInvoice.getInvoiceNumber();
				if(arInvoice.getInvoiceHeader()!= null){
					invoiceId = ((InvoiceHeader)arInvoice.getInvoiceHeader()).getID();
					phId = ((InvoiceHeader)arInvoice.getInvoiceHeader()).getParentInvoiceHeaderID();
				}
			}
			
			// Equal ids mean the invoice is its own parent header and goes through printInvoice. A
			// child invoice, whose id differs from its parent's, is printed directly by invoice
			// number.
			if(phId == invoiceId){
				PrintInvoiceReport.printInvoice(invoiceId, invoiceNumber, phId, 0, false,false);
			}else{
				PrintInvoiceReport.printDirectInvoice(invoiceNumber,true);
			}	
		}catch(Exception t){
			Logger.log("",t);
			WEBUtilities.handleException("Error printing invoice report", t,
					FacesContext.getCurrentInstance());	
		}
		// Returning null from the action keeps JSF on the current view.
		return null;
    }

}
