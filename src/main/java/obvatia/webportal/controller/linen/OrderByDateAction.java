/*
 * Drives a three-page ordering flow: a list of web orders, an order header page where a department
 * is chosen, and a lines page for each department. loadOrders fills the list from the application
 * server using session data, and showOrder or createOrder passes an order to the header page
 * through flash attributes. showOrderLines runs the late-order and existing-order checks. It then
 * either raises a question popup or saves the header through createNewAfterQ2 and forwards to the
 * lines page. On the lines page, lines are saved and the user moves to the next department in list
 * order or back to the header page. The dialog type is kept in both forms: 0 for a new order, 1
 * for editing, 2 for read-only users. The popup flag and error type live in formByDepartment, and
 * existingOrderID carries a found order from the checks to continueAfterQ2.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.ConfirmOrderByDateForm;
import obvatia.webportal.model.linen.OrderByDateAndDepartmentForm;
import obvatia.webportal.model.linen.OrderByDateAndDepartmentLinesForm;
import obvatia.webportal.model.linen.OrderByDateForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;
import org.primefaces.PrimeFaces;
import org.primefaces.shaded.json.JSONObject;

@Named
@ViewScoped
@AbsMainPage("/pages/linen/orderByDate")
public class OrderByDateAction extends AbstractMenuItemController implements IOrderByDateAction {

    @Inject
    private OrderByDateForm form;

    @Inject
    private OrderByDateAndDepartmentForm formByDepartment;

    @Inject
    private OrderByDateAndDepartmentLinesForm formByDepartmentLines;

    /**
     * Set by showOrderLines or continueAfterQ1 when the server reports a web order for the chosen
     * date; continueAfterQ2 loads the order with this ID, and continueAfterQ1 resets it to -1
     * first.
     */
    private long existingOrderID;

    /**
     * Set by deliveryDateListener when isCustomerVisited returns false or a
     * ServerArchipelException is thrown; sent to the lines page as the "dateWarning" flash
     * attribute.
     */
    private boolean showDateWarning;
    /**
     * True when the chosen delivery date lies before today; while it is set, showOrderLines
     * returns without saving or forwarding.
     */
    private boolean showDateInThePastError;

    /**
     * Codes stored as the error type in formByDepartment; -1 means no question is pending.
     */
    private final static int ERROR_LATEWEBORDER = 1;
    private final static int QUESTION_LATEWEBORDER = 2;
    private final static int QUESTION_CREATEORCONTINUEORDER = 3;

    /**
     * Loaded once in loadOrders; it stays null if loading fails, and getCustomerVisitScheme then
     * returns an empty JSON object.
     */
    private Locale serverLocale;


    /**
     * WEBMAXORDERWARNING is read once in loadOrders; the two message settings are read again on
     * every showOrderLines call, so later session changes reach them.
     */
    private int settingWEBMAXORDERWARNING;
    private String settingLATEWEBORDERERRORMSG;
    private String settingLATEWEBORDERWARNING;
    private String serverTimeZoneStr;
    /**
     * The department after the lines form's current department in formByDepartment's list, or null
     * when the current one is last; refreshed by updateNextNotCountedDepartment.
     */
    private DepartmentStockForWeb nextNotCountedDep;


    public OrderByDateForm getForm() {
        return form;
    }

    public void setForm(OrderByDateForm form) {
        this.form = form;
    }

    /**
     * Runs once per view after injection. The session reads sit before the try, so a missing
     * "serverTimezone" or "WEBMAXORDERWARNING" attribute throws when toString is called or the
     * value is unboxed, and that exception does not pass through handleException.
     */
    @PostConstruct
    public void loadOrders() {
        HttpSession session = Utils.getSession();
        serverTimeZoneStr = session.getAttribute("serverTimezone").toString();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        settingWEBMAXORDERWARNING = (int) session.getAttribute("WEBMAXORDERWARNING");
        try {
            java.util.ArrayList<WebOrder> webOrders =
                    ProxyAppServer.getInstance().getStockCountingMgr(null).getAllWebOrdersForOrderByDatePage(customer.getID(), Utils.getWebLanguagesDTO(), webUser.getPlant().getID());
            ConfirmOrderByDateForm.setStatusses(webOrders);
            form.setWebOrders(webOrders);
        } catch (Exception ex) {
            Logger.log("", ex);
            WEBUtilities.handleException("OrderByDate init action", ex, FacesContext.getCurrentInstance());

        }
        // The locale is fetched only while it is null, so a failed lookup is tried again on the
        // next construction and not during this view.
        if (serverLocale == null) {
            try {
                serverLocale = ProxyAppServer.getInstance().getDatabaseSettingsCache(null).getCustomerLocale();
            } catch (Exception ex) {
                Logger.log("", ex);

            }

        }
    }

    public String getServerTimeZoneStr() {
        return serverTimeZoneStr;
    }

    /**
     * Searches the department list linearly by ID. For IDs 5 and 7 in the list, ID 7 selects the
     * second entry, while ID 9 matches nothing and leaves the current department unchanged.
     */
    private void setCurrentDepartment(long departmentID) {
        // a negative ID means no department is selected
        if (departmentID > -1) {
            DepartmentStockForWeb dep;
            for (int i = 0; i < formByDepartment.getDepartments().size(); i++) {
                dep = formByDepartment.getDepartments().get(i);
                if (dep.getID() == departmentID) {
                    formByDepartment.setCurrentDepartment(dep);
                    return;
                }
            }
        } else {
            formByDepartment.setCurrentDepartment(new DepartmentStockForWeb());
        }
    }

    /**
     * Read-only users get dialog type 2 and all others get 1. The selected order and the type then
     * go to the header page as flash attributes, which last for one following request.
     */
    public void showOrder() {
        WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");

        try {
            if (webUser.isReadOnly()) {
                setDialogType(2);
            } else {
                setDialogType(1);
            }
            Faces.setFlashAttribute("orderentry.order", form.getSelectedObject());
            // This reads the type back after setDialogType, so the flash value is the one just
            // set.
            Faces.setFlashAttribute("dlgType", formByDepartment.getDialogType());
            UtilsController.navigateFromPage("/pages/linen/orderByDateAndDepartment");
        } catch (Exception ex) {
            WEBUtilities.handleException("Show Order action", ex, FacesContext.getCurrentInstance());

        }
    }

    /**
     * Builds an order that is not yet saved. Its number comes from the server, its first delivery
     * date is computed from today, and its deadline comes from the user's plant and that date.
     * createNewAfterQ2 persists it later while the dialog type is still 0.
     */
    public void createOrder() {
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");

        try {
            setDialogType(0);
            WebOrder order = new WebOrder();
            order.setWebOrderNumber(ProxyAppServer.getInstance().getStockCountingMgr(null).getNextIDForWebOrder(customer.getDefaultBU().getID()));
            java.sql.Date firstDeliveryDate = ABSDateUtils.fromLongToDate(ProxyAppServer.getInstance().getContractMgr(null).getNextDeliveryDate(ABSDateUtils.fromDateToLong(new java.sql.Date(System.currentTimeMillis())), customer.getID(), -1L, -1, true, false, 0L, -2L));
            order.setDeliveryDate(firstDeliveryDate);
            order.setDeadline(ABSDateUtils.fromLongToTimestamp(ProxyAppServer.getInstance().getDeliveryMgr(null).getOrderDeadLine(webUser.getPlant().getID(), ABSDateUtils.fromDateToLong(firstDeliveryDate))));

            Faces.setFlashAttribute("orderentry.order", order);
            Faces.setFlashAttribute("dlgType", 0);
            Faces.setFlashAttribute("firstDeliveryDate", firstDeliveryDate);
            UtilsController.navigateFromPage("/pages/linen/orderByDateAndDepartment");
        } catch (Exception ex) {
            WEBUtilities.handleException("Show Order action", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Navigates back to the order list only when execute is true; otherwise it does nothing.
     */
    public void chooseOrder(boolean execute) {
        if (execute) {
            UtilsController.navigateFromPage("/pages/linen/orderByDate");
        }
    }

    /**
     * Reached after a department row is chosen on the header page; the row's ID becomes the
     * current department before any check uses its distribution point.
     */
    public void showOrderLines() {
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        // Clears any popup left from an earlier call, so a stale question cannot stop the direct
        // save below.
        setShowMessagePoopup(false);
        long selectedLineID = formByDepartment.getSelectedObject().getID();
        try {
            settingLATEWEBORDERERRORMSG = (String) session.getAttribute("LATEWEBORDERERRORMSG");
            settingLATEWEBORDERWARNING = (String) session.getAttribute("LATEWEBORDERWARNING");
            setCurrentDepartment(selectedLineID);
            // The flag comes from deliveryDateListener; while the date lies in the past, nothing
            // is checked, saved or shown here.
            if (showDateInThePastError) {
                return;
            }
            // Read-only users (type 2) skip every server check and go straight to
            // createNewAfterQ2(true), which for type 2 saves nothing and only forwards.
            if (formByDepartment.getDialogType() != 2) {
                java.sql.Date deliveryDateSQL = new java.sql.Date(formByDepartment.getDeliveryDate().getTime());

                // The value 1 skips the checks. When a packing note exists, 0 raises the error and
                // 2 raises the question; any other value raises neither and falls through to a
                // direct save.
                int systemSettingALLOWLATEWEBORDERS = (int) session.getAttribute("ALLOWLATEWEBORDERS");
                if (systemSettingALLOWLATEWEBORDERS != 1) // check late order only if you
                // may not order after PN
                {
                    // a) a new packing note already exists for the distribution point on that date
                    boolean existsPN = ProxyAppServer.getInstance().getDeliveryMgr(null).existsNewPackingNoteforDistribPoint(formByDepartment.getCurrentDepartment().getDistributionPointID(), ABSDateUtils.fromDateToLong(deliveryDateSQL));

                    if (existsPN) {
                        if (systemSettingALLOWLATEWEBORDERS == 0) // late orders are not accepted
                        {
                            setShowMessagePoopup(true);
                            setErrorType(ERROR_LATEWEBORDER);
                        } else if (systemSettingALLOWLATEWEBORDERS == 2) // warn the user and
                        // ask whether to continue
                        {
                            setShowMessagePoopup(true);
                            setErrorType(QUESTION_LATEWEBORDER);
                        }
                    } else if (formByDepartment.getDialogType() == 0) {
                        // b) if order already exists for that date then you get the question
                        long webOrderID =
                                ProxyAppServer.getInstance().getStockCountingMgr(null).getWebOrderIDForDeliveryDate(customer.getID(), webUser.getID(), ABSDateUtils.fromDateToLong(deliveryDateSQL));
                        if (webOrderID != -1L) {
                            setShowMessagePoopup(true);
                            setErrorType(QUESTION_CREATEORCONTINUEORDER);
                            setExistingOrderID(webOrderID);
                        }
                    }
                }
            }
            if (showDateInThePastError) {
                PrimeFaces.current().executeScript("PF('warningDateDlg').show()");
            } else {
                // A pending popup with a real error type shows the question dialog and waits;
                // otherwise the header is saved and the lines page opens at once.
                if (isShowMessagePoopup() && getErrorType() != -1) {
                    PrimeFaces.current().executeScript("PF('questionPopupDlg').show()");
                } else {
                    createNewAfterQ2(true);
                }
            }
        } catch (Exception ex) {
            WEBUtilities.handleException("Show WebOrder Lines action", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * The flash attributes must be set before navigating, or the lines page would open without the
     * order and department.
     */
    private void forwardToOrderLines() {
        setFlasAttributesForForwardingToOrderLines();
        UtilsController.navigateFromPage("/pages/linen/orderByDateAndDepartmentLines");
    }

    /**
     * The order, department and dialog type come from the header form; dateWarning carries the
     * last deliveryDateListener result.
     */
    private void setFlasAttributesForForwardingToOrderLines() {
        Faces.setFlashAttribute("orderentry.order", formByDepartment.getCurrentWebOrder());
        Faces.setFlashAttribute("currentDepartment", formByDepartment.getCurrentDepartment());
        Faces.setFlashAttribute("departments", formByDepartment.getDepartments());
        Faces.setFlashAttribute("dlgType", formByDepartment.getDialogType());
        Faces.setFlashAttribute("dateWarning", showDateWarning);
    }

    /**
     * Clears the popup state and the found order ID. For a new order (type 0) it repeats the
     * existing-order lookup from showOrderLines, so this step can lead straight to the
     * create-or-continue question. Otherwise it saves the header and forwards. Returning null
     * keeps JSF on the current view.
     */
    public String continueAfterQ1() {
        setShowMessagePoopup(false);
        setErrorType(-1);
        setExistingOrderID(-1);
        try {
            if (formByDepartment.getDialogType() == 0) {
                java.sql.Date deliveryDateSQL = new java.sql.Date(formByDepartment.getDeliveryDate().getTime());

                long webOrderID = ProxyAppServer.getInstance().getStockCountingMgr(null).getWebOrderIDForDeliveryDate(Utils.getCurrentCustomer().getID(), Utils.getCurrentWebUser().getID(), ABSDateUtils.fromDateToLong(deliveryDateSQL));
                if (webOrderID != -1L) {
                    setShowMessagePoopup(true);
                    setExistingOrderID(webOrderID);
                    setErrorType(QUESTION_CREATEORCONTINUEORDER);
                    return null;
                }
            }
            createNewAfterQ2(true);
        } catch (Exception ex) {
            WEBUtilities.handleException("Order By Date action", ex, FacesContext.getCurrentInstance());

        }
        return null;
    }

    /**
     * Loads the order whose ID was stored in existingOrderID and puts it into both forms, so the
     * user goes on with that order instead of creating a new one.
     */
    public String continueAfterQ2() {
        setShowMessagePoopup(false);
        setErrorType(-1);
        try {
            WebOrder wo = (WebOrder) ProxyAppServer.getInstance().getDeliveryMgr(null).genericLoad(existingOrderID, WebOrder.class);
            formByDepartment.setCurrentWebOrder(wo);
            formByDepartmentLines.setCurrentWebOrder(wo);
            forwardToOrderLines();
        } catch (Exception ex) {
            WEBUtilities.handleException("Order By Date action", ex, FacesContext.getCurrentInstance());

        }
        return null;
    }

    /**
     * Saves the header without forwarding to the lines page.
     */
    public String createNewAfterQ2() {
        return createNewAfterQ2(false);
    }

    /**
     * Type 0 fills the header of the form's order and creates it on the server. Type 1 sends only
     * the new date, the user and the customer reference. Type 2 saves nothing. Any failure goes
     * through handleException, and no forward takes place.
     */
    public String createNewAfterQ2(boolean forward) {
        WEBUser webUser = Utils.getCurrentWebUser();
        setShowMessagePoopup(false);
        setErrorType(-1);
        // The save button is enabled again before the save, whatever the lines page left behind.
        formByDepartmentLines.setSaveButtonDisabled(false);

        try {
            java.sql.Date deliveryDateSQL = new java.sql.Date(formByDepartment.getDeliveryDate().getTime());

            if (formByDepartment.getDialogType() == 0) {
                Customer customer = Utils.getCurrentCustomer();
                WebOrder wo = formByDepartment.getCurrentWebOrder();
                wo.setDeliveryDate(deliveryDateSQL);
                wo.setProcessingBusinessUnit(customer.getDefaultBU());
                wo.setCustomer(customer);
                wo.setOverruleDelStd("Y");
                wo.setOrderEntryDate(new java.sql.Date(System.currentTimeMillis()));
                wo.setStatus(0);
                wo.setCreationWebUser(webUser);
                wo.setWebUser(webUser);
                // The object returned by createWebOrder, not the one sent, is kept in the form and
                // later reaches the lines page.
                wo = ProxyAppServer.getInstance().getStockCountingMgr(null).createWebOrder(wo);
                formByDepartment.setCurrentWebOrder(wo);
                setDialogType(1); // saved: the next department edits this order instead of creating it again
                Utils.logWebUserAction(WebEventType.ADD_ORDER, wo.getWebOrderNumber() + " " + wo.getDeliveryDate() + " " + wo.getCustomerReference());
            } else if (formByDepartment.getDialogType() == 1) {
                WebOrder wo = formByDepartment.getCurrentWebOrder();
                wo.setDeliveryDate(deliveryDateSQL);
                wo.setWebUser(webUser);

                // Only the order ID, the user ID, the date as a long and the customer reference
                // are passed, so other local changes to wo are not part of this call.
                ProxyAppServer.getInstance().getStockCountingMgr(null).updateInfoForWebOrder(wo.getID(), webUser.getID(), ABSDateUtils.fromDateToLong(deliveryDateSQL), wo.getCustomerReference());
                Utils.logWebUserAction(WebEventType.EDIT_ORDER, wo.getWebOrderNumber() + " " + wo.getDeliveryDate() + " " + wo.getCustomerReference());
            }

            // forward to next page
            if (forward) {
                forwardToOrderLines();
            }
        } catch (Exception ex) {
            WEBUtilities.handleException("Order By Date action", ex, FacesContext.getCurrentInstance());

        }

        return null;
    }

    /**
     * Recomputes the deadline for the new date, then sets the past-date flag and the not-visited
     * warning. A ServerArchipelException from any call sets the warning; a deadline failure
     * happens before the reset, so the past-date flag then keeps its earlier value. Any other
     * exception clears both flags. The past-date dialog takes priority over the visit warning.
     */
    public void deliveryDateListener() {
        try {
            formByDepartment.getCurrentWebOrder().setDeadline(ABSDateUtils.fromLongToTimestamp(ProxyAppServer.getInstance().getDeliveryMgr(null).getOrderDeadLine(Utils.getCurrentWebUser().getPlant().getID(), ABSDateUtils.fromDateToLong(new java.sql.Date(formByDepartment.getDeliveryDate().getTime())))));
            showDateInThePastError = false;
            java.sql.Date today = new java.sql.Date(System.currentTimeMillis());
            // Only a negative comparison counts as the past, so today's date is accepted: delivery
            // equal to today gives 0 and no error.
            showDateInThePastError = ABSDateUtils.compareSQLDates(formByDepartment.getDeliveryDate(), today) < 0;

            showDateWarning = false;
            boolean ok = ProxyAppServer.getInstance().getContractMgr(null).isCustomerVisited(ABSDateUtils.fromDateToLong(new java.sql.Date(formByDepartment.getDeliveryDate().getTime())), Utils.getCurrentCustomer().getID(), true);
            showDateWarning = !ok;
        } catch (ServerArchipelException ex) {
            showDateWarning = true;
        } catch (Exception ex) {
            WEBUtilities.handleException("Order By Date action - delivery date listener", ex, FacesContext.getCurrentInstance());
            showDateWarning = false;
            showDateInThePastError = false;
        }

        if (showDateInThePastError) {
            PrimeFaces.current().executeScript("PF('warningDateDlg').show()");
        } else if (showDateWarning) {
            PrimeFaces.current().executeScript("PF('warningDateDlg2').show()");
        }
    }

    /**
     * Saving is disabled for read-only users (type 2) or when the order's status is 1.
     */
    public boolean disableBtnSave() {
        return formByDepartmentLines.getDialogType() == 2 || formByDepartmentLines.getCurrentWebOrder().getStatus() == 1;
    }

    /**
     * This also recomputes the next department and the save flag on every call, so it changes
     * state when the page evaluates it.
     */
    public boolean disableBtnSaveNext() {
        updateSaveButtonDisabled();
        return formByDepartmentLines.isSaveButtonDisabled() || disableBtnSave();
    }

    /**
     * Takes the week-based year of the delivery date in the server locale and asks for the visit
     * scheme of year N and N+1. The nested map becomes JSON. If the call fails, the empty map
     * gives "{}".
     */
    public String getCustomerVisitScheme() {
        if (serverLocale != null) {
            int currentYear = ABSDateUtils.getYearNumberOfWeek(new java.util.Date(formByDepartment.getDeliveryDate().getTime()), serverLocale);
            Map<Integer, Map<Integer, List<Integer>>> deliveryDays = new HashMap<>();
            try {
                deliveryDays = ProxyAppServer.getInstance().getContractMgr(null).calculateVisitScheme(List.of(currentYear, currentYear + 1), Utils.getCurrentCustomer());
            } catch (Exception e) {
                WEBUtilities.handleException("Order By Date action - get customer visit scheme", e, FacesContext.getCurrentInstance());
            }
            JSONObject resultMap = new JSONObject(deliveryDays);
            return resultMap.toString();
        }
        return new JSONObject().toString();

    }

    /**
     * Saves first and stops on failure. With departments A, B and C and A current, the first
     * update points next to B. B then becomes current, and the second update moves next to C
     * before B's lines load. With no next department, it returns to the header page.
     */
    public String showWebOrderNext() {
        if (saveWebOrderLines()) {
            try {
                formByDepartmentLines.setSaveButtonDisabled(false);
                setFlasAttributesForForwardingToOrderLines();
                updateSaveButtonDisabled();
                if (nextNotCountedDep != null) {
                    formByDepartmentLines.setCurrentDepartment(nextNotCountedDep);
                    updateSaveButtonDisabled();

                    formByDepartmentLines.loadLines();
                } else {
                    forwardToDepartmentsPage(true);
                }
            } catch (Exception ex) {
                WEBUtilities.handleException("Order By Date action - show next department", ex, FacesContext.getCurrentInstance());
                return null;
            }
        }
        return null;
    }

    /**
     * Disabled when no next department exists, or when the lines form is neither in add nor in
     * edit mode; && binds tighter than ||.
     */
    private void updateSaveButtonDisabled() {
        updateNextNotCountedDepartment();
        formByDepartmentLines.setSaveButtonDisabled(nextNotCountedDep == null || !formByDepartmentLines.isAddMode() && !formByDepartmentLines.isEditMode());
    }

    /**
     * indexOf uses equals. With a list of A, B and C, current B (index 1) gives C, and current C
     * gives null. A current department missing from the list gives index -1, which becomes 0, so A
     * is chosen.
     */
    private void updateNextNotCountedDepartment() {
        int indexOfNextDepartment;
        java.util.ArrayList<DepartmentStockForWeb> departmentList = formByDepartment.getDepartments();
        int indexOfCurrentDepartment = departmentList.indexOf(formByDepartmentLines.getCurrentDepartment());

        // take the next department
        indexOfCurrentDepartment++;
        indexOfNextDepartment = indexOfCurrentDepartment;
        if (indexOfNextDepartment < departmentList.size()) {
            nextNotCountedDep = departmentList.get(indexOfNextDepartment);

        } else {
            nextNotCountedDep = null;
        }
    }

    /**
     * Returns to the header page only when the save succeeded; on failure the user stays on the
     * lines page with the handled error.
     */
    public String saveWebOrderLinesAndClose() {
        if (saveWebOrderLines()) {
            forwardToDepartmentsPage(true);
        }
        return null;
    }

    /**
     * Passes the lines form's order, dialog type and current department, so the header page
     * reopens in the same state.
     */
    public void forwardToDepartmentsPage(boolean execute) {
        if (execute) {
            Faces.setFlashAttribute("orderentry.order", formByDepartmentLines.getCurrentWebOrder());
            Faces.setFlashAttribute("dlgType", formByDepartmentLines.getDialogType());
            Faces.setFlashAttribute("currentDepartment", formByDepartmentLines.getCurrentDepartment());
            UtilsController.navigateFromPage("/pages/linen/orderByDateAndDepartment");
        }
    }

    /**
     * Sets the quantity to "0" on every line whose ID matches the selected line; nothing changes
     * when no line is selected.
     */
    public void clearOrderedQtyForCurrentRow(){
        if (formByDepartmentLines.getCurrentWebOrderLine() != null) {
            for (WebOrderLine wol : formByDepartmentLines.getWebOrderLines()) {
                if (wol.getID() == formByDepartmentLines.getCurrentWebOrderLine().getID()) {
                    wol.setIntegerQuantity(String.valueOf(0));
                }
            }
        }
    }

    /**
     * Stamps the current web user on each line and sends the whole list in one call. A department
     * with status 1 then moves to status 2. Type 0 logs an add, type 1 an edit, and type 2 logs
     * nothing. It returns false, leaving the status as it was, when any step throws.
     */
    public boolean saveWebOrderLines() {
        try {
            ArrayList<WebOrderLine> lines = formByDepartmentLines.getWebOrderLines();
            for (WebOrderLine line : lines) {
                line.setWebUser(Utils.getCurrentWebUser());
            }
            ProxyAppServer.getInstance().getStockCountingMgr(null).updateWebOrdersByDate(lines);
            if (formByDepartmentLines.getCurrentDepartment().getStatus() == 1) {
                formByDepartmentLines.getCurrentDepartment().setStatus(2);
            }
            if (formByDepartmentLines.getDialogType() == 0) {
                Utils.logWebUserAction(WebEventType.ADD_ORDER, formByDepartmentLines.getCurrentWebOrder().getWebOrderNumber() + " " + formByDepartmentLines.getCurrentWebOrder().getDeliveryDate() + " " + formByDepartmentLines.getCurrentWebOrder().getCustomerReference());
            } else if (formByDepartmentLines.getDialogType() == 1) {
                Utils.logWebUserAction(WebEventType.EDIT_ORDER, formByDepartmentLines.getCurrentWebOrder().getWebOrderNumber() + " " + formByDepartmentLines.getCurrentWebOrder().getDeliveryDate() + "  " + formByDepartmentLines.getCurrentWebOrder().getCustomerReference());
            }
            return true;
        } catch (Exception ex) {
            WEBUtilities.handleException("Order By Date action - save order lines", ex, FacesContext.getCurrentInstance());
        }
        return false;
    }

    /**
     * Always returns false. With a max of 10 and a value of "12", the line is remembered as
     * current and the warning dialog opens; a max of 0 or less disables the check. The value must
     * be a String holding an integer, because the parse sits outside any try.
     */
    public boolean showQtyWarning(Object value, long maxQtyToDeliver, WebOrderLine orderLine) {
        if (maxQtyToDeliver > 0 && value != null && Integer.parseInt((String) value) > maxQtyToDeliver && orderLine != null) {
            formByDepartmentLines.setCurrentWebOrderLine(orderLine);
            PrimeFaces.current().executeScript("PF('warningQtyDlg').show()");
        }
        return false;
    }

    /**
     * Sets the date on both the order and the form and recomputes the deadline; unlike
     * deliveryDateListener, it leaves the warning flags unchanged.
     */
    public void continueWithDeliveryDate(java.util.Date deliveryDate) {
        WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");

        try {
            formByDepartment.getCurrentWebOrder().setDeliveryDate(new java.sql.Date(deliveryDate.getTime()));
            formByDepartment.setDeliveryDate(deliveryDate);
            formByDepartment.getCurrentWebOrder().setDeadline(ABSDateUtils.fromLongToTimestamp(ProxyAppServer.getInstance().getDeliveryMgr(null).getOrderDeadLine(webUser.getPlant().getID(), ABSDateUtils.fromDateToLong(new java.sql.Date(deliveryDate.getTime())))));
        } catch (Exception ex) {
            WEBUtilities.handleException("Order By Date action - continueWithDeliveryDate", ex, FacesContext.getCurrentInstance());

        }
    }

    /**
     * True only when the session setting read in loadOrders is exactly 1.
     */
    public boolean isSystemSettingWebMaxOrderWarningValueOne() {
        return settingWEBMAXORDERWARNING == 1;
    }

    public OrderByDateAndDepartmentForm getFormByDepartment() {
        return formByDepartment;
    }

    public void setFormByDepartment(OrderByDateAndDepartmentForm formByDepartment) {
        this.formByDepartment = formByDepartment;
    }

    public void setDialogType(int dialogType) {
        // keep both forms in sync
        formByDepartment.setDialogType(dialogType);
        formByDepartmentLines.setDialogType(dialogType);
    }

    public OrderByDateAndDepartmentLinesForm getFormByDepartmentLines() {
        return formByDepartmentLines;
    }

    public void setFormByDepartmentLines(OrderByDateAndDepartmentLinesForm formByDepartmentLines) {
        this.formByDepartmentLines = formByDepartmentLines;
    }

    public long getExistingOrderID() {
        return existingOrderID;
    }

    public void setExistingOrderID(long existingOrderID) {
        this.existingOrderID = existingOrderID;
    }

    /**
     * The popup flag and the error type are stored in formByDepartment, so every page sharing that
     * form sees the same pending question.
     */
    public boolean isShowMessagePoopup() {
        return formByDepartment.isShowMessagePoopup();
    }

    public void setShowMessagePoopup(boolean showMessagePoopup) {
        formByDepartment.setShowMessagePoopup(showMessagePoopup);
    }

    public int getErrorType() {
        return formByDepartment.getErrorType();
    }

    public void setErrorType(int errorType) {
        formByDepartment.setErrorType(errorType);
    }

    public boolean isShowDateWarning() {
        return showDateWarning;
    }

    public void setShowDateWarning(boolean showDateWarning) {
        this.showDateWarning = showDateWarning;
    }

    public boolean isShowDateInThePastError() {
        return showDateInThePastError;
    }

    public void setShowDateInThePastError(boolean showDateInThePastError) {
        this.showDateInThePastError = showDateInThePastError;
    }

    public String getSettingLATEWEBORDERERRORMSG() {
        return settingLATEWEBORDERERRORMSG;
    }

    public void setSettingLATEWEBORDERERRORMSG(String settingLATEWEBORDERERRORMSG) {
        this.settingLATEWEBORDERERRORMSG = settingLATEWEBORDERERRORMSG;
    }

    public String getSettingLATEWEBORDERWARNING() {
        return settingLATEWEBORDERWARNING;
    }

    public void setSettingLATEWEBORDERWARNING(String settingLATEWEBORDERWARNING) {
        this.settingLATEWEBORDERWARNING = settingLATEWEBORDERWARNING;
    }

    public Locale getServerLocale() {
        return serverLocale;
    }

    /**
     * From the header page it goes back to the order list. From the lines page it returns directly
     * only for read-only users or orders with status 1; otherwise it shows a warning dialog and
     * stays. Other pages do nothing.
     */
    @Override
    public void navigateToPreviousPage() {
        String previousPage = null;
        switch (getCurrentPage()) {
            case "/pages/linen/orderByDateAndDepartment":
                previousPage = "/pages/linen/orderByDate";
                UtilsController.navigateFromPage(previousPage);
                break;
            case "/pages/linen/orderByDateAndDepartmentLines":
                if (formByDepartmentLines.getDialogType() == 2 || formByDepartmentLines.getCurrentWebOrder().getStatus() == 1) {
                    forwardToDepartmentsPage(true);
                }
                else {
                    PrimeFaces.current().executeScript("PF('warningChooseDepartmentDlg').show()");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The back button is hidden on the order list and on any page not named here.
     */
    @Override
    public boolean isBackButtonVisible() {
        switch (getCurrentPage()) {
            case "/pages/linen/orderByDate":
                return false;
            case "/pages/linen/orderByDateAndDepartment":
                return true;
            case "/pages/linen/orderByDateAndDepartmentLines":
                return true;
            default:
                return false;
        }

    }

    /**
     * The order list uses the inherited title, the two later pages share one translation key, and
     * any other page gets an empty title.
     */
    @Override
    public String getPageTitle() {
        if (getCurrentPage().equals("/pages/linen/orderByDate")) {
            return super.getPageTitle();
        } else if (getCurrentPage().equals("/pages/linen/orderByDateAndDepartment")) {
            return Utils.translate("orderbydate.main.title");
        } else if (getCurrentPage().equals("/pages/linen/orderByDateAndDepartmentLines")) {
            return Utils.translate("orderbydate.main.title");
        } else {
            return "";
        }
    }

    /**
     * Like clearOrderedQtyForCurrentRow, but each matching line gets its own max order quantity,
     * stored as a string.
     */
    public void setOrderedQtyToMaxForCurrentRow(){
        if (formByDepartmentLines.getCurrentWebOrderLine() != null) {
            for (WebOrderLine wol : formByDepartmentLines.getWebOrderLines()) {
                if (wol.getID() == formByDepartmentLines.getCurrentWebOrderLine().getID()) {
                    wol.setIntegerQuantity(String.valueOf(wol.getMaxOrderQty()));
                }
            }
        }
    }
}
