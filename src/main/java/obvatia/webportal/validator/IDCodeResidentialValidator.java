/*
 * Validates a scanned residential ID code in one of the modes named by the CODE_ constants and
 * records the outcome in the HTTP session. validate reloads the customer's unique ID
 * configurations into the session on every call and finds the configuration the code fits. It then
 * hands off to a mode-specific check that looks the code up on the application server. Failures
 * become fatal messages under the "scanMessage" client ID. Success sets SCAN_OK and the found item
 * ID, and in label assignment also the chosen business unit ID.
 */
package obvatia.webportal.validator;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

public class IDCodeResidentialValidator extends IDCodeValidatorAbstract
{
	//  Constants
	private static final String CONFIGURATION_KEY 	= "IDCODE_RESIDENTIAL_CONFIGURATIONS";
	/**
	 * Same key string as in the OR-pack validator, so the format value in the session is shared
	 * with it.
	 */
	private static final String FORMAT_KEY 			= "IDCODE_FORMAT";
	private static final String ACTIVITIES_BUS_KEY	= "IDCODE_RESIDENTIAL_ACTIVITIES_BUS";
	public static final String FOUND_UNIQUEITEM_ID 	= "FOUND_UNIQUEITEM_ID";		
	public static final String SCAN_OK				= "scanOK";
	/**
	 * Written only after a successful scan in CODE_ASSIGNLABELS mode.
	 */
	public static final String URI_BUSINESSUNIT_ID	= "URI_BUSINESSUNIT_ID";
	public static final int CODE_ASSIGNLABELS		= 1;
	public static final int CODE_TAKEOUTOFCIRCULATION	= 2;
	public static final int CODE_MOVEITEMTOCLIENT	= 3;
	public static final int CODE_CHECKPOINTSCAN = 4;
	
    public static ArrayList<BusinessUnit> customerActivitiesBUs;
	
    /**
     * Passes -1 as the client ID for callers that have no client.
     */
    public static boolean validate(String IDCode, int mode){
		return validate(IDCode, -1, mode);
	}
	
	@SuppressWarnings("unchecked")
	public static boolean validate(String IDCode, long clientID, int mode){
		
		HttpSession session = Utils.getSession();
		session.removeAttribute(FOUND_UNIQUEITEM_ID);
		session.removeAttribute(SCAN_OK);
		
		// Reloaded on every call, so the configurations, activity business units and format read
		// below always come from this call's load.
		getUniqueIdConfigurations();
		ArrayList<UniqueIdConfiguration> configurations  = (ArrayList<UniqueIdConfiguration>)session.getAttribute(CONFIGURATION_KEY);
		ArrayList<BusinessUnit> activitiesBUs = (ArrayList<BusinessUnit>)session.getAttribute(ACTIVITIES_BUS_KEY);
		int format = (Integer)session.getAttribute(FORMAT_KEY);	
		
		List<BusinessUnit> inRangeBUs = new ArrayList<>();

		UniqueIdConfiguration foundConfiguration = null;				
		if (configurations != null) {//Some package configuration exists
			for (UniqueIdConfiguration uiConf: configurations) {
				// In CODE_ASSIGNLABELS mode all configurations are scanned. Each match whose
				// business unit is among the activity business units adds that unit, and
				// foundConfiguration ends as the last match. Any other mode stops at the first
				// match. indexOf relies on BusinessUnit equality.
				if (uiConf.getLength() == IDCode.length() && doesMatchConfiguration(uiConf,  IDCode,  format)) {
						foundConfiguration = uiConf;
						if(mode == 1) {
							int index = activitiesBUs.indexOf(uiConf.getBusinessUnit());
							if(index != -1) {
								inRangeBUs.add(activitiesBUs.get(index));
							}
						} else {
							break;
						}
					}
			}
		}
		if(foundConfiguration == null) {//No configuration found
			String messageBundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
			Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
			FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_FATAL,Utils.getMessageResourceString(messageBundle, "error.assignLabels.idcode1", null, locale), null); 
			FacesContext.getCurrentInstance().addMessage("scanMessage", facesMessage);	
			return false;
		} else {//At least one configuration was found 
			return validateForBusinessRules(IDCode, clientID, foundConfiguration, mode, inRangeBUs);
		}
	}
	
	/**
	 * Any mode other than the four CODE_ constants leaves codeOK false and returns false without
	 * adding a message.
	 */
	private static boolean validateForBusinessRules(String IDCode, long clientID, UniqueIdConfiguration foundConfiguration, int mode, List<BusinessUnit> inRangeBUs) {
		
		boolean codeOK = false;
		if(mode == CODE_ASSIGNLABELS) {
			codeOK = validateForAssignItems(IDCode, clientID, foundConfiguration);
		} else if(mode == CODE_TAKEOUTOFCIRCULATION || mode == CODE_MOVEITEMTOCLIENT || mode == CODE_CHECKPOINTSCAN) {
			codeOK = validateTakeItemOutOfCirculation(IDCode, foundConfiguration, mode);
		}
		
		if(codeOK) {
			HttpSession session = Utils.getSession();
			session.setAttribute(SCAN_OK, true);
			if(mode == CODE_ASSIGNLABELS) { //remember the business unit chosen among the matching configurations
				session.setAttribute(URI_BUSINESSUNIT_ID, getBusinessUnitIDForURI(inRangeBUs));
			}
		}
		return codeOK;
	}
	
	/**
	 * Picks one business unit ID from the in-range units. It returns -1 for null or empty, and the
	 * unit's ID when there is only one. Otherwise it returns the only unit on the web user's
	 * plant, else the customer's default unit if listed, else the first. Example: units A and B on
	 * the user's plant plus C, the default unit, give a count of 2, so C's ID is returned.
	 */
	private static long getBusinessUnitIDForURI(List<BusinessUnit> bUs) {
		if(bUs != null && !bUs.isEmpty()) {
			//easy way. if one bu is there, use his id.
			if(bUs.size() == 1) {
				return bUs.get(0).getID();
			} else {
				HttpSession session = Utils.getSession();
				Customer customer = (Customer)session.getAttribute("customer");
				WEBUser webUser = (WEBUser)session.getAttribute("webuser");
				
				long buID = -1;
				int noOfWebUserBus = 0;
				boolean customerBUFound = false;
				// buID keeps the last unit found on the user's plant; it is used only when exactly
				// one such unit is counted.
				for(BusinessUnit bu: bUs) {
					//count the bus of the login user plant and check whether the customer default bu is among them
					if(bu.getPlant() != null && bu.getPlant().getID() == webUser.getPlant().getID()) {
						noOfWebUserBus++;
						buID = bu.getID();
					} 
					
					if(!customerBUFound && bu.getID() == customer.getDefaultBU().getID()) {
						customerBUFound = true;
					}
				}
				if(noOfWebUserBus == 1) {
					//only one bu under the login user plant name
					return buID;
				} else {
					//no or multiple bus under the login user plant name. Check customer default bu.
					if(customerBUFound) {
						return customer.getDefaultBU().getID();
					} else {
						//no default bu. We will choose the first one from the available ones.
						return bUs.get(0).getID();
					}
				}
			}
		} else {
			return -1;
		}
	}
	
	/**
	 * Checks the code against existing items and, on success, stores the lookup result as
	 * FOUND_UNIQUEITEM_ID. When webPortalLabels is not 2, the primary lookup's negative codes map
	 * to message keys and any other value passes. When it is 2, only -1 passes.
	 */
	private static boolean validateForAssignItems(String IDCode, long clientID, UniqueIdConfiguration foundConfiguration) {
		//the configuration is ok. check if other values exist in database
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer= (Customer)session.getAttribute("customer");
		//secondary labels are switched OFF
		if(customer.getCustomerResidentialSettings().getWebPortalLabels() != 2) {
			// seq is true, so a failed lookup yields -1 and is reported with
			// error.assignLabels.idcode2.
			long verifResult = idCodeAlreadyExists(IDCode, webUser.getPlant().getID(), clientID, foundConfiguration, true, customer.getID());
			String errorMessage = null; 
			if (verifResult == -1) {//Non existing id
				errorMessage = "error.assignLabels.idcode2";
			} else if(verifResult == -5) {//found the same primary id for another client
				errorMessage = "error.assignLabels.idcode7";
			} else if (verifResult == -2) {//Another item with the same primary id included in a stay
				errorMessage = "error.assignLabels.idcode3";
			} else if (verifResult == -3) {//Another unique item assigned to the client
				errorMessage = "error.assignLabels.idcode4";
			} else if (verifResult == -4) {//The primary id is already associated to another client
				errorMessage = "error.assignLabels.idcode5";
			}
			
			if(errorMessage != null) {
				String messageBundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
				Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
				FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_FATAL,Utils.getMessageResourceString(messageBundle, errorMessage, null, locale), null); 
				FacesContext.getCurrentInstance().addMessage("scanMessage", facesMessage);					
				return false;
			} else {
				session.setAttribute(FOUND_UNIQUEITEM_ID, verifResult);
			}
		} else {
			// seq is false, so any failed lookup yields 0. That differs from -1, so the code is
			// rejected with error.assignLabels.idcode6.
			long verifResult = idCodeAlreadyExists(IDCode, webUser.getPlant().getID(), clientID, foundConfiguration, false, customer.getID());
			if(verifResult != -1) {//the secondary id exists
				String messageBundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
				Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
				FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_FATAL,Utils.getMessageResourceString(messageBundle, "error.assignLabels.idcode6", null, locale), null); 
				FacesContext.getCurrentInstance().addMessage("scanMessage", facesMessage);					
				return false;
			} else {
				// Always -1 here, since only that value reaches this branch.
				session.setAttribute(FOUND_UNIQUEITEM_ID, verifResult);
			}
		}
		return true;
	}
	
	/**
	 * Looks up the item for the current customer and web user plant. It rejects the item when the
	 * lookup returns the Long.MIN_VALUE ID or the item belongs to another customer. In
	 * CODE_TAKEOUTOFCIRCULATION and CODE_MOVEITEMTOCLIENT it also rejects an item in a stay other
	 * than the three loaded below. CODE_CHECKPOINTSCAN passes the stay test whatever the stay.
	 */
	private static boolean validateTakeItemOutOfCirculation(String IDCode, UniqueIdConfiguration foundConfiguration, int mode) {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser)session.getAttribute("webuser");
		Customer customer = (Customer)session.getAttribute("customer");
		String errorMessage = null;
		// The overload swallows lookup errors and returns null, which is treated the same as an
		// unknown code.
		DTOUniqueResidentialItemWeb verifResult = idCodeAlreadyExists(ProxyAppServer.getInstance(), IDCode, customer.getID(), foundConfiguration.isPrimaryID(), true, webUser.getPlant().getID());			
		try {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("stayType", 1, 5, 9);
			sc.addCondition("stayNr", 1, 20, 9);
			List<Stay> data = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Stay.class);
			// get(0) throws on an empty result, which the catch below turns into
			// error.takeoutofcirculation.unexpected.
			Stay outscanned = data.get(0);
			
			sc.resetConditions();
			sc.addCondition("stayType", 1, 5, 9);
			sc.addCondition("stayNr", 1, 90, 9);
			data = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Stay.class);
			Stay notAssigned = data.get(0);
			
			sc.resetConditions();
			sc.addCondition("stayType", 1, 5, 9);
			sc.addCondition("stayNr", 1, 30, 9);
			data = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc, Stay.class);
			Stay notScannedLabel = data.get(0);	
			// An unknown code passes in CODE_MOVEITEMTOCLIENT and CODE_CHECKPOINTSCAN. In
			// CODE_TAKEOUTOFCIRCULATION it fails only if a ragged item with a positive ID exists
			// for it.
			if(verifResult == null) {
				if(mode == CODE_TAKEOUTOFCIRCULATION) {//check also for ragged items
					long id = ProxyAppServer.getInstance().getPWBMgr(null).existsRaggedItemForIDcode(IDCode, webUser.getPlant().getID(), foundConfiguration.isPrimaryID());
					if(id > 0) {//ragged item
						errorMessage = "error.takeoutofcirculation";
					} 
				}
			} else if(verifResult.getID() == Long.MIN_VALUE) {
				errorMessage = "error.assignLabels.idcode3"; //not assigned client.
			} else if(verifResult.getCustomerID() != customer.getID()) {
				errorMessage = "error.takeoutofcirculation.anothercust";
			} else if(!(outscanned.getID() == verifResult.getStayID()|| notAssigned.getID() == verifResult.getStayID() || notScannedLabel.getID() == verifResult.getStayID()) ) {
				if(mode == CODE_TAKEOUTOFCIRCULATION) {	
					errorMessage = "error.takeoutofcirculation.inlaundry";
				} else if(mode == CODE_MOVEITEMTOCLIENT) {
					errorMessage = "error.moveItemToClient";
				}
			} 
		} catch(Exception e) {
			errorMessage = "error.takeoutofcirculation.unexpected";
		}
		
		if(errorMessage != null) {
			String messageBundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
			Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
			FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_FATAL,Utils.getMessageResourceString(messageBundle, errorMessage, null, locale), null); 
			FacesContext.getCurrentInstance().addMessage("scanMessage", facesMessage);					
			return false;
		} else {
			// Under the Servlet API a null value removes the attribute, so an unknown code that
			// passed leaves no found ID.
			session.setAttribute(FOUND_UNIQUEITEM_ID, (verifResult!=null?verifResult.getID():null));
		}
		return true;
		
	}
	

	/**
	 * Returns the server's result code for the ID code; a thrown exception becomes -1 when seq is
	 * true and 0 otherwise. seq and foundConfiguration reach only the primary lookup.
	 */
	private static long idCodeAlreadyExists(String primaryID, long plantID, long clientID ,UniqueIdConfiguration foundConfiguration, boolean seq, long customerID) {
	    long verifResult = 0;
	    if(foundConfiguration.isPrimaryID()) {
	        try {
	        	verifResult = ProxyAppServer.getInstance().getPWBMgr(null).existsUniqueResidentialItemForIDcode(primaryID, plantID,  clientID,  seq,  customerID, foundConfiguration);
	        } catch(Exception e) {
	            //treat a failed lookup as a failed validation
	            Logger.log("", e);
	            verifResult = seq ? -1 : 0;
	        }
	    } else {
	        try {
	            verifResult = ProxyAppServer.getInstance().getPWBMgr(null).existsSecondaryUniqueResidentialItemForIDcode(primaryID, plantID,  clientID, customerID);
	        } catch(Exception e) {
	            //treat a failed lookup as a failed validation
	            Logger.log("", e);
	            verifResult = seq ? -1 : 0;
	        }           
	    }
	    return verifResult;
	}
	
	/**
	 * Returns the matching item, or null both when none exists and when the server call throws.
	 */
	private static DTOUniqueResidentialItemWeb idCodeAlreadyExists(ProxyAppServer proxyAppServer, String primaryID, long customerID, boolean primary ,boolean seq,long webUserPlantID) {
		DTOUniqueResidentialItemWeb dto = null;
		
		if(primary) {
			try {
				dto = proxyAppServer.getPWBMgr(null).existsUniqueResidentialItemForIDcode(primaryID, customerID, seq, webUserPlantID);
			} catch(Exception e) {
				//ignore
			}
		} else {
			try {
				dto = proxyAppServer.getPWBMgr(null).existsSecondaryUniqueResidentialItemForIDcode(primaryID, customerID, webUserPlantID);
			} catch(Exception e) {
				//ignore
			}			
		}
		return dto;
	}
	
	/**
	 * Loads configurations in two steps and stores the list, the activity business units and the
	 * highest format in the session. With webPortalLabels 2 it first asks for primary-ID
	 * configurations of package type 5 bound to the customer's activity business units. With any
	 * other setting, or when that yields nothing, it falls back to a single business unit and
	 * queries the configurations on its plant.
	 */
	public static void getUniqueIdConfigurations() {
		
		HttpSession session = Utils.getSession();
		Customer customer = Utils.getCurrentCustomer();
		ArrayList<UniqueIdConfiguration> list = null;
		BusinessUnit buForItems = null;
		ArrayList<BusinessUnit> activitiesBUs = null;
		try {
			if(customer.getCustomerResidentialSettings().getWebPortalLabels() == 2) {
				activitiesBUs = ProxyAppServer.getInstance().getCustomerMgr(null).getCustomerActivitiesBUsForResidential(customer.getID());
				if(activitiesBUs != null && !activitiesBUs.isEmpty()) {
					SelectionCriteria sc = new SelectionCriteria();
					sc.addCondition("packageType", 1, 5, 9);
					sc.addCondition("customerActivitiesBUs", 1, activitiesBUs, 9);
					sc.addCondition("primaryID", 1, true, 9);
					list = ProxyAppServer.getInstance().getConfigurationMgr(null).getAllUniqueIdConfigurations(sc);		
				}
			} 	
		} catch (Exception e) {
			// Errors in the first step add their text as a fatal scan message, while errors in the
			// fallback below are only logged.
			Logger.log("", e);
			FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_FATAL, e.getMessage(), null);
			FacesContext.getCurrentInstance().addMessage("scanMessage", facesMessage);
		}
		if(list == null || list.isEmpty() ) { //When not labels only or the labels only is ON but no package is associated to the customer activities
			try {
				if(customer.getCustomerResidentialSettings().getWebPortalLabels() != 2 
						&& customer.getCustomerResidentialSettings().getLabelPrinter() != null) {
					// The label printer's processing unit is used only when webPortalLabels is not
					// 2 and a printer is set. Otherwise, or when the server returns null, the
					// default BU is taken.
					buForItems = ProxyAppServer.getInstance().getCustomerMgr(null).getProcessingBUFOrWebLabelPrinter(customer.getCustomerResidentialSettings().getLabelPrinter().getPlant().getID(), customer.getID());		
				}
				if(buForItems == null) {
					buForItems = customer.getDefaultBU();
				}
				// The activity units are replaced by this single unit, so CODE_ASSIGNLABELS
				// matching in validate only collects configurations whose unit equals it.
				activitiesBUs = new ArrayList<BusinessUnit>();
				activitiesBUs.add(buForItems);
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("packageType", 1, 5, 9);
				sc.addCondition("bu_plantID", 1, buForItems.getPlant().getID(), 9);
				if(customer.getCustomerResidentialSettings().getWebPortalLabels() == 2) { //primary only
					sc.addCondition("primaryID", 1, true, 9);
				}
				list = ProxyAppServer.getInstance().getConfigurationMgr(null).getAllUniqueIdConfigurations(sc);
			} catch(Exception e) {
				MainServlet.logInfo("Get unique id configurations :", e);
			}
		}
		session.setAttribute(CONFIGURATION_KEY, list);
		session.setAttribute(ACTIVITIES_BUS_KEY, activitiesBUs);
		
		// This is the highest format across the list with a floor of 1: formats 1 and 3 give 3,
		// and no list gives 1.
		int format = 1;
		if(list != null) {
			for(UniqueIdConfiguration uiConf: list ) {
				if(format < uiConf.getFormat()) {
					format = uiConf.getFormat();
				}
			}
		}
		session.setAttribute(FORMAT_KEY, format);
	
	}


	
}
