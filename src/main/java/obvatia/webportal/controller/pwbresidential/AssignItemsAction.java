/*
 * Drives the page where a customer assigns a scanned residential item label to a product, client
 * and options. verifyIDCode validates the scanned code and, when the session holds
 * FOUND_UNIQUEITEM_ID, fills the client, product and color lists and sets the validation state.
 * refreshFinishingMethods fills the finishing method and washing process lists for the chosen
 * product and preselects the product's defaults. assignLabels then either updates the existing
 * item and creates its product record, or creates a new item, depending on the customer's web
 * portal label setting. It then records a scan and reloads the grid through loadLabels. The
 * injected form, the validIdCodeState field and the session attributes "scanOK",
 * "FOUND_UNIQUEITEM_ID" and "URI_BUSINESSUNIT_ID" carry state between these calls, so verifyIDCode
 * must run before assignLabels.
 */
package obvatia.webportal.controller.pwbresidential;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.ResidentialItemScan;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.bl.pwb.UniqueResidentialItemProduct;
import obvatia.bl.scan.TransactionType;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.pwbresidential.AssignLabelsForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;
import obvatia.webportal.validator.IDCodeResidentialValidator;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

/**
 * This class is Controller Action for Assign Items Page for Customer 
 */
@Named
@ViewScoped
@AbsMainPage("/pages/pwbresidential/assignLabels")
public class AssignItemsAction extends AbstractMenuItemController {
	
	/**
	 * Holds all page input and list data for the view; every method here reads and writes it
	 * instead of taking parameters.
	 */
	@Inject
	private AssignLabelsForm form;
	
	/**
	 * Always one of the three constants below; isOkImageVisible and isErrorImageVisible derive the
	 * status images from it.
	 */
	private int validIdCodeState = 0;
	private static final int VALIDATION_STATE_NOT_SCANNED = 0;
	private static final int VALIDATION_STATE_OK = 1;
	private static final int VALIDATION_STATE_CANCEL = 2;
	
	/**
	 * This method is post construct procedure
	 */
	@PostConstruct
	public void init() {
		// With the flag false, verifyIDCode ignores the selected client until something sets the
		// flag to true.
		form.setShowFromClientScreen(false);
	}
	
	
	/**
	 * Event handler to verify id code
	 * @param e - action button event
	 */
	public void verifyIDCode (ActionEvent e) {
		
		HttpSession session = Utils.getSession();
		String scannedID	= form.getScanID();
		long selectClientId = form.getSelectedClientID();
		
		// Outside the client screen the validator gets -1 as client id, so the scan is not checked
		// against a chosen client.
		if (!form.isShowFromClientScreen()) {
			selectClientId = -1;
		}
		
		// A null or empty scan, or a failed validation, goes to the else branch, which shows the
		// error image and clears the input.
		if(scannedID != null && scannedID.length() > 0 && 
				IDCodeResidentialValidator.validate(scannedID, selectClientId, 1)) {
			try {
				
				// If this attribute is absent after validation, nothing in the try block runs and
				// the state and scanOK keep their previous values.
				Object verifResult = session.getAttribute("FOUND_UNIQUEITEM_ID");
				
				// The combo is unlocked first and locked again below if the item already has a
				// client or the page was opened from the client screen.
				form.setCmbClientDisabled(false);
				
				if (verifResult != null) {
			
					ClientResident cr = null;
					// A null result means the item has no client yet, so cr stays null and the
					// user may choose one.
					Client c = ProxyAppServer.getInstance().getPWBMgr(null).getClientInfoForUniqueResidentialItem((Long)verifResult);
					if (c != null) {
						cr = new ClientResident(c.getID());
						cr.setName(c.getName());
						cr.setClientNumber(c.getClientNumber());
						form.setCmbClientDisabled(true);
					}	
					
					// A missing customer makes the next line throw, which the catch turns into the
					// error state.
					Customer customer = (Customer)session.getAttribute("customer");
					
					ArrayList<Client> clients = ProxyAppServer.getInstance().getPWBMgr(null).getAllClientsForCustomer(customer.getID());
					ArrayList<SelectItem> clientsList = new ArrayList<SelectItem>();
					for (Client cl : clients) {
						clientsList.add(new SelectItem(cl.getID(), cl.getClientNumber()+ " " + cl.getName()));
					}
					form.setClients(clientsList);
					
					// Only outside the client screen is the item's client preselected; on the
					// client screen the user's choice is left alone.
					if (cr != null && (!form.isShowFromClientScreen() || cr.getID() == form.getSelectedClientID())) {
						if (!form.isShowFromClientScreen()) {
							form.setSelectedClientID(cr.getID());
							form.setCmbClientDisabled(true);
						}
					}
					
					// On the client screen the combo stays locked to the client already chosen,
					// whatever the item's client is.
					if(form.isShowFromClientScreen()) {
						form.setCmbClientDisabled(true);
					}
					
					
					WEBUser webUser     = (WEBUser) session.getAttribute("webuser");
					
					ArrayList<Product> originalProductList = ProxyAppServer.getInstance().getWebPortalMgr(null).getResidentialItemsForWeb(customer.getID(), Utils.getWebLanguagesDTO());
					form.setOriginalProductList(originalProductList);
					if (originalProductList == null) {
						form.setProducts(null);
					} else {
						ArrayList<SelectItem> prod = new ArrayList<SelectItem>();
						for (int i = 0; i < originalProductList.size(); i++){
							Product p = originalProductList.get(i);
							// The user's setting picks between description only and "code
							// description"; for example code A12 and "Towel" give "A12 Towel"
							// unless description only is set.
							prod.add(new SelectItem(p.getID(), webUser.isProductDescriptionOnly() ? p.getStrDescription() : p.getCode() + " " + p.getStrDescription()));	
						}
						form.setProducts(prod);
					}
					
					ArrayList<Color> colors = ProxyAppServer.getInstance().getProductMgr(null).getAllColorsForWeb(Utils.getWebLanguagesDTO());
					if (colors == null) {
						form.setColors(null);
					} else {
						ArrayList<SelectItem> color = new ArrayList<SelectItem>();
						for (int i = 0; i < colors.size(); i++){
							Color p = colors.get(i);
							color.add(new SelectItem(p.getID(), p.getFirstDescription().getDescription()));	
						}
						form.setColors(color);
					}
					
					
					// A product kept from an earlier scan still needs its dependent lists
					// refreshed for the current client.
					if (form.getSelectedProductID() > 0) {
						refreshFinishingMethods();
					}
					
					setValidIdCodeState(VALIDATION_STATE_OK);
					session.setAttribute("scanOK", true);
				}
			} catch (Exception t) {
				// Any failure clears the scan, shows the exception text under scanMessage and
				// marks scanOK false.
				setValidIdCodeState(VALIDATION_STATE_CANCEL);
				Logger.log("", t);
				form.setScanID("");
				FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, t.getMessage(), null);
				FacesContext.getCurrentInstance().addMessage("scanMessage",messages);
				session.setAttribute("scanOK", false);
			}
		} else {
			setValidIdCodeState(VALIDATION_STATE_CANCEL);
			form.setScanID("");
			session.setAttribute("scanOK", false);
		}
	}
	
	/**
	 * Method to refresh finishing methods list
	 * according to the data supplied
	 */
	public void refreshFinishingMethods() {
		
		try {
			// Finishing methods are filtered by customer, selected product and selected client
			// together.
			ArrayList<FinishingMethod> list = (ArrayList<FinishingMethod>)ProxyAppServer.getInstance().getProductMgr(null).getFinishingMethodsPerProductForClientFilter(
					Utils.getCurrentCustomer().getID(), form.getSelectedProductID(), Utils.getWebLanguagesDTO(), form.getSelectedClientID());
			
			if (list == null) {
				form.setFinishingMethods(null);
			} else {
				
				ArrayList<SelectItem> finMeths = new ArrayList<SelectItem>();
				
				for (FinishingMethod p : list){
					
					// A single option is selected automatically; a list holding only method 7 sets
					// finishingMethodID to 7, while longer lists leave the choice as it was.
					if (list.size() == 1){
						form.setFinishingMethodID(p.getID());
					}
					finMeths.add(new SelectItem(p.getID(), p.getFirstDescription().getDescription()));	
				}
				
				form.setFinishingMethods(finMeths);
			}
			
			ArrayList<WashingProcess> washingProcessList = ProxyAppServer.getInstance().getProductMgr(null).getAllWashingProcesForWeb(Utils.getWebLanguagesDTO(), form.getSelectedProductID());
			if (washingProcessList == null) {
				form.setWashingProcess(null);
			}
			else {
				ArrayList<SelectItem> washingProcessSelectiItemList = new ArrayList<SelectItem>();
				for (WashingProcess washingProcess : washingProcessList) {
					String description = null;
					DescriptionObject o = washingProcess.getFirstDescription();
					// Falls back to the process code when it has no description.
					description = (o == null) ? washingProcess.getCode() : o.getDescription();
					washingProcessSelectiItemList.add(new SelectItem(washingProcess.getID(), description));	 	
				}
				form.setWashingProcess(washingProcessSelectiItemList); 
			}
			
			Product product = getProductFromList(form.getSelectedProductID());
			if (product != null){
				// The product's default washing process is appended when the service list lacks
				// it, so the default can always be shown as selected. An empty list is created
				// first when the service returned null.
				if (washingProcessList == null || !washingProcessList.contains(product.getWashingProcess())){
					
					if (washingProcessList == null){
						form.setWashingProcess(new ArrayList<SelectItem>());
					}
					
					String washingProcessDescription = product.getWashingProcess().getStrDescription(); 
					String description = washingProcessDescription == null ? product.getWashingProcess().getCode() : washingProcessDescription;
					form.getWashingProcess().add(new SelectItem(product.getWashingProcess().getID(), description));
				}
				
				// Overwrites any earlier washing process and color choice with the product's
				// defaults.
				form.setWashingProcessID(product.getWashingProcess().getID());
				form.setColorID(product.getColor().getID());
			}
		} catch (Exception t) {
			WEBUtilities.handleException("Action refresh finishing methods", t, FacesContext.getCurrentInstance());
		}
	}
	
	/**
	 * Method to assign labels to products and clients 
	 */
	public void assignLabels() {
		
		HttpSession session = Utils.getSession();
		Customer customer   = (Customer)session.getAttribute("customer");
		WEBUser webUser     = (WEBUser)session.getAttribute("webuser");
		
		try {
			
			// This status is applied as the in-circulation status to both new and existing items.
			Status inCirculationStatus = (Status)ProxyAppServer.getInstance().getDeliveryMgr(null).getStatus("UR", "10");
			
			SelectionCriteria sc = new SelectionCriteria();
			// The first stay matching these conditions is used as the at-customer stay; an empty
			// result throws and is reported by the catch block.
			sc.addCondition("stayType", 1, 5, 9);
			sc.addCondition("stayNr",   1, 20, 9);
			List<Stay> data = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Stay.class);
			Stay atCustomerStay = data.get(0);
			
			// One timestamp and one date serve for all date fields written below.
			Timestamp todayTimestamp = new Timestamp(System.currentTimeMillis());
			Date todayDate           = new Date(System.currentTimeMillis());
			
			UniqueResidentialItem uri, uriTemp;
			
			UniqueResidentialItemProduct urip = new UniqueResidentialItemProduct();
			// The product comes from the list loaded in verifyIDCode; without that list or a
			// selection this is null and the next line throws into the catch.
			Product prod = getProductFromList(form.getSelectedProductID());
			SizeDefinition size;
			// Special-size products take their first defined size; others get a size definition
			// built from the size type id.
			if (prod.isSpecialSize()){
				size = ProxyAppServer.getInstance().getProductMgr(null).getFirstSize(prod.getID());
			} else {
				size = new SizeDefinition(prod.getSizeType().getID());
			}
			
			Color color = null;
			// A specific color is stored only when it differs from the product default; with
			// default 3, a form value of 3 gives null and 5 gives Color(5).
			if (form.getColorID() > 0 && form.getColorID() != prod.getColor().getID()) {
				color = new Color(form.getColorID());			
			}
									
			WashingProcess wp = null;
			// Same rule as the color: only a washing process different from the product's own is
			// stored.
			if (form.getWashingProcessID() > 0 && form.getWashingProcessID() != prod.getWashingProcess().getID()) {
				wp = new WashingProcess(form.getWashingProcessID());		
			}
			
			urip.setProduct(prod);
			urip.setFinishingMethod(new FinishingMethod(form.getFinishingMethodID()));
			urip.setSizeDefinition(size);
			urip.setSpecificColor(color);
			urip.setSpecificWashingProcess(wp);
			urip.setAssignDate(todayDate);
			urip.setSystemUserID(webUser.getID());
			urip.setPrice(form.getPrice());
			urip.setRemark(form.getRemark());
			// A setting of 2 creates a new item from the scan; any other value updates the item
			// found by the scan.
			if(customer.getCustomerResidentialSettings().getWebPortalLabels() != 2) {
				BusinessUnit buForPrintingLabels = null;
				if(customer.getCustomerResidentialSettings().getLabelPrinter()!=null && customer.getCustomerResidentialSettings().getLabelPrinter().getPlant() != null) {
					//If the customer has a plant set for his label printer, it will try to retrieve the  processing business unit for this plant
					buForPrintingLabels = ProxyAppServer.getInstance().getCustomerMgr(null).getProcessingBUFOrWebLabelPrinter(customer.getCustomerResidentialSettings().getLabelPrinter().getPlant().getID(), customer.getID());
				}
				if(prod != null) {
					//If the product has a connected product group, it will try to retrieve the processing business unit values, if present in the product group settings
					buForPrintingLabels = ProxyAppServer.getInstance().getProductMgr(null).getProcessingBUByProductGroup(prod.getID(), customer.getID(), buForPrintingLabels != null ? buForPrintingLabels.getID() : -1);
				}
				if(buForPrintingLabels == null) {
					//If no plant or product group has been found, then the customers business unit will be used. 
					buForPrintingLabels = customer.getDefaultBU();
				}
				
				// The id is removed after reading, so a second assign without a new scan finds
				// null, fails on unboxing and ends in the catch.
				long idCode = (Long)session.getAttribute("FOUND_UNIQUEITEM_ID");
				session.removeAttribute("FOUND_UNIQUEITEM_ID");
				uriTemp = (UniqueResidentialItem)ProxyAppServer.getInstance().getPWBMgr(null).genericLoad(idCode, UniqueResidentialItem.class);
				uri = uriTemp;
				
				
				// The status changes only when it differs, keeping the old one as last status with
				// the change time.
				if(uri.getStatus().getID() != inCirculationStatus.getID()) {
					uri.setLastStatus(uri.getStatus());
					uri.setStatus(inCirculationStatus);
					uri.setStatusChangeDate(todayTimestamp);
				}
				
				// The stay is moved the same way, with the old stay kept as last stay.
				if(uri.getStay().getID() != atCustomerStay.getID()) {
					uri.setLastStay(uri.getStay());
					uri.setStay(atCustomerStay);
					uri.setLastStayDate(todayTimestamp);
				}
				
				
				uri.setBusinessunit(buForPrintingLabels);
				uri.setPrice(form.getPrice());
				uri.setRemark(form.getRemark());
				ProxyAppServer.getInstance().getPWBMgr(null).genericUpdate(uri);
				
				// The product record takes the item's id, linking one product record to each item.
				long id = uri.getID();				
				urip.setID(id);
				ProxyAppServer.getInstance().getPWBMgr(null).genericCreate(urip);
			} else {
				// The business unit id comes from the session and is removed after use, like the
				// item id in the other branch.
				long uriBusinessUnitId = (Long)session.getAttribute("URI_BUSINESSUNIT_ID");
				session.removeAttribute("URI_BUSINESSUNIT_ID");
				
				urip.setBusinessunit(new BusinessUnit(uriBusinessUnitId));
				urip.setPrimaryid(form.getScanID());
				// A new item starts at sequence 1 with zero washes, rewashes and repairs, and the
				// scanned code becomes its primary id.
				urip.setSequenceNumber(1);
				urip.setClient(new ClientResident(form.getSelectedClientID()));
				urip.setPrintDate(todayDate);
				urip.setStatus(inCirculationStatus);
				urip.setStatusChangeDate(todayTimestamp);
				urip.setStay(atCustomerStay);
				urip.setLastStayDate(todayTimestamp);
				urip.setNumberOfRewashes(0);
				urip.setNumberOfRepairs(0);
				urip.setNumberOfWashes(0);
				urip.setLastChangeDate(todayDate);
				long id = ProxyAppServer.getInstance().getPWBMgr(null).addUniqueResidentialItem(urip);
				// Reloads the stored item so the scan record below reads the persisted values.
				uri = (UniqueResidentialItem)ProxyAppServer.getInstance().getPWBMgr(null).genericLoad(id, UniqueResidentialItem.class);
			}
			
			// The scan record copies business unit, client, status and stay from the item and
			// product, size and finishing method from the product record.
			ResidentialItemScan ris = new ResidentialItemScan();
			ris.setScanTimestamp(new Timestamp(System.currentTimeMillis()));
			ris.setUniqueResidentialItem(uri);
			ris.setBusinessUnit(uri.getBusinessunit());
			ris.setPrimaryID(uri.getPrimaryid());
			ris.setCustomer(customer);
			ris.setClient(uri.getClient());
			// Only a resident client carries a department room for the scan record.
			if (uri.getClient() instanceof ClientResident){
				ClientResident cr = (ClientResident)uri.getClient();								
				ris.setDepartmentRoom(cr.getDepartmentRoom());
			}
			ris.setProduct(urip.getProduct());
			ris.setSizeDefinition(urip.getSizeDefinition());
			ris.setFinishingMethod(urip.getFinishingMethod());
			ris.setStatus(uri.getStatus());
			ris.setStay(uri.getStay());
			// The scan station takes the login name truncated to 12 characters; a 15-character
			// name keeps its first 12.
			ris.setScanStation(webUser.getLoginName().length() > 12 ? webUser.getLoginName().substring(0, 12) : webUser.getLoginName());
			ris.setRoute(null);
			java.util.Date currentDate = new java.util.Date();
			// Year, week and day number are all derived from the same current date.
			ris.setYear(ABSDateUtils.getYearNumber(currentDate));
			ris.setWeek(ABSDateUtils.getWeekNumber(currentDate));
			ris.setDayNo(ABSDateUtils.getABSDayOfWeek(currentDate));
			ris.setEmployeeNumber(0L);
			ris.setTransactionType(new TransactionType(34L));
			ris.setBatchNumber(null);
			ris.setClientDeliveryNoteNumber(null);
			ris.setBatch(null);
			ris.setClientDeliveryNoteLine(null);
                    
			ProxyAppServer.getInstance().getPWBMgr(null).genericCreate(ris); 
			// The assigned-by-customer flag is created only after the scan record has been stored.
			ProxyAppServer.getInstance().getPWBMgr(null).createAssignedByCustomerFlag(uri.getID());
			
			String[] params = new String[1];
			params[0] = form.getScanID();
			// The success message embeds the scanned code, so it is built before the scan input is
			// cleared.
			FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_INFO, Utils.translate("assignlabels.messageok", params), null);
			FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
			
			// Resetting to not scanned hides both status images and readies the page for the next
			// scan.
			validIdCodeState = VALIDATION_STATE_NOT_SCANNED;
			form.setScanID("");
			session.setAttribute("scanOK", false);
			
			// Refreshes the grid so the new assignment shows for the selected client.
			loadLabels(ProxyAppServer.getInstance());
			
			
		} catch (Exception t) {
			// Errors are passed to handleException and also shown as a fatal message under
			// scanMessage.
			WEBUtilities.handleException("Action assign labels", t, FacesContext.getCurrentInstance());
			FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, t.getMessage(), null);
			FacesContext.getCurrentInstance().addMessage("scanMessage",messages);
		}
	}
	
	/**
	 * Method to get product from the list
	 * @param prodID - product identifier
	 */
	private Product getProductFromList(long prodID) {
		
		// A linear search by id; it returns null when no list is loaded or no product matches.
		if (form.getOriginalProductList() == null) {
			return null;
		} else {
			for (int i = 0; i < form.getOriginalProductList().size(); i++){
				Product p = (Product) form.getOriginalProductList().get(i);
				if (p.getID() == prodID){
					return p;
				}
			}
		}
		return null;
	}
	
	/**
	 * Method to reset form fields on the page
	 */
	public void resetFields() {
		// -1 marks "nothing selected"; the selected client and the loaded lists are kept, so the
		// next scan can reuse them.
		form.setColorID(-1);
		form.setCurrentProduct(null);
		form.setFinishingMethodID(-1);
		form.setQuantity(0);
		form.setRemark("");
		form.setScanID("");
		form.setSelectedProductID(-1);
		form.setWashingProcessID(-1);
		
		validIdCodeState = VALIDATION_STATE_NOT_SCANNED;
	}
	
	/**
	 * Getter method for valid id code state variable
	 */
	public int getValidIdCodeState() {
		return validIdCodeState;
	}
	
	/**
	 * Setter method for valid id code state variable
	 * @param validIdCodeState - state of the id code
	 */
	public void setValidIdCodeState(int validIdCodeState) {
		this.validIdCodeState = validIdCodeState;
	}
	
	/**
	 * Getter method for form bean variable
	 */
	public AssignLabelsForm getForm() {
		return form;
	}
	
	/**
	 * Setter method for form bean variable
	 * @param form - form bean instance
	 */
	public void setForm(AssignLabelsForm form) {
		this.form = form;
	}
	
   /**
	* Getter method that indicates whether image states "OK" is visible
	*/
	public boolean isOkImageVisible() {
		// True only after a successful verifyIDCode and before assignLabels or resetFields.
		return getValidIdCodeState() == VALIDATION_STATE_OK;
	}

   /**
	* Getter method that indicates whether image states "Error" is visible
	*/
	public boolean isErrorImageVisible() {
		// True after a rejected or failed scan until a later scan succeeds or fields are reset.
		return getValidIdCodeState() == VALIDATION_STATE_CANCEL;
	}
	
	/**
	 * Orders grid rows by the first description of their product, with rows lacking a description
	 * first; "Apron" sorts before "Towel".
	 */
	private class LabelComparator implements Comparator<CustomerProdSizeFM> {

		@Override
		public int compare(CustomerProdSizeFM o1, CustomerProdSizeFM o2) {	
			DescriptionObject obj1Desc = o1.getProduct() == null ? null : o1.getProduct().getFirstDescription();
			String objDesc1 = obj1Desc != null ? obj1Desc.getDescription() : null;
			DescriptionObject obj2Desc = o2.getProduct() == null ? null : o2.getProduct().getFirstDescription();
			String objDesc2 = obj2Desc != null ? obj2Desc.getDescription() : null;
			
				// Two missing descriptions compare equal, so their relative order depends only on
				// the sort.
				if(objDesc1 == null && objDesc2 != null) {
					return -1;
				} else if(objDesc1 != null && objDesc2 == null) {
					return 1;
				} else if(objDesc1 != null && objDesc2 != null) {
					return objDesc1.compareTo(objDesc2);
				} else {
					return 0;
				}
			
		}
		
	}
	
	/**
	 * Method to load labels list
	 * @param proxyAppServer - proxy instance
	 */
	public void loadLabels(ProxyAppServer proxyAppServer){
		try {
			// Without a selected client (id 0 or below) the grid and unassigned count are left
			// unchanged.
			if (form.getSelectedClientID() > 0){
				ArrayList<CustomerProdSizeFM> list = proxyAppServer.getPWBMgr(null).getProductsInfoPerClient(form.getSelectedClientID(), Utils.getWebLanguagesDTO());
			    // The first row without a product carries the number of labels not yet assigned to
			    // any product.
			    Optional<CustomerProdSizeFM> optional = list.stream().filter(s -> s.getProduct() == null).findFirst();
				CustomerProdSizeFM unassignedLabels = optional.isPresent() ? optional.get() : null;
				if(unassignedLabels != null) {
					form.setUnassignedLabels(unassignedLabels.getQty());
				} else {
					form.setUnassignedLabels(0);
				}
				// Rows without a product are dropped from the grid after their count is read, then
				// the list the form returns is sorted.
				list.removeIf(s -> s.getProduct() == null);
				form.setGridProducts(list);
			    Collections.sort(form.getGridProducts(), new LabelComparator());
			}
			
		} catch (Exception e) {
			WEBUtilities.handleException("Error loading labels list", e, FacesContext.getCurrentInstance());
		}
	}
}
