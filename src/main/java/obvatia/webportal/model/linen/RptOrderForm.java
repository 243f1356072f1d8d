/*
 * Backs the order report form for one view. On construction it loads the departments that can
 * order on the count date, which starts as today, into a pick list. It also keeps the report's
 * display options. Choosing show level 2 also switches on pageBreakPerConsPoint, and the constant
 * getters expose the level values 1 and 2 to the page.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class RptOrderForm extends AbstractBean implements IRptOrderForm {

	private java.util.Date countDate = new java.sql.Date(System.currentTimeMillis());
	@SaveProperty
	private boolean showCounts = true;
	@SaveProperty
	private boolean showOrders = true;
	@SaveProperty
	private int showLevel = 2;
	@SaveProperty
	private boolean pageBreakPerConsPoint = false;

	private java.util.List<AbsSelectItem> departments = new java.util.ArrayList<>();
	private PickListModel<Department> departmentPickListModel = new PickListModel<Department>();

	/**
	 * Passes -1 as the user id when the session's allDepartments flag is true, and the web user's
	 * id otherwise, along with the session customer's id and the count date as a long. A null
	 * result becomes an empty list so the pick list is still initialized. Any exception, including
	 * one from a missing allDepartments attribute, is only logged, and the pick list keeps its
	 * constructed state.
	 */
	@PostConstruct
	public void prepareOrderFormAction() {
		HttpSession session = Utils.getSession();
		// This local shadows the field and copies it as java.sql.Date for
		// ABSDateUtils.fromDateToLong.
		Date countDate = new Date(getCountDate().getTime());
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		try {
			long webUserId = ((Boolean) session.getAttribute("allDepartments")).booleanValue() ? -1L
					: webUser.getID();
			ArrayList<Department> depts = ProxyAppServer.getInstance()
					.getStockCountingMgr(null).getAllDepartmentsForInternetOrderDate(
							customer.getID(), webUserId, ABSDateUtils.fromDateToLong(countDate));

			if (depts == null) {
				depts = new ArrayList<Department>();
			}
			initializeDepartmentPickListModel(depts);
		} catch (Exception e) {
			Logger.log("", e);
		}
	}

	public java.util.Date getCountDate() {
		return countDate;
	}

	public void setCountDate(java.util.Date countDate) {
		this.countDate = countDate;
	}

	public boolean isShowCounts() {
		return showCounts;
	}

	public void setShowCounts(boolean showCounts) {
		this.showCounts = showCounts;
	}

	public boolean isShowOrders() {
		return showOrders;
	}

	public void setShowOrders(boolean showOrders) {
		this.showOrders = showOrders;
	}

	public java.util.List<AbsSelectItem> getDepartments() {
		return departments;
	}

	public void setDepartments(java.util.List<AbsSelectItem> departments) {
		this.departments = departments;
	}

	public int getShowLevel() {
		return showLevel;
	}

	/**
	 * Level 2 turns the page break on and any other level turns it off, overriding an earlier
	 * setPageBreakPerConsPoint call.
	 */
	public void setShowLevel(int showLevel) {
		this.showLevel = showLevel;
		this.pageBreakPerConsPoint = showLevel == 2;
	}

	public boolean isPageBreakPerConsPoint() {
		return pageBreakPerConsPoint;
	}

	public void setPageBreakPerConsPoint(boolean pageBreakPerConsPoint) {
		this.pageBreakPerConsPoint = pageBreakPerConsPoint;
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public void initializeDepartmentPickListModel(ArrayList<Department> depts) {
		departmentPickListModel.initialize(depts);
	}

	/**
	 * Both getter pairs return the same codes, 1 and 2, which the page can compare with showLevel.
	 */
	public int getPageBreakPerCustomerConstant() {
		return 1;
	}

	public int getPAGE_BREAK_PER_CUSTOMER() {
		return 1;
	}

	public int getPageBreakPerConsPointConstant() {
		return 2;
	}

	public int getPAGE_BREAK_PER_CONS_POINT() {
		return 2;
	}

	/**
	 * True only at level 2, matching the value setShowLevel gives pageBreakPerConsPoint.
	 */
	public boolean isPageBreakPerConsPointEnabled() {
		return showLevel == 2;
	}
}
