/*
 * Backs a two-tab page for viewing and editing target usage records of a budget unit. One tab
 * filters them by department and the other by product, size and finishing method. The two injected
 * forms hold each tab's selections, date filters and loaded rows; the methods here read and reset
 * those fields and reload the rows through the application server. Selection changes cascade: a
 * new budget unit clears both tabs, a new product refills sizes, and a new size refills finishing
 * methods. A save checks each row's dates, rejects overlaps within the edited rows and against
 * stored rows, fills open end dates, writes the list, then reloads it.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.TargetUsagePerBudgetUnit;
import obvatia.bl.customer.TargetUsagePerBudgetUnitDTO;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.costinfo.TargetUsagePerBudgetUnitFormByDepartment;
import obvatia.webportal.model.costinfo.TargetUsagePerBudgetUnitFormByProduct;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * ManagedBean class to handle user actions.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/costinfo/targetUsagePerBudgetUnit")
public class TargetUsagePerBudgetUnitAction extends AbstractMenuItemController {

    /**
     * Tab index constants, exposed through getters so the view can compare the tab index against
     * named values instead of literal 0 and 1.
     */
    private static final int TAB_VIEW_BY_DEPARTMENT = 0;
    private static final int TAB_VIEW_BY_PRODUCT = 1;

    /**
     * Department tab state: selected department, budget unit, start and end dates, languages and
     * the loaded rows.
     */
    @Inject
    private TargetUsagePerBudgetUnitFormByDepartment targetUsagePerBudgetUnitFormByDepartment;
    /**
     * Product tab state: selected product, size, finishing method, budget unit, dates, languages
     * and the loaded rows.
     */
    @Inject
    private TargetUsagePerBudgetUnitFormByProduct targetUsagePerBudgetUnitFormByProduct;
    /**
     * Per-tab save flags; valueChanged and dateChanged set both to true, cancelAction clears both,
     * and a successful save clears only its own tab's flag.
     */
    private boolean enabledSaveBtnByDepartment;
    private boolean enabledSaveBtnByProduct;
    /**
     * Currently shown tab, kept for the view through its getter and setter; no method here reads
     * it.
     */
    private int tabIndex;

    /**
     * @return the targetUsagePerBudgetUnitFormByDepartment
     */
    public TargetUsagePerBudgetUnitFormByDepartment getTargetUsagePerBudgetUnitFormByDepartment() {
        return targetUsagePerBudgetUnitFormByDepartment;
    }

    /**
     * @param targetUsagePerBudgetUnitFormByDepartment the targetUsagePerBudgetUnitFormByDepartment to set
     */
    public void setTargetUsagePerBudgetUnitFormByDepartment(
            TargetUsagePerBudgetUnitFormByDepartment targetUsagePerBudgetUnitFormByDepartment) {

        this.targetUsagePerBudgetUnitFormByDepartment = targetUsagePerBudgetUnitFormByDepartment;
    }

    /**
     * @return the targetUsagePerBudgetUnitFormByProduct
     */
    public TargetUsagePerBudgetUnitFormByProduct getTargetUsagePerBudgetUnitFormByProduct() {
        return targetUsagePerBudgetUnitFormByProduct;
    }

    /**
     * @param targetUsagePerBudgetUnitFormByProduct the targetUsagePerBudgetUnitFormByProduct to set
     */
    public void setTargetUsagePerBudgetUnitFormByProduct(
            TargetUsagePerBudgetUnitFormByProduct targetUsagePerBudgetUnitFormByProduct) {

        this.targetUsagePerBudgetUnitFormByProduct = targetUsagePerBudgetUnitFormByProduct;
    }

    /**
     * Each list is set to null before its init call, so the combos are refilled for the new budget
     * unit rather than keeping the old entries.
     */
    public void changeBU() {
        targetUsagePerBudgetUnitFormByDepartment.setDepartmentList(null);
        targetUsagePerBudgetUnitFormByProduct.setProductList(null);
        targetUsagePerBudgetUnitFormByDepartment.initDepartmentCmb();
        targetUsagePerBudgetUnitFormByProduct.initProductCmb();

        // Size and finishing-method lists are cleared without refilling, because both depend on a
        // product that is now unselected.
        targetUsagePerBudgetUnitFormByProduct.setSizeList(null);
        targetUsagePerBudgetUnitFormByProduct.setFinMethList(null);

        // Resets the product tab's selections to 0. This includes its department field; the
        // department tab's own selected department is left as it was.
        targetUsagePerBudgetUnitFormByProduct.setSelectedProductID(0);
        targetUsagePerBudgetUnitFormByProduct.setSelectedDepartmentID(0);

        targetUsagePerBudgetUnitFormByProduct.setSelectedSizeID(0);
        targetUsagePerBudgetUnitFormByProduct.setSelectedFinMethID(0);

        // With the product reset to 0, the product reload only sets an empty list. The department
        // reload queries again if that tab still has a department and a budget unit selected.
        loadTargetUsagePerBudgetUnitByDepartment();
        loadTargetUsagePerBudgetUnitByProducts();
    }

    /**
     * Does nothing when the product is 0. Otherwise it clears the size and finishing-method
     * choices, which belong to the old product, and refills only the size combo; finishing methods
     * stay empty until changeSize runs.
     */
    public void changeProduct() {

        if (targetUsagePerBudgetUnitFormByProduct.getSelectedProductID() != 0) {
            targetUsagePerBudgetUnitFormByProduct.setSizeList(null);
            targetUsagePerBudgetUnitFormByProduct.setFinMethList(null);

            targetUsagePerBudgetUnitFormByProduct.setSelectedSizeID(0);
            targetUsagePerBudgetUnitFormByProduct.setSelectedFinMethID(0);

            targetUsagePerBudgetUnitFormByProduct.initSizeCmb();
        }
    }

    public void changeSize() {
        // Needs both a size and a product, since the finishing-method combo is filled for that
        // pair.
        if (targetUsagePerBudgetUnitFormByProduct.getSelectedSizeID() != 0
                && targetUsagePerBudgetUnitFormByProduct.getSelectedProductID() != 0) {
            targetUsagePerBudgetUnitFormByProduct.setFinMethList(null);
            targetUsagePerBudgetUnitFormByProduct.setSelectedFinMethID(0);
            targetUsagePerBudgetUnitFormByProduct.initFinMethCmb();
        }
    }

    public boolean isEnabledSaveBtnByDepartment() {
        return enabledSaveBtnByDepartment;
    }

    public void setEnabledSaveBtnByDepartment(boolean enabledSaveBtn) {
        this.enabledSaveBtnByDepartment = enabledSaveBtn;
    }

    /**
     * Any edit on either tab enables both save buttons, not only the one for the tab that was
     * edited.
     */
    public void valueChanged() {
        enabledSaveBtnByDepartment = true;
        enabledSaveBtnByProduct = true;
    }

    /**
     * Discards unsaved edits by reloading both tables from the server before disabling both save
     * buttons.
     */
    public void cancelAction() {
        loadTargetUsagePerBudgetUnitByDepartment();
        loadTargetUsagePerBudgetUnitByProducts();
        enabledSaveBtnByDepartment = false;
        enabledSaveBtnByProduct = false;
    }

    public boolean isEnabledSaveBtnByProduct() {
        return enabledSaveBtnByProduct;
    }

    public void setEnabledSaveBtnByProduct(boolean enabledSaveBtn) {
        this.enabledSaveBtnByProduct = enabledSaveBtn;
    }

    public void loadTargetUsagePerBudgetUnitByDepartment() {
        try {
            // The list is set to empty first, so when no department or budget unit is chosen, or
            // the query throws, the table shows no rows instead of stale ones.
            targetUsagePerBudgetUnitFormByDepartment.setTargetUsagePerBudgetUnitByDepartment(new ArrayList<>());

            // Both IDs must be positive; 0 (nothing chosen) and negative values skip the query.
            if (targetUsagePerBudgetUnitFormByDepartment.getSelectedDepartmentID() > 0
                    && targetUsagePerBudgetUnitFormByDepartment.getSelectedBudgetUnitID() > 0) {
                // The -1 arguments fill the product, size and finishing-method positions, leaving
                // those out of the department-tab query. The selected dates go through
                // java.sql.Date into the long form the query takes.
                targetUsagePerBudgetUnitFormByDepartment.setTargetUsagePerBudgetUnitByDepartment(
                        ProxyAppServer.getInstance().getWebPortalMgr(null).getTargetUsagePerBudgetUnit(
                                ABSDateUtils.fromDateToLong(new Date(targetUsagePerBudgetUnitFormByDepartment
                                        .getSelectedStartDateByDepartment().getTime())),
                                ABSDateUtils.fromDateToLong(new Date(targetUsagePerBudgetUnitFormByDepartment
                                        .getSelectedEndDateByDepartment().getTime())),
                                targetUsagePerBudgetUnitFormByDepartment.getSelectedDepartmentID(),
                                targetUsagePerBudgetUnitFormByDepartment.getSelectedBudgetUnitID(),
                                targetUsagePerBudgetUnitFormByDepartment.getLanguage().getID(),
                                targetUsagePerBudgetUnitFormByDepartment.getPlantLanguage().getID(),
                                -1, -1, -1));
            }
        } catch (Exception t) {
            // A failure is logged and reported through handleException, and the table keeps the
            // empty list set above.
            Logger.log("", t);
            WEBUtilities.handleException("Display target usage per budget unit",
                    t, FacesContext.getCurrentInstance());
        }
    }

    public void loadTargetUsagePerBudgetUnitByProducts() {
        try {
            // Same empty-first rule as the department load: without all four selections the table
            // is empty.
            targetUsagePerBudgetUnitFormByProduct.setTargetUsagePerBudgetUnitByProducts(new ArrayList<>());

            if (targetUsagePerBudgetUnitFormByProduct.getSelectedProductID() > 0
                    && targetUsagePerBudgetUnitFormByProduct.getSelectedSizeID() > 0
                    && targetUsagePerBudgetUnitFormByProduct.getSelectedFinMethID() > 0
                    && targetUsagePerBudgetUnitFormByProduct.getSelectedBudgetUnitID() > 0) {
                // -1 fills the department position. Unlike the department query, this one also
                // passes the current web user's ID and the customer's ID.
                targetUsagePerBudgetUnitFormByProduct.setTargetUsagePerBudgetUnitByProducts(
                        ProxyAppServer.getInstance().getWebPortalMgr(null).getTargetUsagePerBudgetUnit(
                                ABSDateUtils.fromDateToLong(new Date(targetUsagePerBudgetUnitFormByProduct
                                        .getSelectedStartDateByProduct().getTime())),
                                ABSDateUtils.fromDateToLong(new Date(targetUsagePerBudgetUnitFormByProduct
                                        .getSelectedEndDateByProduct().getTime())),
                                -1, targetUsagePerBudgetUnitFormByProduct.getSelectedBudgetUnitID(),
                                targetUsagePerBudgetUnitFormByProduct.getLanguage().getID(),
                                targetUsagePerBudgetUnitFormByProduct.getPlantLanguage().getID(),
                                targetUsagePerBudgetUnitFormByProduct.getSelectedProductID(),
                                targetUsagePerBudgetUnitFormByProduct.getSelectedSizeID(),
                                targetUsagePerBudgetUnitFormByProduct.getSelectedFinMethID(),
                                Utils.getCurrentWebUser().getID(), Utils.getCurrentCustomer().getID()));
            }
        } catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Display target usage per budget unit",
                    t, FacesContext.getCurrentInstance());
        }

    }

    /**
     * Saves the department tab's rows. It checks each row's own dates and flags rows outside the
     * filter, checks for overlaps among the edited rows and then against stored rows, fills open
     * end dates, and writes the list. Any error message ends the save before anything is written.
     */
    public void saveActionByDepartment() {
        WEBUser webuser = Utils.getCurrentWebUser();
        Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
        String bundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
        List<TargetUsagePerBudgetUnitDTO> data = targetUsagePerBudgetUnitFormByDepartment.
                getTargetUsagePerBudgetUnitByDepartment();

        // Returns before the try block, so an empty table saves nothing and shows no message.
        if (data.isEmpty()) {
            return;
        }
        try {

            boolean showOutsideFilterRangeWarning = false;
            // The per-row checks run only when the filter start date converts to a non-null SQL
            // date. When it is null the whole loop is skipped, so the rows are neither checked nor
            // stamped with the user.
            if (targetUsagePerBudgetUnitFormByDepartment.getSQLDate(targetUsagePerBudgetUnitFormByDepartment
                    .getSelectedStartDateByDepartment()) != null) {

                for (TargetUsagePerBudgetUnitDTO tubu : data) {

                    // A row whose end comes before its start (each read as the max date when
                    // missing) stops the save with a fatal message naming that row's product, size
                    // and finishing method. Nothing is written.
                    if (ABSDateUtils.compareSQLDates(tubu.getConvertedEndDateOrMaxDate(),
                            tubu.getConvertedStartDateOrMaxDate()) < 0) {
                        String strMessage = Utils.getMessageResourceString(bundle,
                                "tubu.msgSelectedDateError", null, locale) + "\n"
                                + getDesc(tubu.getProduct()) + " "
                                + getDesc(tubu.getSizeDefinition()) + " "
                                + getDesc(tubu.getFinishingMethod());
                        FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL,
                                strMessage, null);
                        FacesContext.getCurrentInstance().addMessage("errorMessage", messages);
                        return;
                    }

                    // Both the row start and the row end are compared with the filter's end date.
                    // With an end date of 31 March, a row starting 1 April is flagged, and so is
                    // one ending 15 March. A row running from January past 31 March is not.
                    if (ABSDateUtils.compareSQLDates(new Date(tubu.getConvertedStartDateOrMaxDate().getTime()),
                            targetUsagePerBudgetUnitFormByDepartment.getSQLDate(targetUsagePerBudgetUnitFormByDepartment.
                                    getSelectedEndDateByDepartment())) > 0
                            || ABSDateUtils.compareSQLDates(new Date(tubu.getConvertedEndDateOrMaxDate().getTime()),
                                    targetUsagePerBudgetUnitFormByDepartment.
                                    getSQLDate(targetUsagePerBudgetUnitFormByDepartment.getSelectedEndDateByDepartment())) < 0) {
                        showOutsideFilterRangeWarning = true;
                    }

                    // Each checked row is stamped with the current web user before it is written.
                    tubu.setWebUser(webuser);
                }
            }

            // First pass compares the edited rows with each other. validateOverlap skips pairs
            // with equal IDs, so a row is never matched against itself.
            if (!validateOverlap(data, data, true)) {
                return;
            }
            // Fetches stored rows from the filter start date onward with no upper bound, for the
            // same department and budget unit. The languages here come from the web user and its
            // plant, not from the form.
            List<TargetUsagePerBudgetUnitDTO> dataFromDB = ProxyAppServer.getInstance().getWebPortalMgr(null).
                    getTargetUsagePerBudgetUnit(ABSDateUtils.fromDateToLong(
                                    targetUsagePerBudgetUnitFormByDepartment.getSQLDate(targetUsagePerBudgetUnitFormByDepartment
                                            .getSelectedStartDateByDepartment())),
                            ABSDateUtils.fromDateToLong(null),
                            targetUsagePerBudgetUnitFormByDepartment.getSelectedDepartmentID(),
                            targetUsagePerBudgetUnitFormByDepartment.getSelectedBudgetUnitID(),
                            webuser.getLanguage().getID(),
                            webuser.getPlant().getLanguage().getID(), -1, -1, -1);

            // Second pass compares edited rows with stored ones. A stored row with the same ID as
            // an edited row is skipped, so an edited row is not rejected by its own previous
            // version.
            if (!validateOverlap(data, dataFromDB, true)) {
                return;
            }

            // An open end date is written as the max date before sending. validateOverlap may
            // already have done this for rows it compared.
            for (TargetUsagePerBudgetUnitDTO tubu : data) {
                tubu.setEndDate(tubu.getEndDate() != null ? tubu.getEndDate() : ABSDateUtils.getABSMaxDate());
            }
            ProxyAppServer.getInstance().getWebPortalMgr(null).updateTargetUsagesPerBudgetUnit(data);

            // The outside-filter warning is shown only after the write succeeds, so it informs
            // without blocking. Its text includes the filter end date.
            if (showOutsideFilterRangeWarning) {
                String strMessage = Utils.getMessageResourceString(bundle,
                        "tubu.msgRowsOutsideFilter1", null, locale) + " " + targetUsagePerBudgetUnitFormByDepartment
                        .getSQLDate(targetUsagePerBudgetUnitFormByDepartment.getSelectedEndDateByDepartment()) + " "
                        + Utils.getMessageResourceString(bundle, "tubu.msgRowsOutsideFilter2", null, locale);
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_WARN, strMessage, null);
                FacesContext.getCurrentInstance().addMessage("errorMessage", messages);
            }

            // Reloads so the table shows what was stored, then disables this tab's save button.
            loadTargetUsagePerBudgetUnitByDepartment();

            enabledSaveBtnByDepartment = false;

        } catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Save target usage per budget unit form",
                    t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Mirrors saveActionByDepartment for the product tab. The messages here name the department,
     * since rows in this tab differ by department. The stored-row query filters by product, size
     * and finishing method and passes the user and customer IDs. The start date is converted with
     * new Date directly instead of getSQLDate.
     */
    public void saveActionByProduct() {
        WEBUser webuser = Utils.getCurrentWebUser();
        Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
        String bundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
        List<TargetUsagePerBudgetUnitDTO> data = targetUsagePerBudgetUnitFormByProduct.
                getTargetUsagePerBudgetUnitByProducts();

        if (data.isEmpty()) {
            return;
        }
        try {

            boolean showOutsideFilterRangeWarning = false;
            // As in the department save, a null filter start date skips both the date checks and
            // the user stamping.
            if (targetUsagePerBudgetUnitFormByProduct.getSQLDate(
                    targetUsagePerBudgetUnitFormByProduct.getSelectedStartDateByProduct()) != null) {

                for (TargetUsagePerBudgetUnitDTO tubu : data) {
                    if (ABSDateUtils.compareSQLDates(tubu.getConvertedEndDateOrMaxDate(),
                            tubu.getConvertedStartDateOrMaxDate()) < 0) {
                        // Names the offending row by its department number and description.
                        String strMessage = Utils.getMessageResourceString(bundle,
                                "tubu.msgSelectedDateErrorByProduct", null, locale) + "\n"
                                + tubu.getDepartment().getNumber() + " "
                                + tubu.getDepartment().getDescription() + "\n";
                        FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL,
                                strMessage, null);
                        FacesContext.getCurrentInstance().addMessage("errorMessage", messages);
                        return;
                    }

                    // Same outside-filter rule as the department tab, measured against this tab's
                    // end date.
                    if (ABSDateUtils.compareSQLDates(new Date(tubu.getConvertedStartDateOrMaxDate().getTime()),
                            targetUsagePerBudgetUnitFormByProduct.getSQLDate(targetUsagePerBudgetUnitFormByProduct.
                                    getSelectedEndDateByProduct())) > 0
                            || ABSDateUtils.compareSQLDates(new Date(tubu.getConvertedEndDateOrMaxDate().getTime()),
                                    targetUsagePerBudgetUnitFormByProduct.getSQLDate(
                                            targetUsagePerBudgetUnitFormByProduct.getSelectedEndDateByProduct())) < 0) {
                        showOutsideFilterRangeWarning = true;
                    }

                    tubu.setWebUser(webuser);
                }
            }

            // Passing false makes any overlap message name the department rather than the product,
            // size and finishing method.
            if (!validateOverlap(data, data, false)) {
                return;
            }

            // -1 fills the department position, so the stored rows span all departments for the
            // chosen product, size and finishing method, with no upper date bound.
            List<TargetUsagePerBudgetUnitDTO> dataFromDB = ProxyAppServer.getInstance().getWebPortalMgr(null).
                    getTargetUsagePerBudgetUnit(ABSDateUtils.fromDateToLong(
                                    new Date(targetUsagePerBudgetUnitFormByProduct.getSelectedStartDateByProduct().getTime())),
                            ABSDateUtils.fromDateToLong(null), -1,
                            targetUsagePerBudgetUnitFormByProduct.getSelectedBudgetUnitID(),
                            targetUsagePerBudgetUnitFormByProduct.getLanguage().getID(),
                            targetUsagePerBudgetUnitFormByProduct.getPlantLanguage().getID(),
                            targetUsagePerBudgetUnitFormByProduct.getSelectedProductID(),
                            targetUsagePerBudgetUnitFormByProduct.getSelectedSizeID(),
                            targetUsagePerBudgetUnitFormByProduct.getSelectedFinMethID(), webuser.getID(),
                            Utils.getCurrentCustomer().getID());

            if (!validateOverlap(data, dataFromDB, false)) {
                return;
            }

            for (TargetUsagePerBudgetUnitDTO tubu : data) {
                tubu.setEndDate(tubu.getEndDate() != null ? tubu.getEndDate() : ABSDateUtils.getABSMaxDate());
            }
            ProxyAppServer.getInstance().getWebPortalMgr(null).updateTargetUsagesPerBudgetUnit(data);

            if (showOutsideFilterRangeWarning) {
                String strMessage = Utils.getMessageResourceString(bundle, "tubu.msgRowsOutsideFilter1",
                        null, locale) + " " + targetUsagePerBudgetUnitFormByProduct.getSQLDate(
                                targetUsagePerBudgetUnitFormByProduct.getSelectedEndDateByProduct()) + " "
                        + Utils.getMessageResourceString(bundle, "tubu.msgRowsOutsideFilter2", null, locale);
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_WARN, strMessage, null);
                FacesContext.getCurrentInstance().addMessage("errorMessage", messages);
            }

            // On success the rows are reloaded and only this tab's save button is disabled.
            loadTargetUsagePerBudgetUnitByProducts();
            enabledSaveBtnByProduct = false;

        } catch (Exception t) {
            Logger.log("", t);
            WEBUtilities.handleException("Save target usage per budget unit form",
                    t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Validate for overlapping records in the new saved result.
     */
    public boolean validateOverlap(List<TargetUsagePerBudgetUnitDTO> listAll1,
            List<TargetUsagePerBudgetUnitDTO> listAll2, boolean byDep) {

        // Checks every row of the first list against every row of the second. The first
        // overlapping pair adds a fatal message and returns false; if none is found it returns
        // true. A pair is compared only when the first row has a target usage, the IDs differ, and
        // the department, product, size and finishing-method IDs all match.
        Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
        String bundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
        try {
            for (TargetUsagePerBudgetUnitDTO tubu1 : listAll1) {
                for (TargetUsagePerBudgetUnitDTO tubu2 : listAll2) {
                    // A null department, product, size or finishing method on either row throws a
                    // NullPointerException. The catch below handles it, so the method returns
                    // false.
                    if (tubu1.getTargetUsage() != null && tubu1.getID() != tubu2.getID()
                            && tubu1.getDepartment().getID() == tubu2.getDepartment().getID()
                            && tubu1.getProduct().getID() == tubu2.getProduct().getID()
                            && tubu1.getSizeDefinition().getID() == tubu2.getSizeDefinition().getID()
                            && tubu1.getFinishingMethod().getID() == tubu2.getFinishingMethod().getID()) {

                        // Open end dates are treated as running to the max date, and the value is
                        // written back onto the DTOs of both lists, including the stored rows.
                        if (tubu1.getEndDate() == null) {
                            tubu1.setEndDate(ABSDateUtils.getABSMaxDate());
                        }
                        if (tubu2.getEndDate() == null) {
                            tubu2.setEndDate(ABSDateUtils.getABSMaxDate());
                        }

                        // Time parts are removed so the ranges are compared by calendar day. For
                        // example, 1 January to 31 March and 1 March to an open end share March,
                        // so the pair is rejected.
                        if (ABSDateUtils.doOverLapSQL(
                                new Date(ABSDateUtils.getDateWithoutTime(tubu1.getStartDate().getTime())),
                                new Date(ABSDateUtils.getDateWithoutTime(tubu1.getEndDate().getTime())),
                                new Date(ABSDateUtils.getDateWithoutTime(tubu2.getStartDate().getTime())),
                                new Date(ABSDateUtils.getDateWithoutTime(tubu2.getEndDate().getTime())))) {
                            String strMessage;

                            // The message names the fields that vary within the calling tab:
                            // product, size and finishing method for the department tab, and the
                            // department for the product tab.
                            if (byDep) {
                                strMessage = Utils.getMessageResourceString(bundle,
                                        "tubu.msgOverlapping", null, locale)
                                        + "\n" + getDesc(tubu1.getProduct()) + " "
                                        + getDesc(tubu1.getSizeDefinition()) + " "
                                        + getDesc(tubu1.getFinishingMethod()) + "\n";

                            } else {
                                strMessage = Utils.getMessageResourceString(bundle,
                                        "tubu.msgOverlappingByProduct", null, locale)
                                        + "\n" + tubu1.getDepartment().getNumber() + " "
                                        + tubu1.getDepartment().getDescription() + "\n";
                            }

                            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL,
                                    strMessage, null);
                            FacesContext.getCurrentInstance().addMessage("errorMessage", messages);
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception is shown in a dialog and counts as a failed check, so the calling save
            // stops without writing.
            ExceptionHandler.handleWithDialog(e, e.getMessage());
            return false;
        }
    }

    public String getDepartmentFormattedLabel(Department dp) {
        // The department number is padded or trimmed to 12 characters with spaces, then followed
        // by a space and the description.
        return ABSStringUtils.rightPadAndTrim(String.valueOf(dp.getNumber()), 12, ' ') + " "
                + dp.getDescription();
    }

    /**
     * Returns null for a null object or a missing description. Java string concatenation turns
     * that null into the text "null" in the messages built above.
     */
    public String getDesc(PersistentObjectDesc po) {
        if (po == null) {
            return null;
        }

        // Always uses the department form's language, even when called while saving the product
        // tab.
        DescriptionObject dobj = po.getDescription(
                targetUsagePerBudgetUnitFormByDepartment.getLanguage());
        return dobj == null ? null : dobj.getDescription();
    }

    /**
     * Enables both save buttons. A start or end date that compares equal to the max date is
     * replaced with the value getABSMaxDate returns.
     */
    public void dateChanged(TargetUsagePerBudgetUnit tubu) {
        enabledSaveBtnByDepartment = true;
        enabledSaveBtnByProduct = true;
        if (ABSDateUtils.compareSQLDates(ABSDateUtils.getABSMaxDate(), tubu.getStartDate()) == 0) {
            tubu.setStartDate(ABSDateUtils.getABSMaxDate());
        }
        if (ABSDateUtils.compareSQLDates(ABSDateUtils.getABSMaxDate(), tubu.getEndDate()) == 0) {
            tubu.setEndDate(ABSDateUtils.getABSMaxDate());
        }
    }

    /**
     * Lets the view refer to the tab index constants by name.
     */
    public int getTabViewByDepartment() {
        return TAB_VIEW_BY_DEPARTMENT;
    }

    public int getTabViewByProduct() {
        return TAB_VIEW_BY_PRODUCT;
    }

    /**
     * @return the tabIndex
     */
    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * @param tabIndex the tabIndex to set
     */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
