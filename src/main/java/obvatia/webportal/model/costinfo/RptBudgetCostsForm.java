/*
 * Backs a budget-costs report form where the user picks a year, cost centers, a product type, a
 * layout and a range of weeks or months. yearChanged runs after a year change. It reads the
 * customer and locale from the HTTP session and, depending on weeklyModel, resets
 * fromNumber/toNumber to a default range and reloads the month choices from the customer manager.
 * validateWeekOrMonthSelection later checks that range. Both methods report problems by setting
 * errMsg and adding a FacesMessage to the current context.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerMonth;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class RptBudgetCostsForm extends AbstractBean {

	public static final int PRODUCT_TYPE_ALL = 1;
	public static final int PRODUCT_TYPE_BUDGET_RELEVANT_ONLY = 2;

	public static final int LAYOUT_TYPE_DETAILED = 1;
	public static final int LAYOUT_TYPE_SUMMARY = 2;

	@SaveProperty
	private int year;
	/**
	 * Start and end of the selected range: week numbers when weeklyModel is set, otherwise
	 * zero-based month indexes matching the values in monthsList.
	 */
	private int fromNumber;
	private int toNumber;
	
	protected PickListModel<CostCenter> costCenterPickListModel= new PickListModel<>();

	@SaveProperty
	private int productType;

	@SaveProperty
	private boolean showCosts;

	@SaveProperty
	private int layoutType;

	private List<SelectItem> monthsList = new ArrayList<>();
	private boolean monthsNotDefined;

	private int maxWeeksInYear;
	private boolean weeklyModel;
		
	private List<SelectItem> productTypeList = new ArrayList<SelectItem>();
	private List<SelectItem> layoutTypeList = new ArrayList<SelectItem>();
	/**
	 * Last error text shown to the user; yearChanged empties it once the year's months are found
	 * defined.
	 */
	private String errMsg="";
	
	@PostConstruct
	public void initializeDefaults() {
		// Costs are shown by default; every other option keeps its zero or false default until the
		// view sets it.
		this.setShowCosts(true);
	}
	
	public void yearChanged() {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		Locale locale = (Locale)session.getAttribute("webUserLocale");
		
		try {
			// Computed before the branch, so maxWeeksInYear follows the selected year even in
			// monthly mode.
			maxWeeksInYear = ABSDateUtils.getWeeksInYear(this.year,locale);
			if (this.weeklyModel) {
				// The default range starts one below the current week number, taken from today's
				// date rather than the selected year, and runs to the last week of the year.
				this.fromNumber = ABSDateUtils.getWeekNumber(new Date(System.currentTimeMillis()))-1;
				this.toNumber = this.maxWeeksInYear;
			} else {
				// Without customer months for the year there is nothing to offer, so the else
				// branch posts an error and empties the choices instead of setting a range.
				if (validateYearMonthSelection(customer.getID(), this.year)) {
					errMsg="";
					// Subtracts two from the value getMonthNumber gives for today; toNumber 11 is
					// the highest zero-based index, the entry fillMonthList builds for month 12.
					this.fromNumber = ABSDateUtils.getMonthNumber(new Date(System.currentTimeMillis()),locale)-2;
					this.toNumber = 11;
					monthsList = fillMonthList(customer.getID(),this.year,locale);
				} else {
					errMsg=Utils.translate("error.monthsnotdefined",String.valueOf(this.year));
					FacesContext.getCurrentInstance().addMessage("errMessageNotDefined",new FacesMessage(FacesMessage.SEVERITY_ERROR,errMsg,null));
					monthsList.clear();
				}
			}
		} catch (Exception e) {
			// Any exception in either branch goes to the shared handler instead of propagating out
			// of the listener.
			WEBUtilities.handleException("RptBudgetCostsForm yearChanged", e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Asks the customer manager whether months are defined for this customer and year; server
	 * failures propagate to the caller.
	 */
	public boolean validateYearMonthSelection(long customerID, int year) throws ServerArchipelException {
		return ProxyAppServer.getInstance().getCustomerMgr(null).areCustomerMonthsDefined(customerID, year);	
	}

	
	/**
	 * Rejects only a reversed range: from 5 to 3 fails, while from 5 to 5 passes as a single week
	 * or month. The message text depends on weeklyModel and is stored in errMsg as well as posted.
	 */
	public boolean validateWeekOrMonthSelection() {
		if (toNumber <fromNumber) {
			if (this.weeklyModel) {
				errMsg=Utils.translate("reportBudgetCosts.err.invalidWeekSelection");
			} else {
				errMsg=Utils.translate("reportBudgetCosts.err.invalidMonthSelection");
			}
			FacesContext.getCurrentInstance().addMessage("errMessageInvalid",new FacesMessage(FacesMessage.SEVERITY_ERROR,errMsg,null));	
			return false;
		}
		return true;		
	}
	
	/**
	 * Each stored month becomes a select item whose value is the zero-based month and whose label
	 * is the locale's month name. Month 3 becomes value 2 labelled monthNames[2], the third month
	 * name. A null result from the server counts as no months.
	 */
	private List<SelectItem> fillMonthList(long customerId, int year, Locale locale) {
		List<SelectItem> monthList = new ArrayList<SelectItem>();
        try {
    		 ArrayList<CustomerMonth> months  = ProxyAppServer.getInstance().getCustomerMgr(null).getMonthsPerYear(customerId, year);
    		 if (months == null) months = new ArrayList<>();
    		 DateFormatSymbols dfs = new DateFormatSymbols(locale);
    		 String[] monthNames = dfs.getMonths();
    		 CustomerMonth cm;
    		 for (Iterator<CustomerMonth> it=months.iterator();it.hasNext();) {
    			 cm=it.next();
    			 monthList.add(new SelectItem(cm.getMonth()-1,monthNames[cm.getMonth()-1]));
    		 }
        } catch (Exception e) {
        	// On failure the error is reported and the items added so far are returned.
        	WEBUtilities.handleException("RptBudgetCostsForm fillMonthList", e, FacesContext.getCurrentInstance());
        }
        return monthList;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public PickListModel<CostCenter> getCostCenterPickListModel() {
		return costCenterPickListModel;
	}

	public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
		this.costCenterPickListModel = costCenterPickListModel;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public boolean isShowCosts() {
		return showCosts;
	}

	public void setShowCosts(boolean showCosts) {
		this.showCosts = showCosts;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public List<SelectItem> getMonthsList() {
		return monthsList;
	}

	public void setMonthsList(List<SelectItem> monthsList) {
		this.monthsList = monthsList;
	}

	public boolean isMonthsNotDefined() {
		return monthsNotDefined;
	}

	public void setMonthsNotDefined(boolean monthsNotDefined) {
		this.monthsNotDefined = monthsNotDefined;
	}

	public List<SelectItem> getProductTypeList() {
		return productTypeList;
	}

	public void setProductTypeList(List<SelectItem> productTypeList) {
		this.productTypeList = productTypeList;
	}

	public List<SelectItem> getLayoutTypeList() {
		return layoutTypeList;
	}

	public void setLayoutTypeList(List<SelectItem> layoutTypeList) {
		this.layoutTypeList = layoutTypeList;
	}

	public boolean isWeeklyModel() {
		return weeklyModel;
	}

	public void setWeeklyModel(boolean weeklyModel) {
		this.weeklyModel = weeklyModel;
	}

	public int getMaxWeeksInYear() {
		return maxWeeksInYear;
	}

	public void setMaxWeeksInYear(int maxWeeksInYear) {
		this.maxWeeksInYear = maxWeeksInYear;
	}

	public int getFromNumber() {
		return fromNumber;
	}

	public void setFromNumber(int fromNumber) {
		this.fromNumber = fromNumber;
	}

	public int getToNumber() {
		return toNumber;
	}

	public void setToNumber(int toNumber) {
		this.toNumber = toNumber;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	

}
