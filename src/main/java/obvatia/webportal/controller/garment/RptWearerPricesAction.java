/*
 * Validates a reporting period given as from-year/week and to-year/week on the injected form, then
 * runs the wearer prices report for it. Validation runs on ajax events (check), on date changes
 * (dateChanged) and before printing (submitReport), which stops when validateForm returns false.
 * The static print method reads the web user and customer from the HTTP session and stores a
 * parameter row on the application server to obtain a report run id. It then fills the report
 * engine with period, selection and session parameters, and prints only if the preview check
 * allows it.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.RptWearerPricesForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named @ViewScoped
@AbsMainPage(value = "/pages/garment/rptWearerPrices")
public class RptWearerPricesAction extends AbstractMenuItemController implements IReportController
{
	/**
	 * Holds the period fields and the five pick list models that every validation and print method
	 * reads.
	 */
	@Inject
	private RptWearerPricesForm form;
	
	/**
	 * Applies the same three rules as validateForm but only adds messages; it returns at the first
	 * failure, and the day-count rule is checked only when the years differ.
	 */
	public void check(AjaxBehaviorEvent e)
	{
		FacesContext context = FacesContext.getCurrentInstance();
		if(form.getPeriodFromYear()>form.getPeriodToYear())
		{
			context.addMessage("wrongYear", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongYear"), null)); 
			return;
		}
		else if(form.getPeriodFromYear()==form.getPeriodToYear())
		{
			if(form.getPeriodFromWeek() > form.getPeriodToWeek())
			{
				context.addMessage("wrongWeek", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongWeek"), null)); 
				return;
			}
		}
		else
		{
			// Day 1 of the start week and day 7 of the end week make the range cover whole weeks.
			Date fromDate = ABSDateUtils.getDateFromYearWeekDay(form.getPeriodFromYear(),
					form.getPeriodFromWeek(),
				    1); 	
		    Date toDate = ABSDateUtils.getDateFromYearWeekDay(form.getPeriodToYear(),
					form.getPeriodToWeek(),
					7); 	
		    long timeInBetween = Math.abs(toDate.getTime() - fromDate.getTime());
			// Milliseconds are divided by 86,400,000 and rounded, so a span that is not an exact
			// multiple of 24 hours still gives a whole day count, e.g. 172,800,000 ms gives 2.
			int noOfDays = (int) Math.round(timeInBetween / (1000.0 * 60 * 60 * 24));
			// This passes 365 and 366 days and rejects 367 or more, so the effective limit is 366.
			if (noOfDays > 365 && !(noOfDays == 366)) {
				context.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.morethan12months"), null)); 
				return;
			}
		}
		
	}
	/**
	 * The branches are exclusive, so at most one message is added; a false return tells
	 * submitReport to stop before printing.
	 */
	private boolean validateForm(FacesContext facescontext){
		boolean validationAccepted = true;
		if(form.getPeriodFromYear()>form.getPeriodToYear()){
			facescontext.addMessage("wrongYear", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongYear"), null));
			validationAccepted = false;
		}else if(form.getPeriodFromYear()==form.getPeriodToYear()){
			if(form.getPeriodFromWeek()>form.getPeriodToWeek()){
				facescontext.addMessage("wrongWeek", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongWeek"), null));
				validationAccepted = false;
			}
		}else{
			Date fromDate = ABSDateUtils.getDateFromYearWeekDay(form.getPeriodFromYear(),form.getPeriodFromWeek(),1); 	
		    Date toDate = ABSDateUtils.getDateFromYearWeekDay(form.getPeriodToYear(),form.getPeriodToWeek(),7); 	
		    long timeInBetween = Math.abs(toDate.getTime() - fromDate.getTime());
			int noOfDays = (int) Math.round(timeInBetween / (1000.0 * 60 * 60 * 24));
			if (noOfDays > 365 && !(noOfDays == 366)) {
				facescontext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.morethan12months"), null));
				validationAccepted = false;
			}
		}
		return validationAccepted;
	}
	
	/**
	 * The boolean result is dropped; this call only puts validation messages on the page.
	 */
	public void dateChanged(){
		validateForm(FacesContext.getCurrentInstance());
	}
	
	
	
	/**
	 * Returns false without printing when allowReportPreview refuses the period, true after
	 * ReportUtils.printReport. Any exception except one from createReportParams reaches the
	 * caller.
	 */
	public static final boolean printWearerPricesReport(int periodFromYear, int periodFromWeek, int periodToYear, int periodToWeek,   
			int customerSelection,
			PickListModel<Customer> customerPickListModel,
			PickListModel<CostCenter> costCenterPickListModel,
			PickListModel<Department> departmentPickListModel,
			PickListModel<DeliveryPoint> deliveryPointPickListModel,
			PickListModel<DistributionPoint> distributionPointPickListModel) throws Exception {

		// Period dates are formatted as yyyy-MM-dd only for the allowReportPreview check.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		HttpSession session = Utils.getSession();
		// The session attributes "webuser" and "customer" supply the ids and language code used
		// below.
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");

		List<ReportParam> parameters = new ArrayList<ReportParam>();
		ReportEngineNew ren = new ReportEngineNew("WebWearerPrices.rpt");
		Date periodFromDate = ABSDateUtils.getDateFromYearWeekDay(periodFromYear, periodFromWeek,1);
		Date periodToDate = ABSDateUtils.getDateFromYearWeekDay(periodToYear, periodToWeek,7);
		
		
		// The stored row is keyed by customer id: number1/number2 hold from/to year,
		// number3/number4 hold from/to week, number5 holds the web user id, and the strings hold
		// the session id and language code.
		ReportParam rp = new ReportParam(customer.getID());
		rp.setNumber1Value(periodFromYear);
		rp.setNumber2Value(periodToYear);
		rp.setNumber3Value(periodFromWeek);
		rp.setNumber4Value(periodToWeek);
		rp.setDateValue1(periodFromDate);
		rp.setDateValue2(periodToDate);
		rp.setStringValue(session.getId());
		rp.setNumber5Value(webUser.getID());
		rp.setStringValue1(webUser.getLanguage().getCode());
		parameters.add(rp);
		
		// If createReportParams throws, the error is only logged and the report still runs with
		// run id -1.
		long reportRunID = -1;
		try {
			reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr(null).createReportParams(parameters);
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
		}

		ren.setParameter("{?PARAM_FROM_YEAR}", String.valueOf(periodFromYear));
		ren.setParameter("{?PARAM_FROM_WEEK}", String.valueOf(periodFromWeek));
		
		
		ren.setParameter("{?PARAM_TO_YEAR}", String.valueOf(periodToYear));
		ren.setParameter("{?PARAM_TO_WEEK}", String.valueOf(periodToWeek));
		
		// String.valueOf on a java.sql.Date gives the yyyy-mm-dd form.
		ren.setParameter("{?PARAM_FROM_DATE}", String.valueOf(periodFromDate));
		ren.setParameter("{?PARAM_TO_DATE}", String.valueOf(periodToDate));
		
		// Selection 1 limits the report to the session customer and uses the cost center,
		// department, delivery point and distribution point pick lists. Any other value uses the
		// customer pick list and defaults for the other four.
		if(customerSelection==1)
		{
			//not search Within All Customers
			ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
			ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));
			costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			deliveryPointPickListModel.fillReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
			distributionPointPickListModel.fillReportParameters(ren, "{?PARAM_DISTRIBUTIONPOINT_ALL}", "{?PARAM_DISTRIBUTIONPOINT_LIST}");
		}
		else
		{
			//Search Within All Customers
			customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			// The four non-customer dimensions get the static default values, so their pick list
			// selections are ignored here.
			PickListModel.fillDefaultReportParameters(ren,  "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			PickListModel.fillDefaultReportParameters(ren,  "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DELIVERYPOINT_ALL}", "{?PARAM_DELIVERYPOINT_LIST}");
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_DISTRIBUTIONPOINT_ALL}", "{?PARAM_DISTRIBUTIONPOINT_LIST}");
		}
		
		ren.setParameter("{?PARAM_LANGUAGECODE}",webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		// Passing the run id lets the report find the parameter row stored above.
		ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
		WEBUtilities.debugReportPrinting(ren);
		
		// The preview check gets the formatted dates and the filled engine; a refusal ends the
		// method before anything is printed.
		if (!WEBUtilities.allowReportPreview(sdf.format(periodFromDate), sdf.format(periodToDate), ren))
			return false;
		ReportUtils.printReport(ren);
		return true;
	}
	
	public RptWearerPricesForm getForm()
	{
		return form;
	}

	public void setForm(RptWearerPricesForm form)
	{
		this.form = form;
	}

	/**
	 * Validates first and prints only on success; the boolean from printWearerPricesReport is
	 * ignored. Any exception becomes a page message labelled "Report Wearer Prices Form".
	 */
	@Override
	public void submitReport()
	{
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try
		{
			if(!validateForm(facesContext)){
				return;
			}
			printWearerPricesReport(form.getPeriodFromYear(),
									form.getPeriodFromWeek(),
									form.getPeriodToYear(),
									form.getPeriodToWeek(),
									form.getCustomerSelection(),
									form.getCustomerPickListModel(),
									form.getCostCenterPickListModel(),
									form.getDepartmentPickListModel(),
									form.getDeliveryPointPickListModel(),
									form.getDistributionPointPickListModel()); 
		}catch (Exception e) {
			WEBUtilities.handleException("Report Wearer Prices Form", e, facesContext);
		}
	}
}
