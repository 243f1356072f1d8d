/*
 * Prints WebGarmentsPerWearer.rpt from a request-scoped form. submitReport passes the injected
 * form to the static printGarmentsPerWearerReport. That method reads the web user, customer and
 * plant straight from session attributes, sets the user and plant parameters, then picks how
 * customers and their cost centres, departments and delivery points are filtered. The choice
 * depends on whether the form shows the customer selection field. In both cases the function and
 * product filters and the display options come from the form. Exceptions from building or printing
 * are handled in submitReport.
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
import obvatia.webportal.model.garment.RptGarmperWearerForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

/**
 * The garments per wearer report (menu WebRptGarmperWearer): the garments the wearers of the chosen customers,
 * departments, delivery points, functions and products have, sorted and filtered as the form says.
 */
@Named
@RequestScoped
@AbsMainPage("/pages/garment/rptGarmperWearer")
public class RptGarmperWearerAction extends AbstractMenuItemController implements IReportController {

	/**
	 * Supplies every selection and display option passed to the report.
	 */
	@Inject
	private RptGarmperWearerForm form;

	public RptGarmperWearerForm getForm() {
		return form;
	}

	public void setForm(RptGarmperWearerForm form) {
		this.form = form;
	}

	@Override
	public void submitReport() {
		try {
			printGarmentsPerWearerReport(form);
		} catch (Exception t) {
			// Any exception from building or printing, including a failed session lookup, is
			// handed to handleException with the faces context.
			WEBUtilities.handleException("Report WebGarmentsPerWearer.rpt", t, FacesContext.getCurrentInstance());
		}
	}

	public static final void printGarmentsPerWearerReport(RptGarmperWearerForm form) throws Exception {
		HttpSession session = Utils.getSession();
		// These are unchecked casts of session attributes. A missing attribute yields null, and
		// the getter calls below then throw, which ends in submitReport's handler.
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");

		ReportEngineNew ren = new ReportEngineNew("WebGarmentsPerWearer.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		// The plant is shown as its code and name joined by one space, so code "P1" and name
		// "Main" give "P1 Main".
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		// String.valueOf is applied to the raw attribute. A Boolean true gives "true", and an
		// absent attribute gives "null".
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(session.getAttribute("allDepartments")));

		// When several customers can be chosen, only the customer pick list filters. Cost centre,
		// department and delivery point each get the default pair.
		if (form.isCustomerSelectionFieldVisible()) {
			// several customers: their own cost centres, departments and delivery points are not offered
			form.getCustomerPickListModel().fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
		} else {
			// Otherwise the session customer is the only customer, and its own cost centre,
			// department and delivery point pick lists apply.
			ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
			form.getCostCenterPickListModel().fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			form.getDepartmentPickListModel().fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			form.getDeliveryPointPickListModel().fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
		}
		form.getFunctionPickListModel().fillReportParameters(ren, "{?PARAM_FUNCTION_ALL}", "{?PARAM_FUNCTION_LIST}");
		form.getProductPickListModel().fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");

		ren.setParameter("{?PARAM_SHOW_WEARERS}", String.valueOf(form.getShowWearers()));
		ren.setParameter("{?PARAM_SORT_BY}", String.valueOf(form.getSortBy()));
		ren.setParameter("{?PARAM_SHOW_MODIFICATIONS}", String.valueOf(form.isShowModifications()));
		ren.setParameter("{?PARAM_SHOW_FLAGS}", String.valueOf(form.isShowFlags()));
		// This flag comes from the web user, not from the form.
		ren.setParameter("{?PARAM_PRODUCTDESC_ONLY}", String.valueOf(webUser.isProductDescriptionOnly()));

		WEBUtilities.debugReportPrinting(ren);
		ReportUtils.printReport(ren);
	}
}
