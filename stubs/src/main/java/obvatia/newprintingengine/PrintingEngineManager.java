/*
 * Stand-in for the ABSSolute printing-engine client (obvatia.newprintingengine.PrintingEngineManager; not served by
 * any registry): holds the address of the report server that reports are rendered by; the stand-in report server
 * (LocalReportServer) runs on this machine.
 */
package obvatia.newprintingengine;

import obvatia.proxy.ReportServerClusterProvider;

public class PrintingEngineManager {

    private static final PrintingEngineManager INSTANCE = new PrintingEngineManager();

    private ReportServerClusterProvider reportServerClusterProvider;
    private String reportServerName;
    private int reportServerPort;
    private int reportServerRMIport;
    private String workstationCluster;
    private String engineCharset;
    private DbLoggingInfo dbLoggingInfo;

    public static PrintingEngineManager getInstance() {
        return INSTANCE;
    }

    public void setReportServerClusterProvider(ReportServerClusterProvider reportServerClusterProvider) {
        this.reportServerClusterProvider = reportServerClusterProvider;
    }

    public void setReportServerName(String reportServerName) {
        this.reportServerName = reportServerName;
    }

    /** Connects to the report server; the stand-in report server is started on this machine. */
    public void setReportServerPort(int reportServerPort) {
        this.reportServerPort = reportServerPort;
        LocalReportServer.startOn(reportServerPort);
    }

    public void setReportServerRMIport(int reportServerRMIport) {
        this.reportServerRMIport = reportServerRMIport;
    }

    public void setWorkstationCluster(String workstationCluster) {
        this.workstationCluster = workstationCluster;
    }

    public void setEngineCharset(String engineCharset) {
        this.engineCharset = engineCharset;
    }

    public void setDbLoggingInfo(DbLoggingInfo dbLoggingInfo) {
        this.dbLoggingInfo = dbLoggingInfo;
    }

    /**
     * @return the query the report's data is read with: a report reads the parameter rows of its run
     *         ({?PARAM_REPORT_RUN_ID}) from REPORT_PARAM
     */
    public String getSQL(ReportEngineNew report) {
        String runId = report.getParameters().get("{?PARAM_REPORT_RUN_ID}");
        return "SELECT * FROM REPORT_PARAM WHERE REPORT_RUN_ID = " + (runId == null ? "-1" : runId.trim());
    }

    /** Who prints: recorded with every printed report. */
    public static class DbLoggingInfo {

        private final String user;
        private final String workstationCode;
        private final String businessUnitCode;

        public DbLoggingInfo(String user, String workstationCode, String businessUnitCode) {
            this.user = user;
            this.workstationCode = workstationCode;
            this.businessUnitCode = businessUnitCode;
        }

        @Override
        public String toString() {
            return user + "@" + workstationCode + "/" + businessUnitCode;
        }
    }
}
