/*
 * Base for web-order list screens, keyed by order date. It holds the order list, turns each
 * order's numeric status into translated display text, and recomputes which buttons are enabled
 * from the current row selection. Subclasses change the selected flags and then call
 * calculateEnabled, so the flags stay in step with the selection; selectNone is shared here.
 * Statuses 0 and 5 form one "in progress" group for every rule in calculateEnabled, and status 1
 * is treated as confirmed.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.product.WebOrder;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

public abstract class AbstractOrderByDateForm extends GenericForm<WebOrder> {

    /**
     * Must be set before calculateEnabled or selectNone runs, since both stream over this list.
     */
    private ArrayList<WebOrder> webOrders;
    private boolean sendEmail;
    private boolean markAllEnabled;
    private boolean markAllInProgressEnabled;
    private boolean markConfirmedEnabled;
    private boolean unmarkAllEnabled;
    private boolean btnSubmitEnabled;
    private boolean btnRevokeEnabled;
    private boolean showOrdersEnabled;
    private boolean sendEmailEnabled;

    @Override
    public void initSearchModel() {
    }

    public ArrayList<WebOrder> getWebOrders() {
        return webOrders;
    }

    public void setWebOrders(ArrayList<WebOrder> webOrders) {
        this.webOrders = webOrders;
    }

    /**
     * Static and mutates the given orders in place. Only codes 0, 1, 2, 3 and 5 get a text, so an
     * order with any other code, such as 4, keeps whatever statusText it already had.
     */
    public static void setStatusses(ArrayList<WebOrder> webOrders) {
        for (WebOrder wo : webOrders) {
            switch (wo.getStatus()) {
                case 0:
                    wo.setStatusText(Utils.translate("weborder.status.entryinprogress"));
                    break;
                case 1:
                    wo.setStatusText(Utils.translate("weborder.status.confirmed"));
                    break;
                case 2:
                    wo.setStatusText(Utils.translate("weborder.status.packingstarted"));
                    break;
                case 3:
                    wo.setStatusText(Utils.translate("weborder.status.packcompleted"));
                    break;
                case 5:
                    wo.setStatusText(Utils.translate("weborder.status.deadlinepassed"));
                    break;
            }
        }
    }

    public void calculateEnabled() {
        long selectedLines = getWebOrders().stream().filter(webOrder -> webOrder.isSelected()).count();
        // True as soon as one selected order is outside the 0/5 group; this blocks submit.
        boolean selectedAndNotInProgress = getWebOrders().stream().filter(webOrder -> webOrder.isSelected() && webOrder.getStatus() != 0 && webOrder.getStatus() != 5).count() > 0;
        boolean selectedAndNotConfirmed = getWebOrders().stream().filter(webOrder -> webOrder.isSelected() && webOrder.getStatus() != 1).count() > 0;
        // Enabled unless the selection already equals exactly the 0/5 orders: some unselected 0/5
        // order or some selected other order is enough. With statuses [0, 1] and only the first
        // selected, neither case holds, so the button is off.
        boolean isMarkAllInProgressEnabled = getWebOrders().stream().filter(webOrder -> (!webOrder.isSelected() && (webOrder.getStatus() == 0 || webOrder.getStatus() == 5)) || (webOrder.isSelected() && webOrder.getStatus() != 0 && webOrder.getStatus() != 5)).count() > 0;
        // Same test as the line above, but for status 1. It is off only when exactly the status-1
        // orders are selected.
        boolean isMarkConfirmEnabled = getWebOrders().stream().filter(webOrder -> (!webOrder.isSelected() && (webOrder.getStatus() == 1)) || (webOrder.isSelected() && webOrder.getStatus() != 1)).count() > 0;

        setMarkConfirmedEnabled(isMarkConfirmEnabled);
        setMarkAllInProgressEnabled(isMarkAllInProgressEnabled);
        // Enabled while at least one order is unselected; an empty list gives 0 < 0, so it is off.
        setMarkAllEnabled(selectedLines < getWebOrders().size());
        setUnmarkAllEnabled(selectedLines > 0);
        setSendEmailEnabled(selectedLines > 0);
        setShowOrdersEnabled(selectedLines > 0);
        // Submit needs a user who is not read-only, at least one selected order, and every
        // selected order in status 0 or 5. Selected statuses {0, 5} enable it, while {0, 1} do
        // not.
        setBtnSubmitEnabled(!Utils.getCurrentWebUser().isReadOnly() && (selectedLines > 0 && !selectedAndNotInProgress));
        // Revoke mirrors submit, but every selected order must be in status 1.
        setBtnRevokeEnabled(!Utils.getCurrentWebUser().isReadOnly() && (selectedLines > 0 && !selectedAndNotConfirmed));

    }

    public void selectNone() {
        getWebOrders().forEach(wo -> wo.setSelected(false));
        calculateEnabled();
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

    public boolean isSendEmailEnabled() {
        return sendEmailEnabled;
    }

    public void setSendEmailEnabled(boolean sendEmailEnabled) {
        this.sendEmailEnabled = sendEmailEnabled;
    }

    public boolean isMarkAllInProgressEnabled() {
        return markAllInProgressEnabled;
    }

    public void setMarkAllInProgressEnabled(boolean markAllInProgressEnabled) {
        this.markAllInProgressEnabled = markAllInProgressEnabled;
    }

    public boolean isMarkConfirmedEnabled() {
        return markConfirmedEnabled;
    }

    public void setMarkConfirmedEnabled(boolean markConfirmedEnabled) {
        this.markConfirmedEnabled = markConfirmedEnabled;
    }

    public boolean isBtnRevokeEnabled() {
        return btnRevokeEnabled;
    }

    public void setBtnRevokeEnabled(boolean btnRevokeEnabled) {
        this.btnRevokeEnabled = btnRevokeEnabled;
    }

    public boolean isShowOrdersEnabled() {
        return showOrdersEnabled;
    }

    public void setShowOrdersEnabled(boolean showOrdersEnabled) {
        this.showOrdersEnabled = showOrdersEnabled;
    }
}
