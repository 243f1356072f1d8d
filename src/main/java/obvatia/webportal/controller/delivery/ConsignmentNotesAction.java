/*
 * Backs the consignment-note search page, with the injected form as the state shared by its
 * actions. searchAction builds a SelectionCriteria from the form's search model, asks the app
 * server proxy for the current customer's matching notes and stores them on the form. printReport
 * reads the form's selected note, looks up that note's number in the stored list, registers report
 * parameters on the server to get a run ID, and passes that ID to the report engine. So printing
 * relies on a search having filled the list first.
 */
package obvatia.webportal.controller.delivery;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.model.delivery.ConsignmentNotesForm;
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
@AbsMainPage("/pages/delivery/searchConsignmentNotes")
public class ConsignmentNotesAction extends AbstractSearchController {

	@Inject
	private ConsignmentNotesForm form;
	
	public ConsignmentNotesForm getForm(){
		return form;
	}
	
	public void setForm(ConsignmentNotesForm form){
		this.form = form;
	}
	
	@Override
	public void searchAction() {
		// The list is reset before the query so that a failed search shows an empty table rather
		// than the previous results.
		form.setConsignmentNotes(new ArrayList<ConsignmentNote>());
		try {
			// Only searchFor values 1 and 2 add a condition; any other value runs the query with
			// an empty criteria object.
			SelectionCriteria sc = new SelectionCriteria();

			// 1 = search by delivery date, 2 = search by note number
			switch (form.getSearchModel().getSearchFor()) {
				case 1:
					// The form's date is rewrapped as java.sql.Date from its millisecond value.
					sc.addCondition("deliveryDate",form.getSearchModel().getSearchType(), new Date(form.getSearchModel().getSearchDate().getTime()),9);
					break;
				case 2:
					sc.addCondition("noteNumber",form.getSearchModel().getSearchType(), form.getSearchModel().getValue(),9);
					break;
			}

		
			form.setConsignmentNotes(ProxyAppServer.getInstance().getWebPortalMgr(null).getConsignmentNotesForWeb(sc, Utils.getCurrentCustomer().getID()));
			// A null result and an empty list both produce the no-information message and table
			// label.
			if (form.getConsignmentNotes() == null || form.getConsignmentNotes().isEmpty()) {
				Utils.addGlobalErrorMessage("table.message.noinformationfound");
				form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));

			}

		} catch (Exception e) {
			WEBUtilities.handleException("", e, FacesContext.getCurrentInstance());
		}

	}
	
	public void printReport() {

		// This stays -1 when the selected note can't be read, and the lookup below then matches
		// only a note whose number is -1.
		long consignmentNoteNumber = -1;
		try {
			String consNote=String.valueOf(form.getSelectedObject().getNoteNumber());
			
			if (consNote != null) {
				consignmentNoteNumber = Long.parseLong(consNote);
			}
		} catch (Exception e) {
			WEBUtilities.handleException("Report Consignment Notes", e, FacesContext.getCurrentInstance());
		}
		// This is a linear search by note number, and the first matching note wins.
		Iterator<ConsignmentNote> it = form.getConsignmentNotes().iterator();
		ConsignmentNote cn = null;
		while (it.hasNext()) {
			ConsignmentNote candidate = it.next();
			if (candidate.getNoteNumber() == consignmentNoteNumber) {
				cn = candidate;
				break;
			}
		}
		try {

			ReportEngineNew ren = new ReportEngineNew("ConsignmentNote.rpt");

			Language webUserLanguage = Utils.getCurrentWebUserLanguage();
			List<ReportParam> parameters = new ArrayList<ReportParam>();

			// When no note matched, -1 is sent as the note ID.
			parameters.add(new ReportParam((cn == null) ? -1 : cn.getID(),1,webUserLanguage.getCode()));
			
			// The parameter list is stored on the server, and the returned run ID is how the
			// report finds it.
			long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);

			ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
			ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(webUserLanguage.getCode()));
			ren.setParameter("{?PARAM_CORRECTIONTICKETS}", String.valueOf(true));
			// Business unit, department and delivery point each get a wide minimum/maximum pair
			// instead of a specific value.
			ren.setParameter("{?PARAM_MIN_BUSINESSUNIT}", String.valueOf(" "));
			ren.setParameter("{?PARAM_MAX_BUSINESSUNIT}", String.valueOf("ZZZZZZZZZZZZ"));
			ren.setParameter("{?PARAM_MIN_DEPARTMENT}", String.valueOf(0));
			ren.setParameter("{?PARAM_MAX_DEPARTMENT}", String.valueOf(999999));
			ren.setParameter("{?PARAM_MIN_DELIVERYPOINT}", String.valueOf(" "));
			ren.setParameter("{?PARAM_MAX_DELIVERYPOINT}", String.valueOf("ZZZZZZZZZZZZ"));
			// This is an empty string when there is no matched note or it has no external order.
			ren.setParameter("{?PARAM_EXTERNAL_ORDER_NUMBER}", String.valueOf((cn!=null && cn.getExternalOrder()!=null)?cn.getExternalOrder():""));
			ReportUtils.printReport(ren, 2);
		} catch (Exception t) {
			WEBUtilities.handleException("Report Consignment Notes", t, FacesContext.getCurrentInstance());

		}
	}
	
	public boolean isCustomerANG() {
		// The comparison ignores case, and equalsIgnoreCase returns false for a null short name.
		return CustomerCode.ANG.getCode().equalsIgnoreCase(ProxyAppServer.getInstance().getCompanyShortName());
	}
	
	public boolean isCustomerCLU() {
		return CustomerCode.CLU.getCode().equalsIgnoreCase(ProxyAppServer.getInstance().getCompanyShortName());
	}
}
