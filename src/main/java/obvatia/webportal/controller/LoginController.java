/*
 * Session-scoped JSF controller that drives the web portal user's login, customer selection and
 * logoff, keeping nearly all of its results in the HttpSession for other pages to read.
 * actionLogin checks an optional captcha and the credentials through the app server, then stores
 * menu groups, system settings, license flags, plant, language and welcome data in the session,
 * and routes to a forced password change, the dashboard or customer selection.
 * selectCustomerAction depends on the "webuser", "customers", "allWebMenuGroups" and
 * "webUserSessionId" attributes written at login, and adds customer-specific settings and the menu
 * model. Logoff closes the app-server session record, empties and invalidates the HTTP session,
 * and redirects to the login page. The displayCaptcha field and the "loggedOffDueToLicenseChange"
 * servlet-context attribute carry state from one request to the next.
 */
package obvatia.webportal.controller;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.applicationaccess.WebUserSession;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSServerTimeConverter;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.controller.contact.ContactUtils;
import obvatia.webportal.model.LoginBean;
import obvatia.webportal.model.MenuBean;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.model.garment.CountOrderModel;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.LicensedModuleEnum;
import obvatia.webportal.util.LicensedModuleManagement;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.UtilsSecurity;
import obvatia.webportal.util.WEBUtilities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.faces.application.ProjectStage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named @SessionScoped @AbsUtillityController
public class LoginController extends AbstractController {

	public static final long DEFAULT_LICENSE_CHECK_INTERVAL = 300;

	@Inject
	private LoginBean loginBean;

	@Inject
	private MenuBean menuBean;

	@Inject
	private LicensedModuleManagement licensedModuleManagement;

	/**
	 * Dialog names returned by menuBean.buildMenuModel for the selected customer, mirrored in the
	 * "visibleDialogs" session attribute; changeCustomer clears both.
	 */
	private ArrayList<String> visibleDialogs;

	/**
	 * Comma-separated customers that still have counted but unconfirmed orders, rebuilt by
	 * tryToLogoffAction; null when there are none or no user is logged in.
	 */
	private String customersStillToProcess;

	/**
	 * Starts as true and is only replaced when a login finds a user, from that user's flag being
	 * exactly 1; the same holds for userAllowChangeEmail.
	 */
	private boolean userAllowChangePassword = true;

	private boolean userAllowChangeEmail = true;

	/**
	 * Lives for the whole session, so it carries between requests: it is set when the app server
	 * asks for a captcha and cleared on the next attempt once the captcha check is passed.
	 */
	private boolean displayCaptcha;

	/**
	 * Passed unchanged to getWEBUserByLoginInfo together with lockoutDuration and the captcha
	 * result, so the app server applies these limits.
	 */
	private int maxRetries;

	private int lockoutDuration;

	@PostConstruct
	public void init() {
		// read max retries and lockout duration from the init parameters
		try {
			this.maxRetries = Integer.parseInt(FacesContext.getCurrentInstance().getExternalContext()
					.getInitParameter("maxFailedLoginsPerUser"));
		} catch (Exception e) {
			this.maxRetries = 10;
		}
		try {
			this.lockoutDuration = Integer.parseInt(FacesContext.getCurrentInstance().getExternalContext()
					.getInitParameter("accountLockoutDuration"));
		} catch (Exception e) {
			this.lockoutDuration = 5;
		}
	}

	public boolean isUserAllowChangePassword() {
		return this.userAllowChangePassword;
	}

	public boolean isUserAllowChangeEmail() {
		return this.userAllowChangeEmail;
	}

	/**
	 * Keeps the queued faces messages in the flash and redirects to the same request URI, so an
	 * error added before the call is still shown after the browser reloads the page; an IO failure
	 * is only logged.
	 */
	private void refreshPage() {
		try {
			FacesContext context = FacesContext.getCurrentInstance();
			context.getExternalContext().getFlash().setKeepMessages(true);
			ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
			ec.redirect(((HttpServletRequest) ec.getRequest()).getRequestURI());
		} catch (IOException ex) {
			Logger.log("", ex);
		}
	}

	/**
	 * Returns null to stay on the login page, or a redirect outcome on success; every failure path
	 * adds a global message key before returning.
	 */
	public String actionLogin() {
		// Retrieve the context and request attributes
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		
		boolean solvedCaptcha = false;
		// validate captcha, if needed
		String captchaResponse = (String) FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap()
				.get("g-recaptcha-response");
		// When a captcha is required, an empty or rejected response ends the attempt before any
		// credentials are checked; solvedCaptcha then tells the app server that this attempt
		// passed the captcha.
		if (isDisplayCaptcha()) {
			if (captchaResponse == null || "".equals(captchaResponse)
					|| !UtilsSecurity.isValidCaptchaResponse(captchaResponse)) {
				Utils.addGlobalErrorMessage("app.loginpage.InvalidCaptcha");
				refreshPage();
				return null;
			} else {
				solvedCaptcha = true;
			}
		}
		// reset flag for showing captcha
		setDisplayCaptcha(false);

		// Uppercase the login name if not null
		String username = loginBean.getLoginName();
		String password = loginBean.getPassword();
		// The login name goes to the server in upper case, so "jdoe" and "JDoe" are both looked up
		// as "JDOE"; the password is passed exactly as typed.
		username = username == null ? null : username.toUpperCase();

		// Check if username or password is empty
		// If empty, show error and send them back to the login page
		if (username == null || "".equals(username.trim())) {
			Utils.addGlobalErrorMessage("error.login.userName.required");
			return null;
		}
		if (password == null || "".equals(password.trim())) {
			Utils.addGlobalErrorMessage("error.login.password.required");
			return null;
		}
		// Get the application context
		ServletContext servletContext = (ServletContext) context.getContext();
		// This flag lives in the servlet context, not the session, so it is shared by every user;
		// a new login attempt resets it after logoffAction(true) has set it.
		servletContext.setAttribute("loggedOffDueToLicenseChange", false);

		WEBUser webUser = null;
		ArrayList<Customer> customers = null;
		// Plant configured for the web server as a whole; loadSystemSettings reads
		// plant-independent settings from it.
		Plant webServerPlant = (Plant) servletContext.getAttribute("web_server_plant");

		try {
			// first check if user was not converted from the old web portal
			ProxyAppServer.getInstance().getWebPortalMgr(null).checkForConvertedPassword(username, password);
			// Failed, locked or captcha-requiring logins are reported through
			// ExhaustedResultSetException message codes, which the catch block below turns into UI
			// messages.
			webUser = ProxyAppServer.getInstance().getWebPortalMgr(null).getWEBUserByLoginInfo(
					username, password, maxRetries, solvedCaptcha, lockoutDuration);
			if (webUser != null) {
				this.userAllowChangePassword = (webUser.getAllowChangePassword() == 1);
				this.userAllowChangeEmail = (webUser.getAllowChangeEmail() == 1);
			}

			// get the available menu dialogs
			ArrayList<WebMenuGroup> webMenuGroups = ProxyAppServer.getInstance().getWebPortalMgr(null)
					.getWebMenuDialogs(webUser.getID());
			// get devolopment dialogs, if in development project stage
			if (FacesContext.getCurrentInstance().isProjectStage(ProjectStage.Development)) {
				List<WebMenuGroup> webMenuGroupsDevelopment = ProxyAppServer.getInstance().getWebPortalMgr(null)
						.getAllWebDialogsForDevelopemnt();
				if (webMenuGroupsDevelopment != null) {
					webMenuGroups.addAll(webMenuGroupsDevelopment);
				}
			}
			session.setAttribute("allWebMenuGroups", webMenuGroups);

			// load system settings for web application
			ProxyAppServer.getInstance().setSystemSettingList();
			loadSystemSettings(session, webServerPlant);
			loadSystemSettingsForWebUserPlant(session, webUser.getPlant());
			session.setAttribute("serverTimezone", ABSServerTimeConverter.getServerTimeZone());

			// An inactive user gets the same message as wrong credentials, and returns before the
			// session ID changes or the login is recorded.
			if (!webUser.isActive()) {
				Utils.addGlobalErrorMessage("error.login.invalid");
				return null;
			}
			// A new session ID is issued once the user is accepted, so the ID from before
			// authentication is not carried into the logged-in session; it must come before the
			// WebUserSession record below, which stores session.getId() and is later matched by
			// cleanUpWEBSession at logoff.
			request.changeSessionId();

			Timestamp timestamp = Timestamp.valueOf(LocalDateTime.now());
			webUser.setLastinLogTimestamp(timestamp);
			ProxyAppServer.getInstance().getWebPortalMgr(null).webUserLoggedIn(webUser.getID());

			customers = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllCustomersForWEBPortalUser(
					webUser.getID(), true);
			loginBean.setCustomers(customers);

			// Insert WebUserSession with webSessionId without customer;
			WebUserSession wus = new WebUserSession();
			wus.setWebSessionID(session.getId());
			wus.setCustomer(null); // Customer is not yet selected
			wus.setWebUser(webUser);
			long webUserSessionId = ProxyAppServer.getInstance().getWebPortalMgr(null).genericCreate(wus);
			session.setAttribute("webUserSessionId", webUserSessionId);

			// set in session the plant of webuser
			Plant webUserPlant = (Plant) ProxyAppServer.getInstance().getWebPortalMgr(null)
					.genericLoad(webUser.getPlant().getID(), Plant.class);
			session.setAttribute("webuserPlant", webUserPlant);

			// set in session the plant's language for webuser
			Language webUserPlantLanguage = (Language) ProxyAppServer.getInstance().getStockCountingMgr(null)
					.genericLoad(UtilsController.getLanguageForWebUserPlant(webUser), Language.class);
			session.setAttribute("webuserPlantLanguage", webUserPlantLanguage);

			// The repair pointer is shown only when this auto flag exists and the user is not
			// read-only; both cases write an explicit Boolean so pages never find the attribute
			// missing.
			Flag repairPointerFlag = ProxyAppServer.getInstance().getAutoFlag(3);
			if (repairPointerFlag != null && !webUser.isReadOnly()) {
				session.setAttribute("showRepairPointer", Boolean.TRUE);
			} else {
				session.setAttribute("showRepairPointer", Boolean.FALSE);
			}
			/*
			 * licenseVersion is only relevant for DB license mechanism. File license mechanism has no version concept,
			 * and we use the latest DB license Version.
			 */
			if (!ProxyAppServer.getInstance().getApplicationAccessMgr(null).isFileLicenseMechanism()) {
				session.setAttribute("licenseVersion",
						ProxyAppServer.getInstance().getApplicationAccessMgr(null).getLatestLicenseVersion());
				Logger.log("Set license version to " + session.getAttribute("licenseVersion"));
			}
		} catch (ExhaustedResultSetException erse) {
			if ("MAXRETRIESREACHED".equals(erse.getOriginalMessage())
					|| "FAILEDLOGINNEEDSCAPTCHA".equals(erse.getOriginalMessage())) {
				// ask user to solve captcha on next login
				setDisplayCaptcha(true);
				if ("MAXRETRIESREACHED".equals(erse.getOriginalMessage())) {
					Utils.addGlobalInfoMessage("app.loginpage.SolveCaptcha");
				}
				if ("FAILEDLOGINNEEDSCAPTCHA".equals(erse.getOriginalMessage())) {
					Utils.addGlobalErrorMessage("error.login.invalid");
				}
				refreshPage();
				return null;
			} else if ("ACCOUNTLOCKED".equals(erse.getOriginalMessage())) {
				Utils.addGlobalErrorMessage("error.login.accountlocked");
				refreshPage();
				return null;
			} else {
				Logger.log("", erse);
				Utils.addGlobalErrorMessage("error.login.invalid");
				refreshPage();
				return null;
			}
		} catch (Exception ex) {
			Logger.log("", ex);
			Utils.addGlobalErrorMessage("error.appserver.fatalerror");
			return null;
		}

		Logger.log("USER : " + webUser.getLoginName() + ", ID : " + webUser.getID() + " has logged in successfully.");

		// The user and the customer list reach the session only after the login steps above have
		// completed; selectCustomerAction returns at once when "webuser" is absent.
		session.setAttribute("webuser", webUser);
		session.setAttribute("customers", customers);
		String welcomeMessageWebUser = webUser.getWelcomeMessage();
		if (welcomeMessageWebUser == null) {
			welcomeMessageWebUser = " ";
		}
		String welcomeMessagePlant = (String) ProxyAppServer.getInstance().getSettingValueNoMsg(webUser.getPlant(),
				"MSG_INTERNET_LOGIN");
		if (welcomeMessagePlant == null) {
			welcomeMessagePlant = " ";
		}
		// The user's message is split into lines for display, so "Hi\nBye" becomes ["Hi", "Bye"];
		// a null message becomes " " and gives a single blank line.
		List<String> welcomeMessageWebUserLines = Arrays.asList(welcomeMessageWebUser.split("\\n"));
		session.setAttribute("welcomeMessageWebUser", welcomeMessageWebUserLines);
		session.setAttribute("welcomeMessagePlant", welcomeMessagePlant);
		// Pre-load the general delivery terms file
		try {
			session.removeAttribute("deliverypolicy");
			URL url = servletContext.getResource("/config/Delivery.pdf");
			if (url != null) {
				// Keeps the resource path from "/config/" onward behind the context path; for
				// context path "/portal" and a resource path ending in "/config/Delivery.pdf" this
				// gives "/portal/config/Delivery.pdf", which becomes a plain http URL on the
				// request's server name and port.
				String file = request.getContextPath() + url.getPath().substring(url.getPath().lastIndexOf("/config/"));
				// remove the server name part from the file name
				file = file.replaceFirst(request.getServerName() + "/", ""); //$NON-NLS-1$ //$NON-NLS-2$
				url = new URL("http", request.getServerName(), request.getServerPort(), file);
				session.setAttribute("deliverypolicy", url.toString());

				url = servletContext.getResource("/config/Delivery_" + 
						webUser.getLanguage().getCode().substring(0,2).toLowerCase() + ".pdf");
				if (url != null) {
					file = request.getContextPath() + url.getPath().substring(url.getPath().lastIndexOf("/config/"));
					// remove the server name part from the file name
					file = file.replaceFirst(request.getServerName() + "/", ""); //$NON-NLS-1$ //$NON-NLS-2$
					url = new URL("http", request.getServerName(), request.getServerPort(), file);
					session.setAttribute("deliverypolicy", url.toString());
				}
			}
		} catch (Exception ex) {
			Logger.log("", ex);
		}
		// Init the user locale and date pattern
		Locale webUserLocale = Locale.ENGLISH;
		if (webUser.getLanguage() != null) {
			webUserLocale = webUser.getLanguage().getLocale();
		}
		session.setAttribute("webUserLocale", webUserLocale);
		Logger.log("************************************************");
		Logger.log("session " + session.getId());
		Logger.log("web user locale " + webUserLocale);
		Logger.log("date pattern " + UtilsController.getDatePatternForCurrentLocale());
		Logger.log("date " + ABSStringUtils.getCurrentDateTimeToString());
		Logger.log("************************************************");
		Utils.logWebUserAction(WebEventType.LOGON, null);

		/*
		 * Navigation:
		 * 1. force password change
		 * 2. customers page
		 * 3. dashboard
		 */
		String page = null;
		// A forced password change wins over every other target; otherwise the number of linked
		// customers decides.
		if (webUser.isChangePasswordNextLogin()) {
			Logger.log("Web user needs to change his/her password! Redirect to force change password web page.");
			page = "/forcechangepassword";
		} else {
			// show dashboard if there is only one customer
			// else show customer selection page (default)
			if (customers.size() == 1) {
				selectCustomerAction();
				page = "/dashboard";
			} else {
				page = "/customerselection";
			}
		}

		return MainServlet.navigateRedirect(page);
	}

	/**
	 * Selects the single linked customer, or else the one in loginBean.getSelectedObject(), checks
	 * that it belongs to the user's list and loads its data into the session. It navigates to the
	 * dashboard even when the selection fails, but returns without navigating when no user is in
	 * the session.
	 */
	public void selectCustomerAction() {
		// Retrieve the context and request attributes
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		// Search and detail state from the previously selected customer is dropped so it is not
		// shown for the new one.
		if (session.getAttribute("SearchWearer") != null) {
			session.removeAttribute("SearchWearer");
		}
		if (session.getAttribute("SearchGarments") != null) {
			session.removeAttribute("SearchGarments");
		}
		if (session.getAttribute("SearchWorkOrder") != null) {
			session.removeAttribute("SearchWorkOrder");
		}
		if (session.getAttribute("WearerDetail") != null) {
			session.removeAttribute("WearerDetail");
		}

		// Get the user settings
		ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		if (webUser == null) {
			return;
		}

		boolean error = false;
		long customerID = -1;
		try {
			// Any failure here, such as a missing selection or customer list, is caught and marks
			// the selection as failed.
			String customer = (customers.size() == 1) ? String.valueOf(customers.get(0).getID())
					: String.valueOf(loginBean.getSelectedObject().getID());
			if (customer != null) {
				customerID = Long.parseLong(customer);
			}
		} catch (Throwable thr) {
			error = true;
		}

		// Falls back to the only customer when no ID was found; with several customers and no ID
		// the selection fails.
		if (!error && customerID == -1) {
			if (customers.size() == 1) {
				customerID = customers.get(0).getID();
			} else {
				error = true;
			}
		}

		// Check if the selected customer is linked to the user
		if (!error) {
			// The chosen ID must be one of the customers loaded for this user at login; an ID
			// outside that list leaves error set and nothing is loaded.
			Iterator<Customer> it = customers.iterator();
			Customer customer;
			boolean found = false;
			while (it.hasNext() && !found) {
				customer = it.next();
				if (customer.getID() == customerID) {
					found = true;
				}
			}
			if (!found) {
				error = true;
			}
		}

		if (!error) {
			try {
				Customer customer = ProxyAppServer.getInstance().getWebPortalMgr(null)
						.loadCustomerForWebLogin(customerID);
				session.setAttribute("customer", customer);
				// add this for customer selection for each webuser.
				Utils.logWebUserAction(WebEventType.SELECT_CUSTOMER,
						customer.getNumber() + " " + customer.getName());

				// The plant of the customer's default business unit is stored as "plant" and
				// supplies every setting read later in this method.
				Plant plant = customer.getDefaultBU().getPlant();
				session.setAttribute("plant", plant);
				// The language code gives the locale: the first two characters in lower case as
				// language and everything from index 3 in upper case as country, so "nl_be"
				// becomes nl_BE.
				Locale customerLocale = new Locale(customer.getLanguage().getCode().substring(0, 2).toLowerCase(),
						customer.getLanguage().getCode().substring(3).toUpperCase());
				Logger.log("customer locale=" + customerLocale);
				session.setAttribute("customerlocale", customerLocale);
				
				// auto create the documents folder structure
				if (ServletInitParams.getInstance().isAutoCreateCustomInformationFolders()) {
					ShowDocumentsAction.autoCreateDocumentsFolderStructure(
							ServletInitParams.getInstance().getDocumentFilePath(), customer.getNumber(),
							webUser.isLaundryRepresent(),webUser.getLoginName());
				}

				// Load once all the periods
				List<CustomerInvoiceAppendix> custInvoiceAppendixes = ProxyAppServer.getInstance()
						.getWebPortalMgr(null).loadAllCustomerInvoiceAppendixes(customer.getID());
				session.setAttribute("CUSTOMER_INVOICE_APPENDIXES", custInvoiceAppendixes);
				// Get the customer's count days
				ArrayList<Day> countDays = ProxyAppServer.getInstance().getWebPortalMgr(null)
						.getAllCountDaysForCustomer(customer.getID());
				// The customer's count days are wrapped in a new CountOrderModel on each
				// selection, replacing the previous customer's model.
				session.setAttribute("countordermodel", new CountOrderModel(countDays));
				// Get the customer's departments based for the web customer
				ArrayList<Department> departments = ProxyAppServer.getInstance().getWebPortalMgr(null)
						.getAllDepartmentsPerWEBCustomer(webUser.getID(), customer.getID());
				session.setAttribute("departments", departments);
				// True when hasWEBUserDepartments reports no department link for this user and
				// customer.
				session.setAttribute("allDepartments",
						!ProxyAppServer.getInstance().getCustomerMgr(null)
								.hasWEBUserDepartments(webUser.getID(), customer.getID()));
				// init budget related session variables
				session.setAttribute("usepatientdaysweekly", Boolean.FALSE);
				session.setAttribute("usebudgetweekly", Boolean.FALSE);
				session.setAttribute("usemonthdefinition", Boolean.FALSE);
				// Refreshes license attributes for the customer's plant; the unboxing casts below
				// rely on this call having stored Booleans under "budgetcontrol",
				// "budgetcontrolrealloc" and "wearerGarmentsBudget".
				licensedModuleManagement
						.storeLicensedModuleInfoIntoSessionAttributes(plant,
								new ArrayList<LicensedModuleEnum>(Arrays.asList(LicensedModuleEnum.BUDGETCONTROL,
										LicensedModuleEnum.BUDGETCONTROLREALLOCATE,
										LicensedModuleEnum.WEBWEARERPRICESREPORT,
										LicensedModuleEnum.WEBLINENASSISTANTWEEKREPORT,
										LicensedModuleEnum.WEARERGARMENTSBUDGET, LicensedModuleEnum.POINTOFSALE,
										LicensedModuleEnum.CREDITCARDINTERFACE, LicensedModuleEnum.INVOICEPERACTIVITY,
										LicensedModuleEnum.CONTACTMANAGER)),
								true, false);

				boolean useBudgetControl = (boolean) session.getAttribute("budgetcontrol");
				boolean useBudgetControlReallocate = (boolean) session.getAttribute("budgetcontrolrealloc");
				// support buggetcontrols like count weekly
				if (useBudgetControl) {
					session.setAttribute("usepatientdaysweekly", /* Used to count days weekly */
							customer.getInvoiceFrequency().getID() < 100l);
					session.setAttribute("usebudgetweekly", /* Used to count days weekly */
							customer.getInvoiceFrequency().getID() < 100l);
				} else if (useBudgetControlReallocate) {
					session.setAttribute("usemonthdefinition", Boolean.TRUE);
				}

				// Departments are sorted by their "number" property.
				WEBUtilities.sortCollection(departments, "number");

				// Links the app-server session record created at login to the chosen customer.
				long sessionNumber = (long) session.getAttribute("webUserSessionId");
				ProxyAppServer.getInstance().getCustomerMgr(null).webUserCustomerSelected(sessionNumber,
						customer.getID());

				// get the latest menu dialogs
				ArrayList<WebMenuGroup> webMenuGroups = (ArrayList<WebMenuGroup>) session.getAttribute("allWebMenuGroups");
				// The menu is rebuilt from the groups stored at login; the visible dialogs and
				// accessible pages are stored for the pages to check.
				visibleDialogs = this.menuBean.buildMenuModel(webMenuGroups);
				session.setAttribute("visibleDialogs", visibleDialogs);
				session.setAttribute("accessiblePages", this.menuBean.getAccessiblePages());

				// set the wearerGarmentsBudget session attribute to the value of the system setting
				// user must also have the license for the budget in the plant of that user
				boolean useWearerGarmentBudget = false;
				if (customer.isWearerGarmentsBudget()) {
					useWearerGarmentBudget = (boolean) session.getAttribute("wearerGarmentsBudget");
				}
				session.setAttribute("wearerGarmentsBudget", useWearerGarmentBudget);

				setIntegerAttribute(session, plant, "MAXORDERQTYWEBPDA");
				setIntegerAttribute(session, plant, "WEBMAXORDERWARNING");
				setIntegerAttribute(session, plant, "ALLOWLATEWEBORDERS");
				// WEBPRODUCTSMONTHLYUSAGE is used for stock counting only
				if (!useBudgetControl && !useBudgetControlReallocate) {
					session.setAttribute("WEBPRODUCTSMONTHLYUSAGE", 0);
				} else {
					setIntegerAttribute(session, plant, "WEBPRODUCTSMONTHLYUSAGE");
				}
				setStringAttribute(session, plant, "LATEWEBORDERERRORMSG");
				setStringAttribute(session, plant, "LATEWEBORDERWARNING");
				setIntegerAttribute(session, plant, "EMBLEMTEMPLATEACCESS");
				// Stores the ISFIXEDSS flag beside the setting value.
				setFixedSSAttribute(session, plant, "EMBLEMTEMPLATEACCESS");

			} catch (Exception ex) {
				Logger.log("select Customer", ex);
				error = true;
			}
		}

		UtilsController.navigateFromPage("/dashboard");
	}

	/**
	 * Loading of some system settings for the WebUSers plant.
	 * 
	 * @param session
	 * @param plantOfWebUser
	 */
	private void loadSystemSettingsForWebUserPlant(HttpSession session, Plant plantOfWebUser) {
		// store web portal email address
		setWebPortalEmail(session, plantOfWebUser);
		// License value
		licensedModuleManagement.storeLicensedModuleInfoIntoSessionAttributes(plantOfWebUser,
				new ArrayList<LicensedModuleEnum>(Arrays.asList(LicensedModuleEnum.WEBSCANRESIDENTIAL,
						LicensedModuleEnum.BUDGETCONTROL, LicensedModuleEnum.POINTOFSALE,
						LicensedModuleEnum.RESIDENTDELNOTE, LicensedModuleEnum.WEBORDERSUPERVISORAPPROVAL,
						LicensedModuleEnum.CONTACTMANAGER)),
				false, false);
		setIntegerAttribute(session, plantOfWebUser, "WEARERFUNCTIONWEBPORTAL");
		// Copies the "budgetcontrol" license attribute stored by the call just above, so it must
		// follow that call.
		session.setAttribute("useBudgetControl", session.getAttribute("budgetcontrol"));
		setIntegerAttribute(session, plantOfWebUser, "DELOBSOLETEINTERNETORDERS");
		setIntegerAttribute(session, plantOfWebUser, "CHANGESWEEKRELATEDTOMAX");
		setIntegerAttribute(session, plantOfWebUser, "CHGMAXEDITABLEONWEB");
		setIntegerAttribute(session, plantOfWebUser, "AUTOCONFIRMWEBORDER");
		setBooleanAttribute(session, plantOfWebUser, "SHOWLONGPRODUCTDESC");
		setBooleanAttribute(session, plantOfWebUser, "SHOWCOUNTDEADLINESTOCUST");
		setBooleanAttribute(session, plantOfWebUser, "OVERRULESSTANDARDDELIVERY");
		// Adds the ISDEFAULTSS flag for this setting beside its Boolean value.
		setDefaultSSAttribute(session, plantOfWebUser, "OVERRULESSTANDARDDELIVERY");
		setIntegerAttribute(session, plantOfWebUser, "ALLOWWEBORDERPASTDEADLINE");
		setIntegerAttribute(session, plantOfWebUser, "STOCKCOUNTSKIPORDER");
		setBooleanAttribute(session, plantOfWebUser, "SHOWWEBORDERTOTALS");
		setIntegerAttribute(session, plantOfWebUser, "CONTACTSTATUSES");
	}

	/**
	 * Stores a flag whether the system setting was set on one plant
	 * or else for all plants (=default).
	 * 
	 * @param session
	 * @param plantOfWebUser
	 * @param ssName
	 */
	private void setDefaultSSAttribute(HttpSession session, Plant plantOfWebUser, String ssName) {
		// Stores the flag under "ISDEFAULTSS" plus the setting name, for example
		// "ISDEFAULTSSOVERRULESSTANDARDDELIVERY".
		boolean isDefaultSystemSetting = ProxyAppServer.getInstance().isSettingUsedAsDefaultNoMsg(plantOfWebUser,
				ssName);
		session.setAttribute("ISDEFAULTSS" + ssName, isDefaultSystemSetting);

	}

	/**
	 * Stores a flag whether the system setting was set as a fixed value in a plant.
	 * 
	 * @param session
	 * @param plantOfWebUser
	 * @param ssName
	 */
	private void setFixedSSAttribute(HttpSession session, Plant plantOfWebUser, String ssName) {
		// Asks the same default question as setDefaultSSAttribute and stores the opposite under
		// "ISFIXEDSS" plus the setting name.
		boolean isDefaultSystemSetting = ProxyAppServer.getInstance().isSettingUsedAsDefaultNoMsg(plantOfWebUser,
				ssName);
		session.setAttribute("ISFIXEDSS" + ssName, !isDefaultSystemSetting);

	}

	/**
	 * Store web portal email address (WEBPORTALEMAIL).
	 * Set attribute to null if not found or not a valid email address.
	 * 
	 * @param session
	 * @param plantOfWebUser
	 */
	private void setWebPortalEmail(HttpSession session, Plant plantOfWebUser) {
		String webPortalEmail = (String) ProxyAppServer.getInstance().getSettingValueNoMsg(plantOfWebUser,
				"WEBPORTALEMAIL");
		// Blank or invalid addresses are stored as null so pages can test for absence alone.
		if (webPortalEmail == null || webPortalEmail.isBlank() || !ABSStringUtils.isValidEmail(webPortalEmail)) {
			session.setAttribute("WEBPORTALEMAIL", null);
		} else {
			session.setAttribute("WEBPORTALEMAIL", webPortalEmail);
		}
	}

	/**
	 * Store a Boolean Object for the Setting in the session.
	 * Value Boolean.FALSE will be set if:
	 * <ul>
	 * <li>the setting does not exist
	 * <li>value is null
	 * </ul>
	 * 
	 * @param session
	 * @param plant
	 * @param settingName
	 */
	private void setBooleanAttribute(HttpSession session, Plant plant, String settingName) {
		// The setting must hold a Boolean or null; the cast throws for any other type. The Integer
		// and String helpers below follow the same rule for their types.
		Boolean value = (Boolean) ProxyAppServer.getInstance().getSettingValueNoMsg(plant, settingName);
		session.setAttribute(settingName, (value == null) ? Boolean.FALSE : value);
	}

	/**
	 * Store an Integer Object for the Setting in the session.
	 * Zero ("0") will be set if:
	 * <ul>
	 * <li>the setting does not exist
	 * <li>value is null
	 * </ul>
	 * 
	 * @param session
	 * @param plant
	 * @param settingName
	 */
	private void setIntegerAttribute(HttpSession session, Plant plant, String settingName) {
		Integer value = (Integer) ProxyAppServer.getInstance().getSettingValueNoMsg(plant, settingName);
		session.setAttribute(settingName, (value == null) ? Integer.valueOf(0) : value);
	}

	/**
	 * Store a String Object for the Setting in the session.
	 * Value Blank ("") will be set if:
	 * <ul>
	 * <li>the setting does not exist
	 * <li>value is null
	 * </ul>
	 * 
	 * @param session
	 * @param plant
	 * @param settingName
	 */
	private void setStringAttribute(HttpSession session, Plant plant, String settingName) {
		String value = (String) ProxyAppServer.getInstance().getSettingValueNoMsg(plant, settingName);
		session.setAttribute(settingName, (value == null) ? "" : value);
	}

	/**
	 * Load some system settings from the web_server_plant.
	 * Only settings that are relevant independent of the plant/customer.
	 * 
	 * @param session
	 * @param plant
	 */
	private void loadSystemSettings(HttpSession session, Plant plant) {

		// License attributes for plant-independent modules, taken from the web server plant passed
		// in by actionLogin.
		licensedModuleManagement.storeLicensedModuleInfoIntoSessionAttributes(plant,
				new ArrayList<LicensedModuleEnum>(Arrays.asList(LicensedModuleEnum.BUDGETCONTROLREALLOCATE,
						LicensedModuleEnum.WEBWEARERPRICESREPORT, LicensedModuleEnum.WEBLINENASSISTANTWEEKREPORT,
						LicensedModuleEnum.ONETIMECHARGE)),
				false, false);

		// SHOWGARMENTS
		setBooleanAttribute(session, plant, "SHOWGARMENTFREEOFCHARGE");
		setBooleanAttribute(session, plant, "SHOWGARMENTGRADE");
		setBooleanAttribute(session, plant, "SHOWGARMENTISSUEDATE");
		setBooleanAttribute(session, plant, "SHOWGARMENTREPAIRSISSUE");
		setBooleanAttribute(session, plant, "SHOWGARMENTREPAIRSTOTAL");
		setBooleanAttribute(session, plant, "SHOWGARMENTREWASHESISSUE");
		setBooleanAttribute(session, plant, "SHOWGARMENTREWASHESTOTAL");
		setBooleanAttribute(session, plant, "SHOWGARMENTSTAY");
		setBooleanAttribute(session, plant, "SHOWGARMENTWASHESISSUE");
		setBooleanAttribute(session, plant, "SHOWGARMENTWASHESTOTAL");
		setBooleanAttribute(session, plant, "SHOWGARMENTWEEKSUSEISSUE");
		setBooleanAttribute(session, plant, "SHOWGARMENTWEEKSUSETOTAL");
		// ARINFO
		setBooleanAttribute(session, plant, "SHOWARINFOONWEB");

		setBooleanAttribute(session, plant, "DISPLAYSTREET2");
		setBooleanAttribute(session, plant, "BANKINSTITUTION");
		setBooleanAttribute(session, plant, "ALLOWCHANGEQTYDEFAULTINV");
		// new application
		setBooleanAttribute(session, plant, "NEWWEBAPPLICATION");
		setIntegerAttribute(session, plant, "SHOWSUPPLIERPRODUCTCODE");
		setIntegerAttribute(session, plant, "SHOWFABRIC");
		setIntegerAttribute(session, plant, "SHOWPRODUCTREMARK");
		setIntegerAttribute(session, plant, "SHOWEXPECTEDFULFILLMENT");
		setIntegerAttribute(session, plant, "REPAIRFRONTBACKCOLOR");
		
		setIntegerAttribute(session, plant, "WEARERINVPHASEDOUTPRODUCT");
		
		// BI server settings
		setStringAttribute(session, plant, "BIPASSWORD");
		setStringAttribute(session, plant, "BIROOTPATH");
		setStringAttribute(session, plant, "BISERVERNAME");
		setStringAttribute(session, plant, "BIUSERNAME");
		setIntegerAttribute(session, plant, "BISERVERPORT");

		setBooleanAttribute(session, plant, "BIVIASECUREHTTP");
		setIntegerAttribute(session, plant, "BIUSEWEBUSERLANGUAGE");

	}

	/**
	 * Action-listener form of tryToLogoffAction for components that pass an ActionEvent.
	 */
	public void tryToLogoffAction(ActionEvent evt) throws Exception {
		tryToLogoffAction();
	}

	/**
	 * Collects the customers that still have counted but unconfirmed internet or web orders, so
	 * the UI can warn before logoff. Each query runs only when its dialog is visible, or when no
	 * dialog list is stored; a backend failure navigates to the error page and the other query
	 * still runs.
	 */
	public void tryToLogoffAction() throws Exception {
		WEBUser webUser = Utils.getCurrentWebUser();
		customersStillToProcess = null;
		ArrayList<String> visibleDialogs = (ArrayList<String>) Utils.getSession().getAttribute("visibleDialogs");
		if (webUser != null) {
			ArrayList<String> unconfirmedInternetOrdersCustomers = null;
			ArrayList<String> unconfirmedWebOrdersCustomers = null;
			if (visibleDialogs == null || visibleDialogs.contains("WebStockCountOrder")) {
				try {
					unconfirmedInternetOrdersCustomers = ProxyAppServer.getInstance().getStockCountingMgr(null)
							.getCountedInternetOrderCustomersForLogOff(webUser.getID());
				} catch (Exception e) {
					UtilsController.navigateFromPage("/error/error");
				}
			}

			if (visibleDialogs == null || visibleDialogs.contains("WebOrderByDate")) {
				try {
					unconfirmedWebOrdersCustomers = ProxyAppServer.getInstance().getStockCountingMgr(null)
							.getCountedWebOrderCustomersForLogOff(webUser.getID());
				} catch (Exception e) {
					UtilsController.navigateFromPage("/error/error");
				}
			}

			if ((unconfirmedInternetOrdersCustomers != null && !unconfirmedInternetOrdersCustomers.isEmpty())
					|| (unconfirmedWebOrdersCustomers != null && !unconfirmedWebOrdersCustomers.isEmpty())) {
				// The set removes duplicates from both lists; ["A","B"] and ["B","C"] give A, B
				// and C joined with ", " in the set's own order.
				Set<String> unique = new HashSet<String>();
				if (unconfirmedInternetOrdersCustomers != null && !unconfirmedInternetOrdersCustomers.isEmpty()) {
					unique.addAll(unconfirmedInternetOrdersCustomers);
				}
				if (unconfirmedWebOrdersCustomers != null && !unconfirmedWebOrdersCustomers.isEmpty()) {
					unique.addAll(unconfirmedWebOrdersCustomers);
				}
				Iterator<String> it = unique.iterator();
				StringBuffer customers = new StringBuffer("");
				while (it.hasNext()) {
					customers.append((String) it.next() + ", ");
				}
				// Drops the final ", "; at least one name was added here, so the buffer holds two
				// or more characters.
				customersStillToProcess = customers.toString().substring(0, customers.length() - 2);
			}
		}
	}

	public String logoffAction() {
		return logoffAction(false);
	}

	/**
	 * Logoff runs in this order: drop the customer, log the LOGOFF event while the session still
	 * holds the user, close the app-server session, record the user's logoff, then empty and
	 * invalidate the session.
	 */
	public String logoffAction(boolean loggedOffDueToLicenseChange) {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();

		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		ServletContext servletContext = (ServletContext) context.getContext();

		session.removeAttribute("customer");
		session.removeAttribute("isWearerEmployementCalledFromGarmentOrder");

		Utils.logWebUserAction(WebEventType.LOGOFF, null);

		// Destroy the web application session
		try {
			// Failures closing the app-server session are only logged, so logoff goes on.
			session.removeAttribute("webUserSessionId");
			if (session.getId() != null) {
				ProxyAppServer.getInstance().getCustomerMgr(null).cleanUpWEBSession(session.getId(), true);
			}
		} catch (Exception ex) {
			Logger.log("", ex);
		}
		// The user is read before invalidation, because afterwards the session can no longer be
		// read.
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		if (webUser != null) {
			try {
				ProxyAppServer.getInstance().getCustomerMgr(null).webUserLoggedOff(webUser.getID());
			} catch (Exception e) {
				Logger.log("", e);
			}
			Logger.log("USER : " + webUser.getLoginName() + " (" + request.getRemoteHost()
					+ ")  has logged out successfully. " + session.getId());
		}
		// Invalidate the session
		invalidateSession(session);

		// The message is added after invalidation; setKeepMessages carries it through the redirect
		// to /login.
		Utils.addGlobalInfoMessage("error.login.loggoff");

		// keep the messages for the redirect after the session invalidation
		context.getFlash().setKeepMessages(true);

		// Set in the servlet context for isLoggedOffDueToLicenseChange to read; the next login
		// attempt in any session clears it again.
		if (loggedOffDueToLicenseChange) {
			servletContext.setAttribute("loggedOffDueToLicenseChange", true);
		}

		return MainServlet.navigateRedirect("/login");
	}

	private void invalidateSession(HttpSession session) {
		// Every attribute is removed before invalidate, one removeAttribute call per name.
		removeSessionAttributesAtLogOff(session);
		session.invalidate();
	}

	private void removeSessionAttributesAtLogOff(HttpSession session) {
		Enumeration<String> sessionAtr = session.getAttributeNames();
		while (sessionAtr.hasMoreElements()) {
			session.removeAttribute(sessionAtr.nextElement());
		}
	}

	/**
	 * Clears the customer and its visible dialogs while keeping the login, then redirects to the
	 * selection page.
	 */
	public String changeCustomer() {
		HttpSession session = Utils.getSession();
		session.removeAttribute("customer");
		visibleDialogs = null;
		session.setAttribute("visibleDialogs", visibleDialogs);
		return MainServlet.navigateRedirect("/customerselection");
	}

	public String goToAddContact() {
		return MainServlet.navigateRedirect("/pages/contact/addContact");
	}

	/**
	 * Each call of this getter reruns the full order lookup in tryToLogoffAction, so every read
	 * queries the backend again.
	 */
	public String getCustomersStillToProcess() throws Exception {
		tryToLogoffAction();
		return customersStillToProcess;
	}

	public void setCustomersStillToProcess(String customersStillToProcess) {
		this.customersStillToProcess = customersStillToProcess;
	}

	@Override
	public String getPageTitle() {
		// Only the change-email page has a title here; every other page gets null.
		if (getCurrentPage().equals("/pages/changeemail")) {
			return Utils.translate("app.changeemail.changeEmailAddress");
		}
		return null;
	}

	public boolean isLoggedOffDueToLicenseChange() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();

		ServletContext servletContext = (ServletContext) context.getContext();

		// The attribute is null until a login or licence logoff sets it, so it is checked for null
		// before being unboxed.
		return servletContext.getAttribute("loggedOffDueToLicenseChange") != null &&
				(boolean)servletContext.getAttribute("loggedOffDueToLicenseChange");
	}

	public boolean isDisplayCaptcha() {
		return displayCaptcha;
	}

	public void setDisplayCaptcha(boolean displayCaptcha) {
		this.displayCaptcha = displayCaptcha;
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	/**
	 * BI analysis page url is to be shown for this WebUser 
	 * if there is such a page configured in the plant of the webuser 
	 * and if the WebUSer plant has module for WebPortal-BI.
	 * @return true, if there is a page URL to point to
	 */
	public boolean isBiAnalysisPageUrlSupposeToBeShown() {
		// True only when the user's plant has the web portal BI module and the landing page
		// setting is present and not "-".
		String ssBIANALYSISLANDINGPAGE = (String) ProxyAppServer.getInstance().getSettingValueNoMsg(Utils.getCurrentWebUser().getPlant(),
				"BIANALYSISLANDINGPAGE");
		return ProxyAppServer.getInstance().hasModuleForPlant(Utils.getCurrentWebUser().getPlant().getCode(), ABSModules.WEBPORTALBI) &&
			   ssBIANALYSISLANDINGPAGE != null && !"-".equals(ssBIANALYSISLANDINGPAGE);
	}
	
	/**
	 * Builds the BI landing page URL from the session's BI settings loaded at login and the
	 * current customer's encrypted ID; it returns null when building the URL fails.
	 */
	public String getBiAnalysisPageUrl() {
		String ssBIANALYSISLANDINGPAGE = (String)ProxyAppServer.getInstance().getSettingValueNoMsg(Utils.getCurrentWebUser().getPlant(),
				"BIANALYSISLANDINGPAGE");
		String encryptedCustomerID = ""+Utils.getCurrentCustomer().getEncryptedId();
		if (encryptedCustomerID == null)
			return null;
		String urlStr = null;
		HttpSession session = Utils.getSession();
		// These casts unbox, so they rely on loadSystemSettings having stored values, which it
		// does with defaults of FALSE and 0.
		boolean biViaSecureHttp = (boolean) session.getAttribute("BIVIASECUREHTTP");
		String biServerName = (String) session.getAttribute("BISERVERNAME");
		int biServerPort = (int) session.getAttribute("BISERVERPORT");
		String rootPath = (String)session.getAttribute("BIROOTPATH");
		if (!rootPath.endsWith("/"))
			rootPath = rootPath + "/";
		String biUser = (String)session.getAttribute("BIUSERNAME");
		String biPassword = (String)session.getAttribute("BIPASSWORD");
		// The setting is stored as an Integer, so it is compared through its string form against
		// "1".
		boolean useBIWebUserLanguage = "1".equalsIgnoreCase(""+session.getAttribute("BIUSEWEBUSERLANGUAGE")); 
		
		// Leading slashes are stripped because rootPath ends in "/"; root "shared/Web" with page
		// "//Dash" gives Path=shared/Web/Dash.
		while (ssBIANALYSISLANDINGPAGE.startsWith("/")) {
			ssBIANALYSISLANDINGPAGE = ssBIANALYSISLANDINGPAGE.substring(1, ssBIANALYSISLANDINGPAGE.length());
		}
		try {
			String path = "/analytics/saw.dll";
			// The query passes the column named in p2Str as P2 with the "eq" operator, and the
			// customer's encrypted ID as P3.
			String p2Str = "\"Ship To Main Info\".\"Web Portal ID\"";
			String printExport = "&Options=fd";
			// hide main bar in case of embedded view
			String query = "Go&NQUser="+biUser+"&NQPassword="+biPassword+"&Path="+rootPath+
					ssBIANALYSISLANDINGPAGE+
					"&Action=Navigate&P0=1&P1=eq&P2="+p2Str+"&P3="+encryptedCustomerID+printExport+"&hideMainBar=true";
			if (useBIWebUserLanguage) {
				String webUserLocale = ""+session.getAttribute("webUserLocale");
				//e.g. of locale = ar_EG
				if (webUserLocale.length() > 1) {
					query += "&Lang="+webUserLocale.substring(0,2);
				}
			}
			// The multi-argument URI constructor percent-encodes characters that are illegal in a
			// path or query, such as the spaces and double quotes in p2Str.
			urlStr = new URI(biViaSecureHttp ? "https" : "http", null/*user*/, 
					biServerName, biServerPort, path, query, null).toURL().toString();
			
		} catch (MalformedURLException | URISyntaxException e) {
			Logger.log("", e);
			return null;
		}
		// the URL carries the BI credentials, so only the target is logged
		Logger.log("BI Analysis Landing Page URL created for: "+biServerName+" "+rootPath+ssBIANALYSISLANDINGPAGE);
		return urlStr;
	}
	
	/*
	 * show toast messages after login.
	*/
	public void showToastMessages() {
		// Both contact toast messages are shown; the order of the calls sets the order in which
		// they are queued.
		ContactUtils.displayCreateOrModifyNotificationToastMessage();
		ContactUtils.displayEmailNotificationToastMessageForContact();
	}
}
