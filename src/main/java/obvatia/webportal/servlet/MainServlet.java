package obvatia.webportal.servlet;

import obvatia.api.ManifestApiDummy;
import obvatia.bl.Version;
import obvatia.bl.VersionEnum;
import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.InvalidVersionException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.proxy.ProxyAppServer;
import obvatia.rmi.log.ClientSocketLogger;
import obvatia.util.ABSSnmpUtils;
import obvatia.util.ABSSystemUtils;
import obvatia.util.AbsSnmpAgentType;
import obvatia.util.ExceptionHandler;
import obvatia.util.IAbsSnmpEnabledServlet;
import obvatia.util.ServerConfiguration;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.util.ABSAnnotationException;
import obvatia.webportal.util.Constants;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Timer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.annotation.WebInitParam;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;

import org.omnifaces.util.Faces;

/**
 * The MainServlet extends HttpServlet and represents the main servlet for managing communication with ABSSolute Application Server.
 * At load time it reads its configuration, logs in to the Application Server and prepares the printing engine;
 * at destroy time it logs out and shuts down the proxy app server.
 */
@WebServlet(name = "MainServlet",
        loadOnStartup = 1,
        urlPatterns = {"/absweb"},
        initParams = {
            @WebInitParam(name = "nsServer", value = "devhost.example"),
            @WebInitParam(name = "nsPort", value = "50111"),
            @WebInitParam(name = "userName", value = "ABSPORTAL"),
            @WebInitParam(name = "password", value = "PASSWORD_PLACEHOLDER"),
            @WebInitParam(name = "stationNumber", value = "11"),
            @WebInitParam(name = "NSReportServerHost", value = "devhost.example"),
            @WebInitParam(name = "NSReportServerHTTPPort", value = "50122"),
            @WebInitParam(name = "NSReportServerRMIPort", value = "50121"),
            @WebInitParam(name = "maxReportRows", value = "1000"),
            @WebInitParam(name = "documentFilePath", value = "c:\\WebDocuments\\"),
            @WebInitParam(name = "AutoCreateCustomInformationFolders", value = "false"),
            @WebInitParam(name = "NOREVISION", value = "false"),
            @WebInitParam(name = "DEBUGMODE", value = "false"),
            @WebInitParam(name = "RowsPerPageForGrids", value = "5,10,15")
        }
)
public class MainServlet extends HttpServlet implements IAbsSnmpEnabledServlet {

	private transient ArrayList<ServerConfiguration> serverConfigurations;
	private transient Timer snmpAgentTimer;

	private int state;

	/**
	 * The name of the servlet
	 */
	private String webServerName;

	/**
	 * Called by the JAVA Container at load time
	 * @param config
	 * @throws ServletException
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		// Calls super.init first so getServletConfig() and getInitParameter() work in readParams
		// below.
		super.init(config);

		// The same singleton instance is filled by readParams, so the getters below return the
		// values it stores.
		ServletInitParams servletInitParams = ServletInitParams.getInstance();

		// Read the configuration from the web.xml
		readParams();

		// This must follow readParams, which stores nsServer and nsPort in the singleton.
		serverConfigurations = ABSSystemUtils.parseAvailableServers(
				servletInitParams.getNsServer(), servletInitParams.getNsPort());
		Logger.log("Web Server Container: " + getServletContext().getServerInfo());

		// An empty or null list is only logged here; the failure shows up later, when
		// logInToAppServer builds the proxy.
		if (serverConfigurations == null || serverConfigurations.isEmpty()) {
			Logger.log("Invalid server configurations found!");
			Logger.log("\tnsServer : " + servletInitParams.getNsServer());
			Logger.log("\tnsPort   : " + servletInitParams.getNsPort());
		}
		ReportServer reportServerFromConfigFile = new ReportServer();
		reportServerFromConfigFile.setHostName(servletInitParams.getReportServer());
		reportServerFromConfigFile.setPortNumber(servletInitParams.getReportServerPort());
		reportServerFromConfigFile.setRMIPortNumber(servletInitParams.getReportServerRMIPort());

		String path = getServletContext().getRealPath("");	// returns the absolute path of the file in server's filesystem which corresponds to the given resource path
		File logFolder = new File(path + File.separator + "logs");
		// If the logs folder cannot be created, log files go directly into the web application
		// root.
		if (!logFolder.exists() || !logFolder.isDirectory()) {
			if (!logFolder.mkdir()) {
				logFolder = new File(path);
			}
		}
		ExceptionHandler.setLogFileName(logFolder.getPath() + File.separator, "ABSSoluteWebPortal", false);
		ExceptionHandler.setWorkingMode(1);
		webServerName = getServletName() + " at " + path;

		// Timers start before login; logInToAppServer stops them again if login fails or the SNMP
		// agent is disabled.
		startTimers(path);

		String fileName = logFolder.getPath() + File.separator + "ABSHealthCheckAbsWebPortal.log";
		log("HealtchCheck log file: " + fileName);

		try {
			logInToAppServer();
			getServletContext().setAttribute("communication_with_ABS_server_is_ok", Boolean.TRUE);
			log("==========>>>>>>>>>> SUCCESSFULLY DEPLOYED WEB APPLICATION ABSWebPortal! <<<<<<<<<<==========");
		} catch (Exception e) {
			log("Cannot connect to ABSSolute Server", e);
			getServletContext().setAttribute("communication_with_ABS_server_is_ok", Boolean.FALSE);
			// The container does not call destroy() when init throws, so it is called here to log
			// out and stop the timers and socket logger.
			destroy();
			throw new UnavailableException("Cannot connect to ABSSolute Server");
		} finally {
			// Runs on success and on failure alike; if the workstation cannot be loaded,
			// getWorkstation() passes null.
			ProxyAppServer.logApplicationServers(fileName, serverConfigurations,
					servletInitParams.getInitialContextFactory() == null,
					reportServerFromConfigFile,
					getWorkstation());
		}
	}

	/**
	 * Utility method to retrieve the used Workstation for the logging application.
	 * Note that you need to have call the #logInToAppServer() before invoking this method
	 * @return the used Workstation for the logging application
	 */
	private Workstation getWorkstation() {
		// Stays null if the lookup throws ServerArchipelException; the error is only logged.
		Workstation efficientWorkstation = null;
		try {
			ServletInitParams servletInitParams = ServletInitParams.getInstance();
			efficientWorkstation = ProxyAppServer.getInstance().getConfigurationMgr(null).getWorkstation(servletInitParams.getStationNumber());
		} catch (ServerArchipelException saEx) {
			ExceptionHandler.handleWithLogOnly(saEx, "Workstation cannot be retrieved");
		}
		return efficientWorkstation;
	}

	/**
	 * Extract from web.xml servlet parameters for connection to ABSSolute Server
	 * @throws javax.servlet.UnavailableException
	 */
	private void readParams() throws UnavailableException {
		String nsServer = getInitParameter("nsServer");
		String nsPort = getInitParameter("nsPort");
		String userName = getServletConfig().getInitParameter("userName");
		String password = getServletConfig().getInitParameter("password");
		String stationNumber = getServletConfig().getInitParameter("stationNumber");
		String reportServer = getServletConfig().getInitParameter("NSReportServerHost");
		int reportServerPort = getIntInitParameter("NSReportServerHTTPPort");
		int reportServerRMIPort = getIntInitParameter("NSReportServerRMIPort");
		String documentFilePath = getServletConfig().getInitParameter("documentFilePath");
		String param = getServletConfig().getInitParameter("AutoCreateCustomInformationFolders");
		// parseBoolean gives true only for "true" in any case; a missing or other value gives
		// false.
		boolean autoCreateCustomInformationFolders = Boolean.parseBoolean(param);
		String initialContextFactory = getServletConfig().getInitParameter("initialContextFactory");
		String urlProvider = getServletConfig().getInitParameter("urlProvider");
		String rowsPerPageForGrids = getServletConfig().getInitParameter("RowsPerPageForGrids");
		/** Validation of the given string */
		if (!rowsPerPageForGrids.matches("[0-9, /,]+")) {
			rowsPerPageForGrids = "10,25,50";
		}
		// A bad maxReportRows is caught and logged, so Constants.NO_RECORDS_REPORT keeps its
		// existing value and init goes on.
		try {
			Constants.NO_RECORDS_REPORT = getIntInitParameter("maxReportRows");
		} catch (Exception ex) {
			Logger.log("", ex);
		}
		try {
			// A missing or non-numeric BIContentFrameHeight makes getIntInitParameter return 10000
			// instead of throwing.
			Constants.BI_CONTENT_HEIGHT = getIntInitParameter("BIContentFrameHeight");
		} catch (Exception ex) {
			Logger.log("", ex);
		}

		ServletInitParams servletInitParams = ServletInitParams.getInstance();
		servletInitParams.setNsServer(nsServer);
		servletInitParams.setNsPort(nsPort);
		servletInitParams.setUserName(userName);
		servletInitParams.setPassword(password);
		servletInitParams.setStationNumber(stationNumber);
		servletInitParams.setReportServer(reportServer);
		servletInitParams.setReportServerPort(reportServerPort);
		servletInitParams.setReportServerRMIPort(reportServerRMIPort);
		servletInitParams.setDocumentFilePath(documentFilePath);
		servletInitParams.setAutoCreateCustomInformationFolders(autoCreateCustomInformationFolders);
		servletInitParams.setInitialContextFactory(initialContextFactory);
		servletInitParams.setUrlProvider(urlProvider);
		servletInitParams.setNoRevision(getInitParameter("NOREVISION"));
		servletInitParams.setDebugMode(getInitParameter("DEBUGMODE"));
		servletInitParams.setRowsPerPageForGrids(rowsPerPageForGrids);
		// maxSearchRows is not caught here, so a missing or non-numeric value makes readParams,
		// and therefore init, fail.
		servletInitParams.setMaxSearchRows(getIntInitParameter("maxSearchRows"));
	}

	/**
	 * The destroy method is called by the JAVA container before the servlet is removed
	 * Logout from the Application Server and gently shut down the proxy app server
	 */
	@Override
	public void destroy() {
		super.destroy();
		// Logout runs before the timers stop; both steps tolerate an earlier failed login.
		logOutFromAppServer();
		stopTimers();
		ClientSocketLogger.getInstance().stopLogging();
	}

	/**
	 * Read the value of the web.xml servlet parameter given by the parameterName parameter
	 * @param parameterName
	 * @return
	 * @throws javax.servlet.UnavailableException
	 */
	private int getIntInitParameter(String parameterName) throws UnavailableException {
		String value = null;
		try {
			value = getServletConfig().getInitParameter(parameterName);
			// A missing parameter gives parseInt(null), which throws NumberFormatException and is
			// handled like a bad format.
			return Integer.parseInt(value);
		} catch (java.lang.NumberFormatException nEx) {
			Logger.log("Wrong format " + parameterName + value);
			// Only BIContentFrameHeight has a fallback value; every other parameter makes the
			// servlet unavailable.
			if (parameterName.compareTo("BIContentFrameHeight") == 0) {
				return 10000;
			} else {
				throw new UnavailableException("Wrong format " + parameterName + value);
			}
		} catch (Throwable thr) {
			Logger.log("Error getting " + parameterName);
			throw new UnavailableException("Error getting " + parameterName);
		}
	}

	/**
	 * Asks the Application Server for its self test status.
	 * @return the server's self test status; 2 if the server cannot be reached or reports -1
	 */
	public int getSelfTestStatus() {
		int status = -1;
		ProxyAppServer proxyAppSrv = null;
		try {
			proxyAppSrv = ProxyAppServer.getInstance();
		} catch (Exception ex) {
			status = -1;
		}

		// Results: the server's own status is passed through unchanged; -1, an exception or no
		// proxy instance all become 2.
		if (proxyAppSrv != null) {
			try {
				status = proxyAppSrv.getServerSelfTestStatus();
				if (status == -1) {
					status = 2;
				}
			} catch (Exception ex) {
				status = 2;
			}
		} else {
			status = 2;
		}
		return status;
	}

	/**
	 * The state indicates the current login status of this servlet. It is 3 while logging in,
	 * 0 when the servlet is logged in successfully so it is ready to be used, and 2 after logging out.
	 * @return the login status of this servlet
	 */
	public int getState() {
		// If logInToAppServer throws, the state stays at 3.
		return state;
	}

	/**
	 * @return the name of this servlet
	 */
	public String getWebServerName() {
		return webServerName;
	}

	/**
	 * Tries to logout from the Application Server and shutdown the connection to the proxy app server
	 */
	public void logOutFromAppServer() {
		try {
			log("Finalizing MainServlet");
			ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
			proxyAppServer.getCustomerMgr(null).cleanUpWEBSessions(false);
			// The web sessions are cleaned up before the proxy shuts down, because the cleanup
			// needs the live proxy.
			ProxyAppServer.shutdown();
		} catch (Exception ex) {
			log("Cannot logout ABSSolute Server", ex);
		}

		// Set to 2 even when the logout attempt throws.
		state = 2;
	}

	/**
	 * A log in to the ABSSolute AppServer is done. An exception is raised if no application server is available,
	 * and an UnavailableException if the configured workstation is not found.
	 * @throws java.lang.Exception
	 */
	public void logInToAppServer() throws Exception {
		state = 3;
		ServletInitParams servletInitParams = ServletInitParams.getInstance();
		log("Finding available ABSSolute Server");
		log("\tnsServer: " + servletInitParams.getNsServer());
		log("\tnsPort  : " + servletInitParams.getNsPort());
		boolean snmpEnabled = true;
		try {
			// Every ProxyAppServer.getInstance() call below comes after this construction.
			new ProxyAppServer(serverConfigurations, true);
		} catch (Exception e) {
			// Timers started in init are stopped here, so a failed connection leaves no SNMP timer
			// running.
			stopTimers();
			throw e;
		}

		try {
			snmpEnabled = ProxyAppServer.getInstance().getAppServerMgr(null).isSnmpAgentEnabled();
		} catch (Exception ex) {
			// If the SNMP capability cannot be checked, it is treated as disabled.
			snmpEnabled = false;
		}

		// if the snmp agent is not working stop the timers
		if (!snmpEnabled) {
			log("SNMP: SNMP module not available! SNMP Agent stopped!");
			stopTimers();
		}

		ProxyAppServer.getInstance().loginABSWeb(servletInitParams.getUserName(),
				servletInitParams.getPassword(), false,
				servletInitParams.getStationNumber());
		String databaseCode = ProxyAppServer.getInstance().getDatabaseCode();

		// Web sessions survive a restart only when the JSF project stage is DEVELOPMENT and the
		// database code is the ABS customer code.
		boolean isDevelopmentMode = ("DEVELOPMENT".equalsIgnoreCase(getServletContext().getInitParameter("javax.faces.PROJECT_STAGE"))
				&& CustomerCode.ABS.getCode().equals(databaseCode));
		if (!isDevelopmentMode) {
			ProxyAppServer.getInstance().getCustomerMgr(null).cleanUpWEBSessions(true);
		}

		Workstation ws = null;
		try {
			ws = ProxyAppServer.getInstance().getConfigurationMgr(null).getWorkstation(servletInitParams.getStationNumber());
		} catch (Exception ex) {
			log("Workstation " + servletInitParams.getStationNumber() + " not found!");
			// Any lookup failure is reported as a missing workstation, which makes init fail.
			throw new UnavailableException("Workstation " + servletInitParams.getStationNumber() + " not found !");
		}

		// The business unit, its plant and the plant's language are each reloaded by ID and
		// attached in turn. The plant must be replaced before its language ID is read.
		BusinessUnit bu = (BusinessUnit) ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(ws.getBusinessUnit().getID(), BusinessUnit.class);
		bu.setPlant((Plant) ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(bu.getPlant().getID(), Plant.class));

		bu.getPlant().setLanguage((Language) ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(bu.getPlant().getLanguage().getID(), Language.class));
		log("Set current BU Code = " + bu.getCode() + ", ID = " + bu.getID());
		ProxyAppServer.getInstance().setCurrentBusinessUnit(bu);
		ProxyAppServer.getInstance().setCurrentLanguage(bu.getPlant().getLanguage());
		getServletContext().setAttribute("businessUnit", bu);
		getServletContext().setAttribute("web_server_plant", bu.getPlant());
		getServletContext().setAttribute("dbcode", databaseCode);
		getServletContext().setAttribute("workstation", ws);
		updateReportHostAndPort(servletInitParams.getReportServer(), servletInitParams.getReportServerPort());
		PrintingEngineManager.getInstance().setReportServerClusterProvider(ProxyAppServer.getInstance().getReportServerClusterProvider(null));
		PrintingEngineManager.getInstance().setReportServerName(servletInitParams.getReportServer());
		PrintingEngineManager.getInstance().setReportServerPort(servletInitParams.getReportServerPort());
		PrintingEngineManager.getInstance().setReportServerRMIport(servletInitParams.getReportServerRMIPort());
		PrintingEngineManager.getInstance().setWorkstationCluster(ws.getReportServerCluster());
		PrintingEngineManager.getInstance().setEngineCharset("UTF-8");
		// setup printing engine db logging
		PrintingEngineManager.getInstance().setDbLoggingInfo(new PrintingEngineManager.DbLoggingInfo(ProxyAppServer.getInstance().getSysUserProfile().getName(), ws.getCode(), bu.getCode()));

		try {
			new ManifestApiDummy();

			// In debug mode the version fill and the version check are both skipped, but the
			// version attributes below are still set.
			boolean debugMode = Boolean.parseBoolean(servletInitParams.getDebugMode());
			if (!debugMode) {
				Version.getInstance().fillVersionForWebModule(ProxyAppServer.getInstance().getServerVersionCheckMgr(null),
						ExceptionHandler.getErrorLog(), getServletContext().getRealPath(""), VersionEnum.WEBPORTAL);
			}

			getServletContext().setAttribute("version", Version.getInstance().getAbsWebVersion());
			getServletContext().setAttribute("versionFull", Version.getInstance().getAbsWebVersionFull());

			if (!debugMode) {
				boolean noRevision = Boolean.parseBoolean(servletInitParams.getNoRevision());
				Version.getInstance().checkVersion(5, noRevision);
			}
		} catch (InvalidVersionException ex) {
			String invVersionMsg = ex.getOriginalMessage();
			log("InvalidVersion: " + invVersionMsg);
			// Line breaks become <br/> so the stored message can be shown as HTML.
			invVersionMsg = invVersionMsg.replace("\n", "<br/>");
			getServletContext().setAttribute("invalidVersionFound", invVersionMsg);
			// The exception is rethrown so that init fails after the message has been stored for
			// display.
			throw ex;
		}
		log("ABSSolute Proxy Server Connection Successful established");

		state = 0;
	}

	/**
	 * Log a specific message.
	 * @param message
	 * @param th
	 */
	@Override
	public void log(String message, Throwable th) {
		// Writes to the container log and to the portal Logger.
		super.log(message, th);
		Logger.log(message, th);
	}

	/**
	 * Log a specific message
	 * @param message
	 */
	@Override
	public void log(String message) {
		super.log(message);
		Logger.log(message);
	}

	private void startTimers(String warAbsoluteLocation) {
		snmpAgentTimer = ABSSnmpUtils.createAndScheduleSNMPTimer(AbsSnmpAgentType.WEBAPP,
				new Object[] {this, warAbsoluteLocation});
	}

	private void stopTimers() {
		// The null check lets this be called repeatedly, from init, login and destroy, without
		// effect after the first call.
		if (snmpAgentTimer != null) {
			ABSSnmpUtils.stopSNMPAgent(AbsSnmpAgentType.WEBAPP);
			snmpAgentTimer.cancel();
			snmpAgentTimer = null;
		}
	}

	@Override
	public AbsSnmpAgentType getType() {
		return AbsSnmpAgentType.WEBAPP;
	}

	/**
	 * Used in index page for reporting if the communication with ABS Server is ok or not.
	 * @return true if the proxy app server instance can be obtained, false otherwise
	 */
	public static boolean isCommunicationOk() {
		// Reports true when getInstance() does not throw.
		try {
			ProxyAppServer.getInstance();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @param page (view) to navigate to
	 * @return navigation complete return statement in order to facilitate navigation to a new page view
	 */
	public static String navigate(String page) {
		Logger.log(Utils.getSession().getId() + " navigate to " + page);

		return page;
	}

	public static String navigateRedirect(String page) {
		// For example, "home" becomes "home?faces-redirect=true", which makes JSF send a redirect
		// rather than forward.
		String newPage = page + "?faces-redirect=true";
		Logger.log(Utils.getSession().getId() + " navigate to " + newPage);

		return newPage;
	}

	/**
	 * @param clazz view class annotated with {@link obvatia.webportal.annotations.AbsMainPage}
	 * @return navigation complete return statement in order to facilitate navigation to a new page view
	 * @throws ABSAnnotationException if the concrete view class is not annotated with {@link obvatia.webportal.annotations.AbsMainPage}
	 */
	public static String navigateRedirect(Class<?> clazz) throws ABSAnnotationException {
		AbsMainPage mainPage = clazz.getAnnotation(AbsMainPage.class);
		// Only view classes annotated with AbsMainPage can be navigated to this way.
		if (mainPage == null) {
			throw new ABSAnnotationException();
		}

		/* Reset back button flag via every page navigate */
		Faces.setSessionAttribute("back_button", null);

		return navigateRedirect(mainPage.value());
	}

	public static void logStackTrace(Exception e) {
		StringWriter sw = null;
		PrintWriter pw = null;
		try {
			sw = new StringWriter();
			pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Logger.log(sw.toString());
			sw.close();
			pw.close();
		} catch (IOException ioe) {
			Logger.log("", ioe);
		} finally {
			try {
				// The finally block closes both writers on every path. Closing them again after
				// the try has no further effect.
				if (pw != null) {
					pw.close();
				}
				if (sw != null) {
					sw.close();
				}
			} catch (IOException ioe) {
				Logger.log("", ioe);
			}
		}
	}

	public static void logInfo(String strMessage) {
		Logger.log(strMessage);
	}

	public static void logInfo(String strMessage, Exception e) {
		Logger.log(strMessage);
	}

	public static void updateReportHostAndPort(String hostName, int portNumber) {
		HttpProxyServlet.RPTSRV_HOST_AND_PORT = "http://" + hostName + ":" + portNumber;
	}
}
