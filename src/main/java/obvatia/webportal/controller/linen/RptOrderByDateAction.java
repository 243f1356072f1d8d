/*
 * Request-scoped JSF controller for a web orders report filtered by one delivery date. When the
 * date changes, actionDateChangedList reloads the form's department and web-order choices for the
 * session's customer and user, then revalidates the date. submitReport validates the date and
 * hands the form's selections to printWebOrdersReport. That static method reads the web user,
 * customer, plant and allDepartments flag from the HTTP session and sets them, with the filters,
 * as named parameters on a WebReportOrder.rpt engine. It prints only when
 * WEBUtilities.allowReportPreview accepts the date.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.WebOrder;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.linen.ReportOrderByDateForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@RequestScoped
@AbsMainPage(value="/pages/linen/reportOrderByDate")
public class RptOrderByDateAction extends AbstractMenuItemController implements
		IRptOrderByDateAction, IReportController {

	@Inject
	private ReportOrderByDateForm form;

	public ReportOrderByDateForm getForm() {
		return form;
	}

	public void setForm(ReportOrderByDateForm form) {
		this.form = form;
	}
	
	public void actionDateChangedList() {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		// The session must hold an allDepartments Boolean; unboxing a missing one throws
		// NullPointerException here, outside the try block.
		boolean allDepartments = (Boolean) session
				.getAttribute("allDepartments");
		try {
			// Converts the form's date to java.sql.Date with the same millisecond value; null
			// stays null so the lists are still reloaded and validation then flags the missing
			// date.
			Date dDate = form.getDeliveryDate() == null ? null
					: new Date(form.getDeliveryDate().getTime());
			form.initDepartments(customer.getID(), webUser.getID(),
					allDepartments, dDate);
			form.initWebOrders(customer.getID(), dDate);
			// Runs after the reloads, so a cleared date still refreshes departments and orders but
			// leaves submit disabled with an error message.
			validateDeliveryDate();
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
			WEBUtilities.handleException("Date Change Exception RptOrderByDateAction", e,
					FacesContext.getCurrentInstance());
		}
	}
	
	/**
	 * Web Orders report based on delivery date
	 */
	@Override
	public void submitReport() {
		try {
			Date delDate = (form.getDeliveryDate() == null ? null : new Date(form
					.getDeliveryDate().getTime()));

			// The error message is already queued by validateDeliveryDate, so this only stops
			// printing and skips the success log below.
			if (!validateDeliveryDate()) {
				return;
			}
			
			// Passes useAllDepartments false and webOrders null, so both the order and department
			// filters come from the form's pick lists.
			printWebOrdersReport(delDate
					, form.getOrderPickListModel()
					, form.getDepartmentPickListModel()
					, form.getShowLevel()
					,form.isPageBreakPerConsPoint(),false,null);

		} catch (Exception t) {
			WEBUtilities.handleException("Report web orders", t, FacesContext
					.getCurrentInstance());
		}
		Utils.logWebUserAction(WebEventType.SUBMIT_REPORT, "Web Orders report successfully created" );

	}
	
	/**
	 * deliveryDate must be non-null because it is formatted directly. A non-null webOrders list
	 * replaces the order pick list, and useAllDepartments true replaces the department pick list
	 * with PickListModel's default parameters.
	 */
	public static final void printWebOrdersReport(Date deliveryDate, PickListModel<WebOrder> webOrderPickListModel, PickListModel<Department> departmentPickListModel, int showLevel, boolean pageBreakPerConsPoint, boolean useAllDepartments, ArrayList <WebOrder> webOrders)throws Exception 
	{
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		Plant plant = (Plant) session.getAttribute("plant");
		boolean allDepartments = (Boolean) session.getAttribute("allDepartments");
	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The yyyy-MM-dd string serves as the delivery date parameter and as both ends of the
		// preview range below.
		String date = sdf.format(deliveryDate);

		ReportEngineNew ren = new ReportEngineNew("WebReportOrder.rpt");
	
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage()
				.getCode());
		// Plant code and name are joined with one space.
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " "
				+ plant.getName());
		ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_WEBUSER_ALLDEPARTMENTS}", String
				.valueOf(allDepartments));

		ren.setParameter("{?PARAM_CUSTOMER_ID}", "" + customer.getID());
		ren.setParameter("{?PARAM_CUSTOMER_NAME}", "" + customer.getName());
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", "" + customer.getNumber());
		ren.setParameter("{?PARAM_DELIVERYDATE}", date);

		if (webOrders == null) {
		webOrderPickListModel.fillReportParameters(ren,
				"{?PARAM_WEBORDER_ALL}", "{?PARAM_WEBORDER_LIST}");
		} else {
			// An explicit list always sets the all-orders flag to false; an empty list therefore
			// sends false and no IDs.
			ren.setParameter("{?PARAM_WEBORDER_ALL}", String.valueOf(false));
			Iterator<WebOrder> iter = webOrders.iterator();
			while (iter.hasNext()) {
				WebOrder webOrder = iter.next();
				// Called once per order, in list order, under the same parameter name.
				ren.setParameter("{?PARAM_WEBORDER_LIST}", String.valueOf(webOrder.getID()));
			}
		}
		
		if (!useAllDepartments) {
			departmentPickListModel.fillReportParameters(ren,
					"{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren,
					"{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
		}
		
		ren.setParameter("{?PARAM_SHOW_LEVEL}", "" + showLevel);
		
		// page break per cons point only allowed for show level 2
		boolean pb = (showLevel == 2 ? pageBreakPerConsPoint  : false);
		// For example, show level 1 with page break checked sends false, while show level 2 sends
		// the checkbox value.
		ren.setParameter("{?PARAM_PAGEBREAK_PER_CONSPOINT}", "" + pb);
		
		WEBUtilities.debugReportPrinting(ren);

		// The range passed is a single day, from date to date.
		if (WEBUtilities.allowReportPreview(date, date, ren)) {
			ReportUtils.printReport(ren);
		}
	}
	
	private boolean validateDeliveryDate() {
		// Re-enabling first clears a disable left by an earlier failed check; only a missing date
		// disables it again.
		form.setSubmitBtnDisabled(false);

		if (form.getDeliveryDate() == null) {
			// The error is added under the client id errMessageFrom with a translated text.
			FacesContext.getCurrentInstance().addMessage("errMessageFrom",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils
							.translate("error.datefilled"), null));
			form.setSubmitBtnDisabled(true);
			return false;
		}
		return true;
	}


}
