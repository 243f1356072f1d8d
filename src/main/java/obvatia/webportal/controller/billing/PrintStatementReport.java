/*
 * Prints a customer statement PDF by registering the invoice number as the single report parameter
 * to get a run ID, then running Statement.rpt with that ID and sort option 1 through ReportUtils.
 */
package obvatia.webportal.controller.billing;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.ReportUtils;

import java.util.ArrayList;
import java.util.List;

public class PrintStatementReport {
	
	public static void printStatement(long invoiceNumber) throws Exception{
		List parameters = new ArrayList();
		ReportParam rp = new ReportParam(invoiceNumber);
		parameters.add(rp);
		ReportEngineNew ren = null;
		long reportRunID=-1l;
		try {
			// A failed registration is only logged, and the report then runs with run ID -1.
			reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);
		} catch (Exception e) {
			Logger.log("", (Exception) e);
		}
		ren = new ReportEngineNew("Statement.rpt");
		ren.setParameter("{?PARAM_REPORT_RUN_ID}",String.valueOf(reportRunID));
		ren.setParameter("{?PARAM_SORT_ON}",String.valueOf(1));
		// The reprint flag is set only when the app server reports the AUJCUSTOM module.
		if(ProxyAppServer.getInstance().hasModule(ABSModules.AUJCUSTOM)){
			ren.setParameter("{?PARAM_REPRINTSTATEMENT}",String.valueOf(false));
		}
		ReportUtils.printReport(ren, 2);
	}

}
