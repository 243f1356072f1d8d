/*
 * Prints the unique residential items report, either from the form's selections or for a single
 * client with fixed defaults. submitReport passes the form's pick lists and options with clientID
 * -1. printUniqueResidentialItemsReportForClient passes null pick lists and fixed values, then
 * returns a navigation outcome string. Both paths end in the static
 * printUniqueResidentialItemsReport, which reads the user, customer, plant and all-departments
 * flag from the session and writes every report parameter.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.pwbresidential.RptResidItemsPerClientForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.Date;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@AbsMainPage(value = "/pages/pwbresidential/reportResidentialItemsPerClient")
public class RptResidItemsPerClientAction extends AbstractMenuItemController implements IReportController {

	@Inject
	private RptResidItemsPerClientForm form;

	public RptResidItemsPerClientForm getForm() {
		return form;
	}

	public void setForm(RptResidItemsPerClientForm form) {
		this.form = form;
	}

	/**
	 * No validation is done here; any exception goes to handleException and nothing is printed.
	 */
	@Override
	public void submitReport() {
		try {
			printUniqueResidentialItemsReport(form.getDepartmentPickListModel(), form.getProductPickListModel(),
					form.getFinishingMethodPickListModel(), form.getStayPickListModel(), form.getFlagPickListModel(),
					form.getStatus(), form.getLastScannedDateBefore(), form.getLevel(), form.isPrintLastInscanDate(),
					form.isPageBreakPerClient(), form.isPrintSelections(), -1);
		} catch (Exception t) {
			WEBUtilities.handleException("Report residential items per client", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Returns "showReportPage" on success and "failure" on error. webUser is read before the try
	 * but first dereferenced inside it, so a missing user is also reported through
	 * handleException.
	 */
	public static String printUniqueResidentialItemsReportForClient(long clientID) {
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
		try {

			// Null pick lists select the defaults for every list; status 3, no date and level 0
			// are fixed; page break per client and printed selections are both on.
			printUniqueResidentialItemsReport(null, null, null, null, null, 3, null, 0,
					webUser.isShowResidentialInscanDate(), true, true, clientID);
		} catch (Exception t) {
			WEBUtilities.handleException("Report residential items per client", t, FacesContext.getCurrentInstance());
			return "failure";
		}
		return "showReportPage";
	}

	public static void printUniqueResidentialItemsReport(PickListModel<Department> departmentPickListModel,
			PickListModel<Product> productPickListModel, PickListModel<FinishingMethod> finishingMethodPickListModel,
			PickListModel<Stay> stayPickListModel, PickListModel<Flag> flagPickListModel, int status,
			Date lastScannedBeforeDate, int level, boolean showLastInscanDate, boolean pageBreakPerClient,
			boolean showSelections, long clientID) throws Exception {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		// Unboxing needs the "allDepartments" session attribute; a missing value throws
		// NullPointerException.
		boolean allDepartments = (Boolean) session.getAttribute("allDepartments");
		ReportEngineNew ren = new ReportEngineNew("WebUniqueResidentialItems.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		// Plant code and name are joined with a single space.
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_WEBUSERID}", Long.toString(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartments));
		ren.setParameter("{?PARAM_CUSTOMER_ID}", Long.toString(customer.getID()));
		ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", Long.toString(customer.getNumber()));

		// Each list follows the same rule: a given pick list writes the user's selection, and null
		// writes the defaults, so both the ALL and the LIST parameter are always set.
		if (departmentPickListModel != null) {
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		} else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");

		if (productPickListModel != null) {
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		} else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");

		if (finishingMethodPickListModel != null) {
			finishingMethodPickListModel.fillReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}",
					"{?PARAM_FINISHINGMETHOD_LIST}");
		} else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}",
					"{?PARAM_FINISHINGMETHOD_LIST}");

		if (stayPickListModel != null) {
			stayPickListModel.fillReportParameters(ren, "{?PARAM_STAY_ALL}", "{?PARAM_STAY_LIST}");
		} else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_STAY_ALL}", "{?PARAM_STAY_LIST}");

		if (flagPickListModel != null) {
			flagPickListModel.fillReportParameters(ren, "{?PARAM_FLAG_ALL}", "{?PARAM_FLAG_LIST}");
		} else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FLAG_ALL}", "{?PARAM_FLAG_LIST}");

		ren.setParameter("{?PARAM_STATUS}", status + "");
		// Converted to java.sql.Date so toString yields the yyyy-mm-dd form. With no date,
		// String.valueOf sends the text "null".
		java.sql.Date lastScannedBefore = (lastScannedBeforeDate == null ? null
				: new java.sql.Date(lastScannedBeforeDate.getTime()));
		ren.setParameter("{?PARAM_LAST_SCANNED_BEFORE_DATE}", String.valueOf(lastScannedBefore));
		ren.setParameter("{?PARAM_LEVEL}", level + "");
		ren.setParameter("{?PARAM_SHOW_LASTINSCAN_DATE}", Boolean.toString(showLastInscanDate));
		ren.setParameter("{?PARAM_PAGEBREAKPERCLIENT}", Boolean.toString(pageBreakPerClient));
		ren.setParameter("{?PARAM_SHOW_SELECTIONS}", Boolean.toString(showSelections));

		// The client ID is always sent, even -1. CLIENT_ALL is "true" only for -1 or below; e.g.
		// -1 gives "true", while 0 or 42 gives "false".
		ren.setParameter("{?PARAM_CLIENT_ID}", Long.toString(clientID));
		if (clientID > -1) {
			ren.setParameter("{?PARAM_CLIENT_ALL}", String.valueOf(false));
		} else {
			ren.setParameter("{?PARAM_CLIENT_ALL}", String.valueOf(true));
		}

		// Logs the parameters, then prints with the same engine instance.
		WEBUtilities.debugReportPrinting(ren);
		ReportUtils.printReport(ren);

	}
}
