/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): licences,
 * menu rules and per-user settings. The stand-in server grants no licensed module.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplicationAccessMgr extends AbstractMgr {

    private static final Pattern COUNT_REPORT_PARAMS =
            Pattern.compile("(?i)select count\\(\\*\\) from REPORT_PARAM where REPORT_RUN_ID = (-?\\d+)");

    ApplicationAccessMgr(ProxyAppServer server) {
        super(server);
    }

    /** @return the licensed modules of the plant with their usage restriction: none, always */
    public HashMap<String, String> getModulesPerPlant(Plant plant) throws ServerArchipelException {
        store();
        return new HashMap<>();
    }

    /** The licence is kept in the database, with a version that changes when the licence does. */
    public boolean isFileLicenseMechanism() throws ServerArchipelException {
        store();
        return false;
    }

    public String getLatestLicenseVersion() throws ServerArchipelException {
        store();
        return server().getLicenseVersion();
    }

    /**
     * Counts the rows a report query finds. The stand-in server has the report parameter rows only:
     * {@code select count(*) from REPORT_PARAM where REPORT_RUN_ID = <run>}.
     */
    public long getResultSqlCount(String sql) throws ServerArchipelException {
        Matcher query = COUNT_REPORT_PARAMS.matcher(sql.trim());
        if (!query.matches()) {
            throw new ServerArchipelException("ORA-00942: table or view does not exist: " + sql);
        }
        long runId = Long.parseLong(query.group(1));
        return store().find(ReportParam.class, p -> (Long) value(p, "reportRunID") == runId).size();
    }

    /** @return the invoice frequencies a BI menu item is limited to; empty when it is shown for all */
    public List<Long> getInvoiceFrequencyIDsForWebMenuDialogID(long webMenuDialogId) throws ServerArchipelException {
        List<Long> ids = new ArrayList<>();
        WebMenuDialog dialog = store().load(webMenuDialogId, WebMenuDialog.class);
        if (dialog != null) {
            for (Object frequency : list(dialog, "invoiceFrequencies")) {
                ids.add(((PersistentObject) frequency).getID());
            }
        }
        return ids;
    }
}
