/*
 * Backs a view-scoped JSF page that adds or edits one inventory line for a wearer employment. A
 * line holds a product, size, finishing method, emblem template, up to three modifications,
 * changes per week, maximum inventory and a date range. loadWearerInventory fills the product
 * choices and may preselect one, which cascades through refreshSizes, refreshFinishingMethod and
 * setVisibilityForMaxInventoryAndChangesPerWeek. Selections and option lists live in the injected
 * AddWearerInventoryForm, and session settings decide which quantity fields are hidden or locked.
 * A save runs saveWearerInventoryValidation, which may open a phase-out or reactivation dialog,
 * then saveWearerInventory, which updates the target line or adds a new one. existingWIId and
 * existingWIForReactivateInventory carry the target line between these calls, and
 * resetWearerInventory clears them.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.Image;
import obvatia.bl.garment.StandardInventory;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.bl.product.SupplierProduct;
import obvatia.dto.product.DTOProductConversion;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.AddWearerInventoryForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.HighlightedAbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.ByteArrayInputStream;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.PrimeFaces;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

/**
 * One instance lives as long as the view, so fields such as existingWIId, billingMethod and
 * initialMaxWearerInventory keep their values between the page's AJAX calls until
 * resetWearerInventory or a new view clears them.
 */
@Named
@ViewScoped
@AbsMainPage(value = "/pages/garment/searchWearer")
public class AddWearerInventoryAction extends AbstractController {

    /**
     * Shared by every method: it holds the selected IDs, the option lists the page renders and the
     * WearerInventory currently being built or edited.
     */
    @Inject
    private AddWearerInventoryForm addWearerInventoryForm;
    /**
     * Lines gathered during this view. getFutureDate scans them, and resetWearerInventoryList
     * replaces the entry whose ID equals existingWIId with the current line.
     */
    private ArrayList<WearerInventory> wearerInventoryList;
    private Wearer wearer;
    private WearerEmployment wearerEmployment;
    private WorkOrder replaceWorkOrder;
    /**
     * Holds one of the CHANGES_PER_WEEK_* constants, read from the session in loadWearerInventory.
     * It decides how maxInventoryEdited and changesPerWeekEdited derive one quantity from the
     * other.
     */
    private int changesWeekRelatedToMax;
    private boolean triggerDisabled;
    /**
     * Maximum inventory of the line loaded by populateForEditMode. It stays 0 until that runs, and
     * isInventoryChanged and isBtnSaveConfirmOrderDisabled compare the form's current maximum
     * against it.
     */
    private int initialMaxWearerInventory;
    /**
     * Matching line for the same employment, product and size. It is set by
     * saveWearerInventoryValidation or existsWearerInventory, reused by saveWearerInventory when
     * reactivating, and cleared by resetWearerInventory.
     */
    private WearerInventory existingWIForReactivateInventory;
    //Variable used for edit inventory flow
    private long existingWIId;
    private String phaseOutMessage;
    private boolean returnToSearchWearer;
    private boolean createWorkOrder ;
    private boolean emblemCmbDisabled;
    /**
     * Both emblem values are cached by loadWearerInventory and read by refreshEmblemCmb. When the
     * access is fixed, the system value decides; otherwise the web user's own value does.
     */
    private int ssEmblemTemplateAccess;
    private boolean isSSEmblemTemplateAccessFixed;
    /**
     * Loaded only in the last branch of setVisibilityForMaxInventoryAndChangesPerWeek. Until then
     * it keeps its previous value, starting at 0, and changesPerWeekEdited also reads it.
     */
    private int billingMethod;
    /**
     * Values of changesWeekRelatedToMax.
     */
    public static final int CHANGES_PER_WEEK_IS_HALF_OF_MAX_INVENTORY = 1;
    public static final int CHANGES_PER_WEEK_IS_EQUAL_TO_MAX_INVENTORY = 2;
    public static final int CHANGES_PER_WEEK_UNRELATED_TO_MAX_INVENTORY = 3;
    /**
     * Values of the CHGMAXEDITABLEONWEB session setting.
     */
    public static final int CHANGES_AND_MAX_BOTH_EDITABLE = 0;
    public static final int CHANGES_EDITABLE_ONLY = 1;
    public static final int MAX_EDITABLE_ONLY = 2;
    public static final int CHANGES_OR_MAX_EDITABLE_DEPENDING_ON_BM = 3;

    public void loadWearerInventory() {
        // Unboxing a missing session attribute throws NullPointerException, and this line runs
        // before the try, so such a failure leaves the method.
        changesWeekRelatedToMax = (int) Utils.getSessionAttribute("CHANGESWEEKRELATEDTOMAX");
        WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
        Customer customer = (Customer) Utils.getSessionAttribute("customer");
        // Without a user or customer the method returns at once and the form keeps its previous
        // content.
        if (webUser == null || customer == null) {
            return;
        }
        // The reset sets selectedProductID to -1, so the filter in the loop below keeps every
        // product on a fresh load.
        addWearerInventoryForm.resetWearerInventory();
        try {
            addWearerInventoryForm.setShowCreateOrderButtonForEditMode(true);
            addWearerInventoryForm.setStartDate(Date.valueOf(LocalDate.now()));
            // Casts inside the try fail into the log at the end of the method and do not
            // propagate.
            int systemSettingWEARERFUNCTIONWEBPORTAL = (int) Utils.getSessionAttribute("WEARERFUNCTIONWEBPORTAL");
            isSSEmblemTemplateAccessFixed = (boolean)Utils.getSessionAttribute("ISFIXEDSSEMBLEMTEMPLATEACCESS" );
            ssEmblemTemplateAccess = (int)Utils.getSessionAttribute("EMBLEMTEMPLATEACCESS");
            // The last-product flag starts false here and may be set again once the first product
            // without an inventory line is known.
            if (isGarmentsUseFunctions(customer) && systemSettingWEARERFUNCTIONWEBPORTAL != 0) {
                addWearerInventoryForm.setLastProduct(false);
            }
            // Needs a wearer employment; a null one throws and ends in the catch. A missing
            // function gives -1, and function ID 0 or setting 2 also send -1. For example, setting
            // 2 with function 15 still sends -1.
            long wfID = getWearerEmployment().getWearerFunction() == null ? - 1 : getWearerEmployment().getWearerFunction().getID();
            if (wfID == 0 || systemSettingWEARERFUNCTIONWEBPORTAL == 2) {
                wfID = -1;
            }
            java.util.List<Product> products = ProxyAppServer.getInstance().getWebPortalMgr(null).getGarmentsForWEB(customer.getID(), wfID, Utils.getWebLanguagesDTO(),
            webUser.isShowParentProduct());
            // The unfiltered list is kept so updateWearerInventory can find the full Product for
            // the selected ID.
            addWearerInventoryForm.setOriginalProducts(products);
            String productIds = "";
            if (products != null && !products.isEmpty()) {
                WEBUtilities.sortCollection(products, "code");
                addWearerInventoryForm.setProducts(new ArrayList<>());
                StringBuilder builderProd = new StringBuilder(productIds);
                // Builds the option items and a comma-separated ID string. The separator depends
                // on the index in the whole list, so products with IDs 5, 9 and 12 give "5,9,12".
                for (int i = 0; i < products.size(); i++) {
                    Product product = products.get(i);
                    if (addWearerInventoryForm.getSelectedProductID() == -1 || product.getID() != addWearerInventoryForm.getSelectedProductID()) {
                        String description = product.getStrDescription(null, webUser.isProductDescriptionOnly());
                        addWearerInventoryForm.getProducts().add(new SelectItem(Long.valueOf(product.getID()), description));
                        ABSStringUtils.concatenateStringsToStringBuilder(builderProd, new String[] {"" + product.getID(), (i == products.size() - 1) ? "" : ","});
                    }
                }
                productIds = builderProd.toString();
            } else {
                addWearerInventoryForm.setProducts(new ArrayList<>());
            }
            // productIds starts as "" and is never null here, so only the customer's
            // garments-use-functions option decides this branch.
            if (isGarmentsUseFunctions(customer) && productIds != null) {
                // Asks for the first product in the ID string that this employment has no
                // inventory line for; -1 is passed when there is no employment.
                long defaultID = ProxyAppServer.getInstance().getGarmentMgr(null).getFirstProductWithoutInvLine(getWearerEmployment() != null ? getWearerEmployment().getID() : -1, productIds, -1);
                if (defaultID > 0) {
                    // With setting 1 or 2 the flag only turns true, when the default is the last
                    // product in code order; it is never turned false here.
                    if ((systemSettingWEARERFUNCTIONWEBPORTAL == 1 || systemSettingWEARERFUNCTIONWEBPORTAL == 2)
                        && (products != null && defaultID == products.get(products.size() - 1).getID())) {
                        addWearerInventoryForm.setLastProduct(true);
                    }
                    // With setting 0 the flag is set either way, from whether the default is the
                    // last product.
                    if (systemSettingWEARERFUNCTIONWEBPORTAL == 0 && products != null) {
                        if (defaultID == products.get(products.size() - 1).getID()) {
                            addWearerInventoryForm.setLastProduct(true);
                        } else {
                            addWearerInventoryForm.setLastProduct(false);
                        }
                    }
                    // Preselecting the default and calling refreshSizes fills sizes, finishing
                    // methods, modifications and emblems for it.
                    addWearerInventoryForm.setSelectedProductID(defaultID);
                    refreshSizes();
                } else {
                    // No product is left without an inventory line, so the last-product flag is
                    // set.
                    addWearerInventoryForm.setLastProduct(true);
                }
            }
            // A new line is open-ended: the end date is the maximum date of ABSDateUtils.
            addWearerInventoryForm.setEndDate(ABSDateUtils.getABSMaxDate());
            // Runs again even when refreshSizes already ran it, so the quantity fields also follow
            // the settings when no product was preselected.
            setVisibilityForMaxInventoryAndChangesPerWeek();
            refreshEmblemCmb();
        } catch (Exception e) {
            // Any failure here is only logged; no message reaches the page.
            Logger.log("Exception in initAddWearerInventory()", e);
        }
    }

    private boolean isGarmentsUseFunctions(Customer customer) {
        return customer.getCustomerInternetOptions().isGarmentsUseFunctions();
    }

    /**
     * Each call asks the contract manager, and the rendering predicates below call this
     * repeatedly.
     */
    public boolean canChangeProductSize() {
        boolean existsWorkOrderLine = false;

        try {
            // If the lookup fails, existsWorkOrderLine stays false and the answer rests on the
            // circulating count alone.
            existsWorkOrderLine = ProxyAppServer.getInstance().getContractMgr(null).existsWorkOrderLine(this.addWearerInventoryForm.getCurrentWearerInventory());
        } catch (ServerArchipelException e) {
            MainServlet.logStackTrace(e);
            WEBUtilities.handleException("Exists WorkOrderLine", e, FacesContext.getCurrentInstance());
        }

        // Product and size can change only when the current line has zero items in circulation and
        // no work order line exists.
        return this.addWearerInventoryForm.getCurrentWearerInventory().getCircInventory() == 0 && !existsWorkOrderLine;
    }

    public void refreshSizes() {
        WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
        Customer customer = (Customer) Utils.getSessionAttribute("customer");
        Plant plantApp = (Plant) Utils.getSessionAttribute("plant");
        if (webUser == null || customer == null || plantApp == null) {
            return;
        }
        try {
            long customerID = customer.getID();
            // sizes are the ones offered on the web for the user's size selection; productSizes
            // are all sizes defined for the product and serve only the membership check below.
            java.util.ArrayList<ProductSize> sizes = ProxyAppServer.getInstance().getProductMgr(null).getSizeDefinitionsForWeb(this.addWearerInventoryForm.getSelectedProductID(), customerID, Utils.getWebLanguagesDTO(),
            webUser.getSizeSelection());
            java.util.List<ProductSize> productSizes = ProxyAppServer.getInstance().getProductMgr(null).getAllSizeDefinitionsForProduct(this.addWearerInventoryForm.getSelectedProductID());
            this.addWearerInventoryForm.setOriginalSizes(sizes);
            this.addWearerInventoryForm.setSizes(new ArrayList<SelectItem>());
            if (sizes != null) {
                // When editing, keeps the already selected size selectable even if the web list no
                // longer offers it. A placeholder with that ID is added, with code and
                // descriptions copied from the current line when the IDs match, but only if the
                // product still defines that size by ProductSize equality.
                if (this.addWearerInventoryForm.getSelectedSizeID() > 0 && this.addWearerInventoryForm.getCurrentWearerInventory() != null){
                    boolean exists =  sizes.stream().mapToLong(size -> size.getID()).anyMatch(id -> id == this.addWearerInventoryForm.getSelectedSizeID());
                    if(!exists){
                        ProductSize selectedSizeDefinition = new ProductSize(this.addWearerInventoryForm.getSelectedSizeID());
                        if(this.addWearerInventoryForm.getCurrentWearerInventory().getSizeDefinition() != null && this.addWearerInventoryForm.getSelectedSizeID() == this.addWearerInventoryForm.getCurrentWearerInventory().getSizeDefinition().getID()){
                            selectedSizeDefinition.setCode(addWearerInventoryForm.getCurrentWearerInventory().getSizeDefinition().getCode());
                            selectedSizeDefinition.setAllDescriptions(addWearerInventoryForm.getCurrentWearerInventory().getSizeDefinition().getAllDescriptions());
                        }
                        if(productSizes != null && productSizes.contains(selectedSizeDefinition)){
                            sizes.add(selectedSizeDefinition);
                        }
                    }
                }
                for (int i = 0; i < sizes.size(); i++) {
                    ProductSize sdef = sizes.get(i);
                    // The label falls back to the size code when the user's language has no
                    // description.
                    DescriptionObject dObj = sdef.getDescription(webUser.getLanguage());
                    String description = dObj != null && dObj.getDescription() != null ? dObj.getDescription() : sdef.getCode();
                    // Size selection 1 gives plain options; otherwise sizes flagged as standard
                    // length get the "option-highlighted" style.
                    if (webUser.getSizeSelection() == 1) {
                        this.addWearerInventoryForm.getSizes().add(new SelectItem(Long.valueOf(sdef.getID()), description));
                    } else if (sdef.isStandardLength()) {
                        this.addWearerInventoryForm.getSizes().add(new HighlightedAbsSelectItem("option-highlighted", sdef.getID(), Long.valueOf(sdef.getID()), description));
                    } else {
                        this.addWearerInventoryForm.getSizes().add(new SelectItem(Long.valueOf(sdef.getID()), description));
                    }
                    // With exactly one size on offer it is selected automatically, before
                    // finishing methods are loaded below.
                    if (sizes.size() == 1) {
                        this.addWearerInventoryForm.setSelectedSizeID(sdef.getID());
                    }
                }
            }
            // Must follow the size selection, because finishing methods are looked up for the
            // selected size.
            refreshFinishingMethod();
            ArrayList<ProductModificationGroup> mgList = ProxyAppServer.getInstance().getProductMgr(null).getAllModificationGroupsForProduct(addWearerInventoryForm.getSelectedProductID(),
            false);
            // All three labels and lists are cleared first, so groups the product lacks stay null.
            this.addWearerInventoryForm.setModGroupLabel1Desc(null);
            this.addWearerInventoryForm.setModGroupLabel2Desc(null);
            this.addWearerInventoryForm.setModGroupLabel3Desc(null);
            this.addWearerInventoryForm.setMod1(null);
            this.addWearerInventoryForm.setMod2(null);
            this.addWearerInventoryForm.setMod3(null);
            Iterator<Modification> it = null;
            // Handles at most three groups: index 0, 1 and 2 load modifications of sequence 1, 2
            // and 3. The labels are matched by sequence number, not by list position, and further
            // groups are ignored. Two groups fill mod1 and mod2 and leave mod3 null.
            for (int i = 0; i < mgList.size(); i++) {
                switch (i) {
                    case 0 : {
                        addWearerInventoryForm.setModGroupLabel1Desc(getModificationGroupCode(mgList, 1));
                        java.util.List<Modification> modifications1 = WEBUtilities.prepareMLCollection(
                        ProxyAppServer.getInstance().getProductMgr(null).getModificationsOfProduct(this.addWearerInventoryForm.getSelectedProductID(), 1, true, -1), webUser.getLanguage(),
                        Utils.getWebUserPlantLanguage(), "code");
                        this.addWearerInventoryForm.setMod1(new ArrayList<>());
                        if (modifications1 != null && !modifications1.isEmpty()) {
                            it = modifications1.iterator();
                            while (it.hasNext()) {
                                // Option values are the modification ID as a String, unlike sizes,
                                // which use Long. Entries whose first description is null are left
                                // out.
                                Modification modification = (Modification) it.next();
                                String ID = String.valueOf(modification.getID());
                                String description = modification.getFirstDescription().getDescription();
                                if (description != null) {
                                    this.addWearerInventoryForm.getMod1().add(new SelectItem(ID, description));
                                }
                            }
                        }
                        break;
                    }
                    // Same steps as the first group, for sequence 2.
                    case 1 : {
                        addWearerInventoryForm.setModGroupLabel2Desc(getModificationGroupCode(mgList, 2));
                        java.util.List<Modification> modifications2 = WEBUtilities.prepareMLCollection(
                        ProxyAppServer.getInstance().getProductMgr(null).getModificationsOfProduct(this.addWearerInventoryForm.getSelectedProductID(), 2, true, -1), webUser.getLanguage(),
                        Utils.getWebUserPlantLanguage(), "code");
                        this.addWearerInventoryForm.setMod2(new ArrayList<>());
                        if (modifications2 != null && !modifications2.isEmpty()) {
                            it = modifications2.iterator();
                            while (it.hasNext()) {
                                Modification modification = (Modification) it.next();
                                String ID = String.valueOf(modification.getID());
                                String description = modification.getFirstDescription().getDescription();
                                if (description != null) {
                                    this.addWearerInventoryForm.getMod2().add(new SelectItem(ID, description));
                                }
                            }
                        }
                        break;
                    }
                    // Same steps as the first group, for sequence 3.
                    case 2 : {
                        addWearerInventoryForm.setModGroupLabel3Desc(getModificationGroupCode(mgList, 3));
                        java.util.List<Modification> modifications3 = WEBUtilities.prepareMLCollection(
                        ProxyAppServer.getInstance().getProductMgr(null).getModificationsOfProduct(this.addWearerInventoryForm.getSelectedProductID(), 3, true, -1), webUser.getLanguage(),
                        Utils.getWebUserPlantLanguage(), "code");
                        this.addWearerInventoryForm.setMod3(new ArrayList<>());
                        if (modifications3 != null && !modifications3.isEmpty()) {
                            it = modifications3.iterator();
                            while (it.hasNext()) {
                                Modification modification = (Modification) it.next();
                                String ID = String.valueOf(modification.getID());
                                String description = modification.getFirstDescription().getDescription();
                                if (description != null) {
                                    this.addWearerInventoryForm.getMod3().add(new SelectItem(ID, description));
                                }
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            WEBUtilities.handleException("Refresh size combo box", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Returns the code of the first group with the given sequence number, or "" when none matches
     * or the list is null or empty.
     */
    private String getModificationGroupCode(ArrayList<ProductModificationGroup> groups, int sequence) {
        if(groups != null && !groups.isEmpty()) {
            for(Iterator<ProductModificationGroup> it = groups.iterator(); it.hasNext();) {
                ProductModificationGroup pmg = it.next();
                if(pmg.getSequenceNumber() == sequence) {
                    return pmg.getCode();
                }
            }
            return "";
        }
        return "";
    }

    public void refreshFinishingMethod() {
        // Emblems show again by default and are hidden below only when the customer has no active
        // templates.
        addWearerInventoryForm.setHiddenEmblems(false);
        ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
        Language webUserLanguage = Utils.getCurrentWebUserLanguage();
        Customer customer = Utils.getCurrentCustomer();
        WearerEmployment wEmp = getWearerEmployment();
        long productID = this.addWearerInventoryForm.getSelectedProductID();
        long sizeID = this.addWearerInventoryForm.getSelectedSizeID();
        try {
            ArrayList<ProductFinishingMethod> finMeths = null;
            // Finishing methods are requested only for a size above -1; otherwise the list stays
            // empty.
            if (sizeID > -1) {
                finMeths = proxyAppServer.getProductMgr(null).getFinishingMethodsForWeb(customer.getID(), productID, sizeID, Utils.getWebLanguagesDTO());
            }
            this.addWearerInventoryForm.setFinMethods(new ArrayList<>());
            if (finMeths != null) {
                // Same keep-selected rule as for sizes: a method that is selected but no longer
                // offered is added back, with code and descriptions taken from the current line
                // when the IDs match.
                if (addWearerInventoryForm.getSelectedFinMethodID() > 0 && addWearerInventoryForm.getCurrentWearerInventory() != null){
                    boolean exists =  finMeths.stream().mapToLong(fm -> fm.getID()).anyMatch(id -> id == this.addWearerInventoryForm.getSelectedFinMethodID());
                    if(!exists){
                        ProductFinishingMethod selectedFinishingMethod = new ProductFinishingMethod(this.addWearerInventoryForm.getSelectedFinMethodID());
                        if(this.addWearerInventoryForm.getSelectedFinMethodID() == this.addWearerInventoryForm.getCurrentWearerInventory().getFinishingMethod().getID()){
                            selectedFinishingMethod.setCode(addWearerInventoryForm.getCurrentWearerInventory().getFinishingMethod().getCode());
                            selectedFinishingMethod.setAllDescriptions(addWearerInventoryForm.getCurrentWearerInventory().getFinishingMethod().getAllDescriptions());
                        }
                        finMeths.add(selectedFinishingMethod);
                    }
                }

                // Selection rule: if the chosen size equals the current line's size, the line's
                // own finishing method is selected; otherwise the first listed one. Editing a
                // size-40 line and keeping 40 selects the line's method, while switching to 42
                // selects the first method listed.
                for (int i = 0; i < finMeths.size(); i++) {
                    FinishingMethod finMeth = (FinishingMethod)finMeths.get(i);
                    DescriptionObject dObj = finMeth.getDescription(webUserLanguage);
                    String description = dObj != null && dObj.getDescription() != null ? dObj.getDescription() : finMeth.getCode();
                    addWearerInventoryForm.getFinMethods().add(new SelectItem(Long.valueOf(finMeth.getID()), description));
                    boolean sameSize = (addWearerInventoryForm.getCurrentWearerInventory() != null && addWearerInventoryForm.getCurrentWearerInventory().getSizeDefinition() != null &&
                        addWearerInventoryForm.getCurrentWearerInventory().getSizeDefinition().getID() > 0 && addWearerInventoryForm.getSelectedSizeID() > 0 &&
                        addWearerInventoryForm.getCurrentWearerInventory().getSizeDefinition().getID() == addWearerInventoryForm.getSelectedSizeID());
                    if (i == 0 && !sameSize) {
                        addWearerInventoryForm.setSelectedFinMethodID(finMeth.getID());
                    } else if (sameSize) {
                        addWearerInventoryForm.setSelectedFinMethodID(addWearerInventoryForm.getCurrentWearerInventory().getFinishingMethod().getID());
                    }
                }
            }
            // A standard inventory of the wearer function for this product overrides that choice
            // with its own finishing method.
            if (wEmp.getWearerFunction() != null) {
                StandardInventory standardInventory = (StandardInventory)ProxyAppServer.getInstance().getGarmentMgr(null).getStandardInventory(wEmp.getWearerFunction().getID(), productID);
                if (standardInventory != null && standardInventory.getFinishingMethod() != null) {
                    addWearerInventoryForm.setSelectedFinMethodID(standardInventory.getFinishingMethod().getID());
                }
            }
            long wfId = wEmp.getWearerFunction() == null ? -1 : wEmp.getWearerFunction().getID();
            if (wfId == 0) {
                wfId = -1;
            }
            // The default emblem template replaces any earlier emblem choice and gives -1 when
            // none exists. populateForEditMode sets the line's emblem again after this runs.
            EmblemTemplate et = proxyAppServer.getGarmentMgr(null).getDefaultEmblemTemplate(customer.getID(), wfId, productID, sizeID);
            addWearerInventoryForm.setSelectedEmblemID(et == null ? -1 : et.getID());
            // an inventory line keeps its own maximum and changes per week while its product stays
            WearerInventory line = addWearerInventoryForm.getCurrentWearerInventory();
            // Applies only when the customer uses functions, a function ID above 0 applies, and
            // the line is new or its product differs from the selected one. In that case the
            // standard inventory supplies the changes per week and maximum, and without one both
            // fall back to 1.
            if (isGarmentsUseFunctions(customer) && wfId > 0 && (line == null || line.getProduct() == null || line.getProduct().getID() != productID)) {
                StandardInventory si = (StandardInventory)proxyAppServer.getGarmentMgr(null).getStandardInventory(wfId, productID);
                if (si != null) {
                    addWearerInventoryForm.setChangesPerWeek(si.getChangesPerWeek());
                    addWearerInventoryForm.setMaxInventory(si.getPutInUse());
                } else {
                    resetMaxInventoryAndChangesPerWeek();
                }
            }
            // Lists only the customer's templates whose active flag is "Y"; templates without a
            // description are skipped.
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("customer", 1, customer.getID(), 9);
            sc.addCondition("active", 1, "Y", 9);
            ArrayList<EmblemTemplate> emblemsObjects = proxyAppServer.getGarmentMgr(null).getAllEmblemTemplatesInfo(sc);
            addWearerInventoryForm.setEmblems(new ArrayList<>());
            if (emblemsObjects != null && !emblemsObjects.isEmpty()) {
                for (Iterator<EmblemTemplate> it1 = emblemsObjects.iterator(); it1.hasNext();) {
                    EmblemTemplate emblemTemplate = (EmblemTemplate)it1.next();
                    String ID = String.valueOf(emblemTemplate.getID());
                    if (emblemTemplate.getDescription() != null) {
                        addWearerInventoryForm.getEmblems().add(new SelectItem(ID, emblemTemplate.getDescription()));
                    }
                }
            }
            if (addWearerInventoryForm.getEmblems() == null || addWearerInventoryForm.getEmblems().isEmpty()) {
                addWearerInventoryForm.setHiddenEmblems(true);
            }
            // Outstanding work orders for this employment, product and size raise the minimum to
            // the current maximum inventory; otherwise the minimum is 0.
            if (proxyAppServer.getGarmentMgr(null).existsOutstandingWorkOrders(wEmp.getID(), productID, sizeID, -1)) {
                addWearerInventoryForm.setMinValueInventory(addWearerInventoryForm.getMaxInventory());
            } else {
                addWearerInventoryForm.setMinValueInventory(0);
            }
            // Runs last, because the billing-method branch needs the product, size and finishing
            // method chosen above.
            setVisibilityForMaxInventoryAndChangesPerWeek();
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            WEBUtilities.handleException("Display wearer inventory form", t, FacesContext.getCurrentInstance());
        }
    }

    public void refreshBudgetValue() {
        try {
            // Looks up the customer's product list entry for the selected product, size and
            // finishing method; when none is found, the budget value keeps its previous value.
            ProductListPerCustomer plpc = ProxyAppServer.getInstance().getCustomerMgr(null).loadPLPForWeb(addWearerInventoryForm.getSelectedProductID(), addWearerInventoryForm.getSelectedSizeID(),
            addWearerInventoryForm.getSelectedFinMethodID(), this.getWearer().getCustomer().getID());
            if (plpc != null) {
                addWearerInventoryForm.setBudgetValue(plpc.getWearerGarmentsBudgetValue());
            }
            // Modifications are locked only in budget mode, when the entry's type forbids them. An
            // entry with automatic sales checks the sales flag; any other entry checks the rent
            // flag. For example, budget on, automatic sales and sales modifications not allowed
            // gives disabled.
            addWearerInventoryForm.setModificationsDisabled(isWearerGarmentBudget()
            && (plpc.isAutomaticSales() && !plpc.isAllowModificationsForSales() || !plpc.isAutomaticSales() && !plpc.isAllowModificationsForRent()));
        } catch (Exception thr) {
            // Failures are only logged, with no page message.
            MainServlet.logStackTrace(thr);
        }
    }

    public void setVisibilityForMaxInventoryAndChangesPerWeek() {
        ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
        Customer customer = (Customer) Utils.getSessionAttribute("customer");
        // Everything starts visible and enabled; the branches below only hide or disable fields.
        addWearerInventoryForm.setHiddenChangesPerWeek(false);
        addWearerInventoryForm.setHiddenMaxInventory(false);
        addWearerInventoryForm.setChangesPerWeekDisabled(false);
        addWearerInventoryForm.setMaxInventoryDisabled(false);
        // The trigger is disabled only when changes per week is unrelated to the maximum.
        triggerDisabled = changesWeekRelatedToMax == CHANGES_PER_WEEK_UNRELATED_TO_MAX_INVENTORY;
        int chgMaxEditableOnWeb = (int) Utils.getSessionAttribute("CHGMAXEDITABLEONWEB");
        boolean allowChangeQTY = (boolean) Utils.getSessionAttribute("ALLOWCHANGEQTYDEFAULTINV");
        boolean wearerHasFunctionWithDefaultInventories = getWearerEmployment() != null && getWearerEmployment().getWearerFunction() != null
        && getWearerEmployment().getWearerFunction().getDefaultInventories() != null && !getWearerEmployment().getWearerFunction().getDefaultInventories().isEmpty();
        try {
            // Without permission to change quantities, a function with default inventories locks
            // both fields, and this takes precedence over CHGMAXEDITABLEONWEB.
            if (!allowChangeQTY && wearerHasFunctionWithDefaultInventories) {
                addWearerInventoryForm.setMaxInventoryDisabled(true);
                addWearerInventoryForm.setChangesPerWeekDisabled(true);
            } else if (chgMaxEditableOnWeb == CHANGES_AND_MAX_BOTH_EDITABLE) {
                setDefaultsWhenChangesAndMaxEditable();
            } else if (chgMaxEditableOnWeb == CHANGES_EDITABLE_ONLY) {
                setDefaultsWhenOnlyChangesEditable();
            } else if (chgMaxEditableOnWeb == MAX_EDITABLE_ONLY) {
                setDefaultsWhenOnlyMaxEditable();
            } else if (addWearerInventoryForm.getSelectedProductID() > 0 && addWearerInventoryForm.getSelectedSizeID() > 0 && addWearerInventoryForm.getSelectedFinMethodID() > 0) {
                this.billingMethod = proxyAppServer.getProductMgr(null).getPLPCBillingMethod(customer.getID(), addWearerInventoryForm.getSelectedProductID(), addWearerInventoryForm.getSelectedSizeID(), addWearerInventoryForm.getSelectedFinMethodID(),
                ABSDateUtils.fromDateToLong(Date.valueOf(LocalDate.now())));
                if (chgMaxEditableOnWeb == CHANGES_OR_MAX_EDITABLE_DEPENDING_ON_BM) {
                    setDefaultsWhenChangesAndMaxDependOnBM();
                }
            }
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            WEBUtilities.handleException("setVisibilityForMaxInventoryandChangesPerWeek", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * For half or unrelated both fields stay editable; for equal, changes per week is hidden
     * because maxInventoryEdited copies it from the maximum.
     */
    private void setDefaultsWhenChangesAndMaxEditable() {
        if (changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_HALF_OF_MAX_INVENTORY || changesWeekRelatedToMax == CHANGES_PER_WEEK_UNRELATED_TO_MAX_INVENTORY) {
            addWearerInventoryForm.setMaxInventoryDisabled(false);
            addWearerInventoryForm.setChangesPerWeekDisabled(false);
        } else if (changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_EQUAL_TO_MAX_INVENTORY) {
            addWearerInventoryForm.setHiddenChangesPerWeek(true);
        }
    }

    /**
     * Maximum is derived from changes per week: locked when it is half, hidden when equal, and
     * both are editable when unrelated.
     */
    private void setDefaultsWhenOnlyChangesEditable() {
        if (changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_HALF_OF_MAX_INVENTORY) {
            addWearerInventoryForm.setMaxInventoryDisabled(true);
        } else if (changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_EQUAL_TO_MAX_INVENTORY) {
            addWearerInventoryForm.setHiddenMaxInventory(true);
        } else if (changesWeekRelatedToMax == CHANGES_PER_WEEK_UNRELATED_TO_MAX_INVENTORY) {
            addWearerInventoryForm.setMaxInventoryDisabled(false);
            addWearerInventoryForm.setChangesPerWeekDisabled(false);
        }
    }

    /**
     * Mirror of the changes-only rule: changes per week is locked when it is half, hidden when
     * equal, and both are editable when unrelated.
     */
    private void setDefaultsWhenOnlyMaxEditable() {
        if (changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_HALF_OF_MAX_INVENTORY) {
            addWearerInventoryForm.setChangesPerWeekDisabled(true);
        } else if (changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_EQUAL_TO_MAX_INVENTORY) {
            addWearerInventoryForm.setHiddenChangesPerWeek(true);
        } else if (changesWeekRelatedToMax == CHANGES_PER_WEEK_UNRELATED_TO_MAX_INVENTORY) {
            addWearerInventoryForm.setMaxInventoryDisabled(false);
            addWearerInventoryForm.setChangesPerWeekDisabled(false);
        }
    }

    /**
     * Billing method 1 behaves like the changes-only setting and any other method like the
     * max-only setting. This matches changesPerWeekEdited, which derives the maximum only for
     * billing method 1; in unrelated mode nothing is changed.
     */
    private void setDefaultsWhenChangesAndMaxDependOnBM() {
        if (changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_HALF_OF_MAX_INVENTORY && billingMethod == 1) {
            addWearerInventoryForm.setMaxInventoryDisabled(true);
        } else if (changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_HALF_OF_MAX_INVENTORY && billingMethod != 1) {
            addWearerInventoryForm.setChangesPerWeekDisabled(true);
        } else if (changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_EQUAL_TO_MAX_INVENTORY  && billingMethod != 1) {
            addWearerInventoryForm.setHiddenChangesPerWeek(true);
        } else if (changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_EQUAL_TO_MAX_INVENTORY  && billingMethod == 1) {
            addWearerInventoryForm.setHiddenMaxInventory(true);
        }
    }

    public void maxInventoryEdited() {
        // In half mode a maximum of 0, 1 or 2 gives 1 change per week, and larger values give (max
        // - 1) / 2 by integer division. For example, 3 gives 1, 7 gives 3 and 8 gives 3.
        if (changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_HALF_OF_MAX_INVENTORY) {
            if (addWearerInventoryForm.getMaxInventory() == 1 || addWearerInventoryForm.getMaxInventory() == 2) {
                addWearerInventoryForm.setChangesPerWeek(1);
            } else if (addWearerInventoryForm.getMaxInventory() == 0) {
                addWearerInventoryForm.setChangesPerWeek(1);
            } else {
                addWearerInventoryForm.setChangesPerWeek(Math.round((addWearerInventoryForm.getMaxInventory() - 1) / 2));
            }
        } else if (changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_EQUAL_TO_MAX_INVENTORY) {
            addWearerInventoryForm.setChangesPerWeek(addWearerInventoryForm.getMaxInventory());
        }
        // Any edit of the maximum shows the create-order button again, which populateForEditMode
        // hides.
        addWearerInventoryForm.setShowCreateOrderButtonForEditMode(true);
    }

    public void changesPerWeekEdited() {
        int chgMaxEditableOnWeb = (int)Utils.getSessionAttribute("CHGMAXEDITABLEONWEB");
        // The maximum is derived only when changes per week is the editable field: setting 1, or
        // setting 3 with billing method 1.
        if (chgMaxEditableOnWeb == CHANGES_EDITABLE_ONLY || (chgMaxEditableOnWeb == CHANGES_OR_MAX_EDITABLE_DEPENDING_ON_BM && billingMethod == 1)) {
            if (changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_HALF_OF_MAX_INVENTORY) {
                // Inverse of the half rule: 3 changes gives a maximum of 7, which
                // maxInventoryEdited maps back to 3.
                addWearerInventoryForm.setMaxInventory(addWearerInventoryForm.getChangesPerWeek() * 2 + 1);
            } else if (changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_EQUAL_TO_MAX_INVENTORY) {
                addWearerInventoryForm.setMaxInventory(addWearerInventoryForm.getChangesPerWeek());
            }
        }
    }

    public boolean isWearerGarmentBudget() {
        // Unboxing fails with NullPointerException if the session lacks this attribute.
        return (boolean) Utils.getSessionAttribute("wearerGarmentsBudget");
    }

    public boolean isAllowWearerGarmentBudgetTrans() {
        WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
        // Budget transactions are allowed only in budget mode and when the user's permission value
        // is 1.
        return (boolean) Utils.getSessionAttribute("wearerGarmentsBudget")
        && webUser.getAllowCreateBudgetTransactions() == 1;

    }

    public void fillDefaultName() {
        if (this.getWearer().getFullName() != null && !this.getWearer().getFullName().isEmpty()) {
            // Splits on single spaces: the first token becomes the first name and the last token
            // the search name, so "first middle last" gives "first" and "last". A name made only
            // of spaces splits to an empty array and takes the else branch, which copies the full
            // name into both.
            String[] names = this.getWearer().getFullName().split(" ");
            if (names.length > 0) {
                this.getWearer().setFirstName(names[0]);
                this.getWearer().setSearchName(names[names.length - 1]);
            } else {
                this.getWearer().setFirstName(this.getWearer().getFullName());
                this.getWearer().setSearchName(this.getWearer().getFullName());
            }
        } else {
            this.getWearer().setFirstName("");
            this.getWearer().setSearchName("");
        }
    }

    /**
     * Returns the earliest start date strictly after today among the gathered lines, or null when
     * the list is null or none starts in the future.
     */
    public Date getFutureDate() {
        Date today = ABSDateUtils.getTruncSysdate();
        Date date = null;
        if (wearerInventoryList != null) {
            for (int i = 0; i < wearerInventoryList.size(); i++) {
                WearerInventory wearerInv = wearerInventoryList.get(i);
                if (ABSDateUtils.compareSQLDates(wearerInv.getDateActive(), today) > 0) {
                    if (date == null) {
                        date = wearerInv.getDateActive();
                    } else if (ABSDateUtils.compareSQLDates(wearerInv.getDateActive(), date) < 0) {
                        date = wearerInv.getDateActive();
                    }
                }
            }
        }
        return date;
    }

    public void navigateToWearersPage() {
        UtilsController.navigateFromPage("/pages/garment/searchWearer");
    }

    public AddWearerInventoryForm getAddWearerInventoryForm() {
        return addWearerInventoryForm;
    }

    public void setAddWearerInventoryForm(AddWearerInventoryForm addWearerInventoryForm) {
        this.addWearerInventoryForm = addWearerInventoryForm;
    }

    @Override
    public void navigateToPreviousPage() {
        // Only the add-wearer page navigates back to the wearer search; from any other page
        // nothing happens.
        if (getCurrentPage().equals("/pages/garment/addWearer")) {
            UtilsController.navigateFromPage("/pages/garment/searchWearer");
        }
    }

    public boolean isWearerInventoryWFCompleteValidation() {
        int systemSettingWEARERFUNCTIONWEBPORTAL = (Integer)Utils.getSession().getAttribute("WEARERFUNCTIONWEBPORTAL");
        Customer customer = Utils.getCurrentCustomer();
        // Function ID -1 means none, and a function with ID 0 still counts for the check below.
        long wfID = getWearerEmployment().getWearerFunction() == null ? - 1 : getWearerEmployment().getWearerFunction().getID();
        if (systemSettingWEARERFUNCTIONWEBPORTAL == 0 && customer != null) {
            // The check runs only with setting 0, and only when the customer uses functions or the
            // employment has any function.
            if (customer.getCustomerInternetOptions() != null && customer.getCustomerInternetOptions().isGarmentsUseFunctions() || wfID > -1) {
                long wEmpID = getWearerEmployment().getID();
                boolean isWearerInventoryWFComplete = false;
                try {
                    // If the call fails, the flag stays false, so the incomplete-inventory error
                    // is added after the handled exception.
                    isWearerInventoryWFComplete = ProxyAppServer.getInstance().getGarmentMgr(null).isWearerInventoryWFComplete(wEmpID, wfID);
                } catch (Exception thr) {
                    MainServlet.logStackTrace(thr);
                    WEBUtilities.handleException("Save Wearer Inventory", thr, FacesContext.getCurrentInstance());
                }
                if (!isWearerInventoryWFComplete) {
                    String messageText = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.workorder.inventoryincomplete", null,
                    FacesContext.getCurrentInstance().getViewRoot().getLocale());
                    FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, messageText, null);
                    FacesContext.getCurrentInstance().addMessage(null, messages);
                    return false;
                }
            }
        }
        return true;
    }

    public boolean saveWearerInventoryValidation() {
        // Copies the selections into the current line so it carries the product and size before
        // any check.
        if (addWearerInventoryForm.getCurrentWearerInventory() == null) {
            addWearerInventoryForm.setCurrentWearerInventory(new  WearerInventory());
        }
        updateWearerInventory();
        existingWIId = addWearerInventoryForm.getCurrentWearerInventory().getID();
        // Existing lines, with an ID above 0, pass at once; the phase-out and reactivation checks
        // apply only to new lines.
        if (existingWIId <= 0) {
            long productId = addWearerInventoryForm.getSelectedProductID();
            try {
                DTOProductConversion dtopc = getProductConversion(productId);
                // A conversion of type 1 stops the save. With setting 0 it shows an error;
                // otherwise it opens the phase-out confirmation dialog, whose action continues
                // outside this method. Both cases return false.
                if (dtopc != null && dtopc.getType() == 1) {
                    Object[] resParams = new Object[3];
                    resParams[0] = dtopc.getCode();
                    resParams[1] = dtopc.getDescription();
                    resParams[2] = String.valueOf(dtopc.getStartDate());
                    if (getSystemSettingWEARERINVPHASEDOUTPRODUCT() == 0) {
                        phaseOutMessage = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.wearerinventory.phaseout",
                        resParams, FacesContext.getCurrentInstance().getViewRoot().getLocale());
                        FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, phaseOutMessage, null);
                        FacesContext.getCurrentInstance().addMessage(null, messages);
                        return false;
                    } else {
                        phaseOutMessage =  Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "confirmmessage.wearerinventory.phaseout",
                        resParams, FacesContext.getCurrentInstance().getViewRoot().getLocale());
                        PrimeFaces.current().executeScript("PF('confirmReactivateInventoryPhaseOutDlg').show()");
                        return false;
                    }
                }
                // Looks for a line of this employment with the same product and size; none means
                // the new line can be saved.
                existingWIForReactivateInventory = (WearerInventory) ProxyAppServer.getInstance().getGarmentMgr(null).getWearerInventory(getWearerEmployment().getID(), productId, addWearerInventoryForm.getSelectedSizeID());
                if (existingWIForReactivateInventory == null) {
                    return true;
                } else {
                    // A matching line that is active, future or still circulating passes here.
                    // saveWearerInventory then sees a changed size for the new line and stops with
                    // error.ActiveWI.exists. Only a closed line with nothing in circulation leads
                    // to the reactivation dialog.
                    if(checkExistingInventoryPastOrFuture(existingWIForReactivateInventory)){
                        return true;
                    } else {
                        PrimeFaces.current().executeScript("PF('confirmReactivateInventoryDlg').show()");
                        return false;
                    }
                }
            } catch (ServerArchipelException thr) {
                MainServlet.logStackTrace(thr);
                WEBUtilities.handleException("Save Wearer Inventory", thr, FacesContext.getCurrentInstance());
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Unboxing fails with NullPointerException if the session lacks this setting.
     */
    public int getSystemSettingWEARERINVPHASEDOUTPRODUCT() {
        return (int) Utils.getSessionAttribute("WEARERINVPHASEDOUTPRODUCT");
    }

    public String getPhaseOutMessage() {
        return phaseOutMessage;
    }

    public void setPhaseOutMessage(String message) {
        this.phaseOutMessage = message;
    }

    private boolean checkExistingInventoryPastOrFuture(WearerInventory existingWI) {
        Date currentDate = Date.valueOf(LocalDate.now());

        // True when the line is active today, ended before today but still has items in
        // circulation, or starts after today. False means it has ended and nothing circulates.
        return (ABSDateUtils.isActive(existingWI.getDateActive(), existingWI.getDateInActive()))
        || (ABSDateUtils.compareSQLDates(currentDate, existingWI.getDateInActive()) > 0 && existingWI.getCircInventory() > 0)
        || (ABSDateUtils.compareSQLDates(existingWI.getDateActive(), currentDate) > 0);

    }

    public boolean saveWearerInventory(boolean createWorkOrder,
            int  currentAddWearerInventoryTabView, boolean reactivateInventory) {

        WearerEmployment wEmp = getWearerEmployment();
        // Stamps the current web user on the employment before any check can return.
        wEmp.setWebUserID(Utils.getCurrentWebUser().getID());
        int disCredit = 0;
        // A cleared end date becomes the open-ended maximum date again.
        if (addWearerInventoryForm.getEndDate() == null) {
            this.addWearerInventoryForm.setEndDate(ABSDateUtils.getABSMaxDate());
        }
        MainServlet.logInfo(" Save Inventory : StartDate : " + this.addWearerInventoryForm.getStartDate() + " : EndDate : " + addWearerInventoryForm.getEndDate());
        // The start date must be set; these conversions run before the try.
        java.sql.Date stDate = new java.sql.Date(this.addWearerInventoryForm.getStartDate().getTime());
        java.sql.Date endDate = new java.sql.Date(this.addWearerInventoryForm.getEndDate().getTime());
        if (!checkDates(stDate, endDate)) {
            return false;
        }

        if (!checkWearerGarmentBudget(wEmp)) {
            return false;
        }

        try {
            if (addWearerInventoryForm.getCurrentWearerInventory() == null) {
                addWearerInventoryForm.setCurrentWearerInventory(new WearerInventory());
            }
            WearerInventory existingWI = null;
            existingWIId = addWearerInventoryForm.getCurrentWearerInventory().getID();
            long productId = this.addWearerInventoryForm.getSelectedProductID();

            // In mode 102, product and size count as editable only when canChangeProductSize
            // allows it.
            boolean isProductSizeEditable = this.addWearerInventoryForm.getEditMode() == 102 && canChangeProductSize();
            // For a new line the stored size is taken as -1, so any selected size counts as
            // changed.
            boolean isProductSizeChanged = isSizeChanged(existingWIId);
            // Only mode 102 compares the maximum with the value recorded by populateForEditMode.
            boolean isWearerInventoryChanged = this.addWearerInventoryForm.getEditMode() == 102 && isInventoryChanged();
            // Looks for a conflicting line for new lines, for tab views 104 and 103, and when
            // product and size are editable.
            if (existingWIId <= 0 || currentAddWearerInventoryTabView == 104
            || currentAddWearerInventoryTabView == 103
            || isProductSizeEditable) {
                // Reactivation reuses the line already found by validation or
                // existsWearerInventory; otherwise the employment, product and size are looked up
                // afresh.
                existingWI = reactivateInventory && existingWIForReactivateInventory != null ? existingWIForReactivateInventory : (WearerInventory) ProxyAppServer.getInstance().getGarmentMgr(null)
                .getWearerInventory(wEmp.getID(), productId, addWearerInventoryForm.getSelectedSizeID());
                if (existingWI != null ) {
                    if (isProductSizeChanged || reactivateInventory) {
                        // An active, future or still-circulating match blocks the save. A closed
                        // match being reactivated becomes the target line through its ID.
                        if (checkExistingInventoryPastOrFuture(existingWI)) {
                            String messageText = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.ActiveWI.exists", null,
                            FacesContext.getCurrentInstance().getViewRoot().getLocale());
                            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, messageText, null);
                            FacesContext.getCurrentInstance().addMessage(null, messages);
                            return false;
                        } else if (reactivateInventory) {
                            existingWIId = existingWI.getID();
                        }
                    }
                }
            }
            // Refreshes product, size and finishing method on the current line, so the log entries
            // below read the chosen product code.
            updateWearerInventory();
            // A closed match, found without reactivation and with a changed size, is rejected: the
            // user has to reactivate it instead of creating a duplicate.
            if (existingWI != null && !reactivateInventory) {
                if (isProductSizeChanged) {
                    String messageText = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.ActiveWI.inactive", null,
                    FacesContext.getCurrentInstance().getViewRoot().getLocale());
                    FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, messageText, null);
                    FacesContext.getCurrentInstance().addMessage(null, messages);
                    return false;
                }
            }
            // In mode 102 with no change to product, size or maximum, nothing is written and the
            // method still returns true.
            if (existingWIId <= 0 || currentAddWearerInventoryTabView == 104
            || currentAddWearerInventoryTabView == 103
            || isProductSizeEditable || isWearerInventoryChanged
            || (existingWI != null && reactivateInventory)) {
                if (existingWIId > 0 && (existingWI != null || !isSizeChanged(existingWIId) || this.addWearerInventoryForm.getCurrentWearerInventory().getCircInventory() == 0)) {
                    // disCredit is always 0 on this path.
                    ProxyAppServer.getInstance().getGarmentMgr(null).updateWearerInventory(existingWIId, this.addWearerInventoryForm.getSelectedEmblemID(), this.addWearerInventoryForm.getChangesPerWeek(),
                    this.addWearerInventoryForm.getMaxInventory(), this.addWearerInventoryForm.getRemark(), this.addWearerInventoryForm.getCurrentWearerInventory().isPersonalizedGarment(),
                    disCredit , ABSDateUtils.fromDateToLong(stDate), ABSDateUtils.fromDateToLong(endDate),
                    this.addWearerInventoryForm.getSelectedMod1ID(), this.addWearerInventoryForm.getSelectedMod2ID(), this.addWearerInventoryForm.getSelectedMod3ID(),
                    this.addWearerInventoryForm.getSelectedSizeID());
                    // Storing the ID lets resetWearerInventoryList replace the old entry for this
                    // line.
                    this.addWearerInventoryForm.getCurrentWearerInventory().setID(existingWIId);
                    Utils.logWebUserAction(WebEventType.INVENTORY_EDIT, this.getWearer().getWearerNumber() + " " + this.getWearer().getFullName() + " " +
                    this.addWearerInventoryForm.getCurrentWearerInventory().getProduct().getCode());

                } else {
                    // Lines of a wearer flagged as dummy for pool are added with the personalized
                    // flag false; all others with true.
                    boolean dummyForPool = wEmp.getWearer() != null && wEmp.getWearer().getID() > 0 && ProxyAppServer.getInstance().getGarmentMgr(null).isDummyForPoolByWearerId( wEmp.getWearer().getID());
                    // Returns the new line's ID, which is stored on the current line.
                    long id = ProxyAppServer.getInstance().getGarmentMgr(null).addWearerInventory(wEmp.getID(), productId, this.addWearerInventoryForm.getSelectedSizeID(),
                    this.addWearerInventoryForm.getSelectedFinMethodID(), this.addWearerInventoryForm.getSelectedEmblemID(), this.addWearerInventoryForm.getChangesPerWeek(),
                    this.addWearerInventoryForm.getMaxInventory(), this.addWearerInventoryForm.getRemark(), !dummyForPool, disCredit,
                    ABSDateUtils.fromDateToLong(stDate), ABSDateUtils.fromDateToLong(endDate),
                    this.addWearerInventoryForm.getSelectedMod1ID(), this.addWearerInventoryForm.getSelectedMod2ID(),
                    this.addWearerInventoryForm.getSelectedMod3ID());
                    Utils.logWebUserAction(WebEventType.INVENTORY_ADD, this.getWearer().getWearerNumber() + " " + this.getWearer().getFullName() + " " + this.addWearerInventoryForm.getCurrentWearerInventory()
                    .getProduct().getCode());
                    this.addWearerInventoryForm.getCurrentWearerInventory().setID(id);
                }
            }
            return true;
        } catch (Exception thr) {
            MainServlet.logStackTrace(thr);
            WEBUtilities.handleException("Save Wearer Inventory", thr, FacesContext.getCurrentInstance());
            return false;
        }
    }

    public void savePhaseOutWearerInventory() {
        // Called after the phase-out confirmation. Tab view -1 matches neither 103 nor 104, and
        // existsWearerInventory decides reactivation and stores the matching line for the save to
        // reuse.
        if (!this.saveWearerInventory(isCreateWorkOrder(), -1, existsWearerInventory())) {
            return;
        }
        // After a save, the page returns to the wearer search when asked, or else resets the form.
        // When a work order is to be created, the form is kept as is.
        if (isReturnToSearchWearer() && !isCreateWorkOrder()) {
            UtilsController.navigateFromPage("/pages/garment/searchWearer");
        } else if (!isCreateWorkOrder()) {
            this.resetWearerInventory();
        }
    }

    public void resetWearerInventoryList() {
        if (this.getWearerInventoryList() != null && getWearerInventoryList().size() > 0) {
            // Must run before resetWearerInventory, which sets existingWIId to -1. It removes the
            // old copy of the saved line and appends the current one.
            getWearerInventoryList().removeIf(wi -> wi.getID() == existingWIId);
        }
        if (wearerInventoryList == null) {
            wearerInventoryList = new ArrayList<>();
        }
        wearerInventoryList.add(addWearerInventoryForm.getCurrentWearerInventory());
        this.resetWearerInventory();
    }

    private boolean checkWearerGarmentBudget(WearerEmployment wEmp) {
        if (isWearerGarmentBudget()) {
            // Cost is budget value times maximum. With budget value 12 and maximum 5 the cost is
            // 60; if budget[1] is 100 and budget[2] is 50, the available budget is 50, so 50 - 60
            // < 0 and the save is refused with both numbers in the message.
            int costs = addWearerInventoryForm.getBudgetValue() * addWearerInventoryForm.getMaxInventory();
            try {
                long[] budget = ProxyAppServer.getInstance().getGarmentMgr(null)
                .getWearerActualBudget(wEmp.getID(), ABSDateUtils.fromDateToLong(new java.sql.Date(System.currentTimeMillis())), ABSDateUtils.fromDateToLong(new java.sql.Date(System.currentTimeMillis())));
                int availableBudget = (int) ((budget[1] - budget[2]));
                if (availableBudget - costs < 0) {
                    MainServlet.logInfo(" The needed budget exceeds the available budget, Please amend the entry!");
                    String messageText = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.wearerInventory.budgetExcedeed1", null,
                    FacesContext.getCurrentInstance().getViewRoot().getLocale()) + " " + costs + " " + Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                    "error.wearerInventory.budgetExcedeed2", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()) + " " + availableBudget + " " + Utils.getMessageResourceString(
                    FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.wearerInventory.budgetExcedeed3", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
                    FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, messageText, null);
                    FacesContext.getCurrentInstance().addMessage(null, messages);
                    return false;
                }
            } catch (Exception e) {
                MainServlet.logStackTrace(e);
                WEBUtilities.handleException("Get Actual Budget for Wearer Inventory", e, FacesContext.getCurrentInstance());
                // A failed budget lookup also refuses the save.
                return false;
            }
        }
        return true;
    }

    public void updateWearerInventory() {
        if (addWearerInventoryForm.getOriginalProducts()!= null) {
            // Finds the selected product in the unfiltered list; without a match, the line keeps
            // its previous product.
            for (Product p : addWearerInventoryForm.getOriginalProducts()) {
                if (p.getID() == addWearerInventoryForm.getSelectedProductID()) {
                    addWearerInventoryForm.getCurrentWearerInventory().setProduct(p);
                }
            }
        }
        if (addWearerInventoryForm.getOriginalSizes() != null) {
            // The size is stored as a new SizeDefinition with the selected ID and code.
            for (ProductSize s : addWearerInventoryForm.getOriginalSizes()) {
                if (s.getID() == addWearerInventoryForm.getSelectedSizeID()) {
                    SizeDefinition sz = new SizeDefinition(s.getID());
                    sz.setCode(s.getCode());
                    sz.setDescription(sz.getDescription());
                    addWearerInventoryForm.getCurrentWearerInventory().setSizeDefinition(sz);
                }

            }
        }
        // The finishing method is always replaced by a bare object holding only the selected ID,
        // which can be -1.
        addWearerInventoryForm.getCurrentWearerInventory().setFinishingMethod(new FinishingMethod(addWearerInventoryForm.getSelectedFinMethodID()));
    }

    /**
     * Restores the blank add state: mode 101, a line with ID -1, quantities 1 and 1, an open-ended
     * range from today, and no reactivation target. The option lists are left as they are.
     */
    public void resetWearerInventory() {
        this.addWearerInventoryForm.setSelectedEmblemID(-1);
        this.addWearerInventoryForm.setSelectedFinMethodID(-1);
        this.addWearerInventoryForm.setSelectedMod1ID(-1);
        this.addWearerInventoryForm.setSelectedMod2ID(-1);
        this.addWearerInventoryForm.setSelectedMod3ID(-1);
        this.addWearerInventoryForm.setSelectedProductID(-1);
        this.addWearerInventoryForm.setSelectedSizeID(-1);
        this.addWearerInventoryForm.setModGroupLabel1Desc("");
        this.addWearerInventoryForm.setModGroupLabel2Desc("");
        this.addWearerInventoryForm.setModGroupLabel3Desc("");
        this.resetMaxInventoryAndChangesPerWeek();
        this.addWearerInventoryForm.setMinValueInventory(0);
        this.addWearerInventoryForm.setBudgetValue(0);
        this.addWearerInventoryForm.setRemark("");
        this.addWearerInventoryForm.setEndDate(ABSDateUtils.getABSMaxDate());
        this.addWearerInventoryForm.setStartDate(Date.valueOf(LocalDate.now()));
        this.addWearerInventoryForm.setCurrentWearerInventory(new WearerInventory(-1));
        this.addWearerInventoryForm.setEditMode(101);
        existingWIForReactivateInventory = null;
        existingWIId = -1;
    }

    public void resetMaxInventoryAndChangesPerWeek() {
        this.addWearerInventoryForm.setChangesPerWeek(1);
        this.addWearerInventoryForm.setMaxInventory(1);
    }

    /**
     * Runs four warning checks in order and reports only the first hit: an existing replacement
     * work order, quantities to be returned, a work order line on contract level, then
     * substitutes. Any hit opens the warning dialog and returns false.
     */
    public boolean peformChecksForReplace() {

        try {
            String modeDescription = "";
            // The edit mode picks the message prefix: 104 uses the changeSize text and 103 the
            // changeStyle text; other modes start with "".
            if (addWearerInventoryForm.getEditMode() == 104) {
                modeDescription = Utils.translate("app.editinventory.changeSize");
            } else if (addWearerInventoryForm.getEditMode() == 103) {
                modeDescription = Utils.translate("app.editinventory.changeStyle");
            }

            boolean showWarning = false;

            long wearerInventoryId = addWearerInventoryForm.getCurrentWearerInventory().getID();

            // A new line, with an ID of 0 or less, is looked up as ID 0.
            WorkOrder replacementWorkOrderForCheck = ProxyAppServer.getInstance().getGarmentMgr(null).getWorkOrderForReplacementForWearerInventory(wearerInventoryId > 0 ? wearerInventoryId : 0);

            if (replacementWorkOrderForCheck != null) {
                modeDescription += ' ' + Utils.translate("warning.inventoryReplacement.replaceMessage1");
                showWarning = true;
            } else if (addWearerInventoryForm.getCurrentWearerInventory().getQtyToBeReturnedReplacement() > 0) {
                modeDescription += ' ' + Utils.translate("warning.inventoryReplacement.replaceMessage2");
                showWarning = true;
            } else {
                //WorkOrderLine exists on contract level
                boolean existsWorkOrderLine = (boolean) ProxyAppServer.getInstance().getContractMgr(null).existsWorkOrderLine(addWearerInventoryForm.getCurrentWearerInventory());
                if (existsWorkOrderLine) {
                    modeDescription += ' ' + Utils.translate("warning.inventoryReplacement.replaceMessage3");
                    showWarning = true;
                } else {
                    boolean hasSubstitutes = (boolean) ProxyAppServer.getInstance().getGarmentMgr(null).hasWearerInventorySubstitutes(addWearerInventoryForm.getCurrentWearerInventory().getID());
                    if (hasSubstitutes) {
                        modeDescription += ' ' + Utils.translate("warning.inventoryReplacement.replaceMessage4");
                        showWarning = true;
                    }
                }
            }

            if (showWarning) {

                addWearerInventoryForm.setErrorMessage(modeDescription);

                PrimeFaces.current().executeScript("PF('warningWearerInventoryDlg').show()");
                return false;
            }

            // "A" selects the owned-items message and "B" the lease-items message; any other value
            // or null lets the replacement go ahead.
            String option = (String) ProxyAppServer.getInstance().getScanMgr(null).existsCustomerOwnedOrLeaseItemsInCirculation(addWearerInventoryForm.getCurrentWearerInventory().getID());
            if (option != null) {

                if ("A".equals(option)) {
                    modeDescription = Utils.translate("warning.inventoryReplacement.existsOwnedItems");
                    showWarning = true;
                } else if ("B".equals(option)) {
                    modeDescription = Utils.translate("warning.inventoryReplacement.existsLeaseItems");
                    showWarning = true;
                }
            }

            if (!showWarning) {
                return true;
            } else {
                addWearerInventoryForm.setErrorMessage(modeDescription);

                // Only modes 104 and 103 open an error dialog; any other mode gets false without a
                // dialog.
                if (addWearerInventoryForm.getEditMode() == 104) {
                    PrimeFaces.current().executeScript("PF('errorWearerInventoryDlg1').show()");
                } else if (addWearerInventoryForm.getEditMode() == 103) {
                    PrimeFaces.current().executeScript("PF('errorWearerInventoryDlg2').show()");
                }

                return false;
            }
        } catch (ServerArchipelException e) {
            MainServlet.logStackTrace(e);
            WEBUtilities.handleException("Checks for replace", e, FacesContext.getCurrentInstance());
            return false;
        }
    }

    public ArrayList<WearerInventory> getWearerInventoryList() {
        return wearerInventoryList;
    }

    public void setWearerInventoryList(ArrayList<WearerInventory> wearerInventoryList) {
        this.wearerInventoryList = wearerInventoryList;
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    public void populateForEditMode(WearerInventory inv) {
        // Selections are set before refreshSizes, so its keep-selected logic sees this line's size
        // and finishing method.
        addWearerInventoryForm.setSelectedProductID(inv.getProduct() != null ? inv.getProduct().getID() : -1);
        addWearerInventoryForm.setChangesPerWeek(inv.getChangesPerWeek());
        addWearerInventoryForm.setMaxInventory(inv.getMaxInventory());
        addWearerInventoryForm.setRemark(inv.getRemark());
        addWearerInventoryForm.setEndDate(inv.getDateInActive());
        addWearerInventoryForm.setStartDate(inv.getDateActive());
        addWearerInventoryForm.setCurrentWearerInventory(inv);
        addWearerInventoryForm.setSelectedSizeID(inv.getSizeDefinition() != null ? inv.getSizeDefinition().getID() : -1);
        addWearerInventoryForm.setSelectedFinMethodID(inv.getFinishingMethod() != null ? inv.getFinishingMethod().getID() : -1);
        // refreshSizes also runs refreshFinishingMethod, which rebuilds the lists and overwrites
        // the emblem choice. For that reason the modifications and the emblem are set only
        // afterwards.
        this.refreshSizes();
        this.refreshBudgetValue();
        addWearerInventoryForm.setSelectedMod1ID(inv.getModification((short)1) != null ? inv.getModification((short)1).getID() : -1);
        addWearerInventoryForm.setSelectedMod2ID(inv.getModification((short)2) != null ? inv.getModification((short)2).getID() : -1);
        addWearerInventoryForm.setSelectedMod3ID(inv.getModification((short)3) != null ? inv.getModification((short)3).getID() : -1);
        // Set again after the refresh calls, so the line's product stays selected whatever they
        // did.
        addWearerInventoryForm.setSelectedProductID(inv.getProduct() != null ? inv.getProduct().getID() : -1);
        addWearerInventoryForm.setShowCreateOrderButtonForEditMode(false);
        addWearerInventoryForm.setSelectedEmblemID(inv.getEmblemTemplate() != null? inv.getEmblemTemplate().getID():-1);
        // Recorded last, as the baseline for isInventoryChanged and isBtnSaveConfirmOrderDisabled.
        initialMaxWearerInventory = inv.getMaxInventory();
    }

    public WorkOrder getReplaceWorkOrder() {
        return replaceWorkOrder;
    }

    public void setReplaceWorkOrder(WorkOrder replaceWorkOrder) {
        this.replaceWorkOrder = replaceWorkOrder;
    }

    public void initQuitProduct() {
        // A product already quit shows its stored end date. Otherwise an open-ended or empty end
        // date becomes today, and an earlier end date is kept.
        if (this.addWearerInventoryForm.isProductAlreadyQuit()) {
            this.addWearerInventoryForm.setEndDate(this.addWearerInventoryForm.getCurrentWearerInventory().getDateInActive());
        } else {
            if (this.addWearerInventoryForm.getEndDate() == null
                    || ABSDateUtils.compareSQLDates(this.addWearerInventoryForm.getEndDate(), ABSDateUtils.getABSMaxDate()) == 0) {
                this.addWearerInventoryForm.setEndDate(Date.valueOf(LocalDate.now()));
            }
        }
    }

    public boolean isSystemSettingShowSupplierProductCodeOne() {
        return getSystemSettingShowSupplierProductCode() == 1;
    }

    public int getSystemSettingShowSupplierProductCode() {
        return (int) Utils.getSessionAttribute("SHOWSUPPLIERPRODUCTCODE");
    }

    /**
     * Returns "code description" of the supplier product, or "" when none is found or the lookup
     * fails.
     */
    public String getSupplierProduct(long productID) {

        SupplierProduct supplierProduct = null;
        try {
            supplierProduct = ProxyAppServer.getInstance().getProductMgr(null).getSupplierProductForWeb(productID);
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException("Load supplier product", e, FacesContext.getCurrentInstance());

        }
        if (supplierProduct != null) {
            return supplierProduct.getSupplierProductCode() + ' ' + supplierProduct.getSupplierProductDescription();
        } else {
            return "";
        }
    }

    public void loadProductImage() {
        Product p = this.addWearerInventoryForm.getSelectedProduct();
        if (p != null && p.getImage() != null) {
            try {
                // Image bytes are loaded only when missing or empty, and the loaded image replaces
                // the product's image object.
                if (p.getImage().getImageData() == null || p.getImage().getImageData().length == 0) {
                    Image img = (Image)ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(p.getImage().getID(), Image.class);
                    p.setImage(img);
                }
            } catch (ServerArchipelException e) {
                MainServlet.logStackTrace(e);
                WEBUtilities.handleException("Load image for product", e, FacesContext.getCurrentInstance());
            }
        }
    }

    public StreamedContent downloadPdf() {
        long productId = this.addWearerInventoryForm.getSelectedProductID();
        Supplier supplier = null;
        try {
            // Without a supplier, because the product has none or the lookup failed, null is
            // returned.
            supplier = ProxyAppServer.getInstance().getGarmentMgr(null).getSupplierInfo(productId);
        } catch (Exception e) {
            MainServlet.logStackTrace(e);
            WEBUtilities.handleException("Get supplier info", e, FacesContext.getCurrentInstance());
        }
        StreamedContent content = null;
        if (supplier != null) {
            try {
                byte[] output = ProxyAppServer.getInstance().getGarmentMgr(null).getSizePdfFile(supplier.getID());
                if (output != null && output.length > 0) {
                    // The stream is opened lazily from the byte array and offered as
                    // SizeChart.pdf.
                    content = DefaultStreamedContent.builder()
                    .stream(() -> new ByteArrayInputStream(output))
                    .contentType("application/force-download")
                    .name("SizeChart.pdf").build();
                    FacesContext.getCurrentInstance().responseComplete();
                }
            } catch (Exception e) {
                MainServlet.logStackTrace(e);
                WEBUtilities.handleException("Download PDF supplier document", e, FacesContext.getCurrentInstance());
            }
        }
        return content;
    }

    public boolean isVisiblePdfIcon() {
        // Starts at -1, so a failed count hides the icon.
        int countDocuments = -1;
        try {
            long productID = addWearerInventoryForm.getSelectedProductID();
            countDocuments = ProxyAppServer.getInstance().getGarmentMgr(null).countSupplierDocuments(productID);
        } catch (Exception e) {
            MainServlet.logStackTrace(e);
            WEBUtilities.handleException("Is enable the Supplier PDF Icon", e, FacesContext.getCurrentInstance());
        }
        return countDocuments > 0;
    }

    public boolean isTriggerDisabled() {
        return triggerDisabled;
    }

    public int getChangesWeekRelatedToMax() {
        return changesWeekRelatedToMax;
    }

    public boolean isBtnSaveConfirmOrderDisabled() {
        // Never disabled outside mode 102 or when product and size may still change.
        if(addWearerInventoryForm.getEditMode() != 102
                || addWearerInventoryForm.getEditMode() == 102 && canChangeProductSize()) {
            return false;
        } else {
            // Disabled only when the maximum was not raised above the loaded value and the wearer
            // is not active. With a loaded 4, a current 4 or 3 for an inactive wearer disables the
            // button, while 5 enables it.
            if(initialMaxWearerInventory >= addWearerInventoryForm.getMaxInventory() && !isWearerActive()) {
                return true;
            }
        }
        return false;
    }

    // utility methods
    private boolean checkDates(Date stDate, Date endDate) {
        //CHECK FOR IF STARTDATE > ENDDATE
        if (ABSDateUtils.compareSQLDates(stDate, endDate) > 0) {
            // Equal start and end dates are accepted; only a start after the end is refused.
            MainServlet.logInfo(" Error in Date Compare StartDate greater than EndDate");
            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.monthdefinition.dates"), null);
            FacesContext.getCurrentInstance().addMessage(null, messages);
            return false;
        }
        return true;
    }

    private DTOProductConversion getProductConversion(long productID) {
        DTOProductConversion dtopc = null;
        WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
        Customer customer = (Customer)Utils.getSessionAttribute("customer");
        long custID = customer.getID();
        try {
            // The DTO's description is replaced by its text in the user's language, or "" when
            // none exists. A failed lookup only logs and returns null, which validation treats as
            // no conversion.
            dtopc = ProxyAppServer.getInstance().getProductMgr(null).getProductConversionDTO(custID, productID, false, -1, false);
            if(dtopc != null) {
                DescriptionObject descr = dtopc.getDescription(webUser.getLanguage());
                dtopc.setDescription(descr !=null ? descr.getDescription() : "");
            }
        } catch (ServerArchipelException e) {
            Logger.log("Exception in getProductConversion()", e);
        }
        return dtopc;
    }

    public boolean existsWearerInventory() {
        boolean result= false;
        try {
            // Side effect: stores the match as the reactivation target. A failure leaves the
            // result false.
            existingWIForReactivateInventory = (WearerInventory)ProxyAppServer.getInstance().getGarmentMgr(null).getWearerInventory(getWearerEmployment().getID(),
            addWearerInventoryForm.getSelectedProductID(), addWearerInventoryForm.getSelectedSizeID());
            result = existingWIForReactivateInventory != null;
        } catch (Exception e) {
            WEBUtilities.handleException("Error getting wearer inventory", e, null);
        }
        return result;
    }

    /* Methods Product Label and Combo */

    public boolean isProductLblEnabled() {
        // Mode 102 shows either the label or the combo, depending on canChangeProductSize. Mode
        // 104 shows only the label, mode 101 only the combo, and mode 103 both.
        return ((this.addWearerInventoryForm.getEditMode() == 102 && !canChangeProductSize())
                || this.addWearerInventoryForm.getEditMode() == 104
                || this.addWearerInventoryForm.getEditMode() == 103);
    }

    public boolean isParentProductLblEnabled() {
        return isProductLblEnabled() && Utils.getCurrentWebUser().isShowParentProduct();
    }

    public boolean isProductComboEnabled() {
        return ((this.addWearerInventoryForm.getEditMode() == 102 && canChangeProductSize())
                || this.addWearerInventoryForm.getEditMode() == 103 || this.addWearerInventoryForm.getEditMode() == 101);
    }

    public boolean isParentForProductComboEnabled() {
        // Also requires a selected product, with an ID of 0 or more.
        return isProductComboEnabled() && Utils.getCurrentWebUser().isShowParentProduct() && addWearerInventoryForm.getSelectedProductID() >= 0;
    }

    /* Size Label and Combo */

    public boolean isSizeLblEnabled() {
        // For sizes, modes 103 and 104 enable both label and combo, mode 101 only the combo, and
        // mode 102 one of them, depending on canChangeProductSize.
        return ((this.addWearerInventoryForm.getEditMode() == 102 && !canChangeProductSize())
                || this.addWearerInventoryForm.getEditMode() == 104
                || this.addWearerInventoryForm.getEditMode() == 103);
    }

    public boolean isSizeComboEnabled() {
        return ((this.addWearerInventoryForm.getEditMode() == 102 && canChangeProductSize())
                || this.addWearerInventoryForm.getEditMode() == 104
                || this.addWearerInventoryForm.getEditMode() == 103 || this.addWearerInventoryForm.getEditMode() == 101
                || this.addWearerInventoryForm.getEditMode() == 104);
    }

    public void refreshEmblemCmb() {
        WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
        // A missing or read-only user always gets a disabled emblem combo; otherwise an access
        // value of 1 disables it.
        if (webUser == null || webUser.isReadOnly()) {
            this.setEmblemCmbDisabled(true);
        } else  {
            //values from system setting
            if (isSSEmblemTemplateAccessFixed) {
                this.setEmblemCmbDisabled(ssEmblemTemplateAccess == 1);
            //values from web user
            } else {
                this.setEmblemCmbDisabled(webUser.getEmblemTemplateAccess() == 1);
            }
        }
    }

    public boolean isReturnToSearchWearer() {
        return returnToSearchWearer;
    }
    public void setReturnToSearchWearer(boolean returnToSearchWearer) {
        this.returnToSearchWearer = returnToSearchWearer;
    }

    public boolean isCreateWorkOrder() {
        return createWorkOrder;
    }

    public void setCreateWorkOrder(boolean createWorkOrder) {
        this.createWorkOrder = createWorkOrder;
    }
    public boolean isEmblemCmbDisabled() {
        return emblemCmbDisabled;
    }

    public void setEmblemCmbDisabled(boolean emblemCmbDisabled) {
        this.emblemCmbDisabled = emblemCmbDisabled;
    }

    public java.util.Date getMinStartDate() {
        // Null without a wearer; otherwise the wearer's active date as a java.util.Date, to serve
        // as the lowest start date.
        return wearer != null ? new java.util.Date(wearer.getDateActive().getTime()) : null;
    }

    public  boolean isSizeChanged(long wearerInventoryId ){
        long originalSizeDefinitionId = -1;
        try{
            // A line with no ID keeps -1 as the stored size, and so does a failed lookup. Either
            // way, any selected size then counts as changed.
            if(wearerInventoryId > 0) {
                originalSizeDefinitionId = ProxyAppServer.getInstance().getGarmentMgr(null).getWearerInventorySizeDefinitionId(wearerInventoryId);
            }
        } catch (ServerArchipelException e) {
            Logger.log("Exception in getWearerInventorySizeDefinitionId()", e);
        }
        return originalSizeDefinitionId != this.addWearerInventoryForm.getSelectedSizeID();
    }

    private boolean isInventoryChanged() {
        return initialMaxWearerInventory != addWearerInventoryForm.getMaxInventory();
    }

    public boolean isWearerActive() {
        Wearer wearer = this.getWearer();
        // With no wearer, the result is false.
        if(wearer == null) {
            return false;
        }
        // Active only when comparing today with the inactive date returns exactly -1, that is,
        // when today is earlier than that date.
        return (ABSDateUtils.compareSQLDates(Date.valueOf(LocalDate.now()), wearer.getDateInactive()) == -1 );
    }
}
