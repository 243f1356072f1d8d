package obvatia.webportal.util;

import obvatia.bl.ABSModules;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import javax.enterprise.context.SessionScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

/**
 * Session-scoped, so it must stay Serializable for the container to passivate it.
 */
@Named
@SessionScoped
public class LicensedModuleManagement implements Serializable {
	
	/**
	 * 
	 * @param plant					Retrieve information for this Plant
	 * @param moduleEnumList		The list of modules that should be stored into the session attributes
	 * @param budgetControlHandle	Also handle Budget Control modules
	 * @param changeOnlyModified	If true, change only if module availability changed
	 */
	public void storeLicensedModuleInfoIntoSessionAttributes(Plant plant, List<LicensedModuleEnum> moduleEnumList, 
			boolean budgetControlHandle, boolean changeOnlyModified) {
		HttpSession session = Utils.getSession();
		ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
		// Without an app server connection, every session attribute is left as it was.
		if (proxyAppServer == null) {
			return;
		}
		try {
			/* This returns the module name and usage restriction, if any */
			HashMap<String, String> modulesPerPlant = proxyAppServer.getApplicationAccessMgr(null).getModulesPerPlant(plant);
			// Checks for existence of each module
			for (LicensedModuleEnum licensedModuleEnum : moduleEnumList) {
				ABSModules absModule = licensedModuleEnum.getModule();
				// Null when the module is absent, and possibly also when it has no usage
				// restriction.
				String moduleUsageRestriction = modulesPerPlant.get(absModule.name());
				// Presence of the key alone means the module is licensed, whatever its restriction
				// says.
				boolean moduleNewValue = modulesPerPlant.containsKey(absModule.name());
				
				Boolean currentModuleavailable = (Boolean)session.getAttribute(licensedModuleEnum.getSessionAttributeName());
				// An unset attribute is always written. A set one is rewritten only when
				// changeOnlyModified is true and the value differs. For example, stored true, new
				// false, changeOnlyModified false: it stays true.
				boolean setTheNewModuleValue = (currentModuleavailable == null || 
						(changeOnlyModified && currentModuleavailable.booleanValue() != moduleNewValue));
				
				if (setTheNewModuleValue) {
					session.setAttribute(licensedModuleEnum.getSessionAttributeName(), Boolean.valueOf(moduleNewValue));
					Logger.log("setting session attribute " + licensedModuleEnum.getSessionAttributeName()
					+ " to " + moduleNewValue + " for plant " + plant.getCode() + " / " + plant.getName());
					// The budget attributes are recomputed only when the module's own attribute
					// was just written.
					if (budgetControlHandle) {
						if (ABSModules.BUDGETCONTROL == absModule) {
							handleModuleBudgetControl(moduleNewValue, moduleUsageRestriction, session, plant);
						}
						if (ABSModules.BUDGETCONTROLREALLOCATE == absModule) {
							// Takes the restriction of BUDGETCONTROL, not of the reallocation
							// module.
							handleModuleBudgetControlReallocation(moduleNewValue, modulesPerPlant.get(ABSModules.BUDGETCONTROL.name()), session, plant);
						}
					}

				}
			}
		} catch (ServerArchipelException ex) {
			// Attributes written before the failure keep their new values; the rest stay
			// unchanged.
			Logger.log("An error has occurred while trying to get modules for plant " + plant.getCode() + " / " + plant.getName() + ": " + ex.getMessage());
		}
	}
	
	public void handleModuleBudgetControl(boolean hasModule, String moduleUsageRestriction, HttpSession httpSession, Plant plant) {

		// Budget Control is not available if REALLOCATE module usage restriction is set
		if (hasModule && "REALLOCATE".equals(moduleUsageRestriction)) {
			hasModule = false;
		}
		// Requires a Customer under KEY_CUSTOMER with an invoice frequency. Without one, a
		// NullPointerException is thrown.
		Customer customer = (Customer)httpSession.getAttribute(Constants.KEY_CUSTOMER);
		// Budget Control is not available for customer invoice frequency 200L
		if (customer.getInvoiceFrequency().getID() == 200L) {
			hasModule = false;
		}

		httpSession.setAttribute(Constants.KEY_BUDGET_CONTROL, hasModule);
		Logger.log("setting session attribute " + Constants.KEY_BUDGET_CONTROL
				+ " to " + hasModule + " for plant " + plant.getCode() + " / " + plant.getName());

	}

	public void handleModuleBudgetControlReallocation(boolean hasModule, String budgetControlModuleUsageRestriction, HttpSession httpSession, Plant plant) {
		// Budget Reallocation is available if REALLOCATE module usage restriction of Budget Control is set
		if (!hasModule && "REALLOCATE".equals(budgetControlModuleUsageRestriction)) {
			// Together with the REALLOCATE check above, that restriction always yields budget
			// control off and reallocation on.
			hasModule = true;
		}

		httpSession.setAttribute(Constants.KEY_BUDGET_CONTROL_REALLOC, hasModule);
		Logger.log("setting session attribute " + Constants.KEY_BUDGET_CONTROL_REALLOC
				+ " to " + hasModule + " for plant " + plant.getCode() + " / " + plant.getName());

	}
	
}
