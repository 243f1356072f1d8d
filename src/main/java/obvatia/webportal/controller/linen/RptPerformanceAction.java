/*
 * Request-scoped JSF controller that prints a performance report over a delivery-date range.
 * submitReport validates the form, then stores the range and the taxable country's ID as a
 * ReportParam through the application access manager. The returned report run ID is passed to a
 * WebPerformanceNew.rpt engine with the customer number, five pick-list filters, show level and
 * session data. Printing happens only when WEBUtilities.allowReportPreview accepts the range, and
 * any exception inside the try goes to WEBUtilities.handleException.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.linen.RptPerformanceForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@AbsMainPage(value="/pages/linen/rptPerformance")
public class RptPerformanceAction extends AbstractMenuItemController implements
		IReportController {

	@Inject
	private RptPerformanceForm form;
	
	public RptPerformanceForm getForm() {
		return form;
	}

	public void setForm(RptPerformanceForm form) {
		this.form = form;
	}
	
	@Override
	public void submitReport() {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");

		try {
			// A failed validation returns without creating report parameters or printing.
			if (!form.validateForm(FacesContext.getCurrentInstance())) {
				return;
			}
		
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// These yyyy-MM-dd strings are used both as report parameters and as the preview
			// range.
			String startDate = sdf.format(form.getFromDeliveryDate());
			String endDate = sdf.format(form.getToDeliveryDate());
	
			
			// Zalozit report run parametr pro WEB Performance
			List<ReportParam> params = new ArrayList<ReportParam>();
			// Parsing the formatted string back drops the time of day, so a from-date with an
			// afternoon time is stored as midnight of that day in the default time zone.
			Date startDT = new Date(sdf.parse(startDate).getTime());
			Date endDT = new Date(sdf.parse(endDate).getTime());
			ReportParam rp = new ReportParam(1L);
			// Date values 1 and 2 hold the start and end of the range; number value 1 holds the
			// country ID.
			rp.setDateValue1(startDT);
			rp.setDateValue2(endDT);
			// Country ID
			Country c = ProxyAppServer.getInstance().getCustomerMgr(null).getTaxableCountry();
			rp.setNumber1Value(c.getID());			
			params.add(rp);
			// Must run before the engine is built, because its returned ID is sent below as
			// PARAM_REPORT_RUN_ID.
			long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(params);
			
			
			ReportEngineNew ren = new ReportEngineNew("WebPerformanceNew.rpt");
			
			ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
			ren.setParameter("{?PARAM_FROMDELIVERYDATE}", startDate);
			ren.setParameter("{?PARAM_TODELIVERYDATE}", endDate);

			// Each pick list sets a pair of parameters, an ALL flag and a LIST of selected
			// entries.
			form.getDepartmentPickListModel().fillReportParameters(ren,
					"{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			form.getDeliveryPointPickListModel().fillReportParameters(ren,
					"{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
			form.getActivityPickListModel().fillReportParameters(ren,
					"{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
			form.getProductGroupPickListModel().fillReportParameters(ren,
					"{?PARAM_PRODUCTGROUP_ALL}", "{?PARAM_PRODUCTGROUP_LIST}");
			form.getProductPickListModel().fillReportParameters(ren,
					"{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
			
			ren.setParameter("{?PARAM_SHOWLEVEL}", "" + form.getCustomerLevel());
			ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
			// Only the plant name is sent here, without its code.
			ren.setParameter("{?PARAM_PLANT}", plant.getName());
			ren.setParameter("{?PARAM_WEBUSERID}", ""+ webUser.getID());
			ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
			ren.setParameter("{?PARAM_REPORT_RUN_ID}", ""+ reportRunID);
	
			WEBUtilities.debugReportPrinting(ren);

			// Uses the start and end strings, so the preview check sees the whole requested range.
			if (WEBUtilities.allowReportPreview(startDate, endDate, ren))
				ReportUtils.printReport(ren);
		} catch (Exception t) {
			WEBUtilities.handleException("Report Performance", t, FacesContext
					.getCurrentInstance());
		}
	}


}
