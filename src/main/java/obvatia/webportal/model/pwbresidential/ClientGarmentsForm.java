/*
 * Backs the search page for residential garments. initStays loads stays from the garment manager
 * into stays and feeds them to the search model's filter pick list whenever the stay filter is
 * active. changePickListData repeats that step after construction and again once user settings are
 * injected, so a restored filter gets its options. initSearchModel builds the search-for and
 * filter-on option lists that the search model offers, and list holds the results for the view and
 * the export.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Stay;
import obvatia.bl.pwb.ClientResident;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.controller.pwbresidential.RptResidItemsPerClientAction;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ClientGarmentsForm extends GenericForm<DTOUniqueResidentialItemWeb> {

	public static final String PARAM_GARMENT = "ClientGarmentsForm.garment";
 	private List<DTOUniqueResidentialItemWeb> list ;
 	private ClientResident client;
	private List<PersistentObject> stays ;

	/**
	 * Holds the chosen search field, value, filter option and pick list; the stay and pick-list
	 * methods below all work on this instance.
	 */
	@SaveProperty
	private SearchCriteriaWebModel<PersistentObject> searchModel = new SearchCriteriaWebModel<PersistentObject>();
	private boolean forSearchScreen;
	//****** Inner form params
	private boolean printReportIcon;
	private String currentPage;

	@PostConstruct
	public void initForm(){
		initStays();
	}

	/**
	 * Runs after user settings have been applied, so the pick list is rebuilt for whichever filter
	 * option the restored search model holds.
	 */
	@Override
	public void actionAfterWebUserSettingsInjected() {
		changePickListData();
	}

	@Override
	public void initSearchModel() {
		
		ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>(5);
		
		// Option IDs are fixed from 1 to 8. Option 2, product code, is added only for users not
		// limited to product descriptions, so the list holds seven or eight entries.
		searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchresidentialgarment.idcode"),1));
		
		if (!Utils.getCurrentWebUser().isProductDescriptionOnly())
			searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchresidentialgarment.prodCode"),1));
		
		searchForList.add(new SearchSelectItem(3, Utils.translate("option.searchresidentialgarment.prodDescr"),1));
		searchForList.add(new SearchSelectItem(4, Utils.translate("option.searchresidentialgarment.clientNUmber"),3));
		searchForList.add(new SearchSelectItem(5, Utils.translate("option.searchresidentialgarment.clientsearchname"),1));
		searchForList.add(new SearchSelectItem(6, Utils.translate("option.searchresidentialgarment.clientname"),1));
		searchForList.add(new SearchSelectItem(7, Utils.translate("option.searchresidentialgarment.cladminnum"),1));
		searchForList.add(new SearchSelectItem(8, Utils.translate("option.searchresidentialgarment.roomnumber"),1));

		
		searchModel.setSearchForList(searchForList);
		
		ArrayList<SelectItem> filterOptions = new ArrayList<SelectItem>(3);
		
		// Filter option 1 is the stay filter and matches the getFilterOn() == 1 test in
		// changePickListData; options 2 and 3 filter on dates.
		filterOptions.add(new AbsSelectItem(1L,1,Utils.translate("option.searchresidentialgarment.stay")));
		filterOptions.add(new SearchSelectItem(2, Utils.translate("option.searchresidentialgarment.lastinscandate"),2));
		filterOptions.add(new SearchSelectItem(3, Utils.translate("option.searchresidentialgarment.lastoutdate"),2));
		
		searchModel.setFilterOptionsList(filterOptions);
		
		// Called last, so the model is initialised with both option lists already in place.
		searchModel.init();

	}
	//****** Init stays
	
	public void initStays(){
		try {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("stayType", 1, 5, 9);
			sc.addCondition("webUserLanguageId", 1, Utils.getCurrentWebUserLanguage().getID(), 9);
			sc.addCondition("webUserPlantLanguageId", 1, Utils.getWebUserPlantLanguage().getID(), 9);
			// The list returned by the server is stored as stays, and the selection is reset
			// before changePickListData fills the pick list from it.
			List staysList = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc,Stay.class);
			setStays(staysList);
			searchModel.getFilterPickListModel().resetSelection();
			changePickListData();
		} catch (Exception e) {
			// Any failure in the load is reported on the page instead of being thrown.
			WEBUtilities.handleException("Error loading stays for residential garments", e, FacesContext.getCurrentInstance());
			
		}
	}
	
	public void changePickListData(){
		// Only the stay filter uses the pick list: stays are loaded on demand if still null and
		// then handed to it. For the date filters the pick list contents stay as they are, and
		// only the operators and the selection change.
		if (searchModel.getFilterOn() == 1){
			if (getStays() == null){
				initStays();
			}
			searchModel.getFilterPickListModel().initialize(getStays());
		}
		searchModel.changeFilterOnOperators();
		searchModel.getFilterPickListModel().resetSelection();
	}
	
	/**
	 * Clears the results, the pick-list selection and the search text, and leaves the chosen
	 * search field and filter option as they are.
	 */
	public void resetAllSelected(){
		setList(new ArrayList<DTOUniqueResidentialItemWeb>());
		searchModel.getFilterPickListModel().resetSelection();
		searchModel.setValue("");
	}

	@Override
	public String getExportFilename() {
		return "ResidentialGarments";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("menu.residentialGarments.title");
	}

	public List<DTOUniqueResidentialItemWeb> getList() {
		return list;
	}

	public void setList(List<DTOUniqueResidentialItemWeb> list) {
		this.list = list;
	}

	@Override
	public boolean isPrintReportIcon() {
		return printReportIcon;
	}

	@Override
	public void setPrintReportIcon(boolean printReportIcon) {
		this.printReportIcon = printReportIcon;
	}

	public void printReport(){
		// Uses the ID of the client passed to setClient, so setClient must be called before this
		// method.
		RptResidItemsPerClientAction.printUniqueResidentialItemsReportForClient(client.getID());
	}

	public ClientResident getClient() {
		return client;
	}

	public void setClient(ClientResident client) {
		this.client = client;
	}

	public SearchCriteriaWebModel<PersistentObject> getSearchModel() {
		return searchModel;
	}

	public void setSearchModel(SearchCriteriaWebModel<PersistentObject> searchModel) {
		this.searchModel = searchModel;
	}

	public boolean isForSearchScreen() {
		return forSearchScreen;
	}

	public void setForSearchScreen(boolean forSearchScreen) {
		this.forSearchScreen = forSearchScreen;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public List<PersistentObject> getStays() {
		return stays;
	}

	public void setStays(List<PersistentObject> stays) {
		this.stays = stays;
	}

	
}
