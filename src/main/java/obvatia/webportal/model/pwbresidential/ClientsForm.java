/*
 * Backs the residential-clients search page. postConstruct starts with an empty result list and a
 * blank no-data label, then loads the customer's departments into the search model's filter pick
 * list. initSearchModel fills the search-for options using the codes from IClientsForm. The search
 * model and the active-only flag are marked SaveProperty, and clients holds the results that are
 * shown and exported.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Department;
import obvatia.bl.pwb.ClientResident;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ClientsForm extends GenericForm<ClientResident> implements IClientsForm {

	@SaveProperty
	private SearchCriteriaWebModel<Department> searchModel = new SearchCriteriaWebModel<Department>();
	@SaveProperty
	private boolean activeClientsOnly; 
	
	private List<AbsSelectItem> departments = new ArrayList<AbsSelectItem>();
	private List<ClientResident> clients;

	@PostConstruct
	public void postConstruct(){
		clients = new ArrayList<ClientResident>();
		setNoDataLabel("");
		initFilterDepartments();
	}

	
	@Override
	public void initSearchModel() {
		initFilterSearchFor();
	}

	private void initFilterSearchFor(){
		ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>(5);
		// Seven options keyed by the IClientsForm codes. The client-number entry passes 3 as its
		// third argument, the department entry 8 and the rest 1; init runs once the list is set.
		searchForList.add(new SearchSelectItem(SEARCH_FOR_SEARCHNAME, Utils.translate("option.searchclients.searchname"), 1));
		
		searchForList.add(new SearchSelectItem(SEARCH_FOR_FIRSTNAME, Utils.translate("option.searchclients.firstName"), 1));
		searchForList.add(new SearchSelectItem(SEARCH_FOR_NAME, Utils.translate("option.searchclients.name"), 1));
		searchForList.add(new SearchSelectItem(SEARCH_FOR_CLIENTNUMBER, Utils.translate("option.searchclients.clientnum"), 3));
		searchForList.add(new SearchSelectItem(SEARCH_FOR_ADMINNUMBER, Utils.translate("option.searchclients.adminnum"), 1));
		searchForList.add(new SearchSelectItem(SEARCH_FOR_ROOMNUMBER, Utils.translate("option.searchclients.roomNumber"), 1));
		searchForList.add(new SearchSelectItem(SEARCH_FOR_DEPARTMENT, Utils.translate("option.searchclients.department"), 8));

		searchModel.setSearchForList(searchForList);
		searchModel.init();
	}

	public SearchCriteriaWebModel<Department> getSearchModel() {
		return searchModel;
	}

	@Override
	public String getExportFilename() {
		// The file name and the title both use the translated clients menu title.
		return Utils.translate("menu.clients.title");
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("menu.clients.title");
	}

	public List<AbsSelectItem> getDepartments() {
		return departments;
	}

	public void setDepartments(List<AbsSelectItem> departments) {
		this.departments = departments;
	}

	public List<ClientResident> getClients() {
		return clients;
	}

	public void setClients(List<ClientResident> clients) {
		this.clients = clients;
	}

	public boolean isActiveClientsOnly() {
		return activeClientsOnly;
	}

	public void setActiveClientsOnly(boolean activeClientsOnly) {
		this.activeClientsOnly = activeClientsOnly;
	}

	public void initFilterDepartments(){
		ArrayList<Department> departments ;
		try {
			// Asks the customer manager for the current customer's departments with active rooms.
			// A null reply becomes an empty list, so the pick list is still initialised.
			departments = ProxyAppServer.getInstance().getCustomerMgr(null).getDepartmentsWithActiveRooms(Utils.getCurrentCustomer().getID(),false);
			if (departments == null)
				departments = new ArrayList<Department>();
			// The local list fills only the pick list; the departments field is not changed here.
			searchModel.getFilterPickListModel().initialize(departments);
		} catch (Exception e) {
			// A failure is only logged, and the pick list is left as it was.
			Logger.log("",e);
		} 
		
	}

	public void setSearchModel(SearchCriteriaWebModel<Department> searchModel) {
		this.searchModel = searchModel;
	}

}
