/*
 * Backs the wearer search page. It turns the search form into selection criteria and an optional
 * filter list, and asks the garment manager on the application server for matching wearer
 * employments. Results are sorted by detailed number, their flag codes are replaced by translated
 * descriptions, and the list is stored on the form for the table. The form is the shared state:
 * searchAction clears the list first, and resetAllSelected clears the list, the filter selection
 * and the search value when too many or no rows come back. Further helpers give row styling,
 * column comparison, gender filtering and display, and navigation that passes data through flash
 * attributes.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.model.garment.SearchWearerForm;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.BackButtonReloadSearchListController;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;
import obvatia.webportal.util.WearerGenderUtils;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/garment/searchWearer")
public class WearerAction extends AbstractSearchController implements IWearerAction {
	/**
	 * Returned by calculateRowClass for a wearer whose inactive date lies before today.
	 */
	private static final String INACTIVE = "inactive";
	@Inject
	private SearchWearerForm form;

	/**
	 * Runs after injection. The empty no-data label keeps the table from showing a "not found"
	 * text before any search. A success message appears only when the flash attribute
	 * "move_successfull" equals Boolean true.
	 */
	@PostConstruct
	public void initFilters() {
		form.setNoDataLabel("");
		if (Faces.getFlashAttribute("move_successfull") != null
				&& Faces.getFlashAttribute("move_successfull").equals(true)) {
			FacesMessage message = Utils.getMessageFromResourceFile("moveWearer.successfull");
			message.setSeverity(FacesMessage.SEVERITY_INFO);
			FacesContext.getCurrentInstance().addMessage(null, message);
		}
		
	}

	@Override
	public void searchAction() {
		// The label is set and the list emptied first, so a failing search leaves an empty table
		// with the no-data text.
		form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
		form.setWearers(new ArrayList<>());
		WEBUser webUser = Utils.getCurrentWebUser();
		try {
			boolean allCustomers = form.isSearchWithinAllCustomers();
			SelectionCriteria sc = buildSelectionCriteria(allCustomers);
			List<Object> filters = buildFilters();

			wearersForWebAction(webUser, sc, allCustomers, filters);
		}
		catch (Exception t) {
			WEBUtilities.handleException("Display wearers", t, FacesContext.getCurrentInstance());
		}
	}


	/**
	 * A null employment or wearer gives ""; an inactive date equal to today still gives "", since
	 * isBefore is strict.
	 */
	public String calculateRowClass(WearerEmployment wearerEmpl) {
		if (wearerEmpl != null && wearerEmpl.getWearer() != null) {
			if (wearerEmpl.getWearer().getDateInactive().toLocalDate().isBefore(LocalDate.now())) {
				return INACTIVE;
			} else {
				return "";
			}
		}
		return "";

	}

	/**
	 * The customer condition is added only when not searching all customers, so an all-customer
	 * search spans every customer the server returns for this user.
	 */
	private SelectionCriteria buildSelectionCriteria(boolean allCustomers) {
		SelectionCriteria sc = new SelectionCriteria();
		if (!allCustomers)
			sc.addCondition("customer", 1, Utils.getCurrentCustomer().getID(), 9);

		// searchOnly "1" adds the active condition, "2" the inactive one and "4" the workorder
		// one; any other value adds no status condition.
		if ("1".equals(form.getSearchOnly())) {
			sc.addCondition("wearerActive", 1, "Y", 9);
		}
		else if ("2".equals(form.getSearchOnly())) {
			sc.addCondition("wearerInactive", 1, "Y", 9);
		}
		else if("4".equals(form.getSearchOnly())) {
			sc.addCondition("isWearerWithOSWorkorder", 1, "Y", 9);
		}
		// A text condition is added only for a non-blank value; searchFor 1 to 6 picks the field,
		// the form's search type is passed through, and other codes add nothing here.
		if (form.getSearchModel().getValue() != null && form.getSearchModel().getValue().trim().length() > 0)
			switch (form.getSearchModel().getSearchFor()) {

				case 1:
					sc.addCondition("searchName", form.getSearchModel().getSearchType(),
							form.getSearchModel().getValue(),
							9);
					break;
				case 2:
					sc.addCondition("fullName", form.getSearchModel().getSearchType(),
							form.getSearchModel().getValue(),
							9);
					break;
				case 3:
					sc.addCondition("wearerNumber", form.getSearchModel().getSearchType(),
							form.getSearchModel().getValue(),
							9);
					break;
				case 4:
					sc.addCondition("customerEmployeeNumber",
							form.getSearchModel().getSearchType(), form.getSearchModel().getValue(),
							9);
					break;
				case 5:
					sc.addCondition("bank", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(),
							9);
					break;
				case 6:
					sc.addCondition("locker", form.getSearchModel().getSearchType(),
							form.getSearchModel().getValue(),
							9);
					break;

			}
		// searchFor 7 filters on the search date instead of the text value, converted to
		// java.sql.Date through its millisecond time.
		if (form.getSearchModel().getSearchDate() != null && form.getSearchModel().getSearchFor() == 7) {
			sc.addCondition("dateActive", form.getSearchModel().getSearchType(),
					new Date(form.getSearchModel().getSearchDate().getTime()),
					9);
		}
		return sc;
	}

	/**
	 * Returns null when no filter items are chosen. Otherwise it returns [filterOn, joined ids]:
	 * ids 12 and 40 give "12,40", while filterOn 5 gives each id's gender letter in single quotes,
	 * comma-separated.
	 */
	private List<Object> buildFilters() {
		List<AbsSelectItem> selectedList = form.getSearchModel().getFilterPickListModel().getDualListModel().getTarget();

		String filterString = null;
		List<Object> filters = null;
		if (selectedList != null && !selectedList.isEmpty()) {
			filterString = "";
			StringBuilder sb = new StringBuilder(filterString);

			for (int i = 0; i < selectedList.size(); i++) {
				AbsSelectItem item = selectedList.get(i);

				if (i > 0)
					ABSStringUtils.concatenateStringsToStringBuilder(sb, ",");
				if (form.getSearchModel().getFilterOn() == 5)
					sb.append("'").append(WearerGenderUtils.getGenderLetterForID((int) item.getPersistentObjectId()))
							.append("'");
				else {
					long id = item.getPersistentObjectId();
					ABSStringUtils.concatenateStringsToStringBuilder(sb, id + "");
				}
			}

			filterString = sb.toString();
			filters = new ArrayList<>(2);
			filters.add(form.getSearchModel().getFilterOn());
			filters.add(filterString);

		}
		return filters;
	}

	/**
	 * Rows over maxSearchRows trigger a warning carrying the limit and the count plus
	 * resetAllSelected. The list it clears is replaced by wearersFound at the end, so only the
	 * filter selection and search value stay reset.
	 */
	private void wearersForWebAction(WEBUser webUser, SelectionCriteria sc, boolean allCustomers, List<Object> filters)
			throws ServerArchipelException {

		List<WearerEmployment> wearersFound = ProxyAppServer.getInstance().getGarmentMgr(null).getAllWearersForWEB(allCustomers,
				webUser.getID(), sc, filters, Utils.getWebLanguagesDTO());

		int count = (wearersFound != null && !wearersFound.isEmpty()) ? wearersFound.size() : 0;
		int maxSearchRows = ServletInitParams.getInstance().getMaxSearchRows();

		if (count > maxSearchRows) {
			Object[] resParams = new Object[2];
			resParams[0] = String.valueOf(maxSearchRows);
			resParams[1] = String.valueOf(count);
			Utils.addGlobalWarningMessage("error.search.noofrecords", resParams);
			resetAllSelected();
		}
		// Both a null and an empty result count as zero rows and show the not-found error and
		// label.
		if (count <= 0) {
			Utils.addGlobalErrorMessage("table.message.noinformationfound");
			form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
			resetAllSelected();
		}

		if (wearersFound != null && !wearersFound.isEmpty()) {
			sortWearerList(wearersFound);
			// filterActive becomes "true" for searchOnly "1", "false" for "2" and null otherwise.
			form.setFilterActive(("1").equals(form.getSearchOnly()) ? String.valueOf(true)
					: (("2").equals(form.getSearchOnly()) ? String.valueOf(false) : null));
		}
		else
			resetAllSelected();

		// Runs before the list is stored so the table shows the translated flag text; a null list
		// is skipped.
		setCodeForFlag(webUser, wearersFound);

		form.setWearers(wearersFound);

	}

	/**
	 * A flag's code is overwritten only when a description exists in the user's language;
	 * otherwise the existing code stays.
	 */
	private void setCodeForFlag(WEBUser webUser, List<WearerEmployment> wearersFound) {
		if (wearersFound == null)
			return;
		for (WearerEmployment wearerEmployment : wearersFound) {
			if (wearerEmployment.getFlag() != null) {
				DescriptionObject descriptionObject = wearerEmployment.getFlag().getDescription(webUser.getLanguage());
				if (descriptionObject != null) {
					if (descriptionObject.getDescription() != null)
						wearerEmployment.getFlag().setCode(descriptionObject.getDescription());
				}
			}
		}
	}

	/**
	 * Sorts without the customer level. Any exception, such as a non-numeric part in a detailed
	 * number, is swallowed so the results are still shown.
	 */
	private void sortWearerList(List<WearerEmployment> wearersFound) {
		try {
			Collections.sort(wearersFound, new MyComparator(false));
		}
		catch (Exception e) {

		}
	}

	/**
	 * Besides emptying the table, this clears the filter pick list selection and the search text
	 * so the next search starts unfiltered.
	 */
	public void resetAllSelected() {
		form.setWearers(new ArrayList<>());
		form.getSearchModel().getFilterPickListModel().resetSelection();
		form.getSearchModel().setValue("");
	}

	/**
	 * Orders by customer number when compareCustomer is set, then by the numeric part of the
	 * detailed number before "/", then by the part after it when both have one. For example,
	 * "15/2" comes before "15/10", unlike plain string order.
	 */
	class MyComparator implements Comparator<WearerEmployment> {
		private boolean compareCustomer;

		public MyComparator(boolean compareCustomer) {
			this.compareCustomer = compareCustomer;
		}

		public boolean isCompareCustomer() {
			return compareCustomer;
		}

		public void setCompareCustomer(boolean compareCustomer) {
			this.compareCustomer = compareCustomer;
		}

		@Override
		public int compare(WearerEmployment w1, WearerEmployment w2) {

			if (compareCustomer) {
				long customerNumber1 = w1.getWearer().getCustomer().getNumber();
				long customerNumber2 = w2.getWearer().getCustomer().getNumber();

				if (customerNumber1 < customerNumber2) {
					return -1;
				}
				else if (customerNumber1 > customerNumber2) {
					return 1;
				}
			}

			final String[] detailedNumber1 = w1.getDetailedNumber().split("/");
			final String[] detailedNumber2 = w2.getDetailedNumber().split("/");

			if (detailedNumber1[0] == null)
				return -1;
			else if (detailedNumber2[0] == null)
				return 1;

			long wearerNumber1 = Long.parseLong(detailedNumber1[0]);
			long wearerNumber2 = Long.parseLong(detailedNumber2[0]);

			if (wearerNumber1 < wearerNumber2)
				return -1;
			else if (wearerNumber1 > wearerNumber2)
				return 1;

			// When either number has no "/" part, equal wearer numbers compare as 0.
			if (detailedNumber1.length > 1 && detailedNumber2.length > 1) {
				long wearerEmployment1 = Long.parseLong(detailedNumber1[1]);
				long wearerEmployment2 = Long.parseLong(detailedNumber2[1]);
				if (wearerEmployment1 < wearerEmployment2) {
					return -1;
				}
				else if (wearerEmployment1 > wearerEmployment2) {
					return 1;
				}

			}
			return 0;
		}

	}
	
	/**
	 * Gives the same three-level order as MyComparator with the customer level, but only when
	 * searching all customers; otherwise every pair compares as 0. Both arguments are cast to
	 * WearerEmployment.
	 */
	public int filterWearerNumberByDetailedWearerNumber(Object current, Object filterValue){
		
		final WearerEmployment w1 = (WearerEmployment) current;
        final WearerEmployment w2 = (WearerEmployment) filterValue;
		final String[] detailedNumber1 = w1.getDetailedNumber().split("/");
		final String[] detailedNumber2 = w2.getDetailedNumber().split("/");

		if (form.isSearchWithinAllCustomers()) {
			long customerNumber1 = w1.getWearer().getCustomer().getNumber();
			long customerNumber2 = w2.getWearer().getCustomer().getNumber();

			if (customerNumber1 < customerNumber2) {
				return -1;
			}
			else if (customerNumber1 > customerNumber2) {
				return 1;
			}
			
			if (detailedNumber1[0] == null)
				return -1;
			else if (detailedNumber2[0] == null)
				return 1;

			long wearerNumber1 = Long.parseLong(detailedNumber1[0]);
			long wearerNumber2 = Long.parseLong(detailedNumber2[0]);

			if (wearerNumber1 < wearerNumber2)
				return -1;
			else if (wearerNumber1 > wearerNumber2)
				return 1;

			if (detailedNumber1.length > 1 && detailedNumber2.length > 1) {
				long wearerEmployment1 = Long.parseLong(detailedNumber1[1]);
				long wearerEmployment2 = Long.parseLong(detailedNumber2[1]);
				if (wearerEmployment1 < wearerEmployment2) {
					return -1;
				}
				else if (wearerEmployment1 > wearerEmployment2) {
					return 1;
				}

			}

		}		
		
		return 0;
	}

	/**
	 * The session attribute "wearerGarmentsBudget" must hold a Boolean; if it is absent, unboxing
	 * the null throws NullPointerException.
	 */
	public boolean isWearerGarmentBudget() {
		return ((boolean) Utils.getSessionAttribute("wearerGarmentsBudget"));
	}

	public SearchWearerForm getForm() {
		return form;
	}

	public void setForm(SearchWearerForm form) {
		this.form = form;
	}

	/**
	 * Sends -1L under "wearer" in the flash scope to the add page.
	 */
	public void forwardToAddWearerPage() {
		Faces.setFlashAttribute("wearer", -1L);
		UtilsController.navigateFromPage("/pages/garment/addWearer");
	}

	/**
	 * The page is registered for back-button reload before navigating. Flash attributes are set
	 * only when the selection has a wearer, but navigation happens either way.
	 */
	public void forwardToViewWearerDetailsPage() {
		BackButtonReloadSearchListController.getInstance().addPage(getClass());
		if (form.getSelectedObject() != null && form.getSelectedObject().getWearer() != null) {
			Faces.setFlashAttribute("wearerEmployment_id", form.getSelectedObject().getID());
			Faces.setFlashAttribute("wearer", form.getSelectedObject().getWearer().getID());
			Faces.setFlashAttribute("selectedObject", form.getSelectedObject());
		}

		UtilsController.navigateFromPage("/pages/garment/wearerDetails");
	}

	/**
	 * A null filter or locale matches every row, and a value that is not a Wearer never matches.
	 * Matching is case-insensitive containment on the same text getGenderDescription shows: for
	 * sex 'S' the stored gender text, otherwise the description looked up for the letter.
	 */
	public boolean filterGenderColumnGender(Object value, Object filterValue, Locale locale) {
		if (filterValue == null || locale == null)
			return true;

		if (value instanceof Wearer) {
			if (((Wearer) value).getSex() == 'S')
				return String.valueOf(((Wearer) value).getMyGender()).toLowerCase()
						.contains(((String) filterValue).toLowerCase());
			else
				return WearerGenderUtils.getDescriptionForLetter(String.valueOf(((Wearer) value).getSex())).toLowerCase()
						.contains(((String) filterValue).toLowerCase());
		}
		return false;
	}

	/**
	 * Uses the same 'S' rule as the gender filter, so the displayed text and the filtered text
	 * agree; a null wearer gives "".
	 */
	public String getGenderDescription(Wearer w) {
		if (w == null)
			return "";
		if (w.getSex() == 'S')
			return w.getMyGender();
		else
			return WearerGenderUtils.getDescriptionForLetter(String.valueOf(w.getSex()));

	}

}
