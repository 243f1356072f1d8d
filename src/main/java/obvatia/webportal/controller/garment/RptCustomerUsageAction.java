/*
 * Prints the customer usage report. The page binds its criteria to the injected form, and
 * submitReport hands that form to printCustomerUsageReport. Any exception from printing goes to
 * WEBUtilities.handleException and does not reach the page. The customer, web user and language
 * come from the session, not from the form.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.RptCustomerUsageForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.time.format.DateTimeFormatter;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

/**
 * The customer usage report (menu WebRptCustomerUsage): the usage of the chosen products of the current customer
 * on a date, optionally with the products no longer on its product list.
 */
@Named
@RequestScoped
@AbsMainPage("/pages/garment/rptCustomerUsage")
public class RptCustomerUsageAction extends AbstractMenuItemController implements IReportController {

	@Inject
	private RptCustomerUsageForm form;

	public RptCustomerUsageForm getForm() {
		return form;
	}

	public void setForm(RptCustomerUsageForm form) {
		this.form = form;
	}

	@Override
	public void submitReport() {
		// The label names the report in the handled error.
		try {
			printCustomerUsageReport(form);
		} catch (Exception t) {
			WEBUtilities.handleException("Report WebCustomerUsage.rpt", t, FacesContext.getCurrentInstance());
		}
	}

	public static final void printCustomerUsageReport(RptCustomerUsageForm form) throws Exception {
		// The web user and customer come from the session attributes "webuser" and "customer". If
		// one is absent, the later call on it throws a NullPointerException, which submitReport
		// passes on.
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");

		ReportEngineNew ren = new ReportEngineNew("WebCustomerUsage.rpt");
		// The date is passed as text: a four-digit year, two-digit month and two-digit day, joined
		// by hyphens. Boolean parameters are passed as "true" or "false".
		ren.setParameter("{?PARAM_DATE}", DateTimeFormatter.ofPattern("yyyy-MM-dd").format(form.getDate()));
		ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
		ren.setParameter("{?PARAM_INCLUDE_INACTIVE}", String.valueOf(form.isIncludeInactive()));
		// The product pick list sets both parameters: the all-products flag and the list of chosen
		// products.
		form.getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());

		// Debug output of the parameters is written before the report is printed.
		WEBUtilities.debugReportPrinting(ren);
		ReportUtils.printReport(ren);
	}
}
