/*
 * Prints the client delivery note report for one delivery note ID. Report parameters are built
 * first: when the session flag residentialDeliveryNote is true, one per outscan workstation code
 * of the note, otherwise a single one. These parameters are saved through the app server, which
 * returns a run ID. The run ID, the user's language, the workstation ID and fixed range parameters
 * are set on the report engine before ReportUtils prints it.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PrintClientDeliveryNoteReport 
{
	


	public static final String clientDeliveryNoteRPT = "ClientDeliveryNote.rpt";

	public PrintClientDeliveryNoteReport() {
		
	}
		
	
	public static void printClientDeliveryNote(long cdn_id) throws Exception
	{
		ServletInitParams servletInitParams = ServletInitParams.getInstance();

		ReportEngineNew ren = new ReportEngineNew(PrintClientDeliveryNoteReport.clientDeliveryNoteRPT);
		
		ReportParam rp = null;
		List<ReportParam> parameters = new ArrayList<ReportParam>();
		
		// The session attribute is cast and unboxed, so it must hold a Boolean.
		boolean hasResidentDelNote = (boolean) Utils.getSession().getAttribute("residentialDeliveryNote");
		
		if (hasResidentDelNote)
		{
			// Each workstation code becomes its own parameter row with the same note ID. If there
			// are none, the code of this station's workstation, taken from the servlet init
			// parameters, is used instead.
			ArrayList<String> workstations = ProxyAppServer.getInstance().getPWBMgr(null).getOutscanWorkstationsCodes(cdn_id);
			if (workstations != null && !workstations.isEmpty()){
				for (int i=0;i<workstations.size();i++){
					rp = new ReportParam(cdn_id);
					rp.setStringValue(String.valueOf(workstations.get(i)));
					parameters.add(rp);
				}
			}else {
				rp = new ReportParam(cdn_id);
				rp.setStringValue(ProxyAppServer.getInstance().getConfigurationMgr(null).getWorkstation(servletInitParams.getStationNumber()).getCode());
				parameters.add(rp);
			}
			
		}
		else
		{
			rp = new ReportParam(cdn_id);
			parameters.add(rp);
		}
		
		// The run ID links the saved parameter rows to this report run.
		long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);

		ren.setParameter("{?PARAM_REPORT_RUN_ID}",    	   String.valueOf(reportRunID));
		ren.setParameter("{?PARAM_LANGUAGECODE}",    	   Utils.getCurrentWebUserLanguage().getCode());
		ren.setParameter("{?PARAM_WORKSTATION_ID}",  	   String.valueOf(ProxyAppServer.getInstance().getWorkstationID() ) );

		 
		fillDummyParameters(ren); 
		 
		ReportUtils.printReport(ren);
	}


	/**
	 * Sets every other report parameter to a fixed value. The customer is -1, and departments,
	 * clients and batch numbers span 0 to 999999. Note numbers span 0 to 999999999999, year and
	 * week are 0, and both delivery-date bounds are the maximum date.
	 */
	private static void fillDummyParameters(ReportEngineNew ren) 
	{		 
		ren.setParameter("{?PARAM_CUSTOMER_ID}",   	   String.valueOf(-1));      	ren.setParameter("{?PARAM_FROM_DEPARTMENT}",   	   String.valueOf( 0));     	ren.setParameter("{?PARAM_TO_DEPARTMENT}",   	   String.valueOf(999999));
		ren.setParameter("{?PARAM_FROM_CLIENT}",    	   String.valueOf( 0));      ren.setParameter("{?PARAM_TO_CLIENT}",    	       String.valueOf(999999));  ren.setParameter("{?PARAM_YEAR}",    	   String.valueOf( 0)); ren.setParameter("{?PARAM_WEEK}",    	   String.valueOf( 0));
		ren.setParameter("{?PARAM_FROM_BATCHNR}",    	   String.valueOf( 0));      ren.setParameter("{?PARAM_TO_BATCHNR}",    	   String.valueOf(999999));  ren.setParameter("{?PARAM_FROM_NOTENR}",    	   String.valueOf(   0L));
		ren.setParameter("{?PARAM_TO_NOTENR}",    	   	   String.valueOf(999999999999L)); ren.setParameter("{?PARAM_FROM_DELIVERYDATE}",   	   String.valueOf(ABSDateUtils.getABSMaxDate()));     	ren.setParameter("{?PARAM_TO_DELIVERYDATE}",   	   String.valueOf(ABSDateUtils.getABSMaxDate()));
		
	}
}
