/*
 * A concrete order-by-date form that adds select-all, select-in-progress and per-row selection,
 * each followed by calculateEnabled, plus the export names. It declares its own sendEmail field,
 * marked @SaveProperty, and overrides both accessors so they use this field rather than the
 * parent's private one.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.product.WebOrder;
import obvatia.webportal.annotations.SaveProperty;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped   
public class ConfirmOrderByDateForm extends AbstractOrderByDateForm  {
    
    @SaveProperty
    private boolean sendEmail;
    
    public ConfirmOrderByDateForm() {
    }
   
    public void selectAll() {
        getWebOrders().forEach(wo -> wo.setSelected(true));
        calculateEnabled();
    }
    /**
     * Selects exactly the orders in status 0 or 5 and clears the rest, so afterwards
     * calculateEnabled turns mark-all-in-progress off.
     */
    public void selectAllInProgress() {
        getWebOrders().forEach(wo -> wo.setSelected(wo.getStatus() == 0 || wo.getStatus() == 5));
        calculateEnabled();
    }
    
    public void setSelectedState(WebOrder wo, boolean selected) {        
        wo.setSelected(selected);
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

    @Override
    public boolean isSendEmail() {
        return sendEmail;
    }

    @Override
    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }
}
