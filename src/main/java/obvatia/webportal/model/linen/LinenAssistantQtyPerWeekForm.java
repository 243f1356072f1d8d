/*
 * Backs a view-scoped JSF form where the user picks a from/to year and week range, plus cost
 * centers, departments, delivery points and distribution points. On creation it reads the customer
 * and locale from the HTTP session and sets the default range to run from the week three weeks
 * back through the current week. It also records the current year and week and fills the four pick
 * lists. The ajax listener check and validateForm apply the same chain of range rules; on the
 * first failure each posts a translated error and disables the submit button. On success check
 * also calls refresh, which clamps each week to the number of weeks in its year.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class LinenAssistantQtyPerWeekForm extends AbstractBean {
    /**
     * Week counts of fromYear and toYear under the session locale. They are filled by refresh and
     * used as upper bounds for fromWeek and toWeek, and stay zero until refresh runs.
     */
    private int maxWeeksInFromYear;
    private int maxWeeksInToYear;

    /**
     * Selected range as year and week numbers; reset zeroes all four, then postConstruct sets them
     * to defaults.
     */
    private int fromYear;
    private int fromWeek;
    private int toYear;
    private int toWeek;
    /**
     * Only cleared by reset and exposed to the view through its accessors.
     */
    private boolean departmentPickListDisabled = false;
    /**
     * Set true by any failed rule in check or validateForm and when pick list loading fails in
     * postConstruct. It is set false again when all rules pass.
     */
    private boolean submitBtnDisabled = false;
    private String errMsg = "";


    /**
     * Each pick list model is filled once in postConstruct from server or session data. The
     * distribution point model is also cleared on each reload by initDistributionPoints.
     */
    protected PickListModel<CostCenter> costCenterPickListModel = new PickListModel<CostCenter>();   // storing the cost center picklist model

    protected PickListModel<Department> departmentPickListModel = new PickListModel<Department>();   // storing the department picklist model

    protected PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<DeliveryPoint>();   // storing the delivery picklist model
    protected PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<DistributionPoint>();   // storing the distribution points picklist model
    /**
     * Year and week at the moment postConstruct ran. Every range rule compares against these, so
     * they do not advance while the view stays open.
     */
    private int currentYear;
    private int currentWeek;

    /**
     * Initialize controller upon creation.
     */
    @PostConstruct
    public void postConstruct() {
        // The outer try covers the session lookups and date setup; a failure here is only logged,
        // leaving whatever fields were already set.
        try {
            HttpSession session = Utils.getSession();
            Customer customer = (Customer) session.getAttribute("customer");
            Locale locale = (Locale) session.getAttribute("webUserLocale");

            // Initialize form's model with initial objects.
            reset();


            // reset has already zeroed the range, so the defaults set below are not overwritten;
            // calling reset after these steps would put all four fields back to zero.
            Calendar calMax = Calendar.getInstance();
            //weeks and years
            setToWeek(ABSDateUtils.getWeekNumber(calMax.getTime()));
            setToYear(ABSDateUtils.getYearNumberOfWeek(calMax.getTime(), locale));

            // The from default is the week containing the date three weeks before now, so the
            // default range covers the current week and the three before it. Early in a year this
            // can place fromYear one below toYear.
            Calendar calMin = Calendar.getInstance();
            // getDatePlusWeeks takes a java.sql.Date, so the instant of calMax is wrapped first.
            java.sql.Date date = new java.sql.Date(calMax.getTime().getTime());
            calMin.setTime(ABSDateUtils.getDatePlusWeeks(date, -3));
            setFromWeek(ABSDateUtils.getWeekNumber(calMin.getTime()));
            setFromYear(ABSDateUtils.getYearNumberOfWeek(calMin.getTime(), locale));

            // Current year and week are derived again from the system clock rather than from
            // calMax. The year call receives the session locale, while the week number call takes
            // none.
            currentYear = ABSDateUtils.getYearNumberOfWeek(new java.sql.Date(System.currentTimeMillis()), locale);
            currentWeek = ABSDateUtils.getWeekNumber(new java.sql.Date(System.currentTimeMillis()));

            // If any pick list fails to load, the error is logged and submit is disabled, but the
            // date defaults stay in place. Lists after the failing one are not loaded.
            try {
                setSubmitBtnDisabled(false);
                initCostCenter(customer.getID());
                initDepartments();
                initDeliveryPoints(customer.getID());
                // -1 is not a positive department ID, so initDistributionPoints loads the
                // customer's active distribution points for the current web user instead of one
                // department's.
                initDistributionPoints(customer.getID(), -1);

            } catch (Exception ex) {
                Logger.log(ex);
                setSubmitBtnDisabled(true);
            }

        } catch (Exception ex) {
            Logger.log(ex);
        }

    }

    @SuppressWarnings("unchecked")
    protected void initCostCenter(long customerId) throws Exception {
        ArrayList<CostCenter> costCenters = ProxyAppServer.getInstance().getCustomerMgr(null)
                .getAllCostCentersPerCustomer(customerId);
        if (costCenters == null) {
            costCenters = new ArrayList<CostCenter>();
        }
        // Initialize the picklist model
        costCenterPickListModel.initialize(costCenters);
    }

    @SuppressWarnings("unchecked")
    protected void initDepartments() {
        ArrayList<Department> departments = (ArrayList<Department>) Utils.getSessionAttribute("departments");

        if (departments == null) {
            departments = new ArrayList<Department>();
        }
        // Initialize the the picklist model
        departmentPickListModel.initialize(departments);
    }

    @SuppressWarnings("unchecked")
    protected void initDeliveryPoints(long customerId) throws Exception {
        ArrayList<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr(null)
                .getAllDeliveryPointsPerCustomer(customerId, "Y", false);

        if (deliveryPoints == null) {
            deliveryPoints = new ArrayList<DeliveryPoint>();
        }
        // Initialize the picklist model
        deliveryPointPickListModel.initialize(deliveryPoints);

    }

    @SuppressWarnings("unchecked")
    protected void initDistributionPoints(long customerId, long departmentId) throws Exception {
        ArrayList<DistributionPoint> distributionPoints = null;
        if (departmentId > 0) {
            distributionPoints = ProxyAppServer.getInstance().getCustomerMgr(null)
                    .getAllDistributionPointsPerDepartment(departmentId, true);
        } else {
            distributionPoints = ProxyAppServer.getInstance().getCustomerMgr(null)
                    .getAllActiveDistrPointsForCust(customerId, Utils.getCurrentWebUser().getID());
        }

        if (distributionPoints == null) {
            distributionPoints = new ArrayList<DistributionPoint>();
        }
        // Initialize the picklist model
        distributionPointPickListModel.resetSelection();
        distributionPointPickListModel.initialize(distributionPoints);

    }


    /**
     * Ajax listener run when a range field changes; componentId is used only to route the
     * reversed-week messages to errFromWeek or errToWeek. Rules run in a fixed order and stop at
     * the first failure, so each event shows at most one message. Example, with current year Y and
     * week 10: from Y/8 to Y/12 passes the year rules and the from-week rule, then fails because
     * toWeek 12 > 10.
     */
    public void check(AjaxBehaviorEvent e) {
        String componentId = e.getComponent().getId();

        if (fromYear > currentYear) {
            setSubmitBtnDisabled(true);
            // only current and previous years are allowed
            FacesContext.getCurrentInstance().addMessage(
                    "errFromYear",
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils
                            .translate("error.wrongFromYear"), null));
            return;
        } else if (fromYear > toYear || toYear > currentYear) {
            setSubmitBtnDisabled(true);
            // the to-year must lie between the from-year and the current year
            FacesContext.getCurrentInstance().addMessage(
                    "errToYear",
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils
                            .translate("error.wrongToYear"), null));
            return;
        } else {
            // Week rules against currentWeek apply only in the current year; a from-week in a past
            // year is not compared with it.
            if (fromYear == currentYear) {
                if (fromWeek > currentWeek) {
                    // only current and previous weeks are allowed
                    setSubmitBtnDisabled(true);
                    FacesContext.getCurrentInstance().addMessage(
                            "errFromWeek",
                            new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                    Utils.translate("error.wrongWeek"), null));
                    return;
                }
            }
            // When the years match, the weeks must not be reversed. With different years the order
            // is already settled, because fromYear > toYear was rejected above.
            if (fromYear == toYear) {
                if (fromWeek > toWeek) {
                    setSubmitBtnDisabled(true);
                    if ("fromWeek".equals(componentId)) {
                        FacesContext.getCurrentInstance().addMessage(
                                "errFromWeek",
                                new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                        Utils.translate("error.wrongWeek"), null));
                    } else {
                        FacesContext.getCurrentInstance().addMessage(
                                "errToWeek",
                                new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                        Utils.translate("error.wrongWeek"), null));

                    }
                    return;
                }
            }
            // Rejects a to-week in the future when the range ends in the current year.
            if (toYear == currentYear) {
                if (toWeek > currentWeek) {
                    setSubmitBtnDisabled(true);
                    if ("fromWeek".equals(componentId)) {
                        FacesContext.getCurrentInstance().addMessage(
                                "errFromWeek",
                                new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                        Utils.translate("error.wrongWeek"), null));
                    } else {
                        FacesContext.getCurrentInstance().addMessage(
                                "errToWeek",
                                new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                        Utils.translate("error.wrongWeek"), null));

                    }
                    return;
                }
            }
            // All ordering rules have passed; the span counted by getNoWeeksInBetween must not
            // exceed 4.
            int noOfWeeks = ABSDateUtils.getNoWeeksInBetween(fromYear, fromWeek,
                    toYear, toWeek);
            if (noOfWeeks > 4) {
                setSubmitBtnDisabled(true);
                // the period may span at most four weeks
                FacesContext.getCurrentInstance().addMessage(
                        "errMsg",
                        new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils
                                .translate("error.fourWeeksPeriod"), null));
                return;
            } else {
                // Only on success is submit re-enabled and the week bounds recalculated through
                // refresh.
                setSubmitBtnDisabled(false);
                refresh();
            }
        }
    }

    @Override
    public boolean validateForm(FacesContext facesContext) {
        if (fromYear > currentYear) {
            setSubmitBtnDisabled(true);
            // only current and previous years are allowed
            FacesContext.getCurrentInstance().addMessage(
                    "errFromYear",
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils
                            .translate("error.wrongFromYear"), null));
            return false;
        } else if (fromYear > toYear || toYear > currentYear) {
            setSubmitBtnDisabled(true);
            // the to-year must lie between the from-year and the current year
            FacesContext.getCurrentInstance().addMessage(
                    "errToYear",
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils
                            .translate("error.wrongToYear"), null));
            return false;
        } else {
            if (fromYear == currentYear) {
                if (fromWeek > currentWeek) {
                    // only current and previous weeks are allowed
                    setSubmitBtnDisabled(true);
                    FacesContext.getCurrentInstance().addMessage(
                            "errFromWeek",
                            new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                    Utils.translate("error.wrongWeek"), null));
                    return false;
                }
            }
            if (fromYear == toYear) {
                if (fromWeek > toWeek) {
                    setSubmitBtnDisabled(true);
                    FacesContext.getCurrentInstance().addMessage(
                            "errToWeek",
                            new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                    Utils.translate("error.wrongWeek"), null));
                    return false;
                }
            }
            if (toYear == currentYear) {
                if (toWeek > currentWeek) {
                    setSubmitBtnDisabled(true);
                    FacesContext.getCurrentInstance().addMessage(
                            "errToWeek",
                            new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                    Utils.translate("error.wrongWeek"), null));
                    return false;
                }
            }
            int noOfWeeks = ABSDateUtils.getNoWeeksInBetween(fromYear, fromWeek,
                    toYear, toWeek);
            if (noOfWeeks > 4) {
                setSubmitBtnDisabled(true);
                // the period may span at most four weeks
                FacesContext.getCurrentInstance().addMessage(
                        "errMsg",
                        new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils
                                .translate("error.fourWeeksPeriod"), null));
                return false;
            } else {
                setSubmitBtnDisabled(false);
                return true;
            }
        }
    }

    /**
     * Reset attributes and form collections.
     */
    public void reset() {
        // Zeroes the range and week bounds and re-enables the department pick list and submit
        // button. The pick list models and currentYear/currentWeek are left unchanged.
        maxWeeksInFromYear = 0;
        maxWeeksInToYear = 0;
        fromYear = 0;
        toYear = 0;
        fromWeek = 0;
        toWeek = 0;
        departmentPickListDisabled = false;
        submitBtnDisabled = false;
    }

    public void refresh() {
        // Reads the locale from the session on each call and passes it to getWeeksInYear for both
        // years.
        Locale locale = (Locale) Utils.getSessionAttribute("webUserLocale");
        //weeks in the year
        setMaxWeeksInFromYear(ABSDateUtils.getWeeksInYear(fromYear, locale));
        // Clamps the week to the year's week count, e.g. a fromWeek of 53 in a year counted as 52
        // weeks becomes 52; weeks below 1 are not raised.
        if (getFromWeek() > getMaxWeeksInFromYear()) {
            setFromWeek(getMaxWeeksInFromYear());
        }

        setMaxWeeksInToYear(ABSDateUtils.getWeeksInYear(toYear, locale));
        if (getToWeek() > getMaxWeeksInToYear()) {
            setToWeek(getMaxWeeksInToYear());
        }

    }

    public int getFromYear() {
        return fromYear;
    }

    public void setFromYear(int fromYear) {
        this.fromYear = fromYear;
    }

    public int getFromWeek() {
        return fromWeek;
    }

    public void setFromWeek(int fromWeek) {
        this.fromWeek = fromWeek;
    }

    public int getToYear() {
        return toYear;
    }

    public void setToYear(int toYear) {
        this.toYear = toYear;
    }

    public int getToWeek() {
        return toWeek;
    }

    public void setToWeek(int toWeek) {
        this.toWeek = toWeek;
    }

    public PickListModel<CostCenter> getCostCenterPickListModel() {
        return costCenterPickListModel;
    }

    public void setCostCenterPickListModel(
            PickListModel<CostCenter> costCenterPickListModel) {
        this.costCenterPickListModel = costCenterPickListModel;
    }

    public PickListModel<Department> getDepartmentPickListModel() {
        return departmentPickListModel;
    }

    public void setDepartmentPickListModel(
            PickListModel<Department> departmentPickListModel) {
        this.departmentPickListModel = departmentPickListModel;
    }

    public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
        return deliveryPointPickListModel;
    }

    public void setDeliveryPointPickListModel(
            PickListModel<DeliveryPoint> deliveryPointPickListModel) {
        this.deliveryPointPickListModel = deliveryPointPickListModel;
    }

    public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
        return distributionPointPickListModel;
    }

    public void setDistributionPointPickListModel(
            PickListModel<DistributionPoint> distributionPointPickListModel) {
        this.distributionPointPickListModel = distributionPointPickListModel;
    }

    public boolean isSubmitBtnDisabled() {
        return submitBtnDisabled;
    }

    public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
        this.submitBtnDisabled = submitBtnDisabled;
    }

    public int getMaxWeeksInFromYear() {
        return maxWeeksInFromYear;
    }

    public void setMaxWeeksInFromYear(int maxWeeksInFromYear) {
        this.maxWeeksInFromYear = maxWeeksInFromYear;
    }

    public int getMaxWeeksInToYear() {
        return maxWeeksInToYear;
    }

    public void setMaxWeeksInToYear(int maxWeeksInToYear) {
        this.maxWeeksInToYear = maxWeeksInToYear;
    }

    public boolean isDepartmentPickListDisabled() {
        return departmentPickListDisabled;
    }

    public void setDepartmentPickListDisabled(boolean departmentPickListDisabled) {
        this.departmentPickListDisabled = departmentPickListDisabled;
    }
}
