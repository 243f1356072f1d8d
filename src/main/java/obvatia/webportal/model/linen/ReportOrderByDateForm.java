/*
 * A view-scoped bean for the report of web orders by delivery date. On construction it sets the
 * delivery date to today. It then loads the departments that have web orders for the customer on
 * that date; the session's allDepartments flag decides whether these are all departments or only
 * the web user's. The customer's web orders for the same date go into a second pick list, and the
 * show-level choices are built. showLevel and pageBreakPerConsPoint are kept in step: the page
 * break applies only at level 2.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class ReportOrderByDateForm extends AbstractBean implements IReportOrderByDateForm {

	@SaveProperty
	private int showLevel = 3;

	/**
	 * Field initializers run in declaration order, so this reads showLevel as 3 and starts as
	 * false.
	 */
	@SaveProperty
	private boolean pageBreakPerConsPoint = showLevel == 2;

	private Date deliveryDate;
	private PickListModel<WebOrder> orderPickListModel = new PickListModel<WebOrder>();
	private PickListModel<Department> departmentPickListModel = new PickListModel<Department>();
	private List<SelectItem> showLevelList = new ArrayList<SelectItem>();
	private boolean submitBtnDisabled;

	@PostConstruct
	public void postConstructInit() {

		final HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		// Outside the try: a missing "allDepartments" attribute throws a NullPointerException on
		// unboxing, and the catch below does not handle it.
		boolean allDepartments = ((Boolean) session.getAttribute("allDepartments")).booleanValue();

		try {
			// Stored as a java.sql.Date; each call below wraps its time in a new java.sql.Date
			// because the init methods take that type while the field is declared as
			// java.util.Date.
			setDeliveryDate(new java.sql.Date(System.currentTimeMillis()));
			// A missing customer or web user in the session throws here, inside the try, and is
			// reported through handleException.
			initDepartments(customer.getID(), webUser.getID(), allDepartments, new java.sql.Date(getDeliveryDate().getTime()));
			initWebOrders(customer.getID(), new java.sql.Date(getDeliveryDate().getTime()));
			initShowLevelList();
		} catch (Exception e) {
			MainServlet.logStackTrace(e);
			WEBUtilities.handleException("postConstructInit Exception RptOrderByDateAction", e, FacesContext.getCurrentInstance());
		}
	}

	public void initDepartments(long customerId, long webUserId, boolean webUserAllDepartments, java.sql.Date deliveryDate)
			throws Exception {

		// -1 requests departments regardless of the web user
		final long webUsrId = webUserAllDepartments ? -1 : webUserId;
		ArrayList<Department> data = ProxyAppServer.getInstance().getStockCountingMgr(null).getAllWebOrderDepartmentsMinInfoForWeb(customerId, webUsrId, ABSDateUtils.fromDateToLong(deliveryDate));

		// A null server reply becomes an empty pick list.
		if (data == null) {
			data = new ArrayList<>();
		}

		departmentPickListModel.initialize(data);
	}

	public void initWebOrders(long customerId, java.sql.Date deliveryDate) throws Exception {

		// Orders are loaded for the customer and date only, independent of the web user and the
		// allDepartments flag.
		ArrayList<WebOrder> data = ProxyAppServer.getInstance().getStockCountingMgr(null).getAllWebOrdersMinInfoForCustomerAndDate(customerId, ABSDateUtils.fromDateToLong(deliveryDate));
		if (data == null) {
			data = new ArrayList<>();
		}

		orderPickListModel.initialize(data);
	}

	/**
	 * Values 1, 2 and 3 are the customer, distribution point and order levels; the default
	 * showLevel is 3 (order).
	 */
	private void initShowLevelList() {

		showLevelList = new ArrayList<SelectItem>();
		showLevelList.add(new SelectItem(Integer.valueOf(1), Utils.translate("rptWebOrders.showLevel.customer")));
		showLevelList.add(new SelectItem(Integer.valueOf(2), Utils.translate("rptWebOrders.showLevel.distribPoint")));
		showLevelList.add(new SelectItem(Integer.valueOf(3), Utils.translate("rptWebOrders.showLevel.order")));
	}

	public Date getDeliveryDate() {

		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public boolean isPageBreakPerConsPoint() {
		return pageBreakPerConsPoint;
	}

	public void setPageBreakPerConsPoint(boolean pageBreakPerConsPoint) {
		this.pageBreakPerConsPoint = pageBreakPerConsPoint;
	}

	/**
	 * The checkbox is disabled at every level except 2.
	 */
	public boolean isPageBreakDisabled() {
		return showLevel != 2;
	}

	/**
	 * setShowLevel alone does not update the page break, so this action must run after the new
	 * level is set. Example: switching to 2 sets it to true, and switching to 1 or 3 sets it to
	 * false, discarding any manual choice.
	 */
	public void actionShowLevelChanged() {
		pageBreakPerConsPoint = showLevel == 2;
	}

	public PickListModel<WebOrder> getOrderPickListModel() {
		return orderPickListModel;
	}

	public void setOrderPickListModel(PickListModel<WebOrder> orderPickListModel) {
		this.orderPickListModel = orderPickListModel;
	}

	public List<SelectItem> getShowLevelList() {
		return showLevelList;
	}

	public void setShowLevelList(List<SelectItem> showLevelList) {
		this.showLevelList = showLevelList;
	}

	public int getShowLevel() {
		return showLevel;
	}

	public void setShowLevel(int showLevel) {
		this.showLevel = showLevel;
	}

	public boolean isSubmitBtnDisabled() {
		return submitBtnDisabled;
	}

	public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
		this.submitBtnDisabled = submitBtnDisabled;
	}

}
