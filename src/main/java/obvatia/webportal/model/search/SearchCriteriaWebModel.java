/*
 * Keeps the state of a search page: the chosen search column (searchFor), the chosen filter column
 * (filterOn), the typed value, dates, and the operator lists that go with each column's field
 * type. init builds a map from field type to operator list (1 string, 2 date, 3 number, 7 product,
 * 8 pick list). It must run before the update methods, which read that map. The change handlers
 * first resolve the selected item from its numeric ID in searchForList or filterOptionsList, then
 * pick the operator list for that item's type. The isXxxFieldActive methods then tell the page
 * which input to show.
 */
package obvatia.webportal.model.search;

import obvatia.bl.PersistentObject;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.model.SelectItem;

/**
 * SearchCriteria model for search pages.
 *
 * @param <T> type of the persistent objects in the filter pick list
 */
public class SearchCriteriaWebModel<T extends PersistentObject> implements Serializable {

	/**
	 * ID of the selected entry in filterOptionsList, matched in updateCurrentSelectedFilterItem.
	 */
	private int filterOn;
	/**
	 * ID of the selected entry in searchForList, matched in updateCurrentSelectedSearchItem.
	 */
	private int searchFor;
	private int searchType;
	private int filterType;
	private String value;
	private Date searchDate;
	private Date searchFilterDate;
	private List<SelectItem> searchProducts;
	private SearchSelectItem currentSearchFor;
	private SelectItem currentFilterFor;
	
	@SaveProperty
	protected PickListModel<T> filterPickListModel = new PickListModel<>();
	
	private List<SearchSelectItem> searchForList;
	private List<? extends SelectItem> filterOptionsList;
	private Map<Integer, List<SelectItem>> operators;

	private List<SelectItem> currentSearchOperators;
	private List<SelectItem> currentFilterOperators;

	/**
	 * One shared instance, so the contains and remove calls in updateCurrentOperators always find
	 * the same object they added.
	 */
	private SelectItem itemEndsWith = new SelectItem(15, Utils.translate("option.endswith"));
	
	private boolean filterOperatorsDisabled;

	/**
	 * Initializes the operators list.
	 */
	public void init() {

		// Initializes the operators map.
		operators = new HashMap<>();

		// Operators for a string field
		List<SelectItem> stringOperators = new ArrayList<>();
		stringOperators.add(new SelectItem(11, Utils.translate("option.beginsWith")));
		stringOperators.add(new SelectItem(12, Utils.translate("option.contains")));
		stringOperators.add(new SelectItem(16, Utils.translate("option.equalTo")));
		operators.put(1, stringOperators);

		// Operators for a date field
		List<SelectItem> dateOperators = new ArrayList<>();
		dateOperators.add(new SelectItem(1, Utils.translate("option.equalTo")));
		dateOperators.add(new SelectItem(6, Utils.translate("option.befor")));
		dateOperators.add(new SelectItem(3, Utils.translate("option.after")));
		operators.put(2, dateOperators);

		// Operators for a number field
		List<SelectItem> numberOperators = new ArrayList<>();
		numberOperators.add(new SelectItem(1, Utils.translate("option.equalTo")));
		numberOperators.add(new SelectItem(6, Utils.translate("option.lessthan")));
		numberOperators.add(new SelectItem(3, Utils.translate("option.gratterthan")));
		// The number list starts with the "ends with" operator, but updateCurrentOperators drops
		// it for any number column outside the ends-with set.
		numberOperators.add(itemEndsWith);
		operators.put(3, numberOperators);

		// Operators for a product field
		List<SelectItem> productOperators = new ArrayList<>();
		productOperators.add(new SelectItem(1, Utils.translate("option.equalTo")));
		operators.put(7, productOperators);

		// Operators for a pick list field
		List<SelectItem> filterOperators = new ArrayList<>();
		filterOperators.add(new SelectItem(-1, Utils.translate("wearer.search.filter.filterCriteria")));
		operators.put(8, filterOperators);

		// Set before updateCurrentFilterOperators, which leaves this flag unchanged when no filter
		// item is selected.
		filterOperatorsDisabled = true;

		// Initializes the current operator lists.
		updateCurrentOperators();
		updateCurrentFilterOperators();
		// The selections are reset to 1 after the operator lists are chosen, so those lists come
		// from whatever items were current before.
		filterOn = 1;
		searchFor = 1;
		searchType = 1;
		filterType = 1;
		value = "";
	}

	public void reset() {

		// Clears the pick list's selection and items and the typed value, but leaves the selected
		// columns and operators as they are.
		filterPickListModel.resetSelection();
		filterPickListModel.initialize(new ArrayList<>());
		value = "";
	}

	/**
	 * Updates the operators list based on the search criteria selected.
	 */
	public void updateCurrentOperators() {

		if (currentSearchFor == null)
			currentSearchOperators = operators.get(1);
		else {
			// The operator lists are the map's own instances, so adding or removing itemEndsWith
			// changes that type's list for every later lookup.
			currentSearchOperators = operators.get(currentSearchFor.getType());
			if (isEndsWithCOlumn(currentSearchFor.getLabel())) {
				if (!currentSearchOperators.contains(itemEndsWith))
					currentSearchOperators.add(itemEndsWith);
			} else
				currentSearchOperators.remove(itemEndsWith);
		}
	}

	/**
	 * Updates the operators list based on the filter selected.
	 */
	public void updateCurrentFilterOperators() {

		if (currentFilterFor == null) {
			currentFilterOperators = operators.get(8);
		} else {
			// A SearchSelectItem is a typed column and gets its own operators, enabled. Any other
			// item, such as a pick list entry, gets the type-8 placeholder list, disabled.
			if (currentFilterFor instanceof SearchSelectItem) {
				SearchSelectItem searchSelectItem = (SearchSelectItem) currentFilterFor;
				currentFilterOperators = operators.get(searchSelectItem.getType());
				filterOperatorsDisabled = false;
			} else {
				currentFilterOperators = operators.get(8);
				filterOperatorsDisabled = true;
			}
		}
	}

	private boolean isEndsWithCOlumn(String label) {

		// Matches on translated labels, case-insensitively. So the result depends on the column
		// labels being the same translations in the current language.
		if (label.equalsIgnoreCase(Utils.translate("option.searchworkorders.ordernumber"))
				||
				label.equalsIgnoreCase(Utils.translate("option.searchgarments.idcode"))
				||
				label.equalsIgnoreCase(Utils.translate("option.searchresidentialgarment.idcode")))
			return true;

		return false;
	}

	public void updateCurrentSelectedSearchItem() {

		if (searchForList == null)
			currentSearchFor = null;
		else {
			// If no item's ID equals searchFor, currentSearchFor keeps its previous value, unlike
			// the filter lookup below, which clears it.
			for (int index = 0; index < searchForList.size(); index++) {
				SearchSelectItem item = searchForList.get(index);
				if (item.getId() == searchFor) {
					currentSearchFor = item;
					return;
				}
			}
		}
	}

	public void updateCurrentSelectedFilterItem() {

		if (filterOptionsList == null)
			currentFilterFor = null;
		else {
			for (int index = 0; index < filterOptionsList.size(); index++) {
				SelectItem item = filterOptionsList.get(index);
				// Items that are neither SearchSelectItem nor AbsSelectItem keep ID -1. For
				// example, with filterOn 5 and items [SearchSelectItem ID 3, AbsSelectItem object
				// ID 5], the second item is chosen.
				long id = -1;
				if (item instanceof SearchSelectItem)
					id =((SearchSelectItem) item).getId();
				else {
					if (item instanceof AbsSelectItem) {
						id = ((AbsSelectItem) item).getPersistentObjectId();
					}
				}
				if (id == filterOn) {
					currentFilterFor = item;
					return;
				}
			}
		}
		currentFilterFor = null;
	}

	/**
	 * Method used to update the operators list based on the filters and
	 * operators selected.
	 */
	public void changeSearchForOperators() {

		changeSearchForOperators(true);
	}

	/**
	 * Change the operators for the search operators depending on the type of
	 * filter selected.
	 *
	 * @param resetValue True if the value must be reset, otherwise false.
	 */
	public void changeSearchForOperators(boolean resetValue) {

		// Clearing the value keeps text typed for the old column from being applied to the new
		// one.
		if (resetValue)
			value = "";

		// The item must be resolved first, because updateCurrentOperators reads currentSearchFor's
		// type and label.
		updateCurrentSelectedSearchItem();
		updateCurrentOperators();
	}

	/**
	 * Change the operators for the filters depending on the type of filter
	 * field selected.
	 */
	public void changeFilterOnOperators() {

		updateCurrentSelectedFilterItem();
		updateCurrentFilterOperators();
	}

	public int getFilterOn() {
		return filterOn;
	}

	public void setFilterOn(int filterOn) {
		this.filterOn = filterOn;
	}

	public int getSearchFor() {
		return searchFor;
	}

	public void setSearchFor(int searchFor) {
		this.searchFor = searchFor;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public String getValue() {

		// Null is replaced by "" on read, so the page never receives null.
		if (value == null)
			value = "";

		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Date getSearchDate() {
		return searchDate;
	}

	public void setSearchDate(Date searchDate) {
		this.searchDate = searchDate;
	}

	public SearchSelectItem getCurrentSearchFor() {
		return currentSearchFor;
	}

	public void setCurrentSearchFor(SearchSelectItem currentSearchFor) {
		this.currentSearchFor = currentSearchFor;
	}

	public PickListModel<T> getFilterPickListModel() {
		return filterPickListModel;
	}

	public void setFilterPickListModel(PickListModel<T> filterPickListModel) {
		this.filterPickListModel = filterPickListModel;
	}

	public Map<Integer, List<SelectItem>> getOperators() {
		return operators;
	}

	public void setOperators(Map<Integer, List<SelectItem>> operators) {
		this.operators = operators;
	}

	public List<SelectItem> getCurrentOperators() {
		return currentSearchOperators;
	}

	public void setCurrentOperators(List<SelectItem> currentOperators) {
		this.currentSearchOperators = currentOperators;
	}

	public List<SearchSelectItem> getSearchForList() {
		return searchForList;
	}

	public void setSearchForList(List<SearchSelectItem> searchForList) {
		this.searchForList = searchForList;
		// The first item becomes current and searchFor is set to 1, whatever that item's ID is. An
		// empty list throws IndexOutOfBoundsException.
		setCurrentSearchFor(searchForList.get(0));
		setSearchFor(1);
	}

	public List<? extends SelectItem> getFilterOptionsList() {
		return filterOptionsList;
	}

	public void setFilterOptionsList(ArrayList<? extends SelectItem> filterOptionsList) {
		this.filterOptionsList = filterOptionsList;
	}

	public boolean isDateFieldActive() {
		return currentSearchFor != null
				&& currentSearchFor.getType() == 2;
	}
	
	public boolean isDateFilterFieldActive() {
		// instanceof also covers a null currentFilterFor, which yields false.
		return currentFilterFor instanceof SearchSelectItem && ((SearchSelectItem)currentFilterFor).getType() == 2;
	}

	public boolean isNumberFieldActive() {
		return currentSearchFor != null
				&& currentSearchFor.getType() == 3;
	}

	public boolean isStringFieldActive() {
		return currentSearchFor != null
				&& currentSearchFor.getType() == 1;
	}

	public boolean isDelDateFieldActive() {
		return currentSearchFor != null
				&& currentSearchFor.getType() == 4;
	}

	public boolean isDelNoteFieldActive() {

		if (currentSearchFor == null)
			return false;

		// Types 5 and 6 both show the same delivery-note input.
		return currentSearchFor.getType() == 6
				|| currentSearchFor.getType() == 5;
	}

	public boolean isProductFieldActive() {
		return currentSearchFor != null
				&& currentSearchFor.getType() == 7;
	}

	public boolean isPickListActive() {
		return currentSearchFor != null
				&& currentSearchFor.getType() == 8;
	}

	public List<SelectItem> getSearchProducts() {
		return searchProducts;
	}

	public void setSearchProducts(List<SelectItem> searchProducts) {
		this.searchProducts = searchProducts;
	}

	public List<SelectItem> getCurrentFilterOperators() {
		return currentFilterOperators;
	}

	public void setCurrentFilterOperators(List<SelectItem> currentFilterOperators) {
		this.currentFilterOperators = currentFilterOperators;
	}

	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public boolean isFilterOperatorsDisabled() {

		return filterOperatorsDisabled;
	}

	public void setFilterOperatorsDisabled(boolean filterOperatorsDisabled) {

		this.filterOperatorsDisabled = filterOperatorsDisabled;
	}
	
	public SelectItem getCurrentFilterFor() {
	
		return currentFilterFor;
	}

	
	public void setCurrentFilterFor(SelectItem currentFilterFor) {
	
		this.currentFilterFor = currentFilterFor;
	}

	
	public Date getSearchFilterDate() {
	
		return searchFilterDate;
	}

	
	public void setSearchFilterDate(Date searchFilterDate) {
	
		this.searchFilterDate = searchFilterDate;
	}
}
