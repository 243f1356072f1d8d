/*
 * Backs the statements page as a view-scoped JSF bean. searchAction loads the logged-in customer's
 * statements from a chosen date into the injected StatementsForm, and the two print actions send
 * the selected line or statement to PrintInvoiceReport and PrintStatementReport. Loading reads the
 * customer, web user and plant from the HTTP session and reshapes each statement line for display
 * before storing the sorted list. Both print actions return null, so JSF stays on the current
 * view.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.StatementLine;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.model.billing.StatementsForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage("/pages/billing/showstatements")
public class StatementsAction extends AbstractSearchController {
	@Inject
    private StatementsForm statementsForm;
	
	public StatementsForm getStatementsForm(){
		return statementsForm;
	}
	
	public void setStatementsForm(StatementsForm statementsForm){
		this.statementsForm = statementsForm;
	}
	
	private void retrieveData() {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer)session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Plant plant = (Plant)session.getAttribute("plant");
		// The session objects are used inside this try, so any failure while using them is
		// reported through handleException.
		try{
			Date date = new Date(statementsForm.getFromDate().getTime());
			long customerID = customer.getID();
			
			SelectionCriteria sc = new SelectionCriteria();
			// The conditions limit results to the current customer as debtor and compare invoice
			// dates against the form's from date.
			sc.addCondition("debtor", 1, customerID, 9);
			sc.addCondition("invoiceDate", 4, date, 9);
			ArrayList<InvoiceHeader> data = ProxyAppServer.getInstance().getBillingMgr(null).getAllStatementsForWeb(sc);
			
			if( data != null ){
				for( Iterator<InvoiceHeader> it = data.iterator(); it.hasNext(); ){
					InvoiceHeader h = it.next();
				
					if( h.getInvoiceLines() != null ){
						for( Iterator itt = h.getInvoiceLines().iterator(); itt.hasNext(); ){
							StatementLine l = (StatementLine)itt.next();
							
							// The delivery customer's display name gets its number as a prefix, so
							// number 1042 with name Depot becomes "1042 Depot"; this changes the
							// objects the billing manager returned.
							if( l.getDelToCustomer() != null )
								l.getDelToCustomer().setName(l.getDelToCustomer().getCustomerNumber()+" "+l.getDelToCustomer().getName());
							
								WEBUtilities.prepareMLDescription(l.getTransaction(), webUser.getLanguage(), plant.getLanguage(), null);
							
							l.setTypeInvoice(false);
							
							// A line is marked as an invoice only if it is a debit, its
							// transaction type number is 1 and its reference parses as a long:
							// "12345" qualifies, while "INV-7" throws and stays false.
							if("D".equals(l.getDebitCredit()) && l.getTransaction()!=null && l.getTransaction().getTypeNumber()==1 && 
									l.getTransactionReference()!=null && !"".equals(l.getTransactionReference().trim())){
								try{
									long s = Long.parseLong(l.getTransactionReference() );
									l.setTypeInvoice(true);
								}catch (Exception t){
								}
							}	
						}
					}
				}
			}
			
			if( data != null ){
				WEBUtilities.sortCollection(data, "invoiceDate", false);
			}else{
				// A null result becomes an empty list, so the form never holds null and the
				// no-data message below is shown.
				data = new ArrayList<InvoiceHeader>();
			}
			
			statementsForm.setStatements(data);
			
			// init no data label if nodata found
			if (data == null || data.isEmpty()) {
				statementsForm.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
				Utils.addGlobalErrorMessage("table.message.noinformationfound");
			}
			
		}catch(Throwable t){
			WEBUtilities.handleException("Retrieve statements", t, FacesContext.getCurrentInstance());
		}
	}		
	
	@Override
	public void searchAction(){
		retrieveData();
	}

	/**
	 * 
	 * @return String
	 */
	public String printInvoice(){
		//Check security rights
		try{
			long invoiceNumber = -1;
			// A missing, blank or non-numeric reference leaves invoiceNumber at -1, which is still
			// sent to printDirectInvoice with the security check on.
			if(statementsForm.getStatementLine() != null
			&& statementsForm.getStatementLine().getTransactionReference()!=null && !"".equals(statementsForm.getStatementLine().getTransactionReference().trim())){
				try{
					long s = Long.parseLong(statementsForm.getStatementLine().getTransactionReference() );
					invoiceNumber = s;
				}catch (Exception t){
				}	
			}
			//Print report
			PrintInvoiceReport.printDirectInvoice(invoiceNumber,true);
		}catch (Exception t){
			Logger.log("", (Exception) t);
			WEBUtilities.handleException("Error printing invoice report",t, javax.faces.context.FacesContext.getCurrentInstance());
		}
		return null;
	}
	
	/**
	 * 
	 * @return String
	 */
	public String printStatement(){
		try{
			PrintStatementReport.printStatement(statementsForm.getCurrentStatement().getInvoiceNumber());
			
		}catch (Exception t){
			Logger.log("", (Exception) t);
			WEBUtilities.handleException("Error printing statement report",t, javax.faces.context.FacesContext.getCurrentInstance());
		}
		return null;
	}
	
}
