/*
 * Checks a scanned ID code against the unique ID configurations for OR packs and adds a fatal
 * "scanMessage" error when none fits. getUniqueIdConfigurations caches the configurations and the
 * highest format among them in the HTTP session. validate calls it only when either session value
 * is missing. validate first clears the found-item and scan-OK attributes, so an earlier scan's
 * result is gone before the new code is checked.
 */
package obvatia.webportal.validator;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.plant.BusinessUnit;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

public class IDCodeORScanningValidator extends IDCodeValidatorAbstract
{
	
	//  Constants
	private static final String CONFIGURATION_KEY 	= "IDCODE_OR_PACKS";
	/**
	 * Same key string as the residential validator's format key, so both loaders write one shared
	 * session value and whichever runs last decides it.
	 */
	private static final String FORMAT_KEY 			= "IDCODE_FORMAT";
	public static final String FOUND_UNIQUEITEM_ID 	= "FOUND_UNIQUEITEM_ID";		
	public static final String SCAN_OK				= "scanOK";
	
	@SuppressWarnings("unchecked")
	public static boolean validate(FacesContext facesContext, String IDCode, long buID){
		
		HttpSession session = Utils.getSession();
		session.removeAttribute(FOUND_UNIQUEITEM_ID);
		session.removeAttribute(SCAN_OK);
		
		ArrayList<UniqueIdConfiguration> configurations  = (ArrayList<UniqueIdConfiguration>)session.getAttribute(CONFIGURATION_KEY);
		if(session.getAttribute(FORMAT_KEY) == null || configurations == null){
			getUniqueIdConfigurations();
			configurations = (ArrayList<UniqueIdConfiguration>)session.getAttribute(CONFIGURATION_KEY);
		}
		
		// Unboxing relies on FORMAT_KEY being set: either it was already present, or the reload
		// above stored it, since getUniqueIdConfigurations writes it even when its query fails.
		int format = (Integer)session.getAttribute(FORMAT_KEY);				
		UniqueIdConfiguration foundConfiguration = null;	
		UniqueIdConfiguration uiConf;
		// There is no break, so every configuration is checked and the last one matching length,
		// pattern, business unit and package type 6 is kept; the null check covers a load that
		// failed.
		for (int i = 0; configurations != null && i < configurations.size(); i++) {
			uiConf = configurations.get(i);
			// package type 6: OR packs
			if (uiConf.getLength() == IDCode.length() && doesMatchConfiguration(uiConf,  IDCode,  format) && uiConf.getBusinessUnit().getID() == buID && uiConf.getPackageType()==6) {
				//if a configuration is found, check the rest in order to eliminate an ambiguity
				foundConfiguration = uiConf;
			}
		}
		if(foundConfiguration == null) {
			FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_FATAL,Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.assignLabels.idcode1", 
					null, 
					FacesContext.getCurrentInstance().getViewRoot().getLocale()), null); 
			facesContext.addMessage("scanMessage", facesMessage);	
			return false;
		}
		return true;
	}
	
	public static void getUniqueIdConfigurations() {		
		
		BusinessUnit buForItems = null;	
		ArrayList<UniqueIdConfiguration> list = null;		
		
		try {
			buForItems = Utils.getCurrentCustomer().getDefaultBU();
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("packageType", 1, 6, 9);
			sc.addCondition("bu_plantID", 1, buForItems.getPlant().getID(), 9);
			
			list = ProxyAppServer.getInstance().getConfigurationMgr(null).getAllUniqueIdConfigurations(sc);
		} catch (Exception e) {
			Logger.log("", e);
			FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_FATAL, e.getMessage(), null);
			FacesContext.getCurrentInstance().addMessage("scanMessage", facesMessage);
		}
				
		HttpSession session = Utils.getSession();
		session.setAttribute(CONFIGURATION_KEY, list);	
		
		// This is the highest format across the list, never below 1: formats 2, 4 and 3 give 4,
		// and a null or empty list gives 1.
		int format = 1;
		if (list != null) {
			for (UniqueIdConfiguration uiConf: list) {
				if (format < uiConf.getFormat()) {
					format = uiConf.getFormat();
				}
			}
		}
		session.setAttribute(FORMAT_KEY, format);
	
	}
}
