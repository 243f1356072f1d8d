/*
 * Backs the residential garments search for the current customer. searchAction builds
 * SelectionCriteria from the form's search model: a customer condition is always added, then at
 * most one text condition picked by searchFor, then at most one scan-date condition picked by
 * filterOn. Items chosen in the pick list are sent separately as a filters list. The matches are
 * counted first, so a warning can be raised when there are too many and an error when there are
 * none, then fetched and sorted into the form. forwardToViewResidentialGarment hands the selected
 * garment to the detail page through flash scope.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.model.pwbresidential.ClientGarmentsForm;
import obvatia.webportal.model.pwbresidential.ResidentialItemProductComparator;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.BackButtonReloadSearchListController;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage(value="/pages/pwbresidential/residentialGarments")
public class ResidentialGarmentsAction extends AbstractSearchController {
	
	@Inject
	private ClientGarmentsForm form;
	
	@PostConstruct
	public void initFilters() {
		// An empty no-data label means the table shows no message until the first search has run.
		form.setNoDataLabel("");
		form.setForSearchScreen(true);
	}
	
	@Override
	public void searchAction() {
		try {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("customer", 1, Utils.getCurrentCustomer().getID(), 9);
			// A null or whitespace-only value adds no text condition, and a searchFor outside 1–8
			// also adds none; for example, searchFor 4 with value "12" adds a clientResidentNumber
			// condition using the chosen search type.
			if ( form.getSearchModel().getValue() != null && form.getSearchModel().getValue().trim().length() > 0 ) {
				switch ( form.getSearchModel().getSearchFor() ) {
				case 1:
					sc.addCondition("primaryid", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
					break;
				case 2:
					sc.addCondition("customcode", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
					break;
				case 3:
					sc.addCondition("customdescription", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
					break;
				case 4:
					sc.addCondition("clientResidentNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
					break;
				case 5:
					sc.addCondition("searchName", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
					break;
				case 6:
					sc.addCondition("name", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
					break;
				case 7:
					sc.addCondition("adminNumber", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
					break;
				case 8:
					sc.addCondition("departmentRoomNo", form.getSearchModel().getSearchType(), form.getSearchModel().getValue(), 9);
					break;
				default:
					break;
				}
			}			
			@SuppressWarnings("unchecked")
			List<AbsSelectItem> selectedList = form.getSearchModel().getFilterPickListModel().getDualListModel().getTarget();
			String filterString = "";
			ArrayList<Comparable<?>> filters = null;
			// The chosen ids are joined with commas; ids 5, 7 and 9 give filters = [filterOn,
			// "5,7,9"]. With nothing chosen, filters stays null.
			if ( selectedList != null && !selectedList.isEmpty() ) {
				StringBuilder sb = new StringBuilder(filterString);
				for ( int i = 0; i < selectedList.size(); i++ ) {
					AbsSelectItem item = selectedList.get(i);
					if ( i > 0 ) {
						sb.append(",");
					}
					sb.append(item.getPersistentObjectId());
				}
				filters = new ArrayList<Comparable<?>>(2);
				filters.add(form.getSearchModel().getFilterOn());
				filters.add(sb.toString());
			}
			// filterOn 2 and 3 compare the last in-scan and out-scan dates against
			// searchFilterDate, which must then be set; any other value adds no date condition.
			if ( form.getSearchModel().getFilterOn() == 2) {
				sc.addCondition("lastInScanDate", form.getSearchModel().getFilterType(), new Date(form.getSearchModel().getSearchFilterDate().getTime()), 9);
			}
			else if (form.getSearchModel().getFilterOn() == 3) {
				sc.addCondition("lastOutScanDate", form.getSearchModel().getFilterType(), new Date(form.getSearchModel().getSearchFilterDate().getTime()), 9);
			}
						
			//get count
			int count = ProxyAppServer.getInstance().getWebPortalMgr(null).countUniqueGarmentsForWeb(sc,filters,Utils.getWebLanguagesDTO());
			int maxSearchRows = ServletInitParams.getInstance().getMaxSearchRows();
			// With a maximum of 500 rows and a count of 812, the warning gets "500" and "812" and
			// the selection is reset; the list is still fetched after this.
			if ( count > maxSearchRows ) {
				Object[] resParams = new Object[2];
				resParams[0] = String.valueOf(maxSearchRows);
				resParams[1] = String.valueOf(count);
				Utils.addGlobalWarningMessage("error.search.noofrecords",resParams);
				form.resetAllSelected();
			}			
			// No matches gives both a global error and the table's no-data label; the fetch below
			// still runs and fills the list.
			if ( count <= 0 ) {
				form.resetAllSelected();
				Utils.addGlobalErrorMessage("residentialgarment.search.noGarmentsFound");
				form.setNoDataLabel(Utils.translate("residentialgarment.search.noGarmentsFound"));
			}	
			
			form.setList(ProxyAppServer.getInstance().getWebPortalMgr(null).getUniqueGarmentsForWeb(sc,filters,Utils.getWebLanguagesDTO()));
			// The returned list is sorted in place with the product comparator.
			Collections.sort(form.getList(),new ResidentialItemProductComparator());
		} catch (Exception e) {
			WEBUtilities.handleException("Error searching residential garments", e, FacesContext.getCurrentInstance());
		}
	}


	public ClientGarmentsForm getForm() {
		return form;
	}

	public void setForm(ClientGarmentsForm form) {
		this.form = form;
	}
	
	public void forwardToViewResidentialGarment(Object obj){		
		// Registers this page for back-button reload before navigating away.
		BackButtonReloadSearchListController.getInstance().addPage(getClass());
		// Flash attributes last through the next request, so the detail page can read the garment,
		// the page to return to and the client id.
		Faces.setFlashAttribute("ClientGarmentsForm.garment" , form.getSelectedObject());
		Faces.setFlashAttribute("viewResidentialGarment.backPage" , "/pages/pwbresidential/residentialGarments");
		Faces.setFlashAttribute("client" , form.getSelectedObject().getClientID());
		UtilsController.navigateFromPage("/pages/pwbresidential/viewResidentialGarment");
	}

}
