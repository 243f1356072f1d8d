/*
 * Backs the delivery-note search page, filling the injected form with packing notes found by one
 * of four criteria. Before storing the results it swaps the "<Multiple>" reference placeholder for
 * translated text and labels each note's remark by its origin. Printing a single row (printReport)
 * or every checked row (printSelectedDelNotes) goes through the static printDeliveryNoteReport.
 * That method picks the correction-ticket or delivery-note report from the note's origin, stores
 * the parameters on the server under a run ID, and hands the report to ReportUtils.
 */
package obvatia.webportal.controller.delivery;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNote;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.model.delivery.DeliveryNotesForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@ViewScoped
@AbsMainPage("/pages/delivery/searchDeliveryNotes")
public class DeliveryNotesAction extends AbstractSearchController {

	@Inject
	private DeliveryNotesForm form;

	@Override
	public void searchAction() {
		// The list is cleared first, so an exception leaves an empty table instead of stale rows.
		form.setDeliveryNotes(new ArrayList<PackingNote>());
		try {
			SelectionCriteria sc = new SelectionCriteria();
			// 1 = delivery date, 2 = note number, 3 = invoice number, 4 = consignment note number
			switch (form.getSearchModel().getSearchFor()) {
			case 1:
				sc.addCondition("deliveryDate", form.getSearchModel().getSearchType(), new Date(form.getSearchModel().getSearchDate().getTime()), 9);
				break;
			case 2:
				sc.addCondition("noteNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
				break;
			case 3:
				sc.addCondition("invoiceNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
				break;
			case 4:
				sc.addCondition("consignmentNoteNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
				break;
			}
			// Unlike the consignment search, this query passes both the web user's ID and the
			// customer's ID.
			ArrayList<PackingNote> deliveryNotes = ProxyAppServer.getInstance().getWebPortalMgr(null).getPackingNotesForWeb(sc, Utils.getCurrentWebUser().getID(), Utils.getCurrentCustomer().getID());

			for(PackingNote pn :deliveryNotes){
				// Calling equals on the constant keeps a null reference number from throwing.
				if ("<Multiple>".equals(pn.getReferenceNumber())){
					pn.setReferenceNumber(Utils.translate("option.multipleNoBrackets"));
				}
				// origin 3 = created from a correction ticket
				if (pn.getOrigin()==3) {
					pn.setRemark(Utils.translate("column.searchdelnotes.typeCorrectionTicket"));
				} else {
					pn.setRemark(Utils.translate("column.searchdelnotes.typeDeliveryNote"));
				}
			}
			
			form.setDeliveryNotes(deliveryNotes);
			if (deliveryNotes == null || deliveryNotes.isEmpty()) {
				Utils.addGlobalErrorMessage("table.message.noinformationfound");
				form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
			}
		} catch (Exception e) {
			WEBUtilities.handleException("", e, FacesContext.getCurrentInstance());
		}
	}
	
	/**
	 * Returning null keeps JSF on the current view.
	 */
	public String printReport(){
		long delNoteNumber = -1;
		try {
			String delNote=String.valueOf(form.getSelectedObject().getNoteNumber());
			if (delNote != null) {
				delNoteNumber = Long.parseLong(delNote);
			}
		} catch (Exception e) {
			WEBUtilities.handleException("Report Delivery Notes", e, FacesContext.getCurrentInstance());
		}
		// Without a prior search there is nothing to match against, so no report is printed.
		if (form.getDeliveryNotes() == null) {
			return null;
		}
		Iterator<PackingNote> it = form.getDeliveryNotes().iterator();
		while (it.hasNext()) {
			PackingNote packingNote = it.next();
			// Only the first note with the selected number is printed.
			if (packingNote.getNoteNumber() == delNoteNumber) {
				printDeliveryNoteReport(packingNote);
				break;
			}
		}

		return null;
	}
	
	public static void printDeliveryNoteReport(PackingNote pn) {
		try {

			List<ReportParam> parameters = new ArrayList<ReportParam>();

			Language webUserLanguage = Utils.getCurrentWebUserLanguage();
			
			// Correction tickets get a single parameter holding only the note number.
			if (pn.getOrigin() == 3) {
	   		    ReportParam rp = new ReportParam(pn.getNoteNumber());
		   		parameters.add(rp);
	   		} else {
	   		    int noOfContainers = 0;
	   		    // The container count is fetched only when this setting is on; otherwise it stays
	   		    // 0 and the else branch below builds one parameter.
	   		    boolean printOneContainerPerDelNote = ProxyAppServer.getInstance().getBooleanSettingValue("PRINTDELNOTEPERCONTAINER");
	   		    if (printOneContainerPerDelNote) {
	   			   noOfContainers = ProxyAppServer.getInstance().getDeliveryMgr(null).getNumberOfContainersPerDeliveryNote(pn.getID());
	   		    }
	   	
	   		    // The session attribute is unboxed to a primitive, and its value becomes "Y" or
	   		    // "N" in each parameter.
	   		    boolean hasPointOfSaleModule = (Boolean) Utils.getSessionAttribute("pointOfSale");
	   		
	   		    ReportParam rp;
	   	  		// One parameter is built per container, numbered from 1. For example, 3 containers
	   	  		// give three parameters with sequence 1, 2 and 3, while a count of 0 or 1 gives a
	   	  		// single parameter with 1.
	   	  		if (noOfContainers>1) {
						for (int k=1;k<=noOfContainers;k++) {
							rp = new ReportParam(pn.getNoteNumber(),k,webUserLanguage.getCode());
							rp.setStringValue1(hasPointOfSaleModule?"Y":"N");
							rp.setNumber1Value(0L);
							parameters.add(rp);
						}
	   		    } else {
   			  	   
	   			   rp = new ReportParam(pn.getNoteNumber(),1,webUserLanguage.getCode());
 	   			   rp.setStringValue1(hasPointOfSaleModule?"Y":"N");
 	   			   rp.setNumber1Value(0L);
	   			   parameters.add(rp);
		   		}
	
			}
			
	   		
			// All parameters, including every container row, share this one run ID, so one report
			// call covers the whole note.
			long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);
			ReportEngineNew ren = null;
			// Both branches set the same report parameters and differ only in the report file they
			// open.
			if (pn.getOrigin() == 3) {
				ren = new ReportEngineNew("CorrectionTicket.rpt");
				ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
				ren.setParameter("{?REPRINT}", "false");
			    ren.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}", "false");
			
				ren.setParameter("{?PARAM_LANGUAGECODE}", webUserLanguage.getCode());
			} else {

				ren = new ReportEngineNew("DeliveryNote.rpt");
				ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
				ren.setParameter("{?REPRINT}", "false");
				ren.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}", "false");

				ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(webUserLanguage.getCode()));
			}
			ReportUtils.printReport(ren, 2);
		} catch (Exception t) {
			WEBUtilities.handleException("Report Delivery Notes", t, FacesContext.getCurrentInstance());

		}

	}
	
	public DeliveryNotesForm getForm() {
		return form;
	}

	public void setForm(DeliveryNotesForm form) {
		this.form = form;
	}
	
	/**
	 * Each checked note is printed on its own, with its own run ID, and a null selection prints
	 * nothing.
	 */
	public String printSelectedDelNotes(){
		 if (form.getSelectedDeliveryNotes() != null) {
			for(PackingNote x :form.getSelectedDeliveryNotes()){
				printDeliveryNoteReport(x);
			}
		 }
		
		return null;
	}

	public String exportDeliveryNoteNr(Long noteNr) {
		// Concatenation turns a null note number into the text "null" instead of throwing.
		return noteNr+"";
	}
}
