/*
 * Prints the delivered products report. submitReport checks the form first.
 * printDeliveredProductsReport then turns the form's choices and the session's user, customer and
 * plant into report parameters and prints, unless the preview check stops it. Exceptions from
 * printing go to WEBUtilities.handleException. Which customer-level lists the report gets depends
 * on whether the form offers a choice of customers.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.ReportDeliveredProductsForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.text.SimpleDateFormat;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

/**
 * The delivered products report (menu WebRptDeliveredProducts, stock-count portal): the products delivered between
 * two dates to the chosen customers, cost centres, departments, delivery points, activities, product groups and
 * products, totalled on the chosen customer and product level.
 */
@Named
@RequestScoped
@AbsMainPage("/pages/garment/rptDeliveredProducts")
public class RptDeliveredProductsAction extends AbstractMenuItemController implements IReportController {

	@Inject
	private ReportDeliveredProductsForm form;

	public ReportDeliveredProductsForm getForm() {
		return form;
	}

	public void setForm(ReportDeliveredProductsForm form) {
		this.form = form;
	}

	@Override
	public void submitReport() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		// An invalid form ends the request without printing; validateForm gets the same
		// FacesContext the handler then uses.
		if (!form.validateForm(facesContext)) {
			return;
		}
		try {
			printDeliveredProductsReport(form);
		} catch (Exception t) {
			WEBUtilities.handleException("Report Delivered Products", t, facesContext);
		}
	}

	public static final void printDeliveredProductsReport(ReportDeliveredProductsForm form) throws Exception {
		// User, customer and plant come from the session. If one is absent, the call on it later
		// throws, and submitReport hands that to handleException.
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		// A new formatter is made on each call, since SimpleDateFormat keeps internal state and
		// must not be shared between requests. The delivery dates become year-month-day text
		// joined by hyphens.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		ReportEngineNew ren = new ReportEngineNew("WebDeliveredProducts.rpt");
		ren.setParameter("{?PARAM_FROMDATE}", sdf.format(form.getFromDeliveryDate()));
		ren.setParameter("{?PARAM_TODATE}", sdf.format(form.getToDeliveryDate()));
		// String.valueOf turns an absent attribute into the text "null", not an empty value.
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(session.getAttribute("allDepartments")));
		if (form.isCustomerSelectionFieldVisible()) {
			// several customers: their own cost centres, departments and delivery points are not offered
			form.getCustomerPickListModel().fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			// fillDefaultReportParameters is static, because these lists take nothing from the
			// form in this case.
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
		} else {
			// Otherwise the report is limited to the session's customer: the all-flag is "false"
			// and the list holds only its ID, so ID 42 gives "42". The cost centre, department and
			// delivery point lists then come from the form.
			ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
			form.getCostCenterPickListModel().fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			form.getDeliveryPointPickListModel().fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
		}
		// Activities, product groups and products come from the form in both cases.
		form.getActivityPickListModel().fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
		form.getProductGroupPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCTGROUP_ALL}", "{?PARAM_PRODUCTGROUP_LIST}");
		form.getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		// The customer and product levels choose how the report totals, and are passed as text.
		ren.setParameter("{?PARAM_CUSTOMER_LEVEL}", String.valueOf(form.getCustomerLevel()));
		ren.setParameter("{?PARAM_PRODUCT_LEVEL}", String.valueOf(form.getProductLevel()));
		ren.setParameter("{?PARAM_SHOW_THEORETICAL_WEIGHT}", String.valueOf(form.isShowTheoriticalWeight()));
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		// The plant is shown by code and name separated by one space, so code P1 and name North
		// give "P1 North".
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));
		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());

		WEBUtilities.debugReportPrinting(ren);
		// When allowReportPreview returns false, nothing is printed; the debug output above has
		// been written either way.
		if (!WEBUtilities.allowReportPreview(FacesContext.getCurrentInstance(), ren)) {
			return;
		}
		ReportUtils.printReport(ren);
	}
}
