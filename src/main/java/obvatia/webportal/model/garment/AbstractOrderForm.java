/*
 * Base for web work-order pages. It keeps the current page's work orders, builds the search model
 * with its search-for options, and derives button and label states from which orders are selected.
 * postConstruct creates the empty order list and reads the WEBWORKORDERRESERVATION setting once
 * per bean instance. Selection flags live on the WorkOrder objects themselves, so selectAll,
 * unselectAll and every enabled check read the same list. Flash attributes carry the selected
 * object between pages, and the session supplies the web user and the supervisor-approval flag.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.PostConstruct;

import org.omnifaces.util.Faces;

public abstract class AbstractOrderForm extends GenericForm<WorkOrder>
{
	/**
	 * Being transient, this list is left out when the bean is serialized; postConstruct gives it
	 * an empty list.
	 */
	protected transient ArrayList<WorkOrder> workOrders;
	
	protected int ssWebWorkOrderReservation;

	protected boolean notSearchForGarments;

	public abstract String getPageNameForFlashAttribute();

	@PostConstruct
	public void postConstruct()
	{
		workOrders = new ArrayList<WorkOrder>();
		ssWebWorkOrderReservation = ProxyAppServer.getInstance().getIntegerSettingValue("WEBWORKORDERRESERVATION");
	}

	public abstract SearchCriteriaWebModel<WorkOrder> getSearchModel();

	/**
	 * A WearerEmployment in flash is turned into wearer and employment id flash entries. A
	 * WorkOrder in flash becomes the selected object. In both cases other than the employment one,
	 * the given page name is flagged "true" in flash.
	 */
	protected void fillFlashAttributes(String page)
	{
		if (Faces.getFlashAttribute("selectedObject") instanceof WearerEmployment)
		{
			WearerEmployment we = (WearerEmployment) Faces.getFlashAttribute("selectedObject");
			Faces.setFlashAttribute("wearer", we.getWearer().getID());
			Faces.setFlashAttribute("wearerEmployment_id", we.getID());
			// The selection and the flash entry are both cleared, and the early return skips
			// setting the page flag on this path.
			setSelectedObject(null);
			Faces.setFlashAttribute("selectedObject", null);
			return;
		}

		if (Faces.getFlashAttribute("selectedObject") instanceof WorkOrder)
		{
			// This branch reads the order through Utils.getToSetFlashAttribute rather than
			// Faces.getFlashAttribute.
			setSelectedObject((WorkOrder) Utils.getToSetFlashAttribute("selectedObject"));
		}
		Faces.setFlashAttribute(page, "true");
	}

	/**
	 * Options 1 to 7 are always present. A non-approval screen adds only option 8 (product), while
	 * an approval screen adds 9 to 11 (customer number, customer name, creating web user) instead.
	 */
	protected SearchCriteriaWebModel<WorkOrder> createSearchModel(boolean isApprovalScreen)
	{
		SearchCriteriaWebModel<WorkOrder> searchModel = new SearchCriteriaWebModel<WorkOrder>();
		searchModel.init();
		ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>();
		searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchworkorders.ordernumber"), 3));
		searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchworkorders.wearernumber"), 3));
		searchForList.add(new SearchSelectItem(3, Utils.translate("option.searchworkorders.searchname"), 1));
		searchForList.add(new SearchSelectItem(4, Utils.translate("option.searchworkorders.adminnumber"), 1));
		searchForList.add(new SearchSelectItem(5, Utils.translate("option.searchworkorders.reference"), 1));
		searchForList.add(new SearchSelectItem(6, Utils.translate("option.searchworkorders.creationdate"), 2));
		searchForList.add(new SearchSelectItem(7, Utils.translate("option.searchworkorders.neededdate"), 2));

		if (!isApprovalScreen)
		{
			searchForList.add(new SearchSelectItem(8, Utils.translate("option.searchworkorders.product"), 7));
		}
		else
		{
			searchForList.add(new SearchSelectItem(9, Utils.translate("column.searchwearer.cust.number"), 3));
			searchForList.add(new SearchSelectItem(10, Utils.translate("customer.search.name"), 1));
			searchForList.add(new SearchSelectItem(11, Utils.translate("option.searchworkorders.creatingwebuser"), 1));
		}

		searchModel.setSearchForList(searchForList);

		// Called after setSearchForList so it works on the list just set, before the search date
		// is stamped with the current time.
		searchModel.updateCurrentOperators();

		searchModel.setSearchDate(new Date(System.currentTimeMillis()));

		return searchModel;
	}

	/**
	 * Example: supervisor approval on, status code "05" and approved-by-customer 1 gives the
	 * waiting-for-supervisor label. Any other combination gives the status description in the
	 * session web user's language.
	 */
	public String getStatusDescription(WorkOrder wo)
	{
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");

		if (hasWEBORDERSUPERVISORAPPROVAL() && "05".equals(wo.getStatus().getCode()) && wo.getiApprovedByCustomer() == 1)
		{
			return Utils.translate("prompt.searchworkorders.waitingSupervisorApproval");
		}

		return wo.getStatus().getDescriptionBestCasePossible(true, webUser.getLanguage());
	}

	/**
	 * Unboxes the session attribute, so "webordersupervisorapproval" must be set to a Boolean
	 * before any caller runs.
	 */
	protected boolean hasWEBORDERSUPERVISORAPPROVAL()
	{
		return (Boolean) Utils.getSessionAttribute("webordersupervisorapproval");
	}

	public void setSelectedState(WorkOrder wo, boolean selected)
	{
		wo.setSelected(selected);
	}

	public void selectAll()
	{
		workOrders.stream().forEach(w -> w.setSelected(true));
	}

	public void unselectAll()
	{
		workOrders.stream().forEach(w -> w.setSelected(false));
	}

	/**
	 * Constant false here; being public and non-final it can be overridden by a subclass, as can
	 * the supervisor variant below.
	 */
	public boolean isWaitingForCustomerApprovalVisible()
	{
		return false;
	}

	public boolean isWaitingSupervisorApprovalVisible()
	{
		return false;
	}

	/**
	 * Expects the current customer to appear among the web user's customers, since p3 reads from
	 * the matching entry. Because && binds tighter than ||, p3 holds when the approver value is 2,
	 * or when the order's creator is the current login and the value is 1.
	 */
	public boolean isApproveForCustomerEnabled()
	{
		List<WEBUserCustomer> webUserCustomers = Utils.getCurrentWebUser().getAllCustomers();
		WEBUserCustomer wuc = webUserCustomers.stream()
				.filter(w -> w.getCustomer().getID() == Utils.getCurrentCustomer().getID())
				.findFirst()
				.orElse(null);

		Predicate<WorkOrder> p1 = wo -> wo.getiApprovedByCustomer() == 1;
		Predicate<WorkOrder> p2 = wo -> "05".equals(wo.getStatus().getCode());
		Predicate<WorkOrder> p3 = wo -> wuc.getWorkOrderApprover() == 2
				|| wo.getWebUserName().equals(Utils.getCurrentWebUser().getLoginName())
						&& wuc.getWorkOrderApprover() == 1;

		// The anyMatch guard is needed because allMatch over no selected orders would return true.
		// The chained predicates short-circuit, so p3 is only checked for orders passing p1 and
		// p2.
		return workOrders.stream().anyMatch(w -> w.isSelected())
				&& workOrders.stream().filter(p -> p.isSelected()).allMatch(p1.and(p2).and(p3));
	}

	/**
	 * Enabled when at least one order is selected and no selected order has status code "40" or
	 * "30".
	 */
	public boolean isBtnCancelEnabled()
	{
		Predicate<WorkOrder> p1 = wo -> !"40".equals(wo.getStatus().getCode());
		Predicate<WorkOrder> p2 = wo -> !"30".equals(wo.getStatus().getCode());

		return workOrders.stream().anyMatch(w -> w.isSelected())
				&& workOrders.stream().filter(p -> p.isSelected()).allMatch(p1.and(p2));
	}

	public boolean isMarkAllEnabled()
	{
		return workOrders.stream().anyMatch(w -> !w.isSelected());
	}

	public boolean isUnmarkAllEnabled()
	{
		return workOrders.stream().anyMatch(w -> w.isSelected());
	}

	public ArrayList<WorkOrder> getWorkOrders()
	{
		return workOrders;
	}

	public void setWorkOrders(ArrayList<WorkOrder> workOrders)
	{
		this.workOrders = workOrders;
	}

	public boolean isNotSearchForGarments()
	{
		return notSearchForGarments;
	}

	public void setNotSearchForGarments(boolean notSearchForGarments)
	{
		this.notSearchForGarments = notSearchForGarments;
	}

	/**
	 * With nothing selected, allMatch over an empty stream returns true, so this reports waiting.
	 */
	public boolean isStatusWaiting()
	{
		return getWorkOrders().stream().filter(wo -> wo.isSelected()).allMatch(wo -> isWorkOrderWaiting(wo));
	}

	private boolean isWorkOrderWaiting(WorkOrder wo)
	{
		// Codes "05" and "3" count as waiting; the comparison ignores case.
		return wo.getStatus().getCode().equalsIgnoreCase("05") || wo.getStatus().getCode().equalsIgnoreCase("3");
	}
	
	public String getApprovedByCustomerValue(WorkOrder wo)
	{
		return wo.isApprovedByCustomer() ? Utils.translate("button.yes") : Utils.translate("button.no");
	}

	/**
	 * Visible only for non-read-only users while supervisor approval is on.
	 */
	public boolean isApproveBtnVisible()
	{
		return !isReadOnlyWebUser() && hasWEBORDERSUPERVISORAPPROVAL();
	}

	public boolean isReadOnlyWebUser()
	{
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
		// A missing session web user counts as not read-only.
		return webUser != null ? webUser.isReadOnly() : false;
	}

	public boolean isApprovalDataVisible()
	{
		return hasWEBORDERSUPERVISORAPPROVAL();
	}
}
