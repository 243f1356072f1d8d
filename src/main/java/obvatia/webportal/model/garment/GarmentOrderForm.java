/*
 * Backs the garment work order overview page as a view-scoped bean built on AbstractOrderForm. The
 * status filter flags and the search model carry @SaveProperty. After the parent's setup, flash
 * attributes are filled under the key "searchOrdersPage". initSearchModel creates the search model
 * and fills its product choices with the current customer's garments, labelled according to the
 * web user's description-only setting. isWaitingForCustomerApproval combines two filter flags with
 * visibility and supervisor rights instead of returning its field.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
/**
 * Overview of all the orders
 */
public class GarmentOrderForm extends AbstractOrderForm {
    
    // Relevant Filters for the page
    
    @SaveProperty
    protected boolean onlyInProgress = true;
    
    @SaveProperty
    protected boolean newWorkOrder = true;
    
    @SaveProperty
    protected boolean completed = true;
    
    @SaveProperty
    protected boolean waitingForApproval = true;
    
    /**
     * Canceled, waiting-for-customer-approval and waiting-for-supervisor-approval start off. The
     * other status filters start on.
     */
    @SaveProperty
    protected boolean canceled = false;
    
    @SaveProperty
    protected boolean waitingForCustomerApproval = false;
    
    @SaveProperty
    protected boolean waitingSupervisorApproval = false;

    /**
     * Model class holding all search filters available for this form.
     * Created in initSearchModel.
     */
    @SaveProperty
    protected SearchCriteriaWebModel<WorkOrder> searchModel;

    @Override
    @PostConstruct
    public void postConstruct() {
        // The parent setup runs first, then flash attributes are filled for the key that
        // getPageNameForFlashAttribute returns.
        super.postConstruct();
        fillFlashAttributes(getPageNameForFlashAttribute());
    }

    @Override
    public void initSearchModel() {
        // Any exception is reported instead of thrown. If model creation succeeds but the product
        // lookup fails, searchModel is set but has no product choices.
        try {
            searchModel = createSearchModel(false);
            initSearchProducts(searchModel);
        } catch (Exception e) {
            WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
        }        
    }

    /**
     * Builds one choice per garment, with the product ID as value and a label made from code and
     * description.
     */
    private void initSearchProducts(SearchCriteriaWebModel<WorkOrder> searchModel) throws ServerArchipelException {
        WEBUser webUser = Utils.getCurrentWebUser();
        ArrayList<Product> products = ProxyAppServer.getInstance().getWebPortalMgr(null).getGarmentsForSearchOnWeb(Utils.getCurrentCustomer().getID(), Utils.getWebLanguagesDTO());
        ArrayList<SelectItem> prods = new ArrayList<>();

        for (Iterator<Product> it = products.iterator(); it.hasNext();) {
            Product p = it.next();
            String desc = p.getStrDescription();
            // A null description is treated as empty so the trim calls below work.
            if (desc == null) {
                desc = "";
            }
            String code = p.getCode();
            // Description-only users see just the description. A blank description is replaced by
            // the code, three spaces and the translated "not found" text, or by that text alone
            // when the code is null.
            if (webUser.isProductDescriptionOnly()) {
                if ("".equals(desc.trim())) {
                    desc = (code != null ? code + "   " : "") + Utils.translate("error.descriptionNotFound");
                }
            } else {
                // Otherwise the code comes first. For example, code "A1" with description "Shirt"
                // gives "A1   Shirt". A null code is concatenated as the text "null".
                if ("".equals(desc.trim())) {
                    desc = code + "   " + Utils.translate("error.descriptionNotFound");
                } else {
                    desc = code + "   " + desc;
                }
            }
            prods.add(new SelectItem(p.getID(), desc));
        }
        searchModel.setSearchProducts(prods);
    }

    @Override
    public String getExportFilename() {
        return "Garment Orders";
    }

    @Override
    public String getExportTitle() {
        return "Garment Orders";
    }

    @Override
    public String getPageNameForFlashAttribute() {
        return "searchOrdersPage";
    }

    @Override
    public SearchCriteriaWebModel<WorkOrder> getSearchModel() {
        return searchModel;
    }

    /**
     * @param searchModel the searchModel to set
     */
    public void setSearchModel(SearchCriteriaWebModel<WorkOrder> searchModel) {
        this.searchModel = searchModel;
    }
    
    @Override
    public boolean isWaitingSupervisorApprovalVisible() {
        // Visible when the inherited ssWebWorkOrderReservation is 2 or the user has the supervisor
        // approval right.
        return ssWebWorkOrderReservation == 2 || hasWEBORDERSUPERVISORAPPROVAL();
    }
    
     /**
     * @return the onlyInProgress
     */
    public boolean isOnlyInProgress() {
        return onlyInProgress;
    }

    /**
     * @param onlyInProgress the onlyInProgress to set
     */
    public void setOnlyInProgress(boolean onlyInProgress) {
        this.onlyInProgress = onlyInProgress;
    }
       
    
    /**
     * @return the newWorkOrder
     */
    public boolean isNewWorkOrder() {
        return newWorkOrder;
    }

    /**
     * @param newWorkOrder the newWorkOrder to set
     */
    public void setNewWorkOrder(boolean newWorkOrder) {
        this.newWorkOrder = newWorkOrder;
    }

    /**
     * @return the completed
     */
    public boolean isCompleted() {
        return completed;
    }

    /**
     * @param completed the completed to set
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * @return the waitingforapproval
     */
    public boolean isWaitingForApproval() {
        return waitingForApproval;
    }

    /**
     * @param waitingforapproval the waitingforapproval to set
     */
    public void setWaitingForApproval(boolean waitingforapproval) {
        this.waitingForApproval = waitingforapproval;
    }

    /**
     * @return the canceled
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * @param canceled the canceled to set
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * @return the waitingForCustomerApproval
     */
    public boolean isWaitingForCustomerApproval() {
        // Gives true when the customer-approval filter is visible and checked, or when the user
        // has the supervisor right and the supervisor filter is checked. For example, with the
        // customer filter hidden, supervisor right true and waitingSupervisorApproval true, it
        // gives true.
        return (isWaitingForCustomerApprovalVisible() && waitingForCustomerApproval || (hasWEBORDERSUPERVISORAPPROVAL() && waitingSupervisorApproval));
    }

    /**
     * @param waitingForCustomerApproval the waitingForCustomerApproval to set
     */
    public void setWaitingForCustomerApproval(boolean waitingForCustomerApproval) {
        this.waitingForCustomerApproval = waitingForCustomerApproval;
    }

    /**
     * @return the waitingSupervisorApproval
     */
    public boolean isWaitingSupervisorApproval() {
        return waitingSupervisorApproval;
    }

    /**
     * @param waitingSupervisorApproval the waitingSupervisorApproval to set
     */
    public void setWaitingSupervisorApproval(boolean waitingSupervisorApproval) {
        this.waitingSupervisorApproval = waitingSupervisorApproval;
    }

}
