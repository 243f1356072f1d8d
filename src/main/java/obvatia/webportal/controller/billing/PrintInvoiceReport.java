/*
 * Builds and prints invoice PDFs for the web portal through two static methods that follow one
 * pattern. They collect ReportParam entries and register them with the application access manager
 * to get a report run ID. They then open a report file with ReportEngineNew, set its parameters,
 * including that run ID and the user's language code, and hand it to ReportUtils.
 * printDirectInvoice can first check that the current customer may print the invoice. printInvoice
 * picks the report file from session settings, company name, consolidation and frequency, and may
 * add a PDF template keyed on the invoice ID.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebNoInvoiceFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.ReportInvoiceInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrintInvoiceReport {

	/**
	 * Direct invoice PDf
	 * @param invoiceNumber
	 * @param checkSecurity 
	 * @throws Exception
	 */
	public static void printDirectInvoice(long invoiceNumber, boolean checkSecurity)throws Exception{
		//Check security rights
		if(checkSecurity){
			try {
				// The check runs before any parameters are registered, so a rejected request
				// creates no report run.
				ProxyAppServer.getInstance().getBillingMgr(null).checkInvoicePrintingForWebSecurity(1, invoiceNumber,Utils.getCurrentCustomer().getID());
			} catch (ServerArchipelException e) {
				Logger.log("", (Exception) e);
				// The server exception is logged and replaced, so callers get
				// WebNoInvoiceFoundException instead of the server error.
				throw new WebNoInvoiceFoundException("","");
			}
		}
		//Create report run ID
		List parameters = new ArrayList();
		ReportParam rp = new ReportParam(invoiceNumber);
		parameters.add(rp);
		ReportEngineNew ren = null;
		long reportRunID=-1l;
		try {
			// If registration fails, the error is only logged and reportRunID stays -1, and that
			// value is still passed to the report below.
			reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);
		} catch (Exception e) {
			Logger.log("", (Exception) e);
		}
		//Print direct invoice PDF
		ren = new ReportEngineNew("DirectInvoice.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}",Utils.getCurrentWebUserLanguage().getCode());
		ren.setParameter("{?PARAM_ASCENDING}","true");
		ren.setParameter("{?PARAM_REPORT_RUN_ID}",String.valueOf(reportRunID));
		ReportUtils.printReport(ren);
	}
	/**
	 * Print on invoice line 
	 * @param invoiceID
	 * @param invoiceNumber
	 * @param parentInvoiceId
	 * @param invoiceFrequencyNumber
	 * @param  printChildInvoice 
	 * @throws Exception
	 */
	public static void printInvoice(long invoiceID, long invoiceNumber, long parentInvoiceId, long invoiceFrequencyNumber, boolean  printChildInvoice, boolean printAllChilds)throws Exception{
		String companyName=(String)Utils.getSessionAttribute("COMPANYNAME");
		// A missing company name becomes an empty string, so the company checks below simply do
		// not match.
		if(companyName==null)companyName="";
		List parameters = new ArrayList();
		ReportParam rp = null;
		ReportEngineNew ren = null;
		long reportRunID=-1l;
		String bnlLayout="";

		boolean isUSSetting= (Boolean) Utils.getSessionAttribute("SHOWARINFOONWEB");

		//Print consolidated and childs
		if(printAllChilds){
			// With the US setting each child is registered by its invoice number, otherwise by its
			// ID; an empty child list throws before any run ID is created.
			List<InvoiceHeader> childs=ProxyAppServer.getInstance().getWebPortalMgr(null).getChildrenForConsolidatedInvoicesForWeb(parentInvoiceId);
			if(childs.isEmpty()){throw new Exception("No child invoices were found!");
			}else{
				InvoiceHeader ih=null;
				Iterator<InvoiceHeader> it=null;
				if(isUSSetting){
					for (it = childs.iterator(); it.hasNext();){
						ih=it.next();
						rp = new ReportParam(ih.getInvoiceNumber());
						parameters.add(rp);
					}	
				}else{
					for (it = childs.iterator(); it.hasNext();){
						ih=it.next();
						rp = new ReportParam(ih.getID());
						parameters.add(rp);
					}	
				}
			}
		}else{
			rp = new ReportParam(invoiceID);
			parameters.add(rp);
			// The layout is looked up only when the invoice is its own parent and the company is
			// BNL; lookup errors and null both fall back to an empty string.
			if(invoiceID==parentInvoiceId && "BNL".equalsIgnoreCase(companyName)){
				try {
					bnlLayout=ProxyAppServer.getInstance().getBillingMgr(null).getConsolidatedInvoiceLayout(invoiceID);
					
				} catch (Exception e) {
					bnlLayout="";
				}
				if(bnlLayout==null)bnlLayout="";
			}
		}


		try {
			reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);
		} catch (Exception e) {
			Logger.log("", (Exception) e);
		}

		if(printChildInvoice){
			if(isUSSetting){
				ren = new ReportEngineNew("DirectInvoice.rpt");
				ren.setParameter("{?PARAM_ASCENDING}","true");
			}else{
				ren = new ReportEngineNew("Invoice.rpt");
				ren.setParameter("{?PARAM_SORT_ON_CUSTOMER}",String.valueOf(false));
				if("HPL".equalsIgnoreCase(companyName)){
					ren.setParameter("{?PARAM_MENTION_COPY}",String.valueOf(false));
				}				
			}
		}else{
			// Child printing is handled above; here an invoice that is its own parent gets a
			// consolidated report, and otherwise a frequency of 0 selects DirectInvoiceEU.rpt and
			// any other value selects Invoice.rpt.
			if(invoiceID==parentInvoiceId) {
				if("BNL".equalsIgnoreCase(companyName)){
					String reportFileName="ConsolidatedInvoice.Layout3.rpt";
					// Layouts "1" and "2" map to their own files, and anything else, including the
					// empty fallback, gives Layout3; when printAllChilds is true bnlLayout is
					// never fetched, so BNL gets Layout3.
					if("1".equals(bnlLayout)){
						reportFileName="ConsolidatedInvoice.Layout1.rpt";
					}else if("2".equals(bnlLayout)){
						reportFileName="ConsolidatedInvoice.Layout2.rpt";
					}
					ren = new ReportEngineNew(reportFileName);
				}else{
					ren = new ReportEngineNew("ConsolidatedInvoice.rpt");
				}
			}else{
				if(invoiceFrequencyNumber==0){
					ren = new ReportEngineNew("DirectInvoiceEU.rpt");
					ren.setParameter("{?PARAM_ASCENDING}",String.valueOf(false));
				}else{
					ren = new ReportEngineNew("Invoice.rpt");
					ren.setParameter("{?PARAM_SORT_ON_CUSTOMER}",String.valueOf(false));
					if("HPL".equalsIgnoreCase(companyName)){
						ren.setParameter("{?PARAM_MENTION_COPY}",String.valueOf(false));
					}
				}
			}
		}
		ren.setParameter("{?PARAM_REPORT_RUN_ID}",String.valueOf(reportRunID));
		ren.setParameter("{?PARAM_LANGUAGECODE}",Utils.getCurrentWebUserLanguage().getCode());
		// The template is looked up by invoiceID even when child invoices were registered, and it
		// is applied only outside the US setting and when a path exists.
		if(!isUSSetting && ProxyAppServer.getInstance().getWebPortalMgr(null).getPDFTemplatePath(invoiceID)!=null){
			ren.setApplyPDFTemplate(true);
			ren.setInvoiceInfo(new ReportInvoiceInfo());
			ren.getInvoiceInfo().setInvoiceID(invoiceID);
		}
		ReportUtils.printInvoiceReport(ren);		
	}

}
