/*
 * Handles the work-order detail page: printing, cancelling and supervisor approval of the selected
 * order, plus navigation to the wearer details page and back. At construction it reads the flash
 * attribute "callingScreen" and compares it with the page names of the order search form and the
 * order approval form. Those two flags later decide where navigateToPreviousPage returns to, with
 * the wearer details page as the fallback. The selected work order lives in the injected details
 * form, and every action here reads it from there.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.garment.WorkOrder;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.GarmentOrderApprovalForm;
import obvatia.webportal.model.garment.GarmentOrderDetailsForm;
import obvatia.webportal.model.garment.GarmentOrderForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchworkorder")
public class GarmentOrderDetailsAction extends AbstractController {

    @Inject
    private GarmentOrderDetailsForm form;
    @Inject
    private GarmentOrderForm garmentOrderForm;
    @Inject
    private GarmentOrderApprovalForm garmentOrderApprovalForm;    
    /**
     * Both flags are set once in init and only read afterwards by navigateToPreviousPage.
     */
    private boolean fromGarmentOrders;
    private boolean fromGarmentOrdersApproval;

    @PostConstruct
    public void init() {
        // Flash values survive only into the request after the one that set them. When the value
        // is absent it is null, and both equals comparisons below yield false.
        String callingScreen = (String) Faces.getFlashAttribute("callingScreen");
        fromGarmentOrders = garmentOrderForm.getPageNameForFlashAttribute().equals(callingScreen);
        fromGarmentOrdersApproval = garmentOrderApprovalForm.getPageNameForFlashAttribute().equals(callingScreen);
    }
    
    public void printWorkOrderAction() {
        WorkOrder wo = form.getSelectedObject();
        try {
            Date woDate = wo.getEntryDate();
            // Passes the order's entry date as both the start and the end of the date range,
            // together with the order's ID.
            RptGarmentOrdersAction.printWorkOrderReport(2, woDate, woDate, 1, 1, 1, null, null, null, null, null, wo.getID(), -1L);
        } catch (Exception t) {
            WEBUtilities.handleException("Report garment order", t, FacesContext.getCurrentInstance());
        }
    }

    public void cancelWorkOrder() {
        try {
            // Wraps the single selected order in a one-element ArrayList for the batch cancel call
            // and passes the current web user's ID with it.
            ProxyAppServer.getInstance().getGarmentMgr(null).cancelWorkOrdersWEB(Arrays.asList(form.getSelectedObject()).stream().collect(Collectors.toCollection(ArrayList::new)), Utils.getCurrentWebUser().getID());
            // The log text is the wearer number and the work order number separated by a space. It
            // is written only if the cancel call returned without an exception.
            Utils.logWebUserAction(WebEventType.WORKORDER_CANCEL, form.getSelectedObject().getWearerEmployment().getWearer().getWearerNumber() + " " + form.getSelectedObject().getWorkOrderNumber());
            // Goes back to whichever page opened the details view, as decided by the flags set in
            // init.
            navigateToPreviousPage();
        } catch (Exception t) {
            WEBUtilities.handleException("Display work order form", t, FacesContext.getCurrentInstance());
        }
    }

    public boolean isWearerGarmentBudget() {
        return (Boolean) Utils.getSessionAttribute("wearerGarmentsBudget");
    }

    public void approveForCustomer() {
        try {
            // With no selection there is nothing to approve, so it returns without showing any
            // message.
            if (form.getSelectedObject() == null) {
                return;
            }
            // Uses the same one-element list wrapping as cancelWorkOrder, but passes the whole web
            // user instead of its ID.
            ProxyAppServer.getInstance().getGarmentMgr(null).approveWorkOrderBySupervisorFromWeb(Arrays.asList(form.getSelectedObject()).stream().collect(Collectors.toCollection(ArrayList::new)), Utils.getCurrentWebUser());
            form.loadWorkOrderAfterApproval();
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException(e.getMessage(), e, Faces.getContext());
        }
    }
    
    public void forwardToViewWearerDetailsPage() {
        // Wearer and employment IDs are passed only when the whole chain from order to employment
        // to wearer is non-null. The tab and return page are set regardless.
        if (form.getSelectedObject() != null && form.getSelectedObject().getWearerEmployment() != null && form.getSelectedObject().getWearerEmployment().getWearer() != null) {
            Faces.setFlashAttribute("wearer", form.getSelectedObject().getWearerEmployment().getWearer().getID());
            Faces.setFlashAttribute("wearerEmployment_id", form.getSelectedObject().getWearerEmployment().getID());
        }
        if (form.getSelectedObject() != null) {
            Faces.setFlashAttribute("selectedObject", form.getSelectedObject());
        }
        // Flash values for the wearer details page: tab 3, the same tab the fallback in
        // navigateToPreviousPage uses, and this page's own path.
        Faces.setFlashAttribute("tab", 3);
        Faces.setFlashAttribute("page", "/pages/garment/garmentOrdersDetails");
        UtilsController.navigateFromPage("/pages/garment/wearerDetails");
    }

    @Override
    public String getPageTitle() {
        return Utils.translate("prompt.workorder.garmentorders");
    }

    @Override
    public void navigateToPreviousPage() {
        // Put into flash scope before any branch, so every target page receives the selected
        // order.
        Faces.setFlashAttribute("selectedObject", form.getSelectedObject());
        if (fromGarmentOrders) {
            UtilsController.navigateFromPage("/pages/garment/searchworkorder");
        } else if (fromGarmentOrdersApproval) {
            UtilsController.navigateFromPage("/pages/garment/searchworkorderapproval");
        } else {
            Faces.setFlashAttribute("tab", 3);
            UtilsController.navigateFromPage("/pages/garment/wearerDetails");
        }
    }

    @Override
    public boolean isBackButtonVisible() {
        return true;
    }

    public GarmentOrderDetailsForm getForm() {
        return form;
    }

    public void setForm(GarmentOrderDetailsForm form) {
        this.form = form;
    }

    public GarmentOrderForm getGarmentOrderForm() {
        return garmentOrderForm;
    }

    public void setGarmentOrderForm(GarmentOrderForm garmentOrderForm) {
        this.garmentOrderForm = garmentOrderForm;
    }

}
