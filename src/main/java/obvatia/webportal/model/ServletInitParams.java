/*
 * Holds the portal's configuration values in one object that the whole program shares. The single
 * instance is built when the class is first initialised, and its private constructor means
 * getInstance is the only way to reach it. Each field has a plain setter, and all but urlProvider
 * have a matching getter. Values must be set before they are read, because each getter just
 * returns whatever the field holds at that moment.
 */
package obvatia.webportal.model;

/**
 * The init parameters of MainServlet, read once at start-up and shared by the whole portal.
 */
public class ServletInitParams {

    /**
     * Created eagerly and never replaced, so every caller of getInstance works on this same
     * object, and a setter call changes the value all readers see.
     */
    private static final ServletInitParams INSTANCE = new ServletInitParams();

    /**
     * Ports, station number, debug mode and rows per page are kept as the strings they were set
     * to. Only the two report server ports and maxSearchRows are held as int.
     */
    private String nsServer;
    private String nsPort;
    private String userName;
    private String password;
    private String stationNumber;
    private String reportServer;
    /**
     * Until a setter runs, the int fields are 0, the boolean is false and the String fields are
     * null.
     */
    private int reportServerPort;
    private int reportServerRMIPort;
    private String documentFilePath;
    private boolean autoCreateCustomInformationFolders;
    private String initialContextFactory;
    private String urlProvider;
    private String noRevision;
    private String debugMode;
    private String rowsPerPageForGrids;
    private int maxSearchRows;

    /**
     * Private so that no second set of values can be created next to INSTANCE.
     */
    private ServletInitParams() {
    }

    /**
     * Returns the same object on every call, never a copy, so changes made through it are shared.
     */
    public static ServletInitParams getInstance() {
        return INSTANCE;
    }

    public String getNsServer() {
        return nsServer;
    }

    public void setNsServer(String nsServer) {
        this.nsServer = nsServer;
    }

    public String getNsPort() {
        return nsPort;
    }

    public void setNsPort(String nsPort) {
        this.nsPort = nsPort;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStationNumber() {
        return stationNumber;
    }

    public void setStationNumber(String stationNumber) {
        this.stationNumber = stationNumber;
    }

    public String getReportServer() {
        return reportServer;
    }

    public void setReportServer(String reportServer) {
        this.reportServer = reportServer;
    }

    public int getReportServerPort() {
        return reportServerPort;
    }

    public void setReportServerPort(int reportServerPort) {
        this.reportServerPort = reportServerPort;
    }

    public int getReportServerRMIPort() {
        return reportServerRMIPort;
    }

    public void setReportServerRMIPort(int reportServerRMIPort) {
        this.reportServerRMIPort = reportServerRMIPort;
    }

    public String getDocumentFilePath() {
        return documentFilePath;
    }

    public void setDocumentFilePath(String documentFilePath) {
        this.documentFilePath = documentFilePath;
    }

    public boolean isAutoCreateCustomInformationFolders() {
        return autoCreateCustomInformationFolders;
    }

    public void setAutoCreateCustomInformationFolders(boolean autoCreateCustomInformationFolders) {
        this.autoCreateCustomInformationFolders = autoCreateCustomInformationFolders;
    }

    public String getInitialContextFactory() {
        return initialContextFactory;
    }

    public void setInitialContextFactory(String initialContextFactory) {
        this.initialContextFactory = initialContextFactory;
    }

    public void setUrlProvider(String urlProvider) {
        this.urlProvider = urlProvider;
    }

    public String getNoRevision() {
        return noRevision;
    }

    public void setNoRevision(String noRevision) {
        this.noRevision = noRevision;
    }

    public String getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(String debugMode) {
        this.debugMode = debugMode;
    }

    public String getRowsPerPageForGrids() {
        return rowsPerPageForGrids;
    }

    public void setRowsPerPageForGrids(String rowsPerPageForGrids) {
        this.rowsPerPageForGrids = rowsPerPageForGrids;
    }

    public int getMaxSearchRows() {
        return maxSearchRows;
    }

    public void setMaxSearchRows(int maxSearchRows) {
        this.maxSearchRows = maxSearchRows;
    }
}
