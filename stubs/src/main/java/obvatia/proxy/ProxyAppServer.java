/*
 * In-process stand-in for the ABSSolute application server and its client proxy (obvatia.proxy.ProxyAppServer;
 * neither is served by any registry). "Connecting" loads the demo data into an in-memory store; the managers
 * answer from that store. Licensed modules are never granted.
 */
package obvatia.proxy;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ServerConfiguration;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProxyAppServer {

    private static ProxyAppServer instance;

    private final AppServerStore store = new AppServerStore();
    private boolean connected;
    private final ServerInfo serverInfo;
    private SysUserProfile sysUserProfile;
    private BusinessUnit currentBusinessUnit;
    private Language currentLanguage;
    private Map<String, Object> settings = new HashMap<>();
    private long workstationID = -1;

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
        setSystemSettingList();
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
        Workstation workstation = getStore().findFirst(Workstation.class, w -> w.getCode().equals(stationNumber));
        workstationID = workstation == null ? -1 : workstation.getID();
    }

    public SysUserProfile getSysUserProfile() {
        return sysUserProfile;
    }

    public String getDatabaseCode() {
        return serverInfo.getDatabaseCode();
    }

    /** @return the short name of the laundry company the server runs for */
    public String getCompanyShortName() {
        return serverInfo.getCompanyShortName();
    }

    public void setCurrentBusinessUnit(BusinessUnit businessUnit) {
        this.currentBusinessUnit = businessUnit;
    }

    public void setCurrentLanguage(Language language) {
        this.currentLanguage = language;
    }

    /** (Re)reads the system settings into the cache the setting calls answer from. */
    public void setSystemSettingList() {
        Map<String, Object> read = new HashMap<>();
        for (SystemSetting setting : store.getAll(SystemSetting.class)) {
            read.put(key(setting.getPlant() == null ? 0 : setting.getPlant().getID(), setting.getName()), setting.getTypedValue());
        }
        settings = read;
    }

    private static String key(long plantId, String name) {
        return plantId + "/" + name;
    }

    /** @return the plant's own value of the setting, else the default for all plants, else null */
    public Object getSettingValueNoMsg(Plant plant, String name) {
        String own = key(plant == null ? 0 : plant.getID(), name);
        return settings.containsKey(own) ? settings.get(own) : settings.get(key(0, name));
    }

    public Object getSettingValue(Plant plant, String name) {
        return getSettingValueNoMsg(plant, name);
    }

    /** @return true when the plant has no value of its own and the default for all plants applies */
    public boolean isSettingUsedAsDefaultNoMsg(Plant plant, String name) {
        return !settings.containsKey(key(plant == null ? 0 : plant.getID(), name)) && settings.containsKey(key(0, name));
    }

    public boolean isSettingUsedAsDefault(String name) {
        return isSettingUsedAsDefaultNoMsg(currentPlant(), name);
    }

    private Plant currentPlant() {
        return currentBusinessUnit == null ? null : currentBusinessUnit.getPlant();
    }

    /** @return the setting's value as a number, 0 when it has none */
    public int getIntegerSettingValue(Plant plant, String name) {
        Object value = getSettingValueNoMsg(plant, name);
        return value == null ? 0 : Integer.parseInt(value.toString());
    }

    /** The setting of the portal's own plant. */
    public int getIntegerSettingValue(String name) {
        return getIntegerSettingValue(currentPlant(), name);
    }

    public boolean getBooleanSettingValue(Plant plant, String name) {
        Object value = getSettingValueNoMsg(plant, name);
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public boolean getBooleanSettingValue(String name) {
        return getBooleanSettingValue(currentPlant(), name);
    }

    public String getStringSettingValue(String name) {
        Object value = getSettingValueNoMsg(currentPlant(), name);
        return value == null ? null : value.toString();
    }

    /** No licensed module is granted by the stand-in server. */
    public boolean hasModule(ABSModules module) {
        return false;
    }

    /** No licensed module is granted by the stand-in server. */
    public boolean hasModuleForPlant(String plantCode, ABSModules module) {
        return false;
    }

    /** @return the automatic flag of the type (e.g. 3, the repair pointer), null when there is none */
    public Flag getAutoFlag(int flagType) {
        List<Flag> flags = store.find(Flag.class, f -> f.isAutoFlag() && f.getFlagType() == flagType);
        return flags.isEmpty() ? null : flags.get(0);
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

    public DeliveryMgr getDeliveryMgr(Object context) {
        return new DeliveryMgr(this);
    }

    public StockCountingMgr getStockCountingMgr(Object context) {
        return new StockCountingMgr(this);
    }

    public ApplicationAccessMgr getApplicationAccessMgr(Object context) {
        return new ApplicationAccessMgr(this);
    }

    public BillingMgr getBillingMgr(Object context) {
        return new BillingMgr(this);
    }

    public ReportServerClusterProvider getReportServerClusterProvider(Object context) {
        return new ReportServerClusterProvider();
    }

    public ServerVersionCheckMgr getServerVersionCheckMgr(Object context) {
        return new ServerVersionCheckMgr(serverInfo.getVersion());
    }

    // ---- residential ----

    public PWBMgr getPWBMgr(Object context) {
        return new PWBMgr(this);
    }

    /** @return the ID of the portal's workstation (web.xml: stationNumber) */
    public long getWorkstationID() {
        return workstationID;
    }

    String getLicenseVersion() {
        return serverInfo.getLicenseVersion();
    }

    // ---- garment ----

    public GarmentMgr getGarmentMgr(Object context) {
        return new GarmentMgr(this);
    }

    public ScanMgr getScanMgr(Object context) {
        return new ScanMgr(this);
    }

    public ProductMgr getProductMgr(Object context) {
        return new ProductMgr(this);
    }

    public ContractMgr getContractMgr(Object context) {
        return new ContractMgr(this);
    }

    public HelperMgr getHelperMgr(Object context) {
        return new HelperMgr(this);
    }

    public PlantMgr getPlantMgr(Object context) {
        return new PlantMgr(this);
    }

    // ---- contact ----

    public ContactMgr getContactMgr(Object context) {
        return new ContactMgr(this);
    }

    // ---- linen ----

    public DatabaseSettingsCache getDatabaseSettingsCache(Object context) {
        return new DatabaseSettingsCache(currentLanguage);
    }
}
