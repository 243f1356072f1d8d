/*
 * A view-scoped bean for confirming stock-count internet orders. On construction it loads the
 * not-processed orders for the current customer and web user, preselects the counted ones (status
 * 2), fills in their status texts and computes the button flags. The selection methods change the
 * selected flags and then call calculateEnabled; showCountsOrders prints a report of the selected
 * orders, and setReferenceValueChanged feeds the reference field from its input.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.delivery.InternetOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.controller.linen.RptOrderAction;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ConfirmStockOrderForm extends GenericForm<InternetOrder> {

    /**
     * Stays null until postConstruct loads it. Every selection method and calculateEnabled stream
     * over it.
     */
    private ArrayList<InternetOrder> internetOrders;
    private String reference;
    
    @SaveProperty
    private boolean sendEmail;
    private boolean markAllEnabled;
    private boolean markCountedEnabled;
    private boolean unmarkAllEnabled;
    private boolean btnSubmitEnabled;
    private boolean showCountsOrdersEnabled;

    public ConfirmStockOrderForm() {
    }

    @PostConstruct
    public void postConstruct() {
        try {
            ArrayList<InternetOrder> notProcessedOrders = ProxyAppServer.getInstance().getStockCountingMgr(null).getNotProcessedForCustomer(Utils.getCurrentCustomer().getID(), Utils.getCurrentWebUser().getID());

            // The preselect runs before calculateEnabled so the first flags match it. With
            // statuses [1, 2, 3], only the second order starts selected.
            notProcessedOrders.forEach(io -> io.setSelected(io.getStatus() == 2));

            // The list must be stored before calculateEnabled, which reads it through
            // getInternetOrders.
            setInternetOrders(notProcessedOrders);
            setStatusses(notProcessedOrders);
            calculateEnabled();
            
        } catch (Exception t) {
            // Any failure, including one from the manager call, is passed to handleException and
            // the list is left unset.
            WEBUtilities.handleException("No internet orders", t, FacesContext.getCurrentInstance());
        }
    }

    @Override
    public void initSearchModel() {
    }

    public void showCountsOrders() {
        // Copies only the selected orders into a new list, so the report covers the selection
        // alone.
        ArrayList<InternetOrder> ordersToShow = getInternetOrders().stream().filter(InternetOrder::isSelected).collect(Collectors.toCollection(ArrayList<InternetOrder>::new));
        try {
            RptOrderAction.printWebOrderReport(ordersToShow, true, true, new Date(System.currentTimeMillis()), 2, true, true);
            
        } catch (Exception t) {
            WEBUtilities.handleException("Error printing counts/orders", t, FacesContext.getCurrentInstance());
        }
    }

    public void calculateEnabled() {       
        long noOfSelected = getInternetOrders().stream().filter(InternetOrder::isSelected).count();
        // Enabled unless the selection already equals exactly the status-2 orders, so it is off
        // right after the preselect in postConstruct.
        boolean isMarkCountedEnabled = getInternetOrders().stream().filter(io -> ((!io.isSelected() && io.getStatus() == 2) || (io.isSelected() && io.getStatus() != 2))).count() > 0;
        long noOfConfirmedSelected = getInternetOrders().stream().filter(io -> (io.isSelected() && io.getStatus() == 3)).count();
        
        setMarkCountedEnabled(isMarkCountedEnabled);
        setUnmarkAllEnabled(noOfSelected > 0);
        setShowCountsOrdersEnabled(noOfSelected > 0);
        // Uses != against the size, so it is on while any order is unselected and off for an empty
        // list (0 != 0).
        setMarkAllEnabled(noOfSelected != getInternetOrders().size());

        // Submit needs at least one selected order, none of them in status 3, and a user who is
        // not read-only. Selected statuses {2, 2} enable it, while {2, 3} do not.
        setBtnSubmitEnabled( noOfConfirmedSelected == 0 && noOfSelected > 0 && !Utils.getCurrentWebUser().isReadOnly());
    }

    /**
     * An instance method that maps internet-order codes 1 to 5 to translated text, in place. Any
     * other code leaves the existing text unchanged.
     */
    public void setStatusses(ArrayList<InternetOrder> internetOrders) {
        for (InternetOrder io : internetOrders) {
            switch (io.getStatus()) {
                case 1:
                    io.setStatusText(Utils.translate("internetorder.status.notcounted"));
                    break;
                case 2:
                    io.setStatusText(Utils.translate("internetorder.status.counted"));
                    break;
                case 3:
                    io.setStatusText(Utils.translate("internetorder.status.confirmed"));
                    break;
                case 4:
                    io.setStatusText(Utils.translate("internetorder.status.packinginprogress"));
                    break;
                case 5:
                    io.setStatusText(Utils.translate("internetorder.status.packingcompleted"));
                    break;
            }
        }
    }

    public void selectAll() {
        getInternetOrders().forEach(io -> io.setSelected(true));
        calculateEnabled();
    }
    public void selectNone() {
        getInternetOrders().forEach(io -> io.setSelected(false));
        calculateEnabled();
    }
    public void selectCounted() {
        getInternetOrders().forEach(io -> io.setSelected(io.getStatus() == 2));
        calculateEnabled();
    }
    public void selectConfirmed() {
        getInternetOrders().forEach(io -> io.setSelected(io.getStatus() == 3));
        calculateEnabled();
    }

    public ArrayList<InternetOrder> getInternetOrders() {
        return internetOrders;
    }

    public void setInternetOrders(ArrayList<InternetOrder> internetOrders) {
        this.internetOrders = internetOrders;
    }

    /**
     * Stores the new value, then clears the input's local-value flag. In JSF this makes the
     * component's getValue fall back to its value expression instead of the value it just
     * received.
     */
    public void setReferenceValueChanged(ValueChangeEvent ev) {     
        setReference((String)ev.getNewValue());         
        ((UIInput)ev.getComponent()).setLocalValueSet(false);
    }
    
    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public boolean isMarkAllEnabled() {
        return markAllEnabled;
    }

    public void setMarkAllEnabled(boolean markAllEnabled) {
        this.markAllEnabled = markAllEnabled;
    }

    public boolean isMarkCountedEnabled() {
        return markCountedEnabled;
    }

    public void setMarkCountedEnabled(boolean markCountedEnabled) {
        this.markCountedEnabled = markCountedEnabled;
    }

    public boolean isUnmarkAllEnabled() {
        return unmarkAllEnabled;
    }

    public void setUnmarkAllEnabled(boolean unmarkAllEnabled) {
        this.unmarkAllEnabled = unmarkAllEnabled;
    }

    public boolean isBtnSubmitEnabled() {
        return btnSubmitEnabled;
    }

    public void setBtnSubmitEnabled(boolean btnSubmitEnabled) {
        this.btnSubmitEnabled = btnSubmitEnabled;
    }

    public boolean isShowCountsOrdersEnabled() {
        return showCountsOrdersEnabled;
    }

    public void setShowCountsOrdersEnabled(boolean showCountsOrdersEnabled) {
        this.showCountsOrdersEnabled = showCountsOrdersEnabled;
    }

    /**
     * The per-row toggle. Recomputing right away keeps the button flags current after each click.
     */
    public void setSelectedState(InternetOrder io, boolean selected) {      
        io.setSelected(selected);
        calculateEnabled();
    }

    @Override
    public String getExportFilename() {
        return "ConfirmOrders";
    }

    @Override
    public String getExportTitle() {
        return "ConfirmOrders";
    }
}
