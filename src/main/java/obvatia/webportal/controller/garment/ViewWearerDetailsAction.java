/*
 * Backs the JSF page that shows one wearer: an inventory tab, a details tab, and garment, order
 * and budget tabs. The bean lives for the view. It opens with a wearer ID taken from flash
 * attributes and picks one of that wearer's employments. It then feeds the wearer and that
 * employment to the injected helper actions (inventory editing, work-order confirmation, garments,
 * orders, move), which do the work of each tab. Two tab indices control what is on screen:
 * tabIndex picks the tab, and the sub-view fields pick a panel inside the inventory or details
 * tab. Calls such as saving an inventory line, quitting a product or switching employment reload
 * the affected lists.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.LockerAlreadyExistsException;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.AddWearerConfirmOrderForm;
import obvatia.webportal.model.garment.AddWearerForm;
import obvatia.webportal.model.garment.AddWearerInventoryForm;
import obvatia.webportal.model.garment.ViewWearerInventoryForm;
import obvatia.webportal.model.garment.WearerDetailsForm;
import obvatia.webportal.model.garment.WearerForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

import org.primefaces.PrimeFaces;

/**
 * Page controller registered under the wearer search page. Its fields hold the selected tab and
 * sub-views, the current employment position, and settings read in init, so most getters depend on
 * init having run first.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class ViewWearerDetailsAction extends AbstractController {

    /**
     * Index of the selected top-level tab; shouldDetailsTabBeVisible also compares it against the
     * details sub-view codes.
     */
    private int tabIndex;

    /**
     * Top-level tab indices run 0 to 4. Inventory sub-views use 101 to 105 and details sub-views
     * use 111 to 113, so a sub-view code can never match a tab index.
     */
    public static final int TAB_INVENTORY = 0;
    public static final int TAB_INVENTORY_VIEW_ADDPRODUCT = 101;
    public static final int TAB_INVENTORY_VIEW_EDITPRODUCT = 102;
    public static final int TAB_INVENTORY_VIEW_CHANGESTYLE = 103;
    public static final int TAB_INVENTORY_VIEW_CHANGESIZE = 104;
    public static final int TAB_INVENTORY_VIEW_WORKORDER = 105;

    public static final int TAB_WEARER_DETAILS = 1;
    public static final int TAB_WEARER_DETAILS_ADD= 111;
    public static final int TAB_WEARER_DETAILS_ADDEMPLOYMENT = 112;
    public static final int TAB_WEARER_DETAILS_MOVE = 113;

    public static final int TAB_GARMENTS = 2;
    public static final int TAB_GARMENT_ORDERS = 3;
    public static final int TAB_BUDGET = 4;

    public static final int WEARER_USES_BANKLOCKER = 1;
    public static final int WEARER_USES_DELIVERYPOINT = 2;
    public static final int WEARER_USES_GARMENTDISPENSER = 3;
    public static final int WEARER_USES_EXTERNAL_LOCKER = 4;

    /**
     * Context text passed to the exception handler whenever the wearer, its flag or a cost center
     * fails to load.
     */
    public static final String LOAD_WEARER_MESSAGE = "Load Wearer";
    /**
     * Row style class that calculateRowClass returns for expired inventory lines;
     * isWearerInventoryActive compares against it.
     */
    private static final String INACTIVE = "inactive";

    /**
     * Sex codes stored on the wearer; getSexDescription maps each code to its label, and 'S' (let
     * me specify) shows the wearer's own text instead of a label.
     */
    public final static char WEARER_SEX_FEMALE = 'F';
    public final static char WEARER_SEX_MALE = 'M';
    public final static char WEARER_SEX_NONBINARY = 'X';
    public final static char WEARER_SEX_TRANSGENDER = 'T';
    public final static char WEARER_SEX_INTERSEX = 'I';
    public final static char WEARER_SEX_LETMESPECIFY = 'S';
    public final static char WEARER_SEX_IPREFERNOTTOSAY = 'U';
    public final static char WEARER_SEX_NOTKNOWN = 'N';



    /**
     * Page path taken from the flash scope in loadLists; back navigation prefers it over any later
     * flash value.
     */
    private String previousPage;


    /**
     * Set by saveWearerInventoryValidation and read later by the save and phase-out-warning
     * handlers, so it carries the user's choice across separate requests.
     */
    private boolean createWorkOrder;

    /**
     * Filled in init from the module check; when true, quitting a wearer never releases lockers
     * and the release option is hidden.
     */
    private boolean hasSMARTBARCODES;


    @Inject
    private WearerDetailsForm form;

    @Inject
    private AddWearerInformationAction addWearerInformationAction;

    @Inject
    private ViewWearerInventoryForm inventoryForm;

    @Inject
    private AddWearerInventoryAction addWearerInventoryAction;

    @Inject
    private AddWearerConfirmOrderAction addWearerConfirmOrderAction;

    @Inject
    private WearerGarmentsAction wearerGarmentsAction;

    @Inject
    private WearerOrdersAction wearerOrdersAction;

    @Inject
    private MoveWearerAction moveWearerAction;

    /**
     * The previous view is only written through its setter, from the page or the phase-out
     * handler. The work-order setup reads it to decide whether a product and size were chosen.
     */
    private int currentAddWearerInventoryTabView; //Holds the current tab view in the inventory tab
    private int previousAddWearerInventoryTabView; //Holds the previous tab view in the inventory tab

    /**
     * Starts on the plain details view; initMoveWearer and saveWearer switch it.
     */
    private int currentWearerDetailsTabView = TAB_WEARER_DETAILS;

    /**
     * One-based position of the current employment in the wearer's employment list. It is used as
     * a list index in init, so it is not necessarily the employment's own sequence number field.
     */
    private short currentSequenceNumber = 1;

    private String moveEmploymentMsg;

    /**
     * Read in init from the plant setting (or the global one); showMoveWearerButton requires it to
     * equal 1.
     */
    private int settingAllowMoveWearer;

    /**
     * Runs once per view. A missing wearer flash attribute sends the user to the work-order
     * search, and -1 leaves the page empty without loading anything. Otherwise the employment ID
     * from the flash scope (0 when absent) chooses the employment, and garments, orders and
     * inventories are loaded for it. Finally a positive "tab" flash value selects the tab and
     * "page" is kept for the back button.
     */
    @PostConstruct
    public void loadLists() {
        Long wearerID = (Long)Utils.getToSetFlashAttribute("wearer");
        Long wearerEmploymentId = (Long)Utils.getToSetFlashAttribute("wearerEmployment_id");
        Utils.getToSetFlashAttribute("selectedObject");
        // A null ID means the page was reached without a wearer, so the method navigates away
        // before anything touches the form.
        if(wearerID == null){
            UtilsController.navigateFromPage("/pages/garment/searchworkorder");
            return;
        }
        if(wearerID == -1) return;
        // Only the ID is set here; init replaces this stub with the fully loaded wearer.
        form.setWearer(new Wearer(wearerID));
        // Passing 0 when no employment ID was given makes init fall back to position
        // currentSequenceNumber, which is 1 at this point, so the first employment is shown.
        init(currentSequenceNumber, wearerEmploymentId != null ? wearerEmploymentId : 0);

        // The garment and order tabs get the same wearer object and are told not to search on
        // their own, so they show only what is loaded for this employment.
        wearerGarmentsAction.getForm().setWearer(form.getWearer());
        wearerGarmentsAction.getForm().setNotSearchForGarments(true);
        wearerGarmentsAction.initializeGarments(getWearerId());

        wearerOrdersAction.getForm().setWearer(form.getWearer());
        wearerOrdersAction.getForm().setNotSearchForGarments(true);

        wearerOrdersAction.initializeOrders(getWearerId());

        // The inventory list needs the current employment chosen by init, so this call must come
        // after it.
        loadWearerInventories();
        Integer tab = (Integer)Utils.getToSetFlashAttribute("tab");
        if(tab != null && tab > 0){
            setTabIndex((Integer)Utils.getToSetFlashAttribute("tab"));
        }
        previousPage = (String)Utils.getToSetFlashAttribute("page");
    }

    /**
     * Chooses the employment purely by list position. The -1 employment ID skips the ID lookup in
     * the overload.
     */
    public void init(short seqNo) {
        init(seqNo, -1);
    }

    /**
     * Reloads the wearer and its flag, picks the current employment, refreshes the cost center and
     * delivery point for it, and reads the plant settings. The employment is chosen first by ID,
     * then by one-based position seqNo, then as the first in the list. For example, seqNo 2 with
     * no ID picks the second employment.
     */
    public void init(short seqNo, long wearerEmploymentId) {

        // The stub from loadLists has only an ID, so the full wearer (including its employments)
        // is loaded before the employment list is read.
        if((form.getWearer() != null) && (form.getWearer().getID() > -1)){
            loadWearer();
            loadFlag();
        }

        if ((form.getWearer() != null) && (form.getWearer().getWearerEmployments() != null)){
            // When an ID is given but no employment matches, the current employment and position
            // are left unchanged.
            if(wearerEmploymentId > 0) {
                for(short k = 0; k < form.getWearer().getWearerEmployments().size(); k++) {
                    if(wearerEmploymentId == form.getWearer().getWearerEmployments().get(k).getID()) {
                        form.setCurrentWearerEmployment(form.getWearer().getWearerEmployments().get(k));
                        // Keeps the position in step with the employment found by ID, so
                        // next/previous navigation starts from it; the employment at index 2 gives
                        // position 3.
                        currentSequenceNumber = (short)(k + 1);
                        break;
                    }
                }
            } else if (seqNo > 0)
                form.setCurrentWearerEmployment(form.getWearer().getWearerEmployments().get(seqNo - 1));
            else
                form.setCurrentWearerEmployment(form.getWearer().getWearerEmployments().get(0));
            // These three steps use the newly chosen employment, and loadDeliveryPoint relies on
            // the form having derived its delivery point just before.
            loadCostCenter();
            form.loadUsesTypeStringAndDeliveryPoint();
            loadDeliveryPoint();
        }
        Plant plant = null;
        try {
            // A failure to load the user's plant is only logged; the settings below then come from
            // the global integer values instead.
            plant =  (Plant) ProxyAppServer.getInstance().getPlantMgr(null).genericLoad(Utils.getCurrentWebUser().getPlant().getID(), Plant.class);
        } catch (Exception exception) {
            MainServlet.logStackTrace(exception);
        }

        int settingWebPortalQuitWearer;

        if (plant != null) {
            settingWebPortalQuitWearer = (Integer) ProxyAppServer.getInstance().getSettingValue(plant,"WEBPORTALQUITWEARER");
            settingAllowMoveWearer = (Integer) ProxyAppServer.getInstance().getSettingValue(plant,"ALLOWMOVEWEARER");
        } else {
            settingWebPortalQuitWearer = ProxyAppServer.getInstance().getIntegerSettingValue("WEBPORTALQUITWEARER");
            settingAllowMoveWearer = ProxyAppServer.getInstance().getIntegerSettingValue("ALLOWMOVEWEARER");
        }

        // WEBPORTALQUITWEARER value 2 lets the user choose whether lockers are released on quit,
        // and value 0 makes release the default; any other value does neither.
        form.setAllowWebPortalReleaseLockerAtQuitWearer(settingWebPortalQuitWearer == 2);
        form.setWebPortalReleaseLockerAtQuitWearer(settingWebPortalQuitWearer == 0);

        boolean existsUniqueOrNonUniqueForWE = false;
        try {
            // The item check runs only for a saved employment (ID above 0); otherwise, or on
            // failure, the flag is set to false. removeEmployment reads this flag.
            if(form.getCurrentWearerEmployment() != null && form.getCurrentWearerEmployment().getID() > 0) {
                existsUniqueOrNonUniqueForWE =  ProxyAppServer.getInstance().getGarmentMgr(null).existsUniqueOrNonUniqueItemForWearerEmployment(form.getCurrentWearerEmployment().getID());
            }
        } catch (Exception exception) {
            MainServlet.logStackTrace(exception);
        }
        form.getCurrentWearerEmployment().setExistUniqueItemNonPool(existsUniqueOrNonUniqueForWE);

        // Edit mode 0 clears any inventory editing state left from a previous employment.
        addWearerInventoryAction.getAddWearerInventoryForm().setEditMode(0);
        hasSMARTBARCODES = ProxyAppServer.getInstance().hasModule(ABSModules.SMARTBARCODES);
    }

    /**
     * Replaces the distribution point's cost center reference with the fully loaded cost center.
     * It does nothing when the employment, distribution point or cost center is missing, and load
     * errors go to the page message handler.
     */
    private void loadCostCenter(){
        try {
            if((form.getCurrentWearerEmployment() != null) &&
                    (form.getCurrentWearerEmployment().getDistributionPoint() != null) &&
                    (form.getCurrentWearerEmployment().getDistributionPoint().getCostCenter() != null)){

                CostCenter costCenter = (CostCenter)ProxyAppServer.getInstance().getHelperMgr(null)
                        .genericLoad(form.getCurrentWearerEmployment().getDistributionPoint().getCostCenter().getID(),CostCenter.class);

                form.getCurrentWearerEmployment().getDistributionPoint().setCostCenter(costCenter);
            }
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException(LOAD_WEARER_MESSAGE, e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Refreshes the detailed delivery points and swaps the form's delivery point for the instance
     * in that list with the same ID. The first match wins; with no match, the form keeps its own
     * object.
     */
    private void loadDeliveryPoint() {

        addWearerInformationAction.refreshDeliveryPoints();

        if(form.getDeliveryPoint() != null && getAddWearerInformationForm().getDetailedDeliveryPoints() != null){
            for(DeliveryPoint dp : getAddWearerInformationForm().getDetailedDeliveryPoints()){
                if(dp.getID() == form.getDeliveryPoint().getID()){
                    form.setDeliveryPoint(dp);
                    return; // to avoid loading further elements
                }
            }
        }
    }

    /**
     * Replaces the wearer's flag reference with the fully loaded flag so its descriptions are
     * available; nothing happens when the wearer has no flag.
     */
    private void loadFlag() {
        try {
            if (form.getWearer() != null && form.getWearer().getFlag() != null){
                Flag flag = (Flag) ProxyAppServer.getInstance().getHelperMgr(null).genericLoad(form.getWearer().getFlag().getID(),Flag.class);
                form.getWearer().setFlag(flag);
            }
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException(LOAD_WEARER_MESSAGE, e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Prepares the edit-wearer form. It always edits the first employment in the list, whatever
     * employment is current on the page.
     */
    public void loadListsForEditWearer() {
        addWearerInformationAction.getAddWearerForm().setWearer(form.getWearer());
        addWearerInformationAction.getAddWearerForm().setWearerEmployment(form.getWearer().getWearerEmployments().get(0));
        addWearerInformationAction.loadListsforWearer();
        addWearerInformationAction.refreshAddWearer();
        addWearerInformationAction.refreshBudget();
    }

    /**
     * Runs three checks before moving an employment: the wearer must not be the pool placeholder,
     * no pending work orders may exist, and more than the current customer must be available. Each
     * failing check overwrites the message, so the last failure is what the dialog shows. If any
     * check fails the dialog opens and the details view stays put. Otherwise the move form is
     * built from the current employment and the view switches to the move panel.
     */
    public void initMoveWearer() {
        WEBUser webUser = Utils.getCurrentWebUser();
        WearerEmployment wEmp = form.getCurrentWearerEmployment();
        setMoveEmploymentMsg("");
        try {
            //the wearer can't be in pool
            // if not pool then no outstanding work orders
            // check if there are multiple customers configured

            //The wearer can't be in pool
            if(wEmp.getWearer().isDummyForPool()) {
                setMoveEmploymentMsg(Utils.translate("error.moveEmployment1"));
            }

            //If not a pool then there are no outstanding work orders
            boolean moveEmp = ProxyAppServer.getInstance().getGarmentMgr(null).checkIfExistsPendingWorkOrders(wEmp.getID());
            if (!moveEmp)
                setMoveEmploymentMsg(Utils.translate("error.moveEmployment2"));

            //Check if there are multiple customers configured
            if(((webUser.getAllCustomers().size() == 1) && (webUser.getAllCustomers().get(0).getCustomer().getID() == Utils.getCurrentCustomer().getID())))
                setMoveEmploymentMsg(Utils.translate("error.moveEmployment3"));

            if (getMoveEmploymentMsg() != null && !getMoveEmploymentMsg().isEmpty()) {
                setCurrentWearerDetailsTabView(TAB_WEARER_DETAILS);
                PrimeFaces.current().executeScript("PF('moveEmploymentDlg').show()");
                return;
            }
        } catch (Exception e) {
            MainServlet.logStackTrace(e);
        }

        try {
            // The multilingual descriptions of both flags are prepared in the user's and the
            // plant's languages before the move form is built, so the move panel can show them.
            if (wEmp.getFlag() != null) {
                WEBUtilities.prepareMLDescription(wEmp.getFlag(), webUser.getLanguage(), Utils.getWebUserPlantLanguage(), null);
                MainServlet.logInfo(" Wearer Empl Flag: " + wEmp.getFlag().getStrDescription());
            }

            if (wEmp.getWearer().getFlag() != null) {
                WEBUtilities.prepareMLDescription(wEmp.getWearer().getFlag(), webUser.getLanguage(), Utils.getWebUserPlantLanguage(), null);
                MainServlet.logInfo(" Wearer Flag: " + wEmp.getWearer().getFlag().getStrDescription());
            }

            // A fresh form each time drops any state from an earlier move attempt; the wearer is
            // set on the employment before the form splits it into wearer and employment.
            moveWearerAction.setForm(new WearerForm());
            moveWearerAction.getForm().setCurrentWearer(form.getCurrentWearerEmployment());
            moveWearerAction.getForm().getCurrentWearer().setWearer(form.getWearer());
            moveWearerAction.getForm().setWearerAndEmployment();
            moveWearerAction.loadListForCustomers(getCustomersListForMove());
            moveWearerAction.getForm().setWearerWithMultipleEmployments(form.isWearerWithMultipleEmployments());
            setCurrentWearerDetailsTabView(TAB_WEARER_DETAILS_MOVE);
        } catch (Exception e) {
            MainServlet.logStackTrace(e);
            WEBUtilities.handleException("Init Move Wearer", e, FacesContext.getCurrentInstance());
        }
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public String getPageTitleCustom() {
        return Utils.translate("prompt.inventories.wearer");
    }

    @Override
    public boolean isBackButtonVisible() {
        return true;
    }

    /**
     * Back navigation prefers the page kept in loadLists, then a current "page" flash value, then
     * the wearer search page.
     */
    @Override
    public void navigateToPreviousPage() {
        String page = (String)Utils.getToSetFlashAttribute("page");
        if (previousPage != null && !previousPage.isEmpty()) {
            page = previousPage;
        } else if(page == null){
            page = "/pages/garment/searchWearer";
        }

        UtilsController.navigateFromPage(page);
    }

    /**
     * Chooses the same target page as navigateToPreviousPage and turns it into a label. For
     * example, "/pages/garment/searchWearer" becomes "searchWearer", then "SearchWearer", then the
     * regex puts a space before each capitalised word, and trimming gives "Search Wearer". An
     * empty last segment makes substring(0, 1) throw.
     */
    public String getPreviousPageName() {
        String page = (String)Utils.getToSetFlashAttribute("page");
        if (previousPage != null && !previousPage.isEmpty()) {
            page = previousPage;
        } else if(page == null){
            page = "/pages/garment/searchWearer";
        }

        page = page.substring(page.lastIndexOf('/')+1);
        page = page.substring(0, 1).toUpperCase() + (page.length() > 1 ? page.substring(1) : "");
        return page.replaceAll("([A-Z][a-z]+)", " $1").trim();
    }

    /**
     * True unless the row would get the inactive style, so a null inventory counts as active.
     */
    public boolean isWearerInventoryActive(WearerInventory wearerInventory) {
        return !INACTIVE.equals(calculateRowClass(wearerInventory));
    }

    /**
     * A line whose inactive date is before today is styled inactive; a line ending today is still
     * shown as active.
     */
    public String calculateRowClass(WearerInventory inv) {
        if(inv == null) {
            return "";
        }
        if (inv.getDateInActive().toLocalDate().isBefore(LocalDate.now())) {
            return INACTIVE;
        }
        return "";
    }

    public WearerDetailsForm getForm() {
        return form;
    }

    public void setForm(WearerDetailsForm form) {
        this.form = form;
    }

    /**
     * Returns the same details form as getForm; the setter below also writes that one field.
     */
    public WearerDetailsForm getAddWearerForm(){
        return this.form;
    }

    public void setAddWearerForm(WearerDetailsForm form){
        this.form = form;
    }

    public ViewWearerInventoryForm getInventoryForm() {
        return inventoryForm;
    }

    public void setInventoryForm(ViewWearerInventoryForm inventoryForm) {
        this.inventoryForm = inventoryForm;
    }

    /**
     * The session value is unboxed, so the session attribute must be present and hold an Integer.
     */
    public boolean isSystemSettingShowSupplierProductCodeOne(){
        return getSystemSettingShowSupplierProductCode() == 1;
    }

    public int getSystemSettingShowSupplierProductCode() {
        return (Integer) Utils.getSessionAttribute("SHOWSUPPLIERPRODUCTCODE");
    }

    /**
     * The pool column shows when the plant has the item-dispense or temporary pool-assignment
     * module, or when the customer has a garment dispenser or pool placeholder. A failure of that
     * last check counts as false and is reported on the page.
     */
    public boolean isPoolItemsSupposedToShow() {
        Plant plant = (Plant) Utils.getSessionAttribute("plant");
        boolean hasItemDispense = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), ABSModules.ITEMDISPENSE);
        boolean hasTempAssignPoolGarmentsModule = ProxyAppServer.getInstance().hasModuleForPlant(plant.getCode(), ABSModules.TEMPASSIGNPOOLGARMENTS);
        boolean isGarmentDispenserForPoolDefined = false;
        try {
            isGarmentDispenserForPoolDefined = ProxyAppServer.getInstance().getGarmentMgr(null).isGarmentDispenserOrDummyForPoolDefined(Utils.getCurrentCustomer().getID());
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            WEBUtilities.handleException("Show Pool Items column", t, FacesContext.getCurrentInstance());
        }
        return hasItemDispense || hasTempAssignPoolGarmentsModule || isGarmentDispenserForPoolDefined;
    }

    /**
     * Loads the current employment's inventories in the web languages, sorts them by product
     * description and puts them in the inventory form. On failure the previous list stays and an
     * error message is added.
     */
    public void loadWearerInventories() {
        WEBUser webUser =  Utils.getCurrentWebUser();
        try {
            ArrayList<WearerInventory> inventories = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllWearerInventoriesForWEB(form.getCurrentWearerEmployment().getID(), Utils.getWebLanguagesDTO(), webUser.isShowParentProduct());
            WEBUtilities.sortCollection(inventories, "product.strDescription");
            inventoryForm.setInventories(inventories);
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            WEBUtilities.handleException("Show Wearer Inventories", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Casting the session value to boolean requires the "wearerGarmentsBudget" attribute to be
     * set.
     */
    public boolean isWearerGarmentBudget() {
        return (boolean) Utils.getSessionAttribute("wearerGarmentsBudget");
    }

    /**
     * Budget transactions need both the session budget flag and the user's
     * create-budget-transactions permission equal to 1.
     */
    public boolean isAllowWearerGarmentBudgetTrans() {
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        return (boolean) session.getAttribute("wearerGarmentsBudget") && (webUser.getAllowCreateBudgetTransactions() == 1);
    }

    public int getCurrentAddWearerInventoryTabView() {
        return currentAddWearerInventoryTabView;
    }

    /**
     * An ordinary view switch, which still runs the replace checks for size and style changes.
     */
    public void setCurrentAddWearerInventoryTabView(int currentAddWearerInventoryTabView) {
        setCurrentAddWearerInventoryTabView(currentAddWearerInventoryTabView, false);
    }

    /**
     * Switches the inventory panel. The add, edit, change-size and change-style views first load
     * the inventory action for the current wearer and employment. All but add then reload the
     * selected line and fill the edit form from it. A change of size or style runs the replace
     * checks unless forceExecute is true, and a failed check or reload leaves the current view
     * unchanged. Switching to the work-order view also sets up the confirm-order action.
     */
    public void setCurrentAddWearerInventoryTabView(int currentAddWearerInventoryTabView, boolean forceExecute) {
        if(currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_ADDPRODUCT  ||
                currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_EDITPRODUCT ||
                currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESIZE ||
                currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESTYLE) {
            addWearerInventoryAction.setWearer(form.getWearer());
            addWearerInventoryAction.setWearerEmployment(form.getCurrentWearerEmployment());
            addWearerInventoryAction.loadWearerInventory();
            // Every view except add edits an existing line, so the selected row becomes the
            // one-element list the inventory action works on.
            if(currentAddWearerInventoryTabView != TAB_INVENTORY_VIEW_ADDPRODUCT ) {
                addWearerInventoryAction.resetWearerInventory();
                ArrayList<WearerInventory> list = new ArrayList<>();
                list.add(inventoryForm.getSelectedObject());
                addWearerInventoryAction.setWearerInventoryList(list);
                try {
                    //load parent product if set from list
                    Product parentProduct = null;
                    // The parent product is kept from the listed row because the line is reloaded
                    // from the server below, and it is put back onto the reloaded line afterwards.
                    if((inventoryForm.getSelectedObject() != null) && (inventoryForm.getSelectedObject().getProduct() != null) && (inventoryForm.getSelectedObject().getProduct().getParentProduct() != null)) {
                        parentProduct = inventoryForm.getSelectedObject().getProduct().getParentProduct();
                    }


                    inventoryForm.setSelectedObject(ProxyAppServer.getInstance().getGarmentMgr(null).getWearerInventory(inventoryForm.getSelectedObject().getID()));
                    //set loaded parent product into wearer inventory if initialized
                    if (parentProduct != null)
                        inventoryForm.getSelectedObject().getProduct().setParentProduct(parentProduct);
                } catch (ServerArchipelException e) {
                    // If the reload fails, the method returns before the edit mode and current
                    // view change.
                    WEBUtilities.handleException("Load Wearer Inventory", e, FacesContext.getCurrentInstance());
                    return;
                }
                addWearerInventoryAction.populateForEditMode(inventoryForm.getSelectedObject());
            }

            addWearerInventoryAction.getAddWearerInventoryForm().setEditMode(currentAddWearerInventoryTabView);

            //if change size or change style, the replace checks must pass unless forced
            if( !forceExecute && (currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESIZE  ||
                    currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESTYLE) ) {
                // A failing check resets the edit mode to the view still shown and returns, so the
                // user stays where they were.
                boolean isEditingComplete = addWearerInventoryAction.peformChecksForReplace();
                if(isEditingComplete) {
                    addWearerInventoryAction.getAddWearerInventoryForm().setShowCreateOrderButtonForEditMode(true);
                }else {
                    addWearerInventoryAction.getAddWearerInventoryForm().setEditMode(this.currentAddWearerInventoryTabView );
                    return;
                }
            }else if(currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESIZE  ||
                    currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESTYLE) {
                addWearerInventoryAction.getAddWearerInventoryForm().setShowCreateOrderButtonForEditMode(true);
            }
        }

        // Returning to the inventory list clears the line being edited, so a later edit starts
        // empty.
        if (currentAddWearerInventoryTabView == TAB_INVENTORY) {
            addWearerInventoryAction.getAddWearerInventoryForm().setCurrentWearerInventory(null);
        }

        // The field is written before the work-order setup because that helper reads it and only
        // acts on the work-order view.
        this.currentAddWearerInventoryTabView = currentAddWearerInventoryTabView;

        setCurrentAddWearerInventoryTabViewForTabInventoryViewWorkorder();
    }

    /**
     * Runs only when the work-order view is current. It passes the wearer, employment and
     * inventory list to the confirm-order action, using the inventory action's values when the
     * form has none. It then decides whether replace data is built and which product and size the
     * work order uses.
     */
    private void setCurrentAddWearerInventoryTabViewForTabInventoryViewWorkorder() {
        if (currentAddWearerInventoryTabView != TAB_INVENTORY_VIEW_WORKORDER) return;

        //these are lists to send to another Action so to create work order

        //fetch wearer details for initializing create work order lists in the 'addWearerConfirmOrderAction' object
        Wearer wearer = form.getWearer();
        if (form.getWearer() == null)
            wearer = addWearerInventoryAction.getWearer();

        WearerEmployment we = form.getCurrentWearerEmployment();
        if (we == null)
            we = addWearerInventoryAction.getWearerEmployment();

        // Without a list from the inventory action, all of the wearer's inventories are offered
        // for the work order.
        ArrayList<WearerInventory> wearerInventoryList = addWearerInventoryAction.getWearerInventoryList();
        if (wearerInventoryList == null) {
            wearerInventoryList = inventoryForm.getInventories();
        }
        addWearerConfirmOrderAction.setWearer(wearer);
        addWearerConfirmOrderAction.setWearerEmployment(we);
        addWearerConfirmOrderAction.setWearerInventoryList(wearerInventoryList);
        addWearerConfirmOrderAction.loadCreateWorkOrderLists();

        //build replace data based on selected product product size
        if(addWearerInventoryAction.getAddWearerInventoryForm().getEditMode() != TAB_INVENTORY_VIEW_CHANGESIZE &&
                addWearerInventoryAction.getAddWearerInventoryForm().getEditMode() != TAB_INVENTORY_VIEW_CHANGESTYLE &&
                (addWearerInventoryAction.getAddWearerInventoryForm().getEditMode() != TAB_INVENTORY_VIEW_EDITPRODUCT ||
                        !addWearerInventoryAction.canChangeProductSize() ||
                        !addWearerInventoryAction.isSizeChanged(addWearerInventoryAction.getAddWearerInventoryForm().getCurrentWearerInventory().getID()))) {
            addWearerConfirmOrderAction.getAddWearerConfirmOrderForm().setReplaceData(null);
        } else {
            // The replace list always has two entries: the originally selected line first, then
            // the edited line. Both actions get it before buildReplaceData runs.
            ArrayList<WearerInventory> replaceInventories = new ArrayList<>();
            replaceInventories.add(inventoryForm.getSelectedObject());
            replaceInventories.add(addWearerInventoryAction.getAddWearerInventoryForm().getCurrentWearerInventory());
            addWearerInventoryAction.setWearerInventoryList(replaceInventories);
            addWearerConfirmOrderAction.setWearerInventoryList(replaceInventories);

            addWearerConfirmOrderAction.buildReplaceData();
        }

        // Coming from any panel other than the plain list means a product was chosen. The
        // inventory form's product and size are used, falling back to the selected row's; coming
        // from the list leaves both null.
        if(previousAddWearerInventoryTabView != TAB_INVENTORY){
            //set product and size to wearer inventory action (they should be already set at wearer inventory section)
            Product selectedProduct = addWearerInventoryAction.getAddWearerInventoryForm().getSelectedProduct();
            if(selectedProduct == null)
                selectedProduct = inventoryForm.getSelectedObject().getProduct();

            SizeDefinition selectedSize = addWearerInventoryAction.getAddWearerInventoryForm().getSelectedSizeDefinition();
            if(selectedSize == null)
                selectedSize = inventoryForm.getSelectedObject().getSizeDefinition();

            addWearerConfirmOrderAction.getAddWearerConfirmOrderForm().setProductForGeneratingWorkOrder(selectedProduct);
            addWearerConfirmOrderAction.getAddWearerConfirmOrderForm().setSizeForGeneratingWorkOrder(selectedSize);
        } else {
            addWearerConfirmOrderAction.getAddWearerConfirmOrderForm().setProductForGeneratingWorkOrder(null);
            addWearerConfirmOrderAction.getAddWearerConfirmOrderForm().setSizeForGeneratingWorkOrder(null);
        }
    }

    /**
     * Remembers whether a work order should follow, and saves only if the inventory action's
     * validation passes, always without reactivating lines.
     */
    public void saveWearerInventoryValidation(boolean createWorkOrder) {
        this.createWorkOrder = createWorkOrder;
        if(addWearerInventoryAction.saveWearerInventoryValidation()){
            saveWearerInventory(false);
        }
    }

    /**
     * Saves through the inventory action with the current view. On success it merges the saved
     * lines into the list, then opens the work-order panel or clears the action's line list,
     * depending on the remembered flag. On failure nothing else changes.
     */
    public void saveWearerInventory(boolean reactivateInventory) {
        boolean saveOK = addWearerInventoryAction.saveWearerInventory(createWorkOrder, currentAddWearerInventoryTabView, reactivateInventory);
        if(saveOK){
            actionAfterSaveInventory();
        }
        if(saveOK && createWorkOrder){
            setCurrentAddWearerInventoryTabView(TAB_INVENTORY_VIEW_WORKORDER);
        }
        if(saveOK && !createWorkOrder) {
            addWearerInventoryAction.resetWearerInventoryList();
        }
    }

    /**
     * Runs after the phase-out warning is closed. The previous view is set to add-product so the
     * work-order setup treats a product as chosen, then the work-order flag picks the same
     * follow-up as a normal save.
     */
    public void actionAfterSaveInventoryAndClosePhaseOutWarning() {
        setPreviousAddWearerInventoryTabView(TAB_INVENTORY_VIEW_ADDPRODUCT);
        if(createWorkOrder){
            actionAfterSaveInventory();
            setCurrentAddWearerInventoryTabView(TAB_INVENTORY_VIEW_WORKORDER);
        } else{
            addWearerInventoryAction.resetWearerInventoryList();
        }
    }

    /**
     * Refreshes the inventory list after a save and selects the last saved line. Saved lines whose
     * IDs are already in the list replace those entries, and the rest are kept as new. The list is
     * then reloaded from the server, and any new line it does not contain is appended. For
     * example, saved IDs 5 and 9 against a list holding 5 replace 5 and append 9 if the reload
     * lacks it. Without saved lines, the last reloaded line is selected.
     */
    public void actionAfterSaveInventory() {
        ArrayList<WearerInventory> list = addWearerInventoryAction.getWearerInventoryList();
        List<WearerInventory> existingList = inventoryForm.getInventories();
        ArrayList<WearerInventory> newInventories = new ArrayList<>();
        boolean exists = false;

        //Ensure fields in the UI are updated when we update a product
        if(existingList == null){
            existingList = new ArrayList<>();
        }

        if(list != null) {
            for(int i=0; i<list.size(); i++){
                exists = false;
                for(int j=0; j<existingList.size(); j++){
                    // The inner loop does not stop at the first match, so every entry with the
                    // same ID is replaced.
                    if(list.get(i).getID() == existingList.get(j).getID()){
                        exists = true;
                        existingList.set(j, list.get(i));
                    }
                }
                if(!exists){
                    newInventories.add(list.get(i));
                }
            }
        }

        ArrayList<WearerInventory> inventories = null;

        try {
            WEBUser webUser =  Utils.getCurrentWebUser();
            inventories = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllWearerInventoriesForWEB(getWearerId(), Utils.getWebLanguagesDTO(), webUser.isShowParentProduct());
            inventoryForm.setInventories(inventories);
        } catch (Exception e) {
            WEBUtilities.handleException("Error loading wearer inventory", e, FacesContext.getCurrentInstance());
        }

        for(WearerInventory nw : newInventories){
            // Uses equals through contains, so a line already present after the reload is not
            // added twice.
            if(!inventoryForm.getInventories().contains(nw)) {
                inventoryForm.getInventories().add(nw);
            }
        }

        if(list != null && !list.isEmpty())
            inventoryForm.setSelectedObject(list.get(list.size()-1));
        else if (inventories != null && !inventories.isEmpty()) {
            inventoryForm.setSelectedObject(inventories.get(inventories.size()-1));
        }
    }

    /**
     * Returns the current employment's ID, or, when the form has no employment, the ID of the
     * wearer held by the inventory action. Garment, order and inventory loading take this value.
     */
    private long getWearerId() {
        long wearerId = -1;
        if(form.getCurrentWearerEmployment() == null) {
            wearerId = addWearerInventoryAction.getWearer().getID();
        }
        else {
            wearerId = form.getCurrentWearerEmployment().getID();
        }
        return wearerId;
    }

    /**
     * The confirmation dialog is shown once: the question flag is cleared when it opens, so the
     * next call goes straight to generateWorkOrder. The dialog is skipped when no product is set
     * for the work order.
     */
    public void saveWorkOrder() {
        if(addWearerConfirmOrderAction.getAddWearerConfirmOrderForm().isShowSaveWorkOrderQuestion() &&
                addWearerConfirmOrderAction.getAddWearerConfirmOrderForm().getProductForGeneratingWorkOrder() != null) {
            PrimeFaces.current().executeScript("PF('questionWearerInventoryWorkOrderDlg').show()");
            addWearerConfirmOrderAction.getAddWearerConfirmOrderForm().setShowSaveWorkOrderQuestion(false);
        } else {
            generateWorkOrder();
        }
    }

    /**
     * Returns to the inventory list only when the confirm-order action reports that it is on the
     * inventory tab view.
     */
    public void generateWorkOrder() {
        if (addWearerConfirmOrderAction.isCurrentAddWearerInventoryTabView()) {
            setCurrentAddWearerInventoryTabView(TAB_INVENTORY);
        }
    }

    /**
     * After a successful save, the wearer is reloaded at the same employment position and the
     * plain details view is shown; a failed save leaves everything as it is.
     */
    public void saveWearer() {
        if(addWearerInformationAction.saveWearer()){
            init(currentSequenceNumber);
            setTabIndex(TAB_WEARER_DETAILS);
            setCurrentWearerDetailsTabView(TAB_WEARER_DETAILS);
        }
    }

    public void setAddWearerConfirmOrderForm(AddWearerConfirmOrderForm addWearerConfirmOrderForm) {
        addWearerConfirmOrderAction.setAddWearerConfirmOrderForm(addWearerConfirmOrderForm);
    }

    public AddWearerConfirmOrderForm getAddWearerConfirmOrderForm() {
        return addWearerConfirmOrderAction.getAddWearerConfirmOrderForm();
    }

    public void setAddWearerInventoryForm(AddWearerInventoryForm addWearerInventoryForm) {
        addWearerInventoryAction.setAddWearerInventoryForm(addWearerInventoryForm);
    }

    public int getPreviousAddWearerInventoryTabView() {
        return previousAddWearerInventoryTabView;
    }



    public void setAddWearerInformationForm(AddWearerForm addWearerForm) {
        addWearerInformationAction.setAddWearerForm(addWearerForm);
    }

    public AddWearerForm getAddWearerInformationForm() {
        return addWearerInformationAction.getAddWearerForm();
    }

    public AddWearerInventoryForm getAddWearerInventoryForm() {
        return addWearerInventoryAction.getAddWearerInventoryForm();
    }

    /**
     * Replaces the form's wearer with the version loaded by ID. On error the form keeps the old
     * object and a message is added.
     */
    private void loadWearer() {
        try {
            form.setWearer((Wearer) ProxyAppServer.getInstance().getHelperMgr(null).genericLoad(form.getWearer().getID(), Wearer.class));
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException(LOAD_WEARER_MESSAGE, e, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Prints the wearer report for the form's wearer; errors go to the page message handler.
     */
    public void printWearerReport() {
        try {
            RptWearerAction.printWearerReport(false, null,null,null,null,2,
                    0,1,true, form.getWearer().getID());
        } catch (Exception t) {
            WEBUtilities.handleException("Report wearers", t, FacesContext.getCurrentInstance());
        }
    }

    public void setPreviousAddWearerInventoryTabView(int previousAddWearerInventoryTabView) {
        this.previousAddWearerInventoryTabView = previousAddWearerInventoryTabView;
    }

    public WearerGarmentsAction getWearerGarmentsAction() {
        return wearerGarmentsAction;
    }

    public void setWearerGarmentsAction(WearerGarmentsAction wearerGarmentsAction) {
        this.wearerGarmentsAction = wearerGarmentsAction;
    }

    public WearerOrdersAction getWearerOrdersAction() {
        return wearerOrdersAction;
    }

    public void setWearerOrdersAction(WearerOrdersAction wearerOrdersAction) {
        this.wearerOrdersAction = wearerOrdersAction;
    }

    /**
     * Quits the wearer with the inactive date entered on the form. The date must not be before the
     * wearer's active date. Every employment is linked back to the wearer and flagged for update.
     * Lockers are released only when there is no smart barcode module and the form asks for
     * release. After the update, the method refreshes the edit lists, goes to the wearer search
     * and logs the action.
     */
    public void quitWearerAction() {
        try {
            Wearer wearer = form.getWearer();
            if(form.getDateInactive() != null && form.getWearer().getDateActive() != null){
                // A positive comparison means the active date is after the inactive date; the
                // error is attached to the date field and nothing is saved.
                if(ABSDateUtils.compareSQLDates(form.getWearer().getDateActive(),form.getDateInactive()) > 0) {
                    FacesMessage messages = Utils.getMessageFromResourceFile("error.endDateSmallerThanStartDate");
                    messages.setSeverity(FacesMessage.SEVERITY_ERROR);
                    FacesContext.getCurrentInstance().addMessage("errorMessageDate", messages);
                    return;
                }
            }
            boolean releaseLockers = !hasSMARTBARCODES && form.isWebPortalReleaseLockerAtQuitWearer();
            if(wearer.getWearerEmployments() != null){
                wearer.getWearerEmployments().forEach(we -> {
                    we.setWearer(wearer);
                    we.setDbFlag('U');

                    // Releasing moves the employment to the locker's delivery point, or the
                    // distribution point's delivery point when the locker has none, and clears
                    // both locker references.
                    if (releaseLockers && we.getLocker() != null) {
                        we.setExternalLocker(null);

                        we.setDeliveryPoint(we.getLocker().getDeliveryPoint());
                        we.setLocker(null);

                        if (we.getDeliveryPoint() == null)
                            we.setDeliveryPoint(we.getDistributionPoint().getDeliveryPoint());
                    }
                });
            }
            wearer.setChangeDateInactive(true);
            ProxyAppServer.getInstance().getGarmentMgr(null).updateWearer(wearer, true, Utils.getCurrentWebUser().getID(), releaseLockers);
            loadListsForEditWearer();
            UtilsController.navigateFromPage("/pages/garment/searchWearer");
            Utils.logWebUserAction(WebEventType.WEARER_QUIT, wearer.getWearerNumber()+" "+wearer.getFullName());
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            WEBUtilities.handleException("Quit Wearer Action", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * The product's description in the user's preferred form, description only or with code, with
     * no language argument.
     */
    public String getProductDescription(Product product){
        return product.getStrDescription(null, Utils.getCurrentWebUser().isProductDescriptionOnly());
    }

    /**
     * While the current sequence number is below 2, it is taken from the first employment of the wearer.
     * @return String containing the sequence number
     */
    public String getSequenceNumber() {
        // The position is shown as is from 2 upward, so a wearer whose first employment has
        // another sequence number still shows that number at position 1.
        if(currentSequenceNumber < 2 && form.getWearer() != null && form.getWearer().getWearerEmployments() != null)
            return String.valueOf(form.getWearer().getWearerEmployments().get(0).getSequenceNumber());

        return String.valueOf(currentSequenceNumber);
    }

    /**
     *
     * @return the current sequence number
     */
    public int getCurrentSequenceNumber(){
        return currentSequenceNumber;
    }

    /**
     * Will set the current sequence number to the value passed in parameter
     * @param seqNo The sequence number to set as the current
     */
    public void setCurrentEmploymentNo(short seqNo) {
        this.currentSequenceNumber = seqNo;
    }


    /**
     * Ends the selected inventory line on the form's end date. The start date must not be after
     * the end date. The line is refused while work orders for the employment include a line with
     * the same finishing method, product and size; in that case a warning dialog opens. A missing
     * end date means the maximum system date. Afterwards the action is logged and the list is
     * reloaded.
     */
    public void quitProduct() {
        ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
        WearerInventory wi = getAddWearerInventoryForm().getCurrentWearerInventory();

        if (getAddWearerInventoryForm().getEndDate() != null && ABSDateUtils
                .compareSQLDates(getAddWearerInventoryForm().getStartDate(), getAddWearerInventoryForm().getEndDate()) > 0) {
            FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.monthdefinition.dates"), null);
            FacesContext.getCurrentInstance().addMessage(null, message);
            return;
        }

        List<WorkOrderLine> workOrdersLines = null;
        try {
            workOrdersLines = proxyAppServer.getGarmentMgr(null).getWorkOrderLinesAmounts(getAddWearerInventoryForm().getCurrentWearerInventory().getWearerEmployment().getID());
        } catch (Exception e) {
            MainServlet.logStackTrace(e);
            WEBUtilities.handleException("Quit Product Inventory", e, FacesContext.getCurrentInstance());
        }

        if (workOrdersLines !=null && !workOrdersLines.isEmpty()){
            int qty = 0;
            for (int j=0; j<workOrdersLines.size(); j++){
                WorkOrderLine wol = workOrdersLines.get(j);
                if (wol != null) {
                    // For example, with two work-order lines for the same product and size but
                    // different finishing methods, only the one matching the line's finishing
                    // method counts, and one match is enough to block.
                    qty += (wol.getFinishingMethod().getID() == wi.getFinishingMethod().getID()
                            && wol.getProduct().getID() == wi.getProduct().getID()
                            && wol.getSizeDefinition().getID() == wi.getSizeDefinition().getID())?1:0;
                }
            }
            if (qty > 0) {
                PrimeFaces.current().executeScript("PF('warningWorkOrders').show()");
                return;
            }
        }

        try {
            List<Long> list = new ArrayList<Long>(1);
            list.add(getAddWearerInventoryForm().getCurrentWearerInventory().getID());

            if (getAddWearerInventoryForm().getEndDate()==null) {
                getAddWearerInventoryForm().setEndDate(ABSDateUtils.getABSMaxDate());
            }
            proxyAppServer.getGarmentMgr(null)
                    .updateWearerInventoriesDateInactive(list, ABSDateUtils.fromDateToLong(new java.sql.Date(getAddWearerInventoryForm().getEndDate().getTime())));

            WearerEmployment wEmp = form.getCurrentWearerEmployment();
            Utils.logWebUserAction(WebEventType.INVENTORY_QUIT, wEmp.getWearer().getWearerNumber()+" "+wEmp.getWearer().getFullName()+" "+
                    getAddWearerInventoryForm().getCurrentWearerInventory().getProduct().getCode());
            loadWearerInventories();
        } catch (Exception e) {
            MainServlet.logStackTrace(e);
            WEBUtilities.handleException("Quit Product Inventory", e, FacesContext.getCurrentInstance());
        }
    }

    public void reportWearerInvetory(){
        try {
            RptWearerInventoryAction.printWearerInventoryReport(1, null, null, null, null, null, null,
                    2, 1, form.getWearer().getID());
        } catch (Exception t) {
            WEBUtilities.handleException("Report Wearer Inventory", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * With the wearer-function setting at 0 and a function on the employment, ordering also needs
     * the function inventory to be complete. In every case it needs a positive to-be-ordered total
     * and an active wearer; a failing function check disables the button.
     */
    public boolean isCreateGarmentOrderButtonEnabled() {
        int systemSettingWEARERFUNCTIONWEBPORTAL = (int) Utils.getSessionAttribute("WEARERFUNCTIONWEBPORTAL");

        if (systemSettingWEARERFUNCTIONWEBPORTAL == 0) {
            if (form.getWearer() != null && form.getCurrentWearerEmployment() != null
                    && form.getCurrentWearerEmployment().getWearerFunction() != null) {
                try {
                    WearerEmployment wearerEmp = form.getCurrentWearerEmployment();
                    long wearerEmpID = wearerEmp.getID();
                    long wearerFunctionID = wearerEmp.getWearerFunction().getID();
                    boolean isWearerInventoryWFComplete = ProxyAppServer.getInstance().getGarmentMgr(null).isWearerInventoryWFComplete(wearerEmpID, wearerFunctionID);
                    return isWearerInventoryWFComplete && getToBeOrdereTotal() > 0 && isWearerActive();
                } catch (Exception e) {
                    WEBUtilities.handleException("Create garment order button", e, FacesContext.getCurrentInstance());
                    return false;
                }
            } else {
                return getToBeOrdereTotal() > 0 && isWearerActive();
            }
        } else {
            return getToBeOrdereTotal() > 0 && isWearerActive();
        }
    }

    /**
     * Sums the to-be-ordered quantities of lines with a positive quantity for which
     * compareSQLDates(today, inactive date) is negative. For example, quantities 2 and 3 on two
     * such lines and 4 on an expired line give 5.
     */
    private int getToBeOrdereTotal() {
        int toBeOrderedTotal = 0;
        if(inventoryForm.getInventories() != null && !inventoryForm.getInventories().isEmpty()) {
            Date today = new java.sql.Date(System.currentTimeMillis());

            for(WearerInventory wi : inventoryForm.getInventories()) {
                if ((wi.getToBeOrdered() > 0) && (ABSDateUtils.compareSQLDates(today, wi.getDateInActive()) < 0))
                    toBeOrderedTotal +=  wi.getToBeOrdered();
            }
        }

        return toBeOrderedTotal;
    }

    /**
     * Active only when comparing today with the wearer's inactive date gives exactly -1; no wearer
     * means inactive.
     */
    public boolean isWearerActive(){
        Wearer wearer = form.getWearer();

        if (wearer != null){
            Date today = new java.sql.Date(System.currentTimeMillis());

            return ABSDateUtils.compareSQLDates(today, wearer.getDateInactive()) == -1;
        }

        return false;
    }

    /**
     * When the customer uses garment functions and the setting is 0, adding a product is allowed
     * only while the function inventory is incomplete. This is the opposite of the order button.
     * Otherwise only an active wearer is required; a failing check disables the button.
     */
    public boolean isAddProductButtonEnabled() {
        Customer customer = form.getWearer().getCustomer();
        int systemSettingWEARERFUNCTIONWEBPORTAL = (int) Utils.getSessionAttribute("WEARERFUNCTIONWEBPORTAL");
        if (customer!= null && customer.getCustomerInternetOptions() != null && customer.getCustomerInternetOptions().isGarmentsUseFunctions() && systemSettingWEARERFUNCTIONWEBPORTAL == 0) {
            if (form.getWearer() != null && form.getCurrentWearerEmployment() != null
                && form.getCurrentWearerEmployment().getWearerFunction() != null) {

                try {
                    WearerEmployment wearerEmp = form.getCurrentWearerEmployment();
                    long wearerEmpID = wearerEmp.getID();
                    long wearerFunctionID = wearerEmp.getWearerFunction().getID();
                    boolean isWearerInventoryWFComplete = ProxyAppServer.getInstance().getGarmentMgr(null).isWearerInventoryWFComplete(wearerEmpID, wearerFunctionID);

                    return !isWearerInventoryWFComplete && isWearerActive();
                } catch (Exception e) {
                    WEBUtilities.handleException("Add product button", e, FacesContext.getCurrentInstance());
                    return false;
                }
            }else{
                return isWearerActive();
            }
        }else {
            return isWearerActive();
        }
    }

    /**
     * Sets up the add-employment form with a new employment for the same wearer, numbered with the
     * first free sequence number. It copies sex and own gender text, and enables the gender text
     * only for code 'S'.
     */
    public void loadListsForAddEmployment() {
        addWearerInformationAction.getAddWearerForm().setWearer(form.getWearer());
        WearerEmployment wEmpl =  new WearerEmployment();
        wEmpl.setWearer(form.getWearer());
        wEmpl.setSequenceNumber(getSequenceNumberForAddEmployment());
        addWearerInformationAction.getAddWearerForm().setWearerEmployment(wEmpl);

        addWearerInformationAction.loadListsforWearer();
        addWearerInformationAction.refreshBudget();

        addWearerInformationAction.getAddWearerForm().setSelectedSexType(form.getWearer().getSex());
        addWearerInformationAction.getAddWearerForm().setMyGender(form.getWearer().getMyGender());
        addWearerInformationAction.getAddWearerForm().setMyGenderEnabled(form.getWearer().getSex() == 'S');
    }

    /**
     * Saves the new employment from the add form. The ID is set to -1 before updateEmployment, so
     * the server treats it as new. A locker gets the session customer; without a locker, the
     * selected delivery point is used. An existing locker with the same bank, number, customer and
     * delivery point (or -1 when there is none) has its ID reused. A duplicate locker gets its own
     * translated error, and any other failure a general one.
     */
    public void addWearerEmployment() {

        HttpSession session = Utils.getSession();
        WEBUser loggerWebUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        try {
            Wearer wearer = addWearerInformationAction.getAddWearerForm().getWearer();
            WearerEmployment wearerEmp = addWearerInformationAction.getAddWearerForm().getWearerEmployment();
            wearerEmp.setWearer(wearer);
            wearerEmp.setID(-1);
            wearerEmp = addWearerInformationAction.updateEmployment();

            if(wearerEmp.getLocker() != null) {
                wearerEmp.getLocker().setCustomer(customer);
            }
            else
                wearerEmp.setDeliveryPoint(new DeliveryPoint(addWearerInformationAction.getAddWearerForm().getSelectedDeliveryPointID()));

            if (wearerEmp.getLocker() != null){
                Locker loc = (Locker) ProxyAppServer.getInstance().getGarmentMgr(null)
                        .getLocker(wearerEmp.getLocker().getBank(),
                                wearerEmp.getLocker().getLocker(),
                                customer.getID(),
                                wearerEmp.getDeliveryPoint() != null ? wearerEmp.getDeliveryPoint().getID() : -1);
                if (loc !=  null){
                    wearerEmp.getLocker().setID(loc.getID());
                }
            }

            // The budget change date is stamped only when wearer garment budgets are on for the
            // session.
            if(isWearerGarmentBudget()){
                wearerEmp.setGarmentsBudgetChangeDate(new java.sql.Date(System.currentTimeMillis()));
            }

            wearerEmp.setWebUserID(loggerWebUser.getID());
            long id = ProxyAppServer.getInstance().getGarmentMgr(null).addWearerEmployment(wearerEmp);
            MainServlet.logInfo("Wearer Empoyment added successfully, EMP ID : "+id);

            Utils.logWebUserAction(WebEventType.EMPLOYMENT_ADD, wearerEmp.getWearer().getWearerNumber()+" "+wearerEmp.getWearer().getFullName());

            // Leaves the page after a successful add, so this view never shows the new employment.
            navigateToPreviousPage();
        } catch (LockerAlreadyExistsException le) {
            WEBUtilities.handleException(Utils.translate("error.wearer.lockerexists"), le, FacesContext.getCurrentInstance());
        } catch (Throwable thr) {
            WEBUtilities.handleException("Display wearers", thr, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Returns the lowest sequence number from 1 to 5 that no employment of the wearer uses. For
     * example, used numbers 1, 2 and 4 give 3. When all five are taken, the default 1 is returned.
     */
    private short getSequenceNumberForAddEmployment(){
        boolean seqNoFound;
        short sequenceNumber = 1;
        for (short i = 1; i < 6; i++) {
            seqNoFound = false;
            for(WearerEmployment we : form.getWearer().getWearerEmployments()){
                if(we.getSequenceNumber() == i)
                    seqNoFound = true;
            }
            if(!seqNoFound){
                sequenceNumber = i;
                break;
            }
        }
        return sequenceNumber;
    }


    public String getMoveEmploymentMsg() {
        return moveEmploymentMsg;
    }

    public void setMoveEmploymentMsg(String moveEmploymentMsg) {
        this.moveEmploymentMsg = moveEmploymentMsg;
    }

    /**
     * Compares the top-level tab index with the details tab and with the details sub-view codes.
     */
    public boolean shouldDetailsTabBeVisible() {
        return getTabIndex() == TAB_WEARER_DETAILS ||
                getTabIndex() == TAB_WEARER_DETAILS_ADD ||
                getTabIndex() == TAB_WEARER_DETAILS_MOVE ||
                getTabIndex() == TAB_WEARER_DETAILS_ADDEMPLOYMENT;
    }

    public int getCurrentWearerDetailsTabView() {
        return currentWearerDetailsTabView;
    }
    public void setCurrentWearerDetailsTabView(int currentWearerDetailsTabView) {
        this.currentWearerDetailsTabView = currentWearerDetailsTabView;
    }

    /**
     * Shown only for a user who is not read-only, has move permission 1, and has at least one
     * customer to move to, with the move setting read in init equal to 1. Each call queries the
     * customer list again.
     */
    public boolean showMoveWearerButton() {
        WEBUser webUser = Utils.getCurrentWebUser();
        if (webUser == null) return false;

        int webUserAllowMoveWearer = webUser.getAllowMoveWearer();
        boolean webUserReadOnly = webUser.isReadOnly();
        boolean webUserHasAllowMove = webUserAllowMoveWearer == 1;
        boolean systemSetAllowMoveWearer = settingAllowMoveWearer == 1;

        ArrayList<Customer> customers = getCustomersListForMove();
        int numberOfCustomers = customers != null ? customers.size() : 0;

        return !webUserReadOnly
                && systemSetAllowMoveWearer
                && webUserHasAllowMove
                && numberOfCustomers > 0;
    }

    /**
     * Customers the current user may move employments to. A failure is logged and gives an empty
     * list, which hides the move button.
     */
    private ArrayList<Customer> getCustomersListForMove() {
        try {
            return ProxyAppServer.getInstance().getCustomerMgr(null).loadCustomersForMoveWearerEmployment(Utils.getCurrentCustomer().getID(), Utils.getCurrentWebUser().getID());
        } catch (Exception e) {
            MainServlet.logStackTrace(e);
        }
        return new ArrayList<Customer>();
    }

    /**
     * Deletes the current employment and returns to the wearer search. A wearer's only employment
     * cannot be removed. With more than one, deletion is refused when a user with wearer access 1
     * has unique non-pool items on this employment (the flag set in init). It is also refused when
     * the server forbids it or any inventory line still has garments in circulation.
     */
    public void removeEmployment() {
        WearerEmployment wearerEmployment = form.getCurrentWearerEmployment();
        try {
            if (wearerEmployment.getWearer()!=null && form.getWearer()!= null) {
                if (form.getWearer().getWearerEmployments().size() == 1) {
                    FacesMessage messages = Utils.getMessageFromResourceFile("error.deleteEmployment1");
                    messages.setSeverity(FacesMessage.SEVERITY_ERROR);
                    FacesContext.getCurrentInstance().addMessage(null, messages);
                    return;
                } else if (form.getWearer().getWearerEmployments().size() > 1) {
                    if ((Utils.getCurrentWebUser().getWearerAccess() == 1)
                            && wearerEmployment.isExistUniqueItemNonPool()) {
                        FacesMessage messages = Utils.getMessageFromResourceFile("error.generalErr");
                        messages.setSeverity(FacesMessage.SEVERITY_ERROR);
                        FacesContext.getCurrentInstance().addMessage(null, messages);
                        return;
                    }
                    boolean deleteWearerEmploymentPermitted = ProxyAppServer.getInstance().getGarmentMgr(null).checkIfDeleteWearerEmployment(wearerEmployment.getID());
                    if (!deleteWearerEmploymentPermitted
                            || existGarmentsInCirculation()) {
                        FacesMessage messages = Utils.getMessageFromResourceFile("error.deleteEmployment2");
                        messages.setSeverity(FacesMessage.SEVERITY_ERROR);
                        FacesContext.getCurrentInstance().addMessage(null, messages);
                        return;
                    }
                }
            }
            ProxyAppServer.getInstance().getGarmentMgr(null).deleteWearerEmployment(wearerEmployment.getID());
            Utils.logWebUserAction(WebEventType.EMPLOYMENT_REMOVE, wearerEmployment.getWearer().getWearerNumber()+" "+wearerEmployment.getWearer().getFullName());
            UtilsController.navigateFromPage("/pages/garment/searchWearer");
            MainServlet.logInfo("Wearer Empoyment removed successfully, employee id: "+wearerEmployment.getID());
        } catch (Exception ex) {
            WEBUtilities.handleException("Remove employment", ex, FacesContext.getCurrentInstance());
        }
    }

    /**
     * True as soon as one inventory line has a positive circulating quantity.
     */
    public boolean existGarmentsInCirculation() {
        for (WearerInventory wi : inventoryForm.getInventories()) {
            if (wi.getCircInventory() > 0) {
                return true;
            }
        }
        return false;
    }



    /**
     * The order matters: the position is stored first, init then picks the employment at that
     * position, and only then are the tabs reloaded for it.
     */
    public void actionNextPrevEmployment(short seqNo) {
        setCurrentEmploymentNo(seqNo);
        init(currentSequenceNumber);
        refreshTabsForWearerEmployment();
    }

    /**
     * Resets the inventory panel to the list and reloads inventories, garments and orders for the
     * newly current employment.
     */
    public void refreshTabsForWearerEmployment() {
        currentAddWearerInventoryTabView = TAB_INVENTORY;
        loadWearerInventories();
        wearerGarmentsAction.initializeGarments(form.getCurrentWearerEmployment().getID());
        wearerOrdersAction.initializeOrders(form.getCurrentWearerEmployment().getID());
    }

    /**
     * Employment switching is allowed only while no sub-panel is open: the inventory tab must show
     * its list (0) and the details tab its plain view. For example, tab 0 with the add-product
     * panel open disables it, while tab 2 always allows it.
     */
    public boolean areNextAndPrevEmplEnabled() {
        return (getTabIndex()!= TAB_INVENTORY || currentAddWearerInventoryTabView == 0) &&
                (getTabIndex() != TAB_WEARER_DETAILS || currentWearerDetailsTabView == TAB_WEARER_DETAILS);
    }

    /**
     * The release-locker option shows only without the smart barcode module, matching the rule in
     * quitWearerAction.
     */
    public boolean isReleaseLockerSupposeToShow() {
        return !hasSMARTBARCODES;
    }

    /**
     * Maps the sex code to a translated label. Code 'S' returns the wearer's own gender text, and
     * an unknown code gives an empty string.
     */
    public String getSexDescription() {
        switch(form.getCurrentWearerEmployment().getWearer().getSex()){
            case WEARER_SEX_FEMALE :{
                return Utils.translate("prompt.wearerform.female");
            }
            case WEARER_SEX_MALE :{
                return Utils.translate("prompt.wearerform.male");
            }
            case WEARER_SEX_NOTKNOWN :{
                return Utils.translate("prompt.wearerform.notknown");
            }
            case WEARER_SEX_NONBINARY :{
                return Utils.translate("prompt.wearerform.nonBinary");
            }
            case WEARER_SEX_TRANSGENDER :{
                return Utils.translate("prompt.wearerform.transgender");
            }
            case WEARER_SEX_INTERSEX :{
                return Utils.translate("prompt.wearerform.intersex");
            }
            case WEARER_SEX_IPREFERNOTTOSAY :{
                return Utils.translate("prompt.wearerform.iPreferNotToSay");
            }
            case WEARER_SEX_LETMESPECIFY :{
                return form.getCurrentWearerEmployment().getWearer().getMyGender();
            }
            default:
                return "";
        }
    }
}
