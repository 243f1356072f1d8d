/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): licences,
 * menu rules and per-user settings. The stand-in server grants no licensed module.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebUserGridSettings;
import obvatia.bl.applicationaccess.WebUserSearchSettings;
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
        return getReportParamsOfRun(Long.parseLong(query.group(1))).size();
    }

    /** @return the web user's saved settings of the table, null when he has none */
    public WebUserGridSettings getSavedWebUserGridSettings(long webUserId, String gridKey) throws ServerArchipelException {
        return store().findFirst(WebUserGridSettings.class,
                s -> (Long) value(s, "webUserID") == webUserId && gridKey.equals(value(s, "gridKey")));
    }

    public void saveWebUserGridSettings(long webUserId, String gridKey, String xml) throws ServerArchipelException {
        WebUserGridSettings settings = getSavedWebUserGridSettings(webUserId, gridKey);
        if (settings == null) {
            settings = new WebUserGridSettings();
            set(settings, "webUserID", webUserId);
            set(settings, "gridKey", gridKey);
            set(settings, "value", xml);
            store().create(settings);
        } else {
            set(settings, "value", xml);
            store().update(settings);
        }
    }

    /** @return the values the web user chose last on the page */
    public ArrayList<WebUserSearchSettings> getSearchSettingsForPage(long webUserId, String page) throws ServerArchipelException {
        return new ArrayList<>(store().find(WebUserSearchSettings.class,
                s -> id(s, "webUser") == webUserId && page.equals(value(s, "page"))));
    }

    /** Keeps the values, each replacing the value the web user had for the same property of the same page. */
    public void saveWebUserSearchSettings(List<WebUserSearchSettings> settings) throws ServerArchipelException {
        for (WebUserSearchSettings setting : settings) {
            for (WebUserSearchSettings old : store().find(WebUserSearchSettings.class, s -> id(s, "webUser") == id(setting, "webUser")
                    && value(s, "page").equals(value(setting, "page")) && s.getProperty().equals(setting.getProperty()))) {
                store().delete(old.getID(), WebUserSearchSettings.class);
            }
            store().create(setting);
        }
    }

    /**
     * Stores the parameter rows of a report run.
     *
     * @return the ID of the run, which the report is given as {?PARAM_REPORT_RUN_ID}
     */
    public long createReportParams(List<ReportParam> parameters) throws ServerArchipelException {
        long runId = store().nextId();
        for (ReportParam parameter : parameters) {
            set(parameter, "reportRunID", runId);
            store().create(parameter);
        }
        return runId;
    }

    /** @return the parameter rows of a report run, as the report server reads them */
    public List<ReportParam> getReportParamsOfRun(long runId) throws ServerArchipelException {
        return store().find(ReportParam.class, p -> (Long) value(p, "reportRunID") == runId);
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

    // ---- billing ----

    /**
     * @param mustExist false: a missing object is answered with null (e.g. the card-payment account of a plant
     *            that takes no card payments)
     * @throws ServerArchipelException when a missing object must exist
     */
    public Object genericLoad(long id, Class<?> cls, boolean mustExist) throws ServerArchipelException {
        return mustExist ? genericLoad(id, cls) : store().load(id, cls);
    }

    // ---- contact ----

    /** @return the next value of the named database sequence (a sequence not used before starts at 1) */
    public long getSequenceNextVal(String sequenceName) throws ServerArchipelException {
        synchronized (Sequence.class) {
            Sequence sequence = store().findFirst(Sequence.class, s -> sequenceName.equals(s.getName()));
            if (sequence == null) {
                sequence = new Sequence();
                set(sequence, "name", sequenceName);
                store().create(sequence);
            }
            long value = sequence.next();
            store().update(sequence);
            return value;
        }
    }
}
