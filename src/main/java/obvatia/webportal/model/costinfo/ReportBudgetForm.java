package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerMonth;
import obvatia.bl.customer.Department;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

/**
 * Handles the fields of the budget report forms.
 *
 */
@Named
@ViewScoped
public class ReportBudgetForm extends AbstractBean implements IReportBudgetForm {

    @SaveProperty
    private int maxWeeksInFromYear;

    @SaveProperty
    private int maxWeeksInToYear;

    @SaveProperty
    private int level;

    @SaveProperty
    private int show;

    @SaveProperty
    private int fromMonth;

    @SaveProperty
    private int fromYear;

    @SaveProperty
    private int toMonth;

    @SaveProperty
    private int toYear;

    @SaveProperty
    private int fromWeek;

    @SaveProperty
    private int toWeek;

    @SaveProperty
    private boolean budgetRelevantProducts = false;

    @SaveProperty
    private boolean pageBreakOnSelectedLevel = false;

    private boolean departmentPickListDisabled = false;

    private boolean showLevelDisabled = false;

    private boolean submitBtnDisabled = false;

    @SaveProperty
    private boolean useBudgetControlReallocate = false;

    @SaveProperty
    private boolean budgetReallocate = false;

    @SaveProperty
    private int formType;

    private Date fromDate;

    private Date toDate;

    protected PickListModel<Department> departmentPickListModel = new PickListModel<>();

    protected PickListModel<Activity> activityPickListModel = new PickListModel<>();

    protected PickListModel<Product> productPickListModel = new PickListModel<>();

    protected PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();

    private List<SelectItem> levelList = new ArrayList<>();

    private List<SelectItem> showList = new ArrayList<>();

    private List<SelectItem> fromMonthList = new ArrayList<>();

    private List<SelectItem> toMonthList = new ArrayList<>();

    @SaveProperty
    private boolean weeklyBudget;

    /**
     * The initialization method. It contains all possible actions that needs to be done before the forms loads.
     *
     */
    @PostConstruct
    private void init() {

        // The locale decides which week-based year the defaults use, so the same day can give a
        // different year for users in different locales.
        HttpSession session = Utils.getSession();
        Locale locale = (Locale) session.getAttribute("webUserLocale");

        // The attribute is unboxed, so a missing value throws a NullPointerException here, before
        // the try block, and handleException never sees it.
        setUseBudgetControlReallocate((Boolean) session.getAttribute("budgetcontrolrealloc"));

        if (Utils.getToSetFlashAttribute("formType") != null) {
            formType = (int) Faces.getFlashAttribute("formType");
        }

        // Defaults are applied only to fields that are still unset (zero or below, or null).
        // Values already held by the bean, or set before reload, are kept.
        if (getFromYear() <= 0) {
            setFromYear(ABSDateUtils.getYearNumberOfWeek(new java.sql.Date(System.currentTimeMillis()), locale));
        }
        if (getToYear() <= 0) {
            setToYear(getFromYear());
        }
        if (getFromMonth() <= 0) {
            // The default is the previous month. In January this gives 0, which the next block
            // wraps.
            setFromMonth(ABSDateUtils.getMonthNumber(new java.sql.Date(System.currentTimeMillis()), locale) - 1);
        }
        // Wraps month 0 to December of the previous year. For example, a January 2024 default
        // becomes fromMonth 12 and fromYear 2023. Weekly type 5 forms keep the current year
        // because their year is set by the week block below.
        if (getFromMonth() == 0) {
            setFromMonth(12);
            if (formType != 5 || !isWeeklyBudget()) {
                setFromYear(ABSDateUtils.getYearNumberOfWeek(new java.sql.Date(System.currentTimeMillis()), locale) - 1);
                setToYear(getFromYear());
            }
        }
        if (getToMonth() <= 0) {
            setToMonth(getFromMonth());
        }

        // The default is the previous week. In week 1 this gives 0, which the next block wraps.
        if (getFromWeek() <= 0) {
            setFromWeek(ABSDateUtils.getWeekNumber(new java.sql.Date(System.currentTimeMillis())) - 1);
        }
        if (getFromWeek() == 0) {
            // Wraps week 0 to week 52 of the previous year. This runs for every form type, so in
            // week 1 a monthly form also moves to the previous year. refresh only lowers a week
            // above the year's maximum, so 52 is never raised to 53.
            setFromWeek(52);
            setFromYear(ABSDateUtils.getYearNumberOfWeek(new java.sql.Date(System.currentTimeMillis()), locale) - 1);
            setToYear(getFromYear());
        }
        // The to fields copy the from fields only after the wraps above, so both ends start on the
        // same wrapped period.
        if (getToWeek() <= 0) {
            setToWeek(getFromWeek());
        }

        if (getLevel() <= 0) {
            setLevel(1);
        }
        if (getShow() <= 0) {
            setShow(1);
        }

        if (getFromDate() == null) {
            setFromDate(new Date(System.currentTimeMillis()));
        }
        if (getToDate() == null) {
            setToDate(getFromDate());
        }

        try {
            setSubmitBtnDisabled(false);

            // Reallocation is on if either session flag is true. A missing attribute makes
            // toString throw, which the catch below handles, and the remaining init steps are then
            // skipped.
            boolean usesBudgetReallocate = (Boolean.valueOf(session.getAttribute("budgetcontrol").toString())
                    || Boolean.valueOf(session.getAttribute("budgetcontrolrealloc").toString()));
            setBudgetReallocate(usesBudgetReallocate);

            // Form type 2 works with exact dates, so the month lists and week limits are not
            // needed. The other types fill both the from side and the to side.
            if (formType != 2) {
                refresh(true);
                refresh(false);
            }

            initDepartments();
            initActivities();
            initProductGroups();
            initProducts();
            initLevel();
            // The show list is offered only for form type 1.
            if (formType == 1) {
                initShow();
            }
        } catch (Exception t) {
            WEBUtilities.handleException("Display select monthly usage form", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Method used to initialize the form depending on type of it.
     *
     * @param formType
     */
    public void reload(int formType) {
        // The form type is set before init so that the defaults, the level list and the show list
        // match the new type.
        this.formType = formType;
        init();
    }

    /**
     * Handles the ajax change event.
     *
     * @param evt
     */
    public void onChangedFromYear(AjaxBehaviorEvent evt) {
        // Only the from side is refreshed here; the order checks still compare both sides.
        check(true);
    }

    /**
     * Handles the ajax change event.
     *
     * @param evt
     */
    public void onChangedToYear(AjaxBehaviorEvent evt) {
        check(false);
    }

    /**
     * Refreshes the from or to period and checks the selected period, disabling the submit button on errors.
     *
     * @param from
     */
    public void check(boolean from) {
        // Re-enables submit first, then disables it again at the first failing rule. Each failing
        // rule adds its own message.
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpSession session = Utils.getSession();
        // Read from the session, not the weeklyBudget field. A missing attribute unboxes to a
        // NullPointerException.
        boolean weeklyBudget = (boolean) session.getAttribute("usebudgetweekly");
        setSubmitBtnDisabled(false);

        // The year order is checked before refresh. refresh still runs, so the lists follow the
        // new year even when the range is rejected.
        if (getFromYear() > getToYear()) {
            setSubmitBtnDisabled(true);
            facesContext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
        }

        refresh(from);
        // The week and month checks run only when the year order passed, so one error message is
        // shown at most.
        if (!isSubmitBtnDisabled()) {
            // Weeks are compared only for type 5 with weekly budget. Every other case compares
            // months and requires customer months for each year.
            if (formType == 5 && weeklyBudget) {
                if (getFromYear() == getToYear() && getFromWeek() > getToWeek()) {
                    setSubmitBtnDisabled(true);
                    facesContext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
                    return;
                }
            } else {
                // A later from month is allowed across years. For example, 11/2023 to 2/2024
                // passes.
                if (getFromYear() == getToYear() && getFromMonth() > getToMonth()) {
                    setSubmitBtnDisabled(true);
                    facesContext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
                    return;
                }

                try {
                    // Every year in the range must have customer months. For example, 2022 to 2024
                    // asks for 2022, 2023 and 2024, and the check stops at the first year without
                    // months.
                    for (int i = getFromYear(); i <= getToYear(); i++) {
                        if (!ProxyAppServer.getInstance().getCustomerMgr(null).areCustomerMonthsDefined(Utils.getCurrentCustomer().getID(), i)) {
                            Object[] obj = new Object[1];
                            obj[0] = String.valueOf(i);
                            facesContext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.monthsnotdefined", obj), null));
                            setSubmitBtnDisabled(true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    WEBUtilities.handleException("Error retrieving months!", e, facesContext);
                }
            }
        }
    }

    /**
     * Updates the maximum week numbers or the month list of the from or to year.
     *
     * @param from
     */
    public void refresh(boolean from) {

        HttpSession session = Utils.getSession();
        Locale locale = (Locale) session.getAttribute("webUserLocale");
        boolean weeklyBudget = (boolean) session.getAttribute("usebudgetweekly");

        // The from flag chooses both the year that is read and the side that is updated.
        int year = from ? getFromYear() : getToYear();

        if (formType == 5 && weeklyBudget) {
            if (from) {
                // The week is clamped down to the weeks in the year. For example, toWeek 53
                // becomes 52 in a year that has 52 weeks. Weeks are never raised.
                setMaxWeeksInFromYear(ABSDateUtils.getWeeksInYear(year, locale));
                if (getFromWeek() > getMaxWeeksInFromYear()) {
                    setFromWeek(getMaxWeeksInFromYear());
                }
            } else {
                setMaxWeeksInToYear(ABSDateUtils.getWeeksInYear(year, locale));
                if (getToWeek() > getMaxWeeksInToYear()) {
                    setToWeek(getMaxWeeksInToYear());
                }
            }
        } else {

            try {
                // The list is the bean's own list, cleared and refilled in place, so the page
                // keeps the same list object.
                List<SelectItem> list = from ? fromMonthList : toMonthList;
                Customer customer = (Customer) session.getAttribute("customer");
                // A year without customer months gives an empty list. The selected month value is
                // not changed to match the list.
                if (ProxyAppServer.getInstance().getCustomerMgr(null).areCustomerMonthsDefined(customer.getID(), year)) {
                    ArrayList<CustomerMonth> months = ProxyAppServer.getInstance().getCustomerMgr(null).getMonthsPerYear(customer.getID(), year);
                    // A null result is treated as a year with no months, which gives an empty
                    // list.
                    if (months == null) {
                        months = new ArrayList<>();
                    }
                    DateFormatSymbols dfs = new DateFormatSymbols(locale);
                    // Month names come from the user's locale. The index cm.getMonth() - 1 means
                    // customer months must be 1 to 12. An out-of-range month throws, the catch
                    // below reports it, and the list stays as it was before the failure.
                    String[] monthNames = dfs.getMonths();

                    Iterator<CustomerMonth> it = months.iterator();
                    list.clear();
                    while (it.hasNext()) {
                        CustomerMonth cm = it.next();
                        list.add(new SelectItem(cm.getMonth(), monthNames[cm.getMonth() - 1]));
                    }
                } else {
                    list.clear();
                }
            } catch (Exception e) {
                // A failing lookup leaves the list as it was, because list.clear() has not run
                // yet.
                WEBUtilities.handleException("Error retrieving months!", e, FacesContext.getCurrentInstance());
            }

        }
    }

    /**
     * Used to validate the entered dates.
     *
     */
    public void onDateChanged() {
        // Re-enables submit first, so a corrected date enables it again.
        setSubmitBtnDisabled(false);
        if (!validateForm(FacesContext.getCurrentInstance())) {
            setSubmitBtnDisabled(true);
        }
    }

    /**
     * Used to validate dates or periods for forms.
     *
     * @param facescontext
     * @return
     */
    public boolean validateForm(FacesContext facescontext) {
        boolean allDatesAreValidatedOK = true;

        // Form type 2 checks exact dates. The other types compare year, then month, then week, and
        // only the first level that differs decides the result.
        if (formType == 2) {
            allDatesAreValidatedOK = validateReceivedQuantitiesForm(facescontext);
        } else if (getFromYear() > getToYear()) {
            facescontext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongYear"), null));
            allDatesAreValidatedOK = false;
        } else if (getFromYear() == getToYear()) {
            if (getFromMonth() > getToMonth()) {
                facescontext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongMonth"), null));
                allDatesAreValidatedOK = false;
            } else if (getFromMonth() == getToMonth()) {
                // Weeks are compared only within the same year and month. A later from week in an
                // earlier month passes.
                if (getFromWeek() > getToWeek()) {
                    facescontext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.wrongWeek"), null));
                    allDatesAreValidatedOK = false;
                }
            }
        }

        return allDatesAreValidatedOK;
    }

    /**
     * Validates the from and to dates of the form type that works with exact dates.
     * 
     * @param facescontext
     * @return 
     */
    private boolean validateReceivedQuantitiesForm(FacesContext facescontext) {
        boolean allDatesAreValidatedOK = true;
        // Both missing dates are reported, each under its own message id, before any comparison is
        // made.
        if (getFromDate() == null) {
            facescontext.addMessage("errMessageFrom", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.startDateEmpty"), null));
            allDatesAreValidatedOK = false;
        }
        if (getToDate() == null) {
            facescontext.addMessage("errMessageTo", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateEmpty"), null));
            allDatesAreValidatedOK = false;
        }
        // The dates are compared only when both are set. They are compared as java.sql.Date, and a
        // positive result is rejected as an end date before the start date.
        if (getFromDate() != null && getToDate() != null) {
            java.sql.Date d1 = new java.sql.Date(getFromDate().getTime());
            java.sql.Date d2 = new java.sql.Date(getToDate().getTime());
            if (ABSDateUtils.compareSQLDates(d1, d2) > 0) {
                facescontext.addMessage("errMsg", new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateSmallerThanStartDate"), null));
                allDatesAreValidatedOK = false;
            }
        }
        return allDatesAreValidatedOK;
    }

    /**
     * Handles a change of the view type; the second type disables the department pick list and the level selection.
     *
     * @param evt
     */
    public void onChangeShowType(ActionEvent evt) {
        setShowLevelDisabled(false);
        setDepartmentPickListDisabled(false);
        // Show type 2 clears the department selection, forces level 1 and locks both controls. Any
        // other type unlocks them but does not restore the cleared selection.
        if (getShow() == 2) {
            departmentPickListModel.resetSelection();
            setDepartmentPickListDisabled(true);
            setLevel(1);
            setShowLevelDisabled(true);
        }
    }

    /**
     * Set department list from the current page session
     *
     */
    @SuppressWarnings("unchecked")
    protected void initDepartments() {
        // The departments come from the session attribute, not from a server call. The cast is
        // unchecked, so a list of another type fails only when an element is used.
        ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");
        departmentPickListModel.initialize(departments);
    }

    /**
     * Fills all activities in the picklist.
     * 
     * @throws Exception
     */
    protected void initActivities() throws Exception {
        ArrayList<Activity> activities = ProxyAppServer.getInstance().getCustomerMgr(null).getAllActiveActivitiesPerCustomer(Utils.getCurrentCustomer().getID(),
                Utils.getWebLanguagesDTO());

        // The activities are ordered by their code property through initialize. Product groups and
        // products are sorted beforehand instead.
        activityPickListModel.initialize(activities, "code");
    }

    /**
     * To initialize the products groups and create their picklist.
     *
     * @throws Exception
     */
    protected void initProductGroups() throws Exception {
        ArrayList<ProductGroup> productGroups = ProxyAppServer.getInstance().getContractMgr(null).getAllActiveProductGroupsPerCustomer(Utils.getCurrentCustomer().getID(),
                Utils.getCurrentWebUserLanguage().getID());
        WEBUtilities.sortCollection(productGroups, "code");
        productGroupPickListModel.initialize(productGroups);
    }

    /**
     * To initialize the products and create their picklist.
     *
     * @throws Exception
     */
    protected void initProducts() throws Exception {
        // The budget relevant flag filters on the server side, so the pick list holds only the
        // products that match the checkbox.
        ArrayList<Product> products = ProxyAppServer.getInstance().getContractMgr(null).getAllActiveProductsPerCustomer(Utils.getCurrentCustomer().getID(),
                Utils.getWebLanguagesDTO(), getBudgetRelevantProducts());
        WEBUtilities.sortCollection(products, "code");
        productPickListModel.initialize(products);

        if (getBudgetRelevantProducts()) {
            // With budget relevant products, the selection text starts as the default budget text.
            productPickListModel.setSelectedDataStr(Utils.translate("picklist.default.budget"));
        }

        productPickListModel.addPropertyChangeListener(new ProductsPropertyChangeListener());
    }

    /**
     * This method is used when the checkbox for budget relevant products changes.
     *
     * @param e
     */
    public void refreshProductsBudgetRelevant(AjaxBehaviorEvent e) {
        try {
            ArrayList<Product> products = ProxyAppServer.getInstance().getContractMgr(null).getAllActiveProductsPerCustomer(Utils.getCurrentCustomer().getID(),
                    Utils.getWebLanguagesDTO(), getBudgetRelevantProducts());
            WEBUtilities.sortCollection(products, "code");

            productPickListModel.initialize(products);

            if (getBudgetRelevantProducts()) {
                // The size test is true only when the source side is empty, that is, when every
                // product is selected. No selection, or a full selection, shows the default budget
                // text.
                if (productPickListModel.getDualListModel().getTarget() == null
                        || productPickListModel.getDualListModel().getTarget().isEmpty()
                        || productPickListModel.getDualListModel().getTarget().size() == productPickListModel.getDualListModel().getTarget().size()
                        + productPickListModel.getDualListModel().getSource().size()) {

                    productPickListModel.setSelectedDataStr(Utils.translate("picklist.default.budget"));
                }
            }
        } catch (Exception t) {
            // On failure, the pick list is emptied rather than left with the previous product set.
            Logger.log("", t);
            productPickListModel.initialize(null);
        }
    }

    /**
     * Initialize different level items for SelectItems to be shown in the page.
     *
     */
    protected void initLevel() {
        if (getLevel() <= 0) {
            setLevel(1);
        }
        levelList = new ArrayList<>();

        // The level values keep their gaps (1, 3, 4 without 2), so a level number means the same
        // level on every form type.
        levelList.add(new SelectItem(1, Utils.translate("app.reportdeliveredproducts.label.customer")));
        // the cost center level is only offered for form type 1
        if (formType == 1) {
            levelList.add(new SelectItem(2, Utils.translate("app.reportdeliveredproducts.label.costcenter")));
        }
        levelList.add(new SelectItem(3, Utils.translate("app.reportdeliveredproducts.label.department")));
        levelList.add(new SelectItem(4, Utils.translate("app.reportdeliveredproducts.label.consumptionpoint")));
    }

    /**
     * Initialize different items of SelectItems to be shown in for the options
     * for type of view in the page.
     *
     */
    protected void initShow() {
        if (getShow() <= 0) {
            setShow(1);
        }
        showList = new ArrayList<>();
        // Value 2 is the show type that onChangeShowType uses to lock the department and level
        // controls.
        showList.add(new SelectItem(1, Utils.translate("prompt.costreports.patientdaysnormal")));
        showList.add(new SelectItem(2, Utils.translate("prompt.costreports.patientdaysadjusted")));
    }

    /**
     * Return the max weeks in from year.
     *
     * @return
     */
    public int getMaxWeeksInFromYear() {
        return maxWeeksInFromYear;
    }

    /**
     * Sets the max weeks in from year.
     *
     * @param maxWeeksInFromYear
     */
    public void setMaxWeeksInFromYear(int maxWeeksInFromYear) {
        this.maxWeeksInFromYear = maxWeeksInFromYear;
    }

    /**
     * Return the max weeks in to year.
     *
     * @return
     */
    public int getMaxWeeksInToYear() {
        return maxWeeksInToYear;
    }

    /**
     * Sets the max weeks in to year.
     *
     * @param maxWeeksInToYear
     */
    public void setMaxWeeksInToYear(int maxWeeksInToYear) {
        this.maxWeeksInToYear = maxWeeksInToYear;
    }

    /**
     * Return the current level on the page.
     *
     * @return
     */
    public int getLevel() {
        return level;
    }

    /**
     * Sets the current level on the page.
     *
     * @param level
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Return what type of view is currently set for the page.
     *
     * @return
     */
    public int getShow() {
        return show;
    }

    /**
     * Sets what type of view is currently set for the page.
     *
     * @param show
     */
    public void setShow(int show) {
        this.show = show;
    }

    /**
     * Return the from month value.
     *
     * @return
     */
    public int getFromMonth() {
        return fromMonth;
    }

    /**
     * Sets the month for the first date.
     *
     * @param fromMonth
     */
    public void setFromMonth(int fromMonth) {
        this.fromMonth = fromMonth;
    }

    /**
     * Return the currently set year of the first date.
     *
     * @return
     */
    public int getFromYear() {
        return fromYear;
    }

    /**
     * Sets the target year of the first date.
     *
     * @param fromYear
     */
    public void setFromYear(int fromYear) {
        this.fromYear = fromYear;
    }

    /**
     * Return the currently set month of the second date.
     *
     * @return
     */
    public int getToMonth() {
        return toMonth;
    }

    /**
     * Sets the target month of the second date.
     *
     * @param toMonth
     */
    public void setToMonth(int toMonth) {
        this.toMonth = toMonth;
    }

    /**
     * Return the currently set year of the second date.
     *
     * @return
     */
    public int getToYear() {
        return toYear;
    }

    /**
     * Sets the target year of the second date.
     *
     * @param toYear
     */
    public void setToYear(int toYear) {
        this.toYear = toYear;
    }

    /**
     * Return the currently set week of the first date.
     *
     * @return
     */
    public int getFromWeek() {
        return fromWeek;
    }

    /**
     * Sets the target week of the first date.
     *
     * @param fromWeek
     */
    public void setFromWeek(int fromWeek) {
        this.fromWeek = fromWeek;
    }

    /**
     * Return the currently set week of the second date.
     *
     * @return
     */
    public int getToWeek() {
        return toWeek;
    }

    /**
     * Sets the target week of the second date.
     *
     * @param toWeek
     */
    public void setToWeek(int toWeek) {
        this.toWeek = toWeek;
    }

    /**
     * Return true if only budget relevant products should be listed.
     *
     * @return
     */
    public boolean getBudgetRelevantProducts() {
        return budgetRelevantProducts;
    }

    /**
     * Sets if only budget relevant products should be listed.
     *
     * @param budgetRelevantProducts
     */
    public void setBudgetRelevantProducts(boolean budgetRelevantProducts) {
        this.budgetRelevantProducts = budgetRelevantProducts;
    }

    /**
     * Returns true if pagebreak should happen on the selected level.
     *
     * @return
     */
    public boolean isPageBreakOnSelectedLevel() {
        return pageBreakOnSelectedLevel;
    }

    /**
     * Sets if pages should break on the selected level.
     *
     * @param pageBreakOnSelectedLevel
     */
    public void setPageBreakOnSelectedLevel(boolean pageBreakOnSelectedLevel) {
        this.pageBreakOnSelectedLevel = pageBreakOnSelectedLevel;
    }

    /**
     * Return true if department pick list is disabled.
     *
     * @return
     */
    public boolean isDepartmentPickListDisabled() {
        return departmentPickListDisabled;
    }

    /**
     * Sets if the department pick list is disabled.
     *
     * @param departmentPickListDisabled
     */
    public void setDepartmentPickListDisabled(boolean departmentPickListDisabled) {
        this.departmentPickListDisabled = departmentPickListDisabled;
    }

    /**
     * Return true if the show level selectMenu is disabled.
     *
     * @return
     */
    public boolean isShowLevelDisabled() {
        return showLevelDisabled;
    }

    /**
     * Sets if the show level selectMenu is disabled.
     *
     * @param showLevelDisabled
     */
    public void setShowLevelDisabled(boolean showLevelDisabled) {
        this.showLevelDisabled = showLevelDisabled;
    }

    /**
     * Returns true if the form submition button should be disabled.
     *
     * @return
     */
    public boolean isSubmitBtnDisabled() {
        return submitBtnDisabled;
    }

    /**
     * Set if the submit button should be disabled.
     *
     * @param submitBtnDisabled
     */
    public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
        this.submitBtnDisabled = submitBtnDisabled;
    }

    /**
     * Return the first date picked.
     *
     * @return
     */
    public Date getFromDate() {
        return fromDate;
    }

    /**
     * Sets the first date
     *
     * @param fromDate
     */
    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    /**
     * Returns the second date picked.
     *
     * @return
     */
    public Date getToDate() {
        return toDate;
    }

    /**
     * Sets the second date picked.
     *
     * @param toDate
     */
    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    /**
     * Returns the departmentPickListModel it is responsible for showing the departments in the view.
     *
     * @return
     */
    public PickListModel<Department> getDepartmentPickListModel() {
        return departmentPickListModel;
    }

    /**
     * Sets the department pick list model.
     *
     * @param departmentPickListModel
     */
    public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
        this.departmentPickListModel = departmentPickListModel;
    }

    /**
     * Returns the actual Activity pick list model. It shows the activities in the DualListModel in the view.
     *
     * @return
     */
    public PickListModel<Activity> getActivityPickListModel() {
        return activityPickListModel;
    }

    /**
     * Sets the activity pick list model.
     *
     * @param activityPickListModel
     */
    public void setActivityPickListModel(PickListModel<Activity> activityPickListModel) {
        this.activityPickListModel = activityPickListModel;
    }

    /**
     * Returns the current product pick list model. It shows the selected
     * products in the DualListModel in the view.
     *
     * @return
     */
    public PickListModel<Product> getProductPickListModel() {
        return productPickListModel;
    }

    /**
     * Sets the products pick list model.
     *
     * @param productPickListModel
     */
    public void setProductPickListModel(PickListModel<Product> productPickListModel) {
        this.productPickListModel = productPickListModel;
    }

    /**
     * Returns the current product group pick list model. It shows the selected
     * products groups in the DualListModel in the view.
     *
     * @return
     */
    public PickListModel<ProductGroup> getProductGroupPickListModel() {
        return productGroupPickListModel;
    }

    /**
     * Sets the product group pick list model.
     *
     * @param productGroupPickListModel
     */
    public void setProductGroupPickListModel(PickListModel<ProductGroup> productGroupPickListModel) {
        this.productGroupPickListModel = productGroupPickListModel;
    }

    /**
     * Return the list of levels. This levels will be shown in the page in the selections.
     *
     * @return
     */
    public List<SelectItem> getLevelList() {
        return levelList;
    }

    /**
     * Sets the new level list.
     *
     * @param levelList
     */
    public void setLevelList(List<SelectItem> levelList) {
        this.levelList = levelList;
    }

    /**
     * Returns the list of the different view types.
     *
     * @return
     */
    public List<SelectItem> getShowList() {
        return showList;
    }

    /**
     * Sets the new show type list.
     *
     * @param showList
     */
    public void setShowList(List<SelectItem> showList) {
        this.showList = showList;
    }

    /**
     * Returns the list for the first month.
     *
     * @return
     */
    public List<SelectItem> getFromMonthList() {
        return fromMonthList;
    }

    /**
     * Sets the new from month list.
     *
     * @param fromMonthList
     */
    public void setFromMonthList(List<SelectItem> fromMonthList) {
        this.fromMonthList = fromMonthList;
    }

    /**
     * Returns the list for the second month.
     *
     * @return
     */
    public List<SelectItem> getToMonthList() {
        return toMonthList;
    }

    /**
     * Sets the list for the second month.
     *
     * @param toMonthList
     */
    public void setToMonthList(List<SelectItem> toMonthList) {
        this.toMonthList = toMonthList;
    }

    /**
     * Returns the type of the currently created form.
     *
     * @return
     */
    public int getFormType() {
        return formType;
    }

    /**
     * Sets the type of the form.
     *
     * @param type
     */
    public void setFormType(int type) {
        this.formType = type;
    }

    /**
     * Returns true if the weekly budget is used, as stored in the session.
     *
     * @return
     */
    public boolean isWeeklyBudget() {
        // Returns the session flag, not the weeklyBudget field. A missing attribute unboxes to a
        // NullPointerException.
        return (Boolean) Utils.getSessionAttribute("usebudgetweekly");
    }

    /**
     * Sets the weekly budget field.
     *
     * @param weeklyBudget
     */
    public void setWeeklyBudget(boolean weeklyBudget) {
        this.weeklyBudget = weeklyBudget;
    }

    /**
     * Listens for value changes of the product pick list and, when only budget relevant products are
     * listed and none or all of them are selected, shows the default budget selection text.
     * 
     */
    private class ProductsPropertyChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Events with other property names are ignored, so only value changes can reset the
            // selection text.
            if (evt == null) {
                return;
            }
            if (!"valueChanged".equals(evt.getPropertyName())) {
                return;
            }

            if (getBudgetRelevantProducts()) {
                // This is the same rule as in refreshProductsBudgetRelevant: an empty, null or
                // full selection shows the default budget text.
                if (productPickListModel.getDualListModel().getTarget() == null
                        || productPickListModel.getDualListModel().getTarget().isEmpty()
                        || productPickListModel.getDualListModel().getTarget().size() == productPickListModel.getDualListModel().getTarget().size()
                        + productPickListModel.getDualListModel().getSource().size()) {

                    productPickListModel.setSelectedDataStr(Utils.translate("picklist.default.budget"));
                }
            }
        }
    }

    public boolean isUseBudgetControlReallocate() {
        return useBudgetControlReallocate;
    }

    public void setUseBudgetControlReallocate(boolean useBudgetControlReallocate) {
        this.useBudgetControlReallocate = useBudgetControlReallocate;
    }

    public boolean isBudgetReallocate() {
        return budgetReallocate;
    }

    public void setBudgetReallocate(boolean budgetReallocate) {
        this.budgetReallocate = budgetReallocate;
    }
}
