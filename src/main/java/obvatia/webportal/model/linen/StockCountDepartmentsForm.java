/*
 * Shows the departments of one stock count and keeps track of which of them are selected. On
 * construction it reads the chosen schedule ID, count day, order and schedule line from the
 * session, and takes the department list from the session attribute "stockdepartments". When both
 * the ID and the day are present, it hands the order to the injected order-lines form. Selection
 * changes go through setSelectedState, selectAll or selectNone, and each one then calls
 * calculateEnabled to recompute the Mark All, Unmark All and Skip orders flags. Setting the
 * selected department also stores it in the session, where StockCountInternetOrderLinesForm reads
 * it on construction.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@ViewScoped
public class StockCountDepartmentsForm extends GenericForm<DepartmentStockForWeb> {

    private ArrayList<DepartmentStockForWeb> departments;
    private boolean showDepartments;
    private String nextNotCountedDep;
    private DepartmentStockForWeb selectedDepartment;
    private StockCountScheduleWeb selectedStockLine;
    private String selectedIDS;
    private String selectedDayS;
    private String error1;
    private String error2;
    private String errorDeadline;
    private String pfForErrror1;
    private boolean markAllEnabled;
    private boolean unmarkAllEnabled;
    private boolean skipOrdersEnabled;

    @Inject
    private UtilsController utilsController;
    @Inject
    private StockCountInternetOrderLinesForm stockCountInternetOrderLinesForm;

    /**
     * The department list has to be loaded before calculateEnabled runs, because that method
     * iterates it. With no list, only the Skip orders flag can end up true.
     */
    @PostConstruct
    public void postConstruct() {
        selectedIDS = (String) Utils.getSessionAttribute("stockID");
        selectedDayS = (String) Utils.getSessionAttribute("countDay");

        InternetOrder order = (InternetOrder) Utils.getSessionAttribute("order");
        selectedStockLine = (StockCountScheduleWeb) Utils.getSessionAttribute("selectedStockLine");

        getDepartmentsToBeDisplayed(selectedIDS, selectedDayS, order);

        calculateEnabled();
    }

    /**
     * Linear search that returns the first line matching both the department ID and the
     * distribution point ID. It returns null when the list was never loaded or nothing matches.
     */
    public DepartmentStockForWeb getSelectedDepartmentLine(long selectedDepartmentID, long distributionPointID) {
        if (departments == null) {
            return null;
        }
        for (int i = 0; i < departments.size(); i++) {
            DepartmentStockForWeb stock = departments.get(i);
            if ((stock.getDepartmentID() == selectedDepartmentID) && (stock.getDistributionPointID() == distributionPointID)) {
                return stock;
            }
        }
        return null;
    }

    public void getDepartmentsToBeDisplayed(String selectedIDS, String selectedDayS, InternetOrder order) {
        // The list comes straight from the session attribute, not from a server call, so it is
        // null when that attribute was never set.
        departments = (ArrayList<DepartmentStockForWeb>) Utils.getSessionAttribute("stockdepartments");

        try {
            // The order is passed on only when both the schedule ID and the count day are present.
            // Otherwise the order-lines form keeps whatever order it already had. Any failure is
            // reported under the "Show Count Schedule action" label instead of being thrown.
            if (selectedIDS != null && selectedDayS != null) {
                stockCountInternetOrderLinesForm.setOrder(order);
            }
        } catch (Exception ex) {
            WEBUtilities.handleException("Show Count Schedule action", ex, FacesContext.getCurrentInstance());
        }
    }

    public ArrayList<DepartmentStockForWeb> getDepartments() {
        return departments;
    }

    public void setDepartments(ArrayList<DepartmentStockForWeb> departments) {
        this.departments = departments;
    }

    public DepartmentStockForWeb getSelectedDepartment() {
        return selectedDepartment;
    }

    public void setSelectedDepartment(DepartmentStockForWeb selectedDepartment) {
        this.selectedDepartment = selectedDepartment;
        // Stored in the session so that the order-lines form picks up the same department when it
        // is constructed.
        Utils.getSession().setAttribute("selectedDepartment", selectedDepartment);
    }

    public boolean isShowDepartments() {
        return showDepartments;
    }

    public void setShowDepartments(boolean showDepartments) {
        this.showDepartments = showDepartments;
    }

    public String getNextNotCountedDep() {
        return nextNotCountedDep;
    }

    public void setNextNotCountedDep(String nextNotCountedDep) {
        this.nextNotCountedDep = nextNotCountedDep;
    }

    public UtilsController getUtilsController() {
        return utilsController;
    }

    public void setUtilsController(UtilsController utilsController) {
        this.utilsController = utilsController;
    }

    public String getSelectedIDS() {
        return selectedIDS;
    }

    public void setSelectedIDS(String selectedIDS) {
        this.selectedIDS = selectedIDS;
    }

    public String getSelectedDayS() {
        return selectedDayS;
    }

    public void setSelectedDayS(String selectedDayS) {
        this.selectedDayS = selectedDayS;
    }

    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        return "StockCountDepartments";
    }

    @Override
    public String getExportTitle() {
        return "StockCountDepartments";
    }

    public StockCountInternetOrderLinesForm getStockCountInternetOrderLinesForm() {
        return stockCountInternetOrderLinesForm;
    }

    public void setStockCountInternetOrderLinesForm(StockCountInternetOrderLinesForm stockCountInternetOrderLinesForm) {
        this.stockCountInternetOrderLinesForm = stockCountInternetOrderLinesForm;
    }

    public String getError1() {
        return error1;
    }

    public void setError1(String error1) {
        this.error1 = error1;
    }

    public String getError2() {
        return error2;
    }

    public void setError2(String error2) {
        this.error2 = error2;
    }

    public String getPfForErrror1() {
        return pfForErrror1;
    }

    public void setPfForErrror1(String pfForErrror1) {
        this.pfForErrror1 = pfForErrror1;
    }

    public StockCountScheduleWeb getSelectedStockLine() {
        return selectedStockLine;
    }

    public void setSelectedStockLine(StockCountScheduleWeb selectedStockLine) {
        this.selectedStockLine = selectedStockLine;
    }

    public String getErrorDeadline() {
        return errorDeadline;
    }

    public void setErrorDeadline(String errorDeadline) {
        this.errorDeadline = errorDeadline;
    }

    /**
     * Set Enabled/Visible properties for Mark All/Unmark All and Skip orders buttons
     */
    public void calculateEnabled() {
        // The local is only ever false and serves as the "off" value. All three flags start off,
        // and Skip orders is switched on only for a user who is not read-only.
        boolean skipordersonlyfornotcounteddepartments = false;
        setMarkAllEnabled(skipordersonlyfornotcounteddepartments);
        setUnmarkAllEnabled(skipordersonlyfornotcounteddepartments);
        setSkipOrdersEnabled(skipordersonlyfornotcounteddepartments);
        if (!Utils.getCurrentWebUser().isReadOnly()) {
            setSkipOrdersEnabled(true);
        }

        // If the list is missing, the method returns here, so Mark All and Unmark All stay off.
        int selectedLines = 0;
        if (getDepartments() == null) {
            return;
        }

        Iterator<DepartmentStockForWeb> it = getDepartments().iterator();
        while (it.hasNext()) {
            DepartmentStockForWeb dsw = it.next();

            // Any single unselected line is enough to enable Mark All, and any selected line
            // enables Unmark All.
            if (!dsw.isSelected()) {
                setMarkAllEnabled(true);
            }

            if (dsw.isSelected()) {
                selectedLines++;
                setUnmarkAllEnabled(true);
                if (dsw.isSelected()) {
                    // A selected line with a status other than 1 turns Skip orders off. The
                    // skipped flag is not checked here. Example: statuses 1, 1, 2 with only the
                    // first two selected gives Mark All on, Unmark All on and Skip orders on for a
                    // writable user. Selecting the third line turns both Mark All and Skip orders
                    // off.
                    if (dsw.getStatus() != 1) {
                        setSkipOrdersEnabled(skipordersonlyfornotcounteddepartments);
                    }
                }
            }
        }
        // With nothing selected, Skip orders is always off, whatever the user's rights.
        if (selectedLines == 0) {
            setSkipOrdersEnabled(skipordersonlyfornotcounteddepartments);
        }

    }

    /**
     * The session attribute is unboxed to int, so a missing attribute throws a
     * NullPointerException instead of returning a default.
     */
    public int getSystemsettingSTOCKCOUNTSKIPORDER() {
        return (int) Utils.getSessionAttribute("STOCKCOUNTSKIPORDER");
    }

    /**
     * True only when the setting equals exactly 1.
     */
    public boolean isSystemsettingSTOCKCOUNTSKIPORDER() {
        return getSystemsettingSTOCKCOUNTSKIPORDER() == 1;
    }

    /**
     * Set select state for one line
     *
     * @param dsw the line
     * @param selected the new state
     */
    public void setSelectedState(DepartmentStockForWeb dsw, boolean selected) {
        // Each single toggle recomputes the button flags, so they never lag behind the selection.
        dsw.setSelected(selected);
        calculateEnabled();
    }

    public void selectAll() {
        // Requires the department list to be loaded. Lines that isCounted reports as counted keep
        // their current selection state.
        Iterator<DepartmentStockForWeb> it = getDepartments().iterator();
        while (it.hasNext()) {
            DepartmentStockForWeb dsw = it.next();
            if (!isCounted(dsw)) {
                dsw.setSelected(true);
            }
        }
        calculateEnabled();
    }

    public void selectNone() {
        // Unlike selectAll, this clears every line, counted ones included.
        Iterator<DepartmentStockForWeb> it = getDepartments().iterator();
        while (it.hasNext()) {
            DepartmentStockForWeb dsw = it.next();
            dsw.setSelected(false);
        }
        calculateEnabled();
    }

    public boolean isMarkAllEnabled() {
        return markAllEnabled;
    }

    public void setMarkAllEnabled(boolean markAllEnabled) {
        this.markAllEnabled = markAllEnabled;
    }

    public boolean isUnmarkAllEnabled() {
        return unmarkAllEnabled;
    }

    public void setUnmarkAllEnabled(boolean unmarkAllEnabled) {
        this.unmarkAllEnabled = unmarkAllEnabled;
    }

    public boolean isSkipOrdersEnabled() {
        return skipOrdersEnabled;
    }

    public void setSkipOrdersEnabled(boolean skipOrdersEnabled) {
        this.skipOrdersEnabled = skipOrdersEnabled;
    }

    /**
     * A line counts as done when its status is anything other than 1 or it has been skipped. So
     * status 1 without the skipped flag is the only not-counted case.
     */
    public boolean isCounted(DepartmentStockForWeb dsw) {
        return (dsw.getStatus() != 1 || dsw.isSkipped());
    }
}
