/*
 * In-process stand-in for the ABSSolute application server and its client proxy (obvatia.proxy.ProxyAppServer;
 * neither is served by any registry). "Connecting" loads the demo data into an in-memory store; the managers
 * answer from that store. Licensed modules are never granted.
 */
package obvatia.proxy;

import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ServerConfiguration;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;

public class ProxyAppServer {

    private static ProxyAppServer instance;

    private final AppServerStore store = new AppServerStore();
    private boolean connected;
    private final ServerInfo serverInfo;
    private SysUserProfile sysUserProfile;
    private BusinessUnit currentBusinessUnit;
    private Language currentLanguage;

    /**
     * Connects to the first of the configured servers: the stand-in server runs in this process and loads its
     * demo data now.
     */
    public ProxyAppServer(ArrayList<ServerConfiguration> servers, boolean useNameServer) throws ServerArchipelException {
        if (servers == null || servers.isEmpty()) {
            throw new ServerArchipelException("No ABSSolute application server available");
        }
        try (InputStream in = ProxyAppServer.class.getResourceAsStream("/demo-data.txt")) {
            new DemoData(store).load(in);
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            throw new ServerArchipelException("The application server cannot load its data: " + e);
        }
        serverInfo = store.findFirst(ServerInfo.class, s -> true);
        connected = true;
        instance = this;
    }

    /** @return the server last connected to, null before the first connection */
    public static ProxyAppServer getInstance() {
        return instance;
    }

    /** Disconnects: from now on every call to the server fails. */
    public static void shutdown() {
        if (instance != null) {
            instance.connected = false;
        }
    }

    /** @throws ServerArchipelException after the shut-down */
    AppServerStore getStore() throws ServerArchipelException {
        if (!connected) {
            throw new ServerArchipelException("Not connected to the ABSSolute application server");
        }
        return store;
    }

    /** Writes the servers found and the report server used to the health-check log. */
    public static void logApplicationServers(String fileName, ArrayList<ServerConfiguration> servers,
            boolean noInitialContextFactory, ReportServer reportServer, Workstation workstation) {
        try (PrintWriter out = new PrintWriter(new FileWriter(fileName, true))) {
            out.println(new Date() + " application servers: " + servers + (noInitialContextFactory ? " (name server)" : ""));
            out.println(new Date() + " report server: " + reportServer + ", workstation: "
                    + (workstation == null ? "none" : workstation.getCode()));
        } catch (IOException e) {
            obvatia.util.ExceptionHandler.handleWithLogOnly(e, "Cannot write " + fileName);
        }
    }

    /** 0 = the server works; the in-process server works while its data is loaded. */
    public int getServerSelfTestStatus() {
        return serverInfo == null ? -1 : 0;
    }

    /** Logs the portal's technical user in; a wrong name or password is refused. */
    public void loginABSWeb(String userName, String password, boolean encrypted, String stationNumber) throws ServerArchipelException {
        SysUserProfile user = getStore().findFirst(SysUserProfile.class,
                u -> u.getName().equalsIgnoreCase(userName) && u.isPassword(password));
        if (user == null) {
            throw new ServerArchipelException("Invalid user name or password for " + userName);
        }
        sysUserProfile = user;
    }

    public SysUserProfile getSysUserProfile() {
        return sysUserProfile;
    }

    public String getDatabaseCode() {
        return serverInfo.getDatabaseCode();
    }

    public void setCurrentBusinessUnit(BusinessUnit businessUnit) {
        this.currentBusinessUnit = businessUnit;
    }

    public void setCurrentLanguage(Language language) {
        this.currentLanguage = language;
    }

    public AppServerMgr getAppServerMgr(Object context) {
        return new AppServerMgr();
    }

    public ConfigurationMgr getConfigurationMgr(Object context) {
        return new ConfigurationMgr(this);
    }

    public CustomerMgr getCustomerMgr(Object context) {
        return new CustomerMgr(this);
    }

    public WebPortalMgr getWebPortalMgr(Object context) {
        return new WebPortalMgr(this);
    }

    public ReportServerClusterProvider getReportServerClusterProvider(Object context) {
        return new ReportServerClusterProvider();
    }

    public ServerVersionCheckMgr getServerVersionCheckMgr(Object context) {
        return new ServerVersionCheckMgr(serverInfo.getVersion());
    }
}
