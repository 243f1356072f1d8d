/*
 * Builds and prints the cost-specification-per-client report from an injected request-scoped form.
 * submitReport converts the form's dates, runs the period check and then the invoice-number check,
 * and only then calls the static printCostSpecificationPerClientReport with clientID -1. Selection
 * type 2 turns on the period check and type 1 the invoice-number check; each check passes
 * untouched for any other type. The static method reads the web user, customer, plant and
 * all-departments flag from the HTTP session, so those attributes must be set before it runs.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.pwb.Client;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.pwbresidential.RptCostSpecPerClientForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;
import obvatia.webportal.validator.InvoiceNumberValidator;

import java.sql.Date;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.validator.ValidatorException;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@AbsMainPage(value = "/pages/pwbresidential/reportCostSpecificationPerClient")
public class RptCostSpecPerClientAction extends AbstractMenuItemController implements IReportController {

	@Inject
	private RptCostSpecPerClientForm form;

	public RptCostSpecPerClientForm getForm() {
		return form;
	}

	public void setForm(RptCostSpecPerClientForm form) {
		this.form = form;
	}

	/**
	 * Runs the period check as soon as a date changes, so error messages and the submit button
	 * state update before submitting; the boolean result is discarded.
	 */
	public void dateChanged() {
		validateForm(FacesContext.getCurrentInstance());
	}

	/**
	 * Each missing date adds its own message, so both can show at once. The ordering check runs
	 * only when both dates exist. The submit button's enabled flag is set to the result, so a
	 * later valid change enables it again.
	 */
	private boolean validateForm(FacesContext facesContext) {
		// Validate only if period is selected.
		if (form.getSelectionType() != 2) {
			return true;
		}
		boolean isFormValid = true;
		if (form.getMinDate() == null) {
			isFormValid = false;
			facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR,
					Utils.translate("error.startDateEmpty"), null));
		}
		if (form.getMaxDate() == null) {
			isFormValid = false;
			facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR,
					Utils.translate("error.endDateEmpty"), null));
		}
		if (form.getMinDate() != null && form.getMaxDate() != null) {
			// Only a positive comparison result rejects the range, e.g. a start of 10 March with
			// an end of 1 March.
			if (ABSDateUtils.compareSQLDates(form.getMinDate(), form.getMaxDate()) > 0) {
				facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR,
						Utils.translate("error.endDateSmallerThanStartDate"), null));
				isFormValid = false;
			}
		}
		form.setSubmitBtnEnabled(isFormValid);
		return isFormValid;
	}

	/**
	 * Overload with an ActionEvent so the check can be bound as an action listener; its result is
	 * dropped and only the queued message remains.
	 */
	public void validateInvoiceNumber(ActionEvent e){
		validateInvoiceNumber();
	}
	
	/**
	 * InvoiceNumberValidator returns a message on failure and null on success; the message is
	 * attached to the "errMessageInvNumber" client id so it shows beside the invoice field.
	 */
	public boolean validateInvoiceNumber() {
		if (form.getSelectionType() != 1) {
			return true;
		}

		long invoiceNumber = form.getInvoiceNumber();
		FacesMessage message = InvoiceNumberValidator.validateInvoiceNumber(invoiceNumber);
		if (message != null) {
			FacesContext.getCurrentInstance().addMessage("errMessageInvNumber", message);
			return false;
		}
		return true;
	}

	@Override
	public void submitReport() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		
		try {
			// Copied into java.sql.Date before validation; a null date stays null and the static
			// method later sends today in its place.
			Date fromDeliveryDate = (form.getMinDate() == null ? null : new Date(form.getMinDate().getTime()));
			Date toDeliveryDate = (form.getMaxDate() == null ? null : new Date(form.getMaxDate().getTime()));

			// Both checks return before printing, so invalid input never reaches the report
			// engine.
			if (!validateForm(facesContext)) {
				return;
			}
			if (!validateInvoiceNumber()) {
				return;
			}

			// clientID -1 leaves the client filter to the client pick list.
			printCostSpecificationPerClientReport(form.getSelectionType(), form.getInvoiceNumber(), fromDeliveryDate,
					toDeliveryDate, form.getDepartmentPickListModel(), form.getClientPickListModel(),
					form.getClientSelection(), form.isShowInvoicedToClient(), form.isShowNotInvoiced(),
					form.getProductPickListModel(), form.getFinishingMethodPickListModel(), form.getLevel(),
					form.getSortOrder(), form.isPageBreakPerClient(), -1);

		} catch (ValidatorException v) {
			// ValidatorException comes from the invoice validator called inside the static method;
			// its message is added with a null client id, so it is global rather than tied to a
			// field.
			facesContext.addMessage(null, v.getFacesMessage());
		} catch (Exception t) {
			WEBUtilities.handleException("Report cost specification per client", t, facesContext);
		}
	}

	/**
	 * Static so it can be called without this controller; null pick lists make the method fill
	 * default ALL/LIST parameters. Selection type 1 validates the invoice number here as well,
	 * because a direct call skips the controller's checks; a failure throws ValidatorException
	 * before any parameter is set.
	 */
	public static final void printCostSpecificationPerClientReport(int selectionType, Long invoiceNumber,
			Date fromDeliveryDate, Date toDeliveryDate, PickListModel<Department> departmentPickListModel,
			PickListModel<Client> clientPickListModel, int clientSelection, boolean showInvoicedToClient,
			boolean showNotInvoiced, PickListModel<Product> productPickListModel,
			PickListModel<FinishingMethod> finishingMethodPickListModel, int level, int sortOrder,
			boolean pageBreakPerClient, long clientID) throws Exception {

		if (selectionType == 1) {
			InvoiceNumberValidator v = new InvoiceNumberValidator();
			v.validate(FacesContext.getCurrentInstance(), null, invoiceNumber);
		}
		
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		// Unboxing needs the "allDepartments" attribute in the session; a missing value throws
		// NullPointerException.
		boolean allDepartments = (Boolean) session.getAttribute("allDepartments");

		ReportEngineNew ren = new ReportEngineNew("WebCostsSpecificationPerClient.rpt");
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		// Plant code and name are concatenated with no separator.
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + plant.getName());
		ren.setParameter("{?PARAM_WEBUSERID}", Long.toString(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String.valueOf(allDepartments));
		ren.setParameter("{?PARAM_CUSTOMER_ID}", Long.toString(customer.getID()));
		ren.setParameter("{?PARAM_CUSTOMER_NAME}", customer.getName());
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", Long.toString(customer.getNumber()));

		ren.setParameter("{?PARAM_SELECTION_TYPE}", Integer.toString(selectionType));
		// A null invoice number is sent as 0.
		ren.setParameter("{?PARAM_INVOICE_NUMBER}", Long.toString(invoiceNumber == null ? 0 : invoiceNumber));
		// Missing dates become today's date, e.g. selection type 1 with no dates sends today as
		// both minimum and maximum.
		Date today = new Date(System.currentTimeMillis());
		ren.setParameter("{?PARAM_MIN_DELIVERY_DATE}", (fromDeliveryDate == null ? today : fromDeliveryDate).toString());
		ren.setParameter("{?PARAM_MAX_DELIVERY_DATE}", (toDeliveryDate == null ? today : toDeliveryDate).toString());

		if (departmentPickListModel == null) {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		} else {
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		}
		if (clientPickListModel == null) {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CLIENT_ALL}", "{?PARAM_CLIENT_LIST}");
		} else {
			// A clientID other than -1 replaces the pick list with one client, e.g. 42 gives
			// CLIENT_ALL "false" and CLIENT_LIST "42". This applies only when a client pick list
			// is given; with a null pick list the defaults win whatever clientID is.
			if (clientID != -1) {
				ren.setParameter("{?PARAM_CLIENT_ALL}", String.valueOf(false));
				ren.setParameter("{?PARAM_CLIENT_LIST}", String.valueOf(clientID));
			} else {
				clientPickListModel.fillReportParameters(ren, "{?PARAM_CLIENT_ALL}", "{?PARAM_CLIENT_LIST}");
			}
		}

		ren.setParameter("{?PARAM_CLIENT_SELECTION_TYPE}", Integer.toString(clientSelection));
		ren.setParameter("{?PARAM_SHOW_INVOICED_TO_CLIENT}", Boolean.toString(showInvoicedToClient));
		ren.setParameter("{?PARAM_SHOW_NOT_INVOICED}", Boolean.toString(showNotInvoiced));

		if (productPickListModel == null) {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		} else {
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		}
		if (finishingMethodPickListModel == null) {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}",
					"{?PARAM_FINISHINGMETHOD_LIST}");
		} else {
			finishingMethodPickListModel.fillReportParameters(ren, "{?PARAM_FINISHINGMETHOD_ALL}",
					"{?PARAM_FINISHINGMETHOD_LIST}");
		}

		ren.setParameter("{?PARAM_SHOW_LEVEL}", Integer.toString(level));
		ren.setParameter("{?PARAM_SORT_ORDER}", Integer.toString(sortOrder));
		ren.setParameter("{?PARAM_PAGEBREAKPERCLIENT}", Boolean.toString(pageBreakPerClient));

		// Logs the filled parameters before the report is printed.
		WEBUtilities.debugReportPrinting(ren);

		ReportUtils.printReport(ren);
	}
}
