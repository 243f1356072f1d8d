/*
 * Backs the wearer search screen, a view-scoped form holding a search criteria model, the found
 * wearer employments and the lists the filter pick list can show. Construction only restores a
 * wearer employment passed through flash scope, either directly or through a work order.
 * initSearchModel fills the search-for and filter-on options and loads departments, delivery
 * points, wearer functions, cost centers and seven gender entries for the session's customer. It
 * then calls changePickListData, which loads the list that matches the chosen filter code into the
 * pick list and clears that list's selection. resetAllForUI clears the results and most of these
 * lists.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WearerGenderUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class SearchWearerForm extends GenericForm<WearerEmployment> {

	private List<WearerEmployment>										wearers;
	@SaveProperty
	private SearchCriteriaWebModel<PersistentObject>		    searchModel = new SearchCriteriaWebModel<PersistentObject>();
	@SaveProperty
	String searchOnly = "1";
	private String														filterActive;
	private Date														    filterDateActive = null;
	private Date														    filterDateInactive = null;
	private Date														    filterFlagStartDate = null;
	private ArrayList<SelectItem>       								wflags;
	/**
	 * The source lists that changePickListData picks by filter code: 1 functions, 2 cost centers,
	 * 3 dept, 4 delivery points, 5 gender.
	 */
	private ArrayList<PersistentObject> 									dept;
	private ArrayList<PersistentObject>									deliverypoints;
	private ArrayList<PersistentObject>									functions;
	private ArrayList<PersistentObject>									costCenters;
	private ArrayList<PersistentObject>									gender;
	@SaveProperty
	private boolean													searchWithinAllCustomers				= false;
	@SaveProperty
	private boolean													searchWithinAllCustomersDisabled		= false;



	@PostConstruct
	public void searchWearerFormInit() {
		wearers = new ArrayList<>();
		// Only two flash types are handled: a WorkOrder contributes its wearer employment, so the
		// selection is a WearerEmployment in both cases, and any other value leaves it unset.
		if (Faces.getFlashAttribute("selectedObject") instanceof WearerEmployment) {
		    setSelectedObject((WearerEmployment) Utils.getToSetFlashAttribute("selectedObject"));
        } else if (Faces.getFlashAttribute("selectedObject") instanceof WorkOrder) {
            setSelectedObject(((WorkOrder) Utils.getToSetFlashAttribute("selectedObject")).getWearerEmployment());
        }
        // These two attributes are fetched and their results are not kept.
        Utils.getToSetFlashAttribute("wearer");
		Utils.getToSetFlashAttribute("wearerEmployment_id");
	}



	@Override
	public void actionAfterWebUserSettingsInjected() {
		// Reloads the filter pick list for whatever filter code the search model holds at this
		// point.
		changePickListData(null);
	}



	@Override
	public void initSearchModel() {
		searchModel.setSearchDate(new Date(System.currentTimeMillis()));
		ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>();
		// The entries carry IDs 1 to 7; the third argument is 1 for the text entries, 3 for the
		// two number entries and 2 for date active.
		searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchwearers.searchname"), 1));
		searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchwearers.name"), 1));
		searchForList.add(new SearchSelectItem(3, Utils.translate("option.searchwearers.number"), 3));
		searchForList.add(new SearchSelectItem(4, Utils.translate("option.searchwearers.adminnumber"), 3));
		searchForList.add(new SearchSelectItem(5, Utils.translate("option.searchwearers.bank"), 1));
		searchForList.add(new SearchSelectItem(6, Utils.translate("option.searchwearers.locker"), 1));
		searchForList.add(new SearchSelectItem(7, Utils.translate("option.searchwearers.dateactive"), 2));
		searchModel.setSearchForList(searchForList);

		// Codes 1–5 must match the branches of changePickListData: a new option here needs a
		// matching branch there, or choosing it leaves the pick list data unchanged.
		ArrayList<AbsSelectItem> filterOptions = new ArrayList<AbsSelectItem>(5);
		filterOptions.add(new AbsSelectItem(1L, Integer.valueOf(1), Utils.translate("wearer.search.filteron.function")));
		filterOptions.add(new AbsSelectItem(2L, Integer.valueOf(2), Utils.translate("wearer.search.filteron.costCenter")));
		filterOptions.add(new AbsSelectItem(3L, Integer.valueOf(3), Utils.translate("wearer.search.filteron.dept")));
		filterOptions.add(new AbsSelectItem(4L, Integer.valueOf(4), Utils.translate("wearer.search.filteron.deliveryP")));
		filterOptions.add(new AbsSelectItem(5L, Integer.valueOf(5), Utils.translate("wearer.search.filteron.gender")));
		searchModel.setFilterOptionsList(filterOptions);

		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
		try {

			// Both flags are cleared first, so a repeated call keeps no earlier result.
			searchWithinAllCustomers = false;
			searchWithinAllCustomersDisabled = false;

			// Applies only when extended search equals 1 and the session has a customers list.
			// Three customers give all-customer search on and not disabled; one customer, or an
			// empty list, gives off and disabled; with extended search off, both stay false.
			if (webUser.getExtendedWearerSearch() == 1 && customers != null) {
				if (customers.size() > 1)
					searchWithinAllCustomers = true;
				else
					searchWithinAllCustomersDisabled = true;
			}

			// Taken straight from the session; null becomes an empty list so filter code 3 always
			// has a list here.
			dept = (ArrayList<PersistentObject>) session.getAttribute("departments");
			if (dept == null) {
				dept = new ArrayList<PersistentObject>();
			}
			ArrayList<DeliveryPoint> dips = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDeliveryPointsPerCustomer(customer.getID(), "Y", false);
			// The delivery points are copied one by one because an ArrayList<DeliveryPoint> cannot
			// be assigned to ArrayList<PersistentObject>; a null result leaves the field null.
			deliverypoints = null;

			if (dips != null) {
				deliverypoints = new ArrayList<PersistentObject>(dips.size());
				for (DeliveryPoint d : dips) {
					deliverypoints.add(d);
				}
			}

			SelectionCriteria funcCriteria = new SelectionCriteria();
			funcCriteria.addCondition("customer", 1, customer.getID(), 9);
			// Wearer functions are fetched through a SelectionCriteria with a single condition on
			// the session customer's ID.
			functions = ProxyAppServer.getInstance().getGarmentMgr(null).getAllWearerFunctionsShort(funcCriteria);

			costCenters =ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customer.getID(), false);

			// The list is created only if null and the seven entries are appended to whatever it
			// holds; resetAllForUI does not clear it.
			if (gender == null) {
				gender = new ArrayList<PersistentObject>();
			}

			gender.add(new GenderPo(1L, WearerGenderUtils.getGenderLetterForID(1), WearerGenderUtils.getGenderDescription(1)));
			gender.add(new GenderPo(2L, WearerGenderUtils.getGenderLetterForID(2), WearerGenderUtils.getGenderDescription(2)));
			gender.add(new GenderPo(3L, WearerGenderUtils.getGenderLetterForID(3), WearerGenderUtils.getGenderDescription(3)));
			gender.add(new GenderPo(4L, WearerGenderUtils.getGenderLetterForID(4), WearerGenderUtils.getGenderDescription(4)));
			gender.add(new GenderPo(5L, WearerGenderUtils.getGenderLetterForID(5), WearerGenderUtils.getGenderDescription(5)));
			gender.add(new GenderPo(6L, WearerGenderUtils.getGenderLetterForID(6), WearerGenderUtils.getGenderDescription(6)));
			gender.add(new GenderPo(7L, WearerGenderUtils.getGenderLetterForID(7), WearerGenderUtils.getGenderDescription(7)));

			// Set to "true" here, while resetAllForUI sets it to "".
			setFilterActive("true");

			// init runs once the option lists are set, and before the pick list is filled from the
			// filter code.
			searchModel.init();

			changePickListData(null);
			Logger.debug("Initialization search wearer form.");
		} catch (Exception t) {
			Logger.log("", t);
		}

	}



	/**
	 * The search model, results, four source lists and the filter values are cleared, while
	 * gender, wflags and searchOnly are kept. Until initSearchModel runs again, changePickListData
	 * passes null to initialize for codes 1–4.
	 */
	public void resetAllForUI() {

		getSearchModel().reset();
		setWearers(new ArrayList<WearerEmployment>());
		setDept(null);
		setDeliverypoints(null);
		setFunctions(null);
		setCostCenters(null);
		setFilterActive("");
		setFilterDateActive(null);
		setFilterDateInactive(null);
		setFilterFlagStartDate(null);
		searchWithinAllCustomers = false;
		searchWithinAllCustomersDisabled = false;

	}



	/**
	 * The event is never read, so the method is also called directly with null. A code outside 1–5
	 * leaves the pick list data as it was, but resetSelection always runs, so every call drops
	 * current picks. Example: filterOn 4 loads delivery points, which are null when the customer
	 * manager returned none.
	 */
	public void changePickListData(AjaxBehaviorEvent e) {
		if (searchModel.getFilterOn() == 1) {
			searchModel.getFilterPickListModel().initialize(functions);
		} else if (searchModel.getFilterOn() == 2) {
			searchModel.getFilterPickListModel().initialize(costCenters);
		} else if (searchModel.getFilterOn() == 3) {
			searchModel.getFilterPickListModel().initialize(dept);
		} else if (searchModel.getFilterOn() == 4) {
			searchModel.getFilterPickListModel().initialize(deliverypoints);
		} else if (searchModel.getFilterOn() == 5) {
			searchModel.getFilterPickListModel().initialize(gender);
		}
		searchModel.getFilterPickListModel().resetSelection();
	}



	/**
	 * Returned as a raw type although the field is typed with PersistentObject.
	 */
	public SearchCriteriaWebModel getSearchModel() {
		return searchModel;
	}



	public void setSearchModel(SearchCriteriaWebModel<PersistentObject> searchModel) {
		this.searchModel = searchModel;
	}



	public List<WearerEmployment> getWearers() {
		return wearers;
	}



	public void setWearers(List<WearerEmployment> wearers) {
		this.wearers = wearers;
	}



	public String getSearchOnly() {
		return searchOnly;
	}



	public void setSearchOnly(String searchOnly) {
		this.searchOnly = searchOnly;
	}



	public String getFilterActive() {
		return filterActive;
	}



	public void setFilterActive(String filterActive) {
		this.filterActive = filterActive;
	}



	public Date getFilterDateActive() {
		return filterDateActive;
	}



	public void setFilterDateActive(Date filterDateActive) {
		this.filterDateActive = filterDateActive;
	}



	public Date getFilterDateInactive() {
		return filterDateInactive;
	}



	public void setFilterDateInactive(Date filterDateInactive) {
		this.filterDateInactive = filterDateInactive;
	}



	public Date getFilterFlagStartDate() {
		return filterFlagStartDate;
	}



	public void setFilterFlagStartDate(Date filterFlagStartDate) {
		this.filterFlagStartDate = filterFlagStartDate;
	}



	@Override
	public String getExportFilename() {
		return "Wearers";
	}



	@Override
	public String getExportTitle() {
		return Utils.translate("appmenu.garment.searchWearer");
	}



	public ArrayList<SelectItem> getWflags() {
		return wflags;
	}



	public void setWflags(ArrayList<SelectItem> wflags) {
		this.wflags = wflags;
	}



	public ArrayList<PersistentObject> getDept() {
		return dept;
	}



	public void setDept(ArrayList<PersistentObject> dept) {
		this.dept = dept;
	}



	public ArrayList<PersistentObject> getDeliverypoints() {
		return deliverypoints;
	}



	public void setDeliverypoints(ArrayList<PersistentObject> deliverypoints) {
		this.deliverypoints = deliverypoints;
	}



	public ArrayList<PersistentObject> getFunctions() {
		return functions;
	}



	public void setFunctions(ArrayList<PersistentObject> functions) {
		this.functions = functions;
	}



	public ArrayList<PersistentObject> getCostCenters() {
		return costCenters;
	}



	public void setCostCenters(ArrayList<PersistentObject> costCenters) {
		this.costCenters = costCenters;
	}



	public ArrayList<PersistentObject> getGender() {
		return gender;
	}



	public void setGender(ArrayList<PersistentObject> gender) {
		this.gender = gender;
	}



	public boolean isSearchWithinAllCustomers() {
		return searchWithinAllCustomers;
	}



	public void setSearchWithinAllCustomers(boolean searchWithinAllCustomers) {
		this.searchWithinAllCustomers = searchWithinAllCustomers;
	}



	public boolean isSearchWithinAllCustomersDisabled() {
		return searchWithinAllCustomersDisabled;
	}



	public void setSearchWithinAllCustomersDisabled(boolean searchWithinAllCustomersDisabled) {
		this.searchWithinAllCustomersDisabled = searchWithinAllCustomersDisabled;
	}

}
