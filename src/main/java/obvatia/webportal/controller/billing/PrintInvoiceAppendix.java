/*
 * Prints one appendix report for an invoice. It loads the invoice header for printing and finds
 * the report file configured for the requested appendix type, first in the session's customer
 * appendix list and then among the delivery customers of that invoice. It picks the language from
 * the invoice customer or a fallback, then fills and prints the report. The weight unit setting is
 * fetched once and kept in a static field shared by all callers.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Language;
import obvatia.exceptions.WebNoInvoiceFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.ReportInvoiceInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.PrintAppendixesReportsUtils;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrintInvoiceAppendix {
	/**
	 * Cached WEIGHTUNIT setting; it is null until the first print and then shared across all
	 * sessions.
	 */
	private static String strWEIGHTUNIT = null;
	
	/**
	 * Get the weight unit to be printed on reports <b>WEIGHTUNIT</b>
	 */
	private static String getWeightUnitSystemSetting(){
		return ProxyAppServer.getInstance().getStringSettingValue("WEIGHTUNIT");
	}
	
	/**
	 * Get the report name based on the customer invoice appendix type
	 */
	private static String getReportFileName(int invAppType) {
		// Returns the report name of the first appendix in the session list whose type matches.
		// Returns null if the attribute is missing, the list is empty or nothing matches.
		String rptFileName = null;
		
		@SuppressWarnings("unchecked")
		ArrayList<CustomerInvoiceAppendix> data = (ArrayList<CustomerInvoiceAppendix>) Utils.getSessionAttribute("CUSTOMER_INVOICE_APPENDIXES");
		if (data!=null && !data.isEmpty()){
			Iterator<CustomerInvoiceAppendix> it = data.iterator();
			while (rptFileName==null && it.hasNext()) {
				CustomerInvoiceAppendix cia = (CustomerInvoiceAppendix) it.next();
				if (cia!=null
						&& cia.getInvoiceAppendixType()==invAppType) {
					rptFileName = cia.getReportName();
				}
			}//endwhile
		}//endif
		return rptFileName;
	}
	
	/**
	 * Prints invoice appendix report 
	 */
	public static String printInvoiceAppendixReport(
			long invoiceID,
			int invoiceAppendixType) throws Exception
	{
		InvoiceHeader ih = null;
		String reportFileName = null;
		// When this session flag is true, the PDF template step below is skipped.
		boolean isUSSetting = (Boolean) Utils.getSessionAttribute("SHOWARINFOONWEB");
		
		// A lookup failure is logged and treated like a missing invoice. An id of 0 or below is
		// never looked up and also ends in WebNoInvoiceFoundException.
		try {
			if(invoiceID > 0) {
				ih = (InvoiceHeader)ProxyAppServer.getInstance().getBillingMgr(null).getInvoiceInfoForPrinting(invoiceID);
			}
		} catch (Exception e) {
			Logger.log("", e);
			ih = null;
		}
		
		if ((ih == null)){
			throw new WebNoInvoiceFoundException("", 
					"Printing invoice appendix type "+invoiceAppendixType+" not possible for invoice id "+invoiceID);
		}		

		reportFileName = getReportFileName(invoiceAppendixType);
		// This fallback runs only when the session list had no match for the requested type.
		if (reportFileName==null) {
			@SuppressWarnings("unchecked")
			List<CustomerInvoiceAppendix> data = ProxyAppServer.getInstance().getWebPortalMgr(null).loadAllDelToCustomerInvoiceAppendixes(invoiceID);
			
			if (data!=null && !data.isEmpty()){
				Iterator<CustomerInvoiceAppendix> it = data.iterator();
				while (reportFileName==null && it.hasNext()) {
					CustomerInvoiceAppendix cia = (CustomerInvoiceAppendix) it.next();
					if (cia!=null
							&& cia.getInvoiceAppendixType()==invoiceAppendixType) {
						reportFileName = cia.getReportName();
					}
				}//endwhile
			}//endif
		}

		String languageCode = "";
		boolean filterOnCustLanguage = false;
		Language usedLanguage = null;
		// The customer language is used only when it is set to translate descriptions; only then
		// is filtering on customer language turned on.
		if(ih.getCustomer() != null && ih.getCustomer().getLanguage() != null && ih.getCustomer().getLanguage().isTranslateDescription()){
			languageCode = ih.getCustomer().getLanguage().getCode();
			usedLanguage = ih.getCustomer().getLanguage();
			filterOnCustLanguage = true;
		}else{
			// Otherwise the plant language of the customer's default business unit is used, or the
			// web user's language when the invoice has no customer.
			String languageCodePlant = "";
			Language languagePlant = null;
			if(ih.getCustomer() != null){
				languagePlant = ih.getCustomer().getDefaultBU().getPlant().getLanguage();
			}else{
				languagePlant = Utils.getCurrentWebUserLanguage();
			}
			languageCodePlant = languagePlant.getCode();
			languageCode = languageCodePlant;
			usedLanguage = languagePlant;
			filterOnCustLanguage = false;
		}
		
		// Load the weight unit system setting once and cache it.
		if(strWEIGHTUNIT == null){
			strWEIGHTUNIT = getWeightUnitSystemSetting();
		}
		
		ReportEngineNew ren = new ReportEngineNew(reportFileName);

		// A PDF template is applied only when the flag is false and the web portal manager returns
		// a template path for this invoice.
		if(!isUSSetting){
			String pdfTemplatePath = ProxyAppServer.getInstance().getWebPortalMgr(null).getPDFTemplatePath(invoiceID);
			if(pdfTemplatePath != null){
				ren.setApplyPDFTemplate(true);
				ren.setInvoiceInfo(new ReportInvoiceInfo());
				ren.getInvoiceInfo().setInvoiceID(invoiceID);
			}
		}
				
		// Parameters use the current session customer's default business unit, not the invoice
		// customer's, together with the language chosen above and the cached weight unit.
		new PrintAppendixesReportsUtils(null).fillReportParameters(
				ren, invoiceAppendixType, ih, Utils.getCurrentCustomer().getDefaultBU(), languageCode, usedLanguage, 
				filterOnCustLanguage, PrintInvoiceAppendix.strWEIGHTUNIT, -1, ProxyAppServer.getInstance().getCompanyShortName());
		WEBUtilities.debugReportPrinting(ren);
		ReportUtils.printReport(ren);	
		
		// Always returns null; the output is produced by ReportUtils.printReport.
		return null;

	}//printInvoiceAppendixReport
	
}
