/*
 * A view-scoped bean that lists the confirmed internet orders for the current customer and web
 * user so they can be revoked. postConstruct loads them, sets their status texts and computes the
 * flags; unlike ConfirmStockOrderForm, nothing is preselected here. The select methods change the
 * selected flags and then call calculateEnabled, and showCountsOrders prints a report of the
 * selection.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.delivery.InternetOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.controller.linen.RptOrderAction;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ConfirmedStockOrderForm extends GenericForm<InternetOrder> {

    private ArrayList<InternetOrder> internetOrders;
    private String reference;
    
    private boolean sendEmail;
    private boolean markConfirmedEnabled;
    private boolean unmarkAllEnabled;
    private boolean btnRevokeEnabled;
    private boolean showCountsOrdersEnabled;

    public ConfirmedStockOrderForm() {
    }

    @PostConstruct
    public void postConstruct() {
        try {
            ArrayList<InternetOrder> confirmed = ProxyAppServer.getInstance().getStockCountingMgr(null).getConfirmedOrders(Utils.getCurrentCustomer().getID(), Utils.getCurrentWebUser().getID());            
            // Status texts are written onto the same order objects, so they can be set before the
            // list is stored. calculateEnabled, however, must come after setInternetOrders.
            setStatusses(confirmed);
            setInternetOrders(confirmed);
            calculateEnabled();
            
        } catch (Exception t) {
            // On any failure the list stays null, and later selection calls have nothing to stream
            // over.
            WEBUtilities.handleException("No internet orders", t, FacesContext.getCurrentInstance());
        }
    }

    @Override
    public void initSearchModel() {
    }

    public void showCountsOrders() {
        // Only the selected orders go to the report, collected into a new list.
        ArrayList<InternetOrder> ordersToShow = getInternetOrders().stream().filter((io) -> (io.isSelected())).collect(Collectors.toCollection(ArrayList<InternetOrder>::new));
        try {
            RptOrderAction.printWebOrderReport(ordersToShow, true, true, new Date(System.currentTimeMillis()), 2, true, true);
        } catch (Exception t) {
            WEBUtilities.handleException("Error printing counts/orders", t, FacesContext.getCurrentInstance());
        }
    }

    public void calculateEnabled() {  
        boolean existsSelected = getInternetOrders().stream().filter((io) -> (io.isSelected())).count() > 0;
        // Enabled unless the selection already equals exactly the status-3 orders.
        boolean isMarkConfirmedEnabled = getInternetOrders().stream().filter((io) -> ((!io.isSelected() && io.getStatus() == 3) || (io.isSelected() && io.getStatus() != 3))).count() > 0;
        // Any selected order outside status 3 makes this count non-zero, which blocks revoke.
        long noOfNotConfirmedSelected = getInternetOrders().stream().filter((io) -> (io.isSelected() && io.getStatus() != 3)).count();
        
        setMarkConfirmedEnabled(isMarkConfirmedEnabled);
        setUnmarkAllEnabled(existsSelected);
        setShowCountsOrdersEnabled(existsSelected);
        // Revoke needs at least one selected order, every one of them in status 3, and a user who
        // is not read-only. Selected statuses {3, 3} enable it, while {3, 2} do not.
        setBtnRevokeEnabled(noOfNotConfirmedSelected == 0 && existsSelected && !Utils.getCurrentWebUser().isReadOnly());
    }

    /**
     * Uses the same code-to-text mapping as ConfirmStockOrderForm. Codes outside 1 to 5 keep their
     * current text.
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
    /**
     * Selects only the status-2 orders; if any are selected, revoke stays off because status 3 is
     * required.
     */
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

    public boolean isMarkConfirmedEnabled() {
        return markConfirmedEnabled;
    }

    public void setMarkConfirmedEnabled(boolean markConfirmedEnabled) {
        this.markConfirmedEnabled = markConfirmedEnabled;
    }

    public boolean isUnmarkAllEnabled() {
        return unmarkAllEnabled;
    }

    public void setUnmarkAllEnabled(boolean unmarkAllEnabled) {
        this.unmarkAllEnabled = unmarkAllEnabled;
    }

    public boolean isBtnRevokeEnabled() {
        return btnRevokeEnabled;
    }

    public void setBtnRevokeEnabled(boolean btnRevokeEnabled) {
        this.btnRevokeEnabled = btnRevokeEnabled;
    }

    public boolean isShowCountsOrdersEnabled() {
        return showCountsOrdersEnabled;
    }

    public void setShowCountsOrdersEnabled(boolean showCountsOrdersEnabled) {
        this.showCountsOrdersEnabled = showCountsOrdersEnabled;
    }

    /**
     * The per-row toggle, followed by an immediate recompute so the flags follow the click.
     */
    public void setSelectedState(InternetOrder io, boolean selected) {      
        io.setSelected(selected);
        calculateEnabled();
    }

    @Override
    public String getExportFilename() {
        return "ConfirmedOrders";
    }

    @Override
    public String getExportTitle() {
        return "ConfirmedsOrders";
    }
}
