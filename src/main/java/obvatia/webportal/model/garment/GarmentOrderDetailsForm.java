/*
 * Backs a work order detail page as a view-scoped JSF bean. On construction it reads the flash
 * attribute "selectedObject": a WearerEmployment passes its wearer and employment IDs on through
 * flash and navigates to the work order search page, while a WorkOrder becomes the selected
 * object. For a WorkOrder, its wearer IDs are put back into flash, the order is completed from the
 * application server and its lines are loaded. The remaining getters derive display flags and
 * dates from the selected work order and from the session attributes "customer", "webuser" and
 * "webordersupervisorapproval". They expect init to have left a work order selected.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class GarmentOrderDetailsForm extends GenericForm<WorkOrder> {

    private List<WorkOrderLine> workOrderLines;
    
    @PostConstruct
    public void init() {
        
        // In the WearerEmployment branch, the selection is cleared in both the form and the flash
        // before navigating, so the null check below stops the loading.
        if (Faces.getFlashAttribute("selectedObject") instanceof WearerEmployment) {
            WearerEmployment we = (WearerEmployment) Faces.getFlashAttribute("selectedObject");
            Faces.setFlashAttribute("wearer", we.getWearer().getID());
            Faces.setFlashAttribute("wearerEmployment_id", we.getID());
            setSelectedObject(null);
            Faces.setFlashAttribute("selectedObject", null);
        
            UtilsController.navigateFromPage("/pages/garment/searchworkorder");
        }else if(Faces.getFlashAttribute("selectedObject") instanceof WorkOrder){
            setSelectedObject((WorkOrder)Utils.getToSetFlashAttribute("selectedObject"));
        }
        
        // The wearer and employment IDs are republished only when the whole chain of work order,
        // employment and wearer is present, so they stay available to the next request through
        // flash.
        if ((getSelectedObject() != null) && (getSelectedObject().getWearerEmployment() != null) && (getSelectedObject().getWearerEmployment().getWearer() != null)) {
            Faces.setFlashAttribute("wearer", getSelectedObject().getWearerEmployment().getWearer().getID());
            Faces.setFlashAttribute("wearerEmployment_id", getSelectedObject().getWearerEmployment().getID());
        }
         
        // With no work order selected, for example after the WearerEmployment branch, nothing is
        // fetched from the server.
        if(getSelectedObject() == null) {
            return;
        }
        
        loadMissingWOData();
    }

    /**
     * Gives true only when the wearer has two or more employments. A missing employment, wearer or
     * employment list gives false.
     */
    public boolean isMultipleEmployments() {
        if (getSelectedObject().getWearerEmployment() == null
                || getSelectedObject().getWearerEmployment().getWearer() == null
                || getSelectedObject().getWearerEmployment().getWearer().getWearerEmployments() == null) {
            return false;
        }
        return getSelectedObject().getWearerEmployment().getWearer().getWearerEmployments().size() > 1;
    }

    /**
     * Replaces the selected work order with the server-completed copy and then loads its lines. If
     * the server call fails, the error is reported and the lines still load for the current
     * selection.
     */
    public void loadMissingWOData() {
        try {
            WorkOrder wo = ProxyAppServer.getInstance().getGarmentMgr(null).loadMissingWODataForWeb(getSelectedObject());
            setSelectedObject(wo);
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException(e.getMessage(), e, FacesContext.getCurrentInstance());
        }

        loadWorkOrderLines();
    }

    private void loadWorkOrderLines() {
        WorkOrder wo = null;
        try {
            // Fetches a second copy of the order by customer ID and work order ID, using the web
            // languages and the user's show-parent-product setting. Only its lines are kept.
            wo = ProxyAppServer.getInstance().getWebPortalMgr(null).getWorkOrderForWEB(getSelectedObject().getCustomer().getID(), getSelectedObject().getID(), Utils.getWebLanguagesDTO(), Utils.getCurrentWebUser().isShowParentProduct());
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException(e.getMessage(), e, FacesContext.getCurrentInstance());
        }

        // When the fetch fails, wo stays null, so the lines become an empty list rather than null.
        // The same list is then stored on both the form and the selected work order.
        workOrderLines = wo != null ? wo.getAllWorkOrderLines() : Collections.emptyList();
        getSelectedObject().setAllWorkOrderLines(workOrderLines);
    }

    /**
     * Refreshes the selected order after approval. On failure the error is reported and the
     * previous selection stays in place.
     */
    public void loadWorkOrderAfterApproval() {
        try {
            WorkOrder wo = ProxyAppServer.getInstance().getWebPortalMgr(null).loadWODataAfterApproval(getSelectedObject(), Utils.getWebLanguagesDTO());
            setSelectedObject(wo);
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException(e.getMessage(), e, FacesContext.getCurrentInstance());
        }
    }
    
    public Date getExpectedCompleteDate(){
        if(getSelectedObject().getExpectedCompleteDate() == null)
            return null;
        // Only the calendar dates are compared, so a value on the maximum date at any time of day
        // counts as "no date" and returns null.
        if(getSelectedObject().getExpectedCompleteDate().toLocalDate().isEqual(ABSDateUtils.getABSMaxDate().toLocalDate()))
            return null;
        return getSelectedObject().getExpectedCompleteDate();
    }
    
    public Date getCompletionDate(){
        if(getSelectedObject().getCompletionDate() == null)
            return null;
        // Follows the same rule as getExpectedCompleteDate: null or the maximum date both give
        // null.
        if(getSelectedObject().getCompletionDate().toLocalDate().isEqual(ABSDateUtils.getABSMaxDate().toLocalDate()))
            return null;
        return getSelectedObject().getCompletionDate();
    }

    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        return "GarmentOrderDetails";
    }

    @Override
    public String getExportTitle() {
        return "GarmentOrderDetails";
    }

    /**
     * @return the workOrderLines
     */
    public List<WorkOrderLine> getWorkOrderLines() {
        return workOrderLines;
    }

    /**
     * @param workOrderLines the workOrderLines to set
     */
    public void setWorkOrderLines(List<WorkOrderLine> workOrderLines) {
        this.workOrderLines = workOrderLines;
    }

    public boolean isStatusWaiting() {
        // Matches status code "05" or "3", ignoring case. Any other code gives false.
        return getSelectedObject().getStatus().getCode().equalsIgnoreCase("05") || getSelectedObject().getStatus().getCode().equalsIgnoreCase("3");
    }

    public boolean isCustomerVisible() {
        // Shows the customer only when the work order's customer ID differs from that of the
        // session customer.
        Customer customer = (Customer) Utils.getSessionAttribute("customer");
        return customer.getID() != getSelectedObject().getCustomer().getID();
    }

    public boolean isApprovalDataVisible() {
        // The session flag is unboxed. Approval data is shown only when the flag is set and the
        // order's approval indicator is not 0.
        boolean hasWEBORDERSUPERVISORAPPROVAL = (Boolean) Utils.getSessionAttribute("webordersupervisorapproval");
        return hasWEBORDERSUPERVISORAPPROVAL
                && (getSelectedObject().getiApprovedByCustomer() != 0);
    }

    /**
     * Approval by customer is possible if:
     * - the work order has status "05" and its customer approval flag is 1,
     * - and the web user may approve this work order: either the web user's work order approver
     * setting is 2, or it is 1 and the work order was created by this web user.
     */
    public boolean isCustomerApprovalEnabled() {
        WorkOrder wo = getSelectedObject();
        WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
        Customer customer = wo.getCustomer();
        List<WEBUserCustomer> webUserCustomers = webUser.getAllCustomers();
        // Finds the web user's link to the work order's customer by customer ID, and the first
        // match wins. Without a link the user cannot approve.
        WEBUserCustomer webUserCustomer = webUserCustomers.stream().filter(wuc -> wuc.getCustomer().getID() == customer.getID()).findFirst().orElse(null);
        if (webUserCustomer == null) {
            return false;
        }
        // Example: with status "05" and flag 1, an approver setting of 0 or 3 gives false even
        // when this user created the order.
        return "05".equals(wo.getStatus().getCode())
                && (wo.getiApprovedByCustomer() == 1)
                && ((webUserCustomer.getWorkOrderApprover() == 2)
                || ((webUserCustomer.getWorkOrderApprover() == 1) && (wo.getWebUserName().equals(webUser.getLoginName()))));
    }

    public String getApprovedByCustomerValue() {
        WorkOrder wo = getSelectedObject();
        // Shows "No" only when the order is not approved and its indicator is not 2. Indicator 2
        // shows "Yes" even when isApprovedByCustomer is false.
        return (!wo.isApprovedByCustomer() && wo.getiApprovedByCustomer() != 2) ? Utils.translate("key.no") : Utils.translate("key.yes");
    }

    public boolean isCancelVisible() {
        WorkOrder wo = getSelectedObject();
        // Cancel is hidden for status codes "40" and "30" and shown for every other code.
        return !"40".equals(wo.getStatus().getCode()) && !"30".equals(wo.getStatus().getCode());
    }
}
