/*
 * Drives a residential checkpoint-scans report page: it prepares the filters, validates the date
 * range and prints the report. On construction it sets both dates to today and loads the
 * department, product and client pick lists for the session customer. It then listens to the
 * department pick list, so that a "valueChanged" event reloads the clients for the selected
 * departments. submitReport requires both dates and hands the form values to the static
 * printCheckPointScanReport. That method turns the session user, the customer and the pick-list
 * selections into named parameters on a ReportEngineNew and prints it through ReportUtils.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.Product;
import obvatia.bl.pwb.Client;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.pwbresidential.RptResidentialCheckpointScansForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/reportResidCheckPointScan")
public class RptResidentialCheckpointScansAction extends AbstractMenuItemController implements PropertyChangeListener, IReportController {

	/**
	 * Holds the dates, the three pick lists, the scan-details flag and the submit-button state for
	 * this view.
	 */
	@Inject
	private RptResidentialCheckpointScansForm form;

	@PostConstruct
	public void initFilters() {

		HttpSession session = Utils.getSession();

		Customer customer = (Customer) session.getAttribute("customer");
		// The cast and unboxing run before the try block, so a missing or non-Boolean attribute is
		// thrown out of initFilters rather than reported through handleException.
		boolean allDepartments = ((Boolean) session.getAttribute("allDepartments")).booleanValue();

		try {
			// Setting default startDate and endDate
			this.form.setMinDate(new java.util.Date(System.currentTimeMillis()));
			this.form.setMaxDate(new java.util.Date(System.currentTimeMillis()));

			// Departments must be loaded before clients, because initClients filters by the
			// department pick list's selected IDs.
			initDepartments(customer.getID(), allDepartments);
			initProducts(customer.getID());
			initClients();
		} catch (Exception e) {
			WEBUtilities.handleException("Report Residential Check Point Scan filter init", e, FacesContext.getCurrentInstance());
		}
	}

	private void initClients() throws ServerArchipelException {
		Customer customer = (Customer) Utils.getSessionAttribute("customer");

		ArrayList<Client> clients = null;
		// Passes the currently selected department IDs, so the client list always reflects the
		// department selection at the time of the call.
		clients = ProxyAppServer.getInstance().getPWBMgr(null).getAllClientsForWebReporting(customer.getID(), form.getDepartmentPickListModel().getSelectedPOIds());
		// A null result becomes an empty list, so the pick list is always initialized with a list.
		if (null == clients) {
			clients = new ArrayList<Client>();
		}

		form.getClientPickListModel().initialize(clients);
	}

	private void initDepartments(long customerId, boolean allDepartments) throws ServerArchipelException {
		// ########################################################################
		// ########## Build list of departments for pick-list ##########

		ArrayList<Department> departments = new ArrayList<Department>();
		// A failure here is reported, but the pick list is still initialized with the empty list
		// created above, so the page can still open.
		try {
			// When the session grants all departments, -1 is passed in place of the current web
			// user's ID.
			departments = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDepartmentsForPwbWeb(customerId, allDepartments ? -1 : Utils.getCurrentWebUser().getID());
		} catch (Exception e) {
			WEBUtilities.handleException("Report Residential Check Point Scan init departments", e, FacesContext.getCurrentInstance());
		}
		form.getDepartmentPickListModel().initialize(departments);
		form.getDepartmentPickListModel().resetSelection();
		// The listener is registered after the initial fill and reset, so events raised by those
		// two calls cannot reach propertyChange; later selection changes do.
		form.getDepartmentPickListModel().addPropertyChangeListener(this);
	}

	public void initProducts(long customerId) throws ServerArchipelException {
		// ########################################################################
		// ########## Build list of Products for pick-list ##########

		ArrayList<Product> prods = ProxyAppServer.getInstance().getProductMgr(null).getAllResidentialProductsForPwbWeb(customerId, Utils.getWebLanguagesDTO());

		// A null product list is replaced by an empty one before it reaches the pick list.
		if (null == prods) {
			prods = new ArrayList<Product>();
		}
		form.getProductPickListModel().initialize(prods);
	}

	@Override
	public void submitReport() {
		try {
			// Only a missing date stops the submit here; each case adds an error message from the
			// resource file and returns before anything is printed.
			if (this.form.getMinDate() == null) {
				FacesMessage facesMessage = Utils.getMessageFromResourceFile("error.startDateEmpty");
				facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
				FacesContext.getCurrentInstance().addMessage(null, facesMessage);
				return;
			}
			if (this.form.getMaxDate() == null) {
				FacesMessage facesMessage = Utils.getMessageFromResourceFile("error.endDateEmpty");
				facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
				FacesContext.getCurrentInstance().addMessage(null, facesMessage);
				return;
			}

			// The java.util.Date values are converted to java.sql.Date, whose toString gives the
			// yyyy-mm-dd text later used for the date parameters.
			printCheckPointScanReport(new java.sql.Date(this.form.getMinDate().getTime()), new java.sql.Date(this.form.getMaxDate().getTime()), form.getDepartmentPickListModel(), form.getProductPickListModel(), form.getClientPickListModel(),
					form.isShowScanDetails());

		} catch (Exception t) {
			WEBUtilities.handleException("View report Report Residential Check Point Scan", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Invoked when a date changes; it re-runs validation only to post messages and toggle the
	 * submit button.
	 */
	public void dateChanged() {
		validateForm(FacesContext.getCurrentInstance());
	}

	private boolean validateForm(FacesContext facesContext) {

		// Checks are not short-circuited, so two empty dates produce two messages; the order check
		// runs only when both dates are present.
		boolean ok = true;
		if (form.getMinDate() == null) {
			facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.startDateEmpty"), null));
			ok = false;
		}
		if (form.getMaxDate() == null) {
			facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateEmpty"), null));
			ok = false;
		}
		if (form.getMinDate() != null && form.getMaxDate() != null) {
			java.sql.Date d1 = new java.sql.Date(form.getMinDate().getTime());
			java.sql.Date d2 = new java.sql.Date(form.getMaxDate().getTime());
			// A positive compareSQLDates result for start against end adds the ordering error;
			// equal dates pass.
			if (ABSDateUtils.compareSQLDates(d1, d2) > 0) {
				facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
				ok = false;
			}
		}
		// The submit button is disabled whenever any check fails and re-enabled once all of them
		// pass.
		form.setSubmitBtnDisabled(!ok);
		return ok;
	}

	/**
	 * Static so it can be called without this bean. Each null pick list falls back to
	 * fillDefaultReportParameters for its ALL/LIST parameter pair. Any failure is thrown to the
	 * caller.
	 */
	public static final void printCheckPointScanReport(java.sql.Date fromDeliveryDate, java.sql.Date toDeliveryDate, PickListModel<Department> departmentPickListModel, PickListModel<Product> productPickListModel,
			PickListModel<Client> clientPickListModel, boolean showScanDetails) throws Exception {

		HttpSession session = Utils.getSession();

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		boolean allDepartments = ((Boolean) session.getAttribute("allDepartments")).booleanValue();

		ReportEngineNew ren = new ReportEngineNew("WebResidentialCheckpointScans.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_WEBUSERID}", Long.toString(webUser.getID()));

		// The HTTP session ID is passed to the report along with the user and customer IDs.
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());

		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", Boolean.toString(allDepartments));
		ren.setParameter("{?PARAM_CUSTOMER_ID}", Long.toString(customer.getID()));

		if (departmentPickListModel != null)
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");

		if (productPickListModel != null)
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");

		if (clientPickListModel != null)
			clientPickListModel.fillReportParameters(ren, "{?PARAM_CLIENT_ALL}", "{?PARAM_CLIENT_LIST}");
		else
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CLIENT_ALL}", "{?PARAM_CLIENT_LIST}");

		// Example: a start date of 2 March in year 2024 becomes the parameter text "2024-03-02".
		ren.setParameter("{?PARAM_FROM_DATE}", fromDeliveryDate.toString());
		ren.setParameter("{?PARAM_TO_DATE}", toDeliveryDate.toString());
		ren.setParameter("{?PARAM_SHOWSCANDETAILS}", Boolean.toString(showScanDetails));

		// Runs before printReport, so the parameters are passed for debugging before the report is
		// produced.
		WEBUtilities.debugReportPrinting(ren);

		ReportUtils.printReport(ren);
	}

	public RptResidentialCheckpointScansForm getForm() {
		return this.form;
	}

	public void setForm(RptResidentialCheckpointScansForm form) {
		this.form = form;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if (evt == null)
			return;

		// Any other property name is ignored; only a selection change in the department list
		// triggers a client reload.
		if (!"valueChanged".equals(evt.getPropertyName()))
			return;

		try {
			initClients();
		} catch (ServerArchipelException t) {
			WEBUtilities.handleException("initDepartments", t, Faces.getContext());
		}
	}

	/**
	 * Builds a new Date on every call, so each read gives the current time.
	 */
	public java.util.Date getCurrentDate() {
		return new java.util.Date(System.currentTimeMillis());
	}
}
