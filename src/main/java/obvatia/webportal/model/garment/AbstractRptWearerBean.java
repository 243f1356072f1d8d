/*
 * Base for wearer report beans. It holds the show-wearers and sort-by choices with their option
 * lists, plus pick lists for departments, delivery points and wearer functions. The init methods
 * load departments from the session and delivery points for one customer from the customer
 * manager. They also reset both choices to 1 while rebuilding their option lists with translated
 * labels.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.garment.WearerFunction;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

public abstract class AbstractRptWearerBean extends AbstractBean implements IRptWearerBean
{
	/**
	 * Defaults to 1, the same value initShowWearers sets: 1 all, 2 only active, 3 only inactive.
	 */
	@SaveProperty
	private int																		showWearers				= 1;

	@SaveProperty
	private int																		sortBy						= 1;

	/**
	 * Both option lists start empty and are filled only by initShowWearers and initSortBy.
	 */
	private List<SelectItem>											showWearersList		= new ArrayList<>();

	private List<SelectItem>											sortByList				= new ArrayList<>();

	protected PickListModel<Department>						departmentPickListModel	= new PickListModel<>();

	protected PickListModel<DeliveryPoint>				deliveryPointPickListModel		= new PickListModel<>();

	protected PickListModel<WearerFunction>				functionPickListModel					= new PickListModel<>();

	protected void initDepartments()
	{
		// The session value is cast to ArrayList and handed to the pick list as it is, with no
		// empty-list substitution for an absent attribute.
		ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");

		getDepartmentPickListModel().initialize(departments);
	}

	protected void initDeliveryPoints(long customerId) throws Exception
	{
		// Delivery points are loaded for the customerId argument rather than the current session
		// customer, with "Y" and false passed through to the manager.
		ArrayList<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDeliveryPointsPerCustomer(customerId, "Y", false);

		getDeliveryPointPickListModel().initialize(deliveryPoints);
	}

	protected void initShowWearers()
	{
		// The choice is reset to 1 before the new options are installed, so the selected value is
		// always among them.
		setShowWearers(1);
		ArrayList<SelectItem> showWearersList = new ArrayList<>();
		showWearersList.add(new SelectItem(1, Utils.translate("prompt.selectgarments.showwearers.All")));
		showWearersList.add(new SelectItem(2, Utils.translate("prompt.selectgarments.showwearers.OnlyActive")));
		showWearersList.add(new SelectItem(3, Utils.translate("prompt.selectgarments.showwearers.OnlyInactive")));
		setShowWearersList(showWearersList);
	}

	protected void initSortBy()
	{
		// Sort values run 1 department, 2 wearer number, 3 search name, 4 admin, 5 locker, with 1
		// as the reset default.
		setSortBy(1);
		ArrayList<SelectItem> sortByList = new ArrayList<>();
		sortByList.add(new SelectItem(1, Utils.translate("option.garmentreports.department")));
		sortByList.add(new SelectItem(2, Utils.translate("option.garmentreports.wearerno")));
		sortByList.add(new SelectItem(3, Utils.translate("option.garmentreports.searchname")));
		sortByList.add(new SelectItem(4, Utils.translate("option.garmentreports.admin")));
		sortByList.add(new SelectItem(5, Utils.translate("option.garmentreports.locker")));
		setSortByList(sortByList);
	}

	public PickListModel<Department> getDepartmentPickListModel()
	{
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel)
	{
		this.departmentPickListModel = departmentPickListModel;
	}

	public PickListModel<DeliveryPoint> getDeliveryPointPickListModel()
	{
		return deliveryPointPickListModel;
	}

	public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel)
	{
		this.deliveryPointPickListModel = deliveryPointPickListModel;
	}

	public int getShowWearers()
	{
		return showWearers;
	}

	public void setShowWearers(int showWearers)
	{
		this.showWearers = showWearers;
	}

	public List<SelectItem> getShowWearersList()
	{
		return showWearersList;
	}

	public void setShowWearersList(List<SelectItem> showWearersList)
	{
		this.showWearersList = showWearersList;
	}

	public int getSortBy()
	{
		return sortBy;
	}

	public void setSortBy(int sortBy)
	{
		this.sortBy = sortBy;
	}

	public List<SelectItem> getSortByList()
	{
		return sortByList;
	}

	public void setSortByList(List<SelectItem> sortByList)
	{
		this.sortByList = sortByList;
	}

	public PickListModel<WearerFunction> getFunctionPickListModel()
	{
		return functionPickListModel;
	}

	public void setFunctionPickListModel(PickListModel<WearerFunction> functionPickListModel)
	{
		this.functionPickListModel = functionPickListModel;
	}
}
