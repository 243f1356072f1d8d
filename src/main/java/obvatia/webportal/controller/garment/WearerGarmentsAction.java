/*
 * Loads the garments of one wearer employment into the injected form, and serves the page that
 * lists them. initializeGarments first counts the matching garments and fetches the list only when
 * the count is between 1 and the configured row limit. The fromDate, toDate and wearerID fields
 * are bound to the page and copied into the injected scans-per-wearer report bean on submit.
 * forwardToGarmentDetailsPage hands the selected garment and wearer to the details page through
 * flash attributes. getProductDescription fills in a product that carries only an ID before
 * formatting its description.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.Product;
import obvatia.dto.scan.UniqueItemWeb;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.model.garment.WearerGarmentsForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.enterprise.inject.Default;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class WearerGarmentsAction extends AbstractController  {
	@Inject @Default
	private WearerGarmentsForm form;
		
	//  Report scans per wearer
	private Date fromDate;
	private Date toDate;
	private long wearerID;
	
	@Inject 
	private RptScansperWearerAction scansPerWearerAction;
		
	/**
	 * Both report dates start at the bean's creation time, so an untouched date range covers only
	 * the current moment.
	 */
	@PostConstruct // After all properties and fields are injected
	public void initDates() {
		fromDate = new Date(System.currentTimeMillis());
		toDate = new Date(System.currentTimeMillis());
	}
	
	/**
	 * @return the form
	 */
	public WearerGarmentsForm getForm() {
		return form;
	}
	
	/**
	 * @param form the form to set
	 */
	public void setForm(WearerGarmentsForm form) {
		this.form = form;
	}
		
	/**
	 * Needs form.getWearer() to be set before the call, since its ID and customer ID drive both
	 * the filter and the server calls.
	 */
	@SuppressWarnings("unchecked")
	public void initializeGarments(long wearerEmploymentID) {
		WEBUser webUser = Utils.getCurrentWebUser();
		try {
			form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
				
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("wearer_ID", 1, form.getWearer().getID(), 9);
			sc.addCondition("wearerEmployment", 1, wearerEmploymentID, 9);
			
			// A showGarments value of 1 keeps only garments where customerOwned is false, and 2
			// keeps only those where it is true. Any other value adds no ownership filter.
			if(webUser.getShowGarments() == 1)
				sc.addCondition("customerOwned", 1, false, 9);
			
			if(webUser.getShowGarments() == 2)
				sc.addCondition("customerOwned", 1, true, 9);
	
			int count = ProxyAppServer.getInstance().getWebPortalMgr(null).countGarmentsPerCustomer(form.getWearer().getCustomer().getID(), sc);
			int maxSearchRows = ServletInitParams.getInstance().getMaxSearchRows();
			
			// With a limit of 500 and a count of 620, the message receives "500" and "620", and
			// the garments already in the form stay as they were.
			if(count > maxSearchRows) {
				Object[] resParams = new Object[2];
				resParams[0] = String.valueOf(maxSearchRows);
				resParams[1] = String.valueOf(count);
				FacesContext.getCurrentInstance().addMessage(null, Utils.getMessageFromResourceFile("error.search.noofrecords", resParams));
				return;
			}
			// With no matches the list is set to null, not to an empty list.
			if(count <= 0) {
				form.setGarments(null);
				return;
			}
			
			List<UniqueItemWeb> garments = ProxyAppServer.getInstance().getWebPortalMgr(null).getGarmentsPerCustomer(form.getWearer().getCustomer().getID(), 
					Utils.getWebLanguagesDTO(), sc, webUser.isShowParentProduct());
			
			// Sorts by primaryID before storing, so the table opens in that order.
			WEBUtilities.sortCollection(garments, "primaryID");
			form.setGarments(garments);
		} catch(Exception t) {
			Logger.log("Search Garments", t);
			WEBUtilities.handleException("Search garments per wearer ", t, FacesContext.getCurrentInstance());
		}
	}
	
	/**
	 * Copies the page's wearer ID and date range onto the report bean's form, then submits the
	 * report without saving user settings.
	 */
	public void submitReportScans() {
		scansPerWearerAction.getForm().setWearerID(wearerID);
		scansPerWearerAction.getForm().setFromDate(fromDate);
		scansPerWearerAction.getForm().setToDate(toDate);
		scansPerWearerAction.submitReportWithoutSaveUserSettings();
	}
	
	/**
	 * Flash attributes outlive the redirect for one request. The details page can then read the
	 * garment ID, the wearer and the search-origin flag. A garment must be selected before this is
	 * called.
	 */
	public void forwardToGarmentDetailsPage() {
		Faces.setFlashAttribute("GarmentDetailsForm.garmentId", form.getSelectedObject().getID());
		Faces.setFlashAttribute("wearerInfo", form.getWearer());
		Faces.setFlashAttribute("searchFromWearer", "true");
		
		UtilsController.navigateFromPage("/pages/garment/garmentDetailsWearer");
	}

	/**
	 * @return the fromDate
	 */
	public Date getFromDate() {
		return fromDate;
	}
	/**
	 * @param fromDate the fromDate to set
	 */
	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	/**
	 * @return the toDate
	 */
	public Date getToDate() {
		return toDate;
	}

	/**
	 * @param toDate the toDate to set
	 */
	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	/**
	 * @return the wearerID
	 */
	public long getWearerID() {
		return wearerID;
	}

	/**
	 * @param wearerID the wearerID to set
	 */
	public void setWearerID(long wearerID) {
		this.wearerID = wearerID;
	}	
	
	// Loads the full product first when only its ID is known
	public String getProductDescription(Product product){
		// A product with a positive ID but an empty code is treated as a stub and loaded in full.
		// If that load fails, the error is logged and the stub's own description is used. A null
		// product yields "".
		if (product!=null && product.getID()>0 && product.getCode().isEmpty())
			try{
				product = (Product)ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(product.getID(), Product.class, false);
			} catch (ServerArchipelException e) {
				Logger.log("Search Garments", e);
			}
		if(product != null){
    		return product.getStrDescription(product.getDescription(), Utils.getCurrentWebUser().isProductDescriptionOnly());
    	}
    	return "";
    }
	
}
