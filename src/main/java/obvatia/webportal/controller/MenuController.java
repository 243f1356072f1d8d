/*
 * Turns a menu or search selection into a page to navigate to, and keeps menu state for the whole
 * session. A selection carries a class name. processDialog loads that class and calls its static
 * no-argument initDefault method; if that method cannot be invoked, it asks MainServlet for the
 * page. When a page is found, menuActionListener records the chosen dialog in the session, may log
 * the user off after a server license change, and logs the selection. currentSearchMenuItem
 * supplies the dialog id, code and BI URL when the request lacks them, and the is... methods
 * decide menu visibility from session attributes.
 */
package obvatia.webportal.controller;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.model.search.SearchedMenuItem;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ABSAnnotationException;
import obvatia.webportal.util.Constants;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.SessionScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.event.MenuActionEvent;
import org.primefaces.model.menu.DefaultMenuItem;

@Named
@SessionScoped
@AbsUtillityController
public class MenuController extends AbstractController {

	/**
	 * Set through the setter by the search menu and read by processActionFromSearchMenu.
	 * menuActionListener uses it as a fallback when request parameters are missing. Because the
	 * bean is session-scoped, the value lasts across requests until it is replaced.
	 */
	private SearchedMenuItem currentSearchMenuItem;

	@Inject
	private LoginController loginController;

	/**
	 * Resolves the page for the given controller class name and returns it as
	 * an ".xhtml" path without the query string.
	 *
	 * @param dialogAction class name
	 * @return page path, or null if no page could be resolved
	 */
	public String processDialogAction(String dialogAction) {
		// Passing fromSearch as true means that resolving the page here never runs
		// menuActionListener.
		String link = processDialog(dialogAction, true);
		if (link == null) {
			return null;
		}
		// Example: the link "/pages/orders?faces-redirect=true" gives "/pages/orders.xhtml". A
		// link with no '?', or one that starts with '?', yields null.
		int i = link.indexOf('?');
		if (i > 0) {
			return link.substring(0, i).concat(".xhtml");
		}
		return null;
	}

	/**
	 * Alias for processDialog(dialogAction, false).
	 *
	 * @param dialogAction class name
	 * @return page to navigate to, or null
	 */
	public String processDialog(String dialogAction) {
		// With fromSearch false, menuActionListener runs whenever a page is resolved.
		return processDialog(dialogAction, false);
	}

	/**
	 * Loads the controller class with the given name and returns the result of
	 * its static "initDefault" method, or the page resolved by MainServlet if
	 * that method cannot be invoked.
	 *
	 * @param dialogAction class name
	 * @param fromSearch when false, the menu action listener is run for a resolved page
	 * @return page to navigate to, or null
	 */
	public String processDialog(String dialogAction, boolean fromSearch) {
		String page = null;
		// An empty name skips the lookup entirely, and null is returned without any logging.
		if (!"".equals(dialogAction)) {
			Logger.debug("\tMENU ACTION: trying to open screen for '" + dialogAction + "' bean");
			try {
				Class<?> clazz = Class.forName(dialogAction);
				try {
					// Null parameter types select the public no-argument method, and the null
					// target passed to invoke means the method must be static.
					Method method = clazz.getMethod("initDefault", (Class<?>[]) null);
					page = (String) method.invoke(null);
				} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
					// No usable initDefault method: let MainServlet resolve the page for the class
					page = MainServlet.navigateRedirect(clazz);
				}
			} catch (SecurityException | IllegalArgumentException | ClassNotFoundException | ABSAnnotationException e) {
				// Reached for an unknown class or for an ABSAnnotationException from the
				// MainServlet fallback. page stays null, so the caller gets null and no listener
				// runs.
				Logger.log("\tPROBLEM: trying to open screen for '" + dialogAction + "' bean", e);
			}

			// Session bookkeeping and the license check happen only after a page has actually been
			// resolved.
			if (page != null && !fromSearch) {
				menuActionListener();
			}
		}
		return page;
	}

	public String processAction(ActionEvent event) {
		// Casting through Object lets the instanceof check compile against ActionEvent. Any other
		// event type gives null, and the action is refused.
		MenuActionEvent menuActionEvent = (Object) event instanceof MenuActionEvent ? (MenuActionEvent) (Object) event
				: null;
		if (menuActionEvent == null) {
			Logger.debug("\tMENU ACTION: CANNOT invoke menu action!");
			return null;
		}

		DefaultMenuItem menuItem = (DefaultMenuItem) (menuActionEvent.getMenuItem());
		Map<String, List<String>> itemParams = menuItem.getParams();
		// Only the first "dialogAction" value among the item's parameters is used as the class
		// name.
		List<String> params = itemParams.get("dialogAction");
		String dialogAction = params.get(0);

		return processDialog(dialogAction);
	}

	public void processActionFromSearchMenu() {
		if (currentSearchMenuItem != null) {
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();

			// This uses the one-argument form, so menuActionListener also runs for search
			// selections whenever a page is found.
			String page = processDialog(currentSearchMenuItem.getAction());
			if (page != null) {
				// A dialog id from the request takes precedence over the one stored on the
				// selected search item.
				String dialogId = (String) context.getRequestParameterMap().get("webMenuDialogId");
				if (dialogId == null && currentSearchMenuItem != null) {
					dialogId = String.valueOf(currentSearchMenuItem.getWebMenuDialogId());
				}
				Faces.setFlashAttribute("webMenuDialogId", dialogId);
				// The redirect suffix is removed before navigating; a page without the suffix
				// passes through unchanged.
				UtilsController.navigateFromPage(page.replace("?faces-redirect=true", ""));
			}
		}
	}

	public void menuActionListener() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		// Each value is read from the request first and then falls back to the current search
		// item. The BI URL can also fall back to the session's "biUrl" attribute, and any of these
		// may still end up null.
		String dialogId = (String) context.getRequestParameterMap().get("webMenuDialogId");
		if (dialogId == null && currentSearchMenuItem != null) {
			dialogId = String.valueOf(currentSearchMenuItem.getWebMenuDialogId());
		}
		String strDlgCode = (String) context.getRequestParameterMap().get("webMenuDialogCode");
		if (strDlgCode == null && currentSearchMenuItem != null) {
			strDlgCode = currentSearchMenuItem.getWebMenuDialogCode();
		}
		String biUrl = (String) context.getRequestParameterMap().get("biUrl");
		if (biUrl == null && currentSearchMenuItem != null) {
			biUrl = currentSearchMenuItem.getUrlBI();
		}
		if (biUrl == null) {
			biUrl = (String) Faces.getSessionAttribute("biUrl");
		}
		// These attributes keep the last selected dialog for later requests and are overwritten on
		// every menu selection.
		session.setAttribute("lastWebUserDialogId", dialogId);
		session.setAttribute("lastWebUserDialogCode", strDlgCode);
		session.setAttribute("lastBiUrl", biUrl);
		Faces.setFlashAttribute("webMenuDialogId", dialogId);
		Logger.log(session.getId() + " menu item: id = " + dialogId + ", code = " + strDlgCode);

		try {
			// The version check runs only when an application server proxy exists and licensing is
			// not file-based.
			if (ProxyAppServer.getInstance() != null
					&& !ProxyAppServer.getInstance().getApplicationAccessMgr(null).isFileLicenseMechanism()) {
				String oldLicenseVersion = String.valueOf(session.getAttribute("licenseVersion"));
				String newLicenseVersion = ProxyAppServer.getInstance().getApplicationAccessMgr(null)
						.getLatestLicenseVersion();
				// The first selection in a session only stores the server's version; later
				// selections compare against it. Example: stored "5" while the server now reports
				// "6" causes a logoff.
				if (session.getAttribute("licenseVersion") == null) {
					session.setAttribute("licenseVersion", newLicenseVersion);
				} else {
					if (newLicenseVersion != null && !oldLicenseVersion.equals(newLicenseVersion)) {
						Logger.log("License was changed on the server, new version is " + newLicenseVersion);
						// Returning here skips the user-action log for this selection.
						loginController.logoffAction(true);
						return;
					}
				}
			}
		} catch (ServerArchipelException ex) {
			// A failed check is only logged; the selection still goes on and is logged below.
			Logger.log("Failed to check whether the license was changed on the application server", ex);
		}
		Utils.logWebUserAction(WebEventType.SELECT_FROM_MENU, null);
	}

	// ***************** EMAIL MENU *******************
	public boolean isEmailMenuVisible() {
		// Visible only when the session user's plant has a non-blank e-mail address.
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
		return webUser != null && webUser.getPlant() != null && webUser.getPlant().getEMail() != null
				&& !webUser.getPlant().getEMail().isBlank();
	}

	public String getDefaultEmailAddress() {
		return (String) Utils.getSessionAttribute("WEBPORTALEMAIL");
	}

	// ***************** WEB SITE MENU *******************
	public boolean isWebSiteMenuVisible() {
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
		return webUser != null && webUser.getPlant() != null && webUser.getPlant().getWebSite() != null
				&& !webUser.getPlant().getWebSite().isBlank();
	}

	public String getWebSite() {
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
		return webUser.getPlant().getWebSite();
	}

	// ***************** CHANGE CUSTOMER MENU *******************
	public boolean isChangeCustomerMenuVisible() {
		List<Customer> customers = (ArrayList<Customer>) Utils.getSessionAttribute("customers");
		// Offered only when the session holds more than one customer to switch between.
		return customers != null && customers.size() > 1;
	}

	// ***************** CHANGE PASSWORD MENU *******************
	public boolean isChangePasswordMenuVisible() {
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
		// Any non-zero flag enables the menu; the same rule applies to the change-email menu.
		return webUser != null && webUser.getAllowChangePassword() != 0;
	}

	// ***************** CHANGE EMAIL MENU *******************
	public boolean isChangeEmailMenuVisible() {
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
		return webUser != null && webUser.getAllowChangeEmail() != 0;
	}

	// ***************** TEMPLATE MENUS *******************
	public boolean isMenuVisible() {
		Customer customer = (Customer) Utils.getSessionAttribute("customer");
		// Template menus appear once a customer is stored in the session.
		return customer != null;
	}
	
	public boolean isAddContactVisible() {
		Customer customer = (Customer) Utils.getSessionAttribute("customer");
		Boolean hasContactManagement = (Boolean) Utils.getSessionAttribute(Constants.KEY_CONTACTMANAGER_MODULE);
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
		// Every condition must hold: the contact-management flag is true, the user exists and is
		// not read-only, the create-contacts flag is exactly 1, and the customer's internet
		// options enable contacts on the portal. The null check comes before unboxing
		// hasContactManagement.
		return hasContactManagement != null && hasContactManagement && webUser != null && !webUser.isReadOnly()
				&& webUser.getAllowCreateContacts() == 1 
				&& customer != null && customer.getCustomerInternetOptions().isContactsWebPortal();
	}

	public SearchedMenuItem getCurrentSearchMenuItem() {
		return currentSearchMenuItem;
	}

	public void setCurrentSearchMenuItem(SearchedMenuItem currentSearchMenuItem) {
		this.currentSearchMenuItem = currentSearchMenuItem;
	}
}
