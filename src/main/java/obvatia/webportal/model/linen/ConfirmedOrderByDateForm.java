package obvatia.webportal.model.linen;

import obvatia.bl.product.WebOrder;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The confirmed web orders (order by date) of the confirm page, whose confirmation may be revoked.
 */
@Named
@ViewScoped
public class ConfirmedOrderByDateForm extends AbstractOrderByDateForm {

    public void selectAll() {
        getWebOrders().forEach(wo -> wo.setSelected(true));
        calculateEnabled();
    }

    /** Selects the confirmed orders only (not those being packed). */
    public void selectConfirmed() {
        getWebOrders().forEach(wo -> wo.setSelected(wo.getStatus() == 1));
        calculateEnabled();
    }

    public void setSelectedState(WebOrder wo, boolean selected) {
        wo.setSelected(selected);
        calculateEnabled();
    }

    @Override
    public String getExportFilename() {
        return "ConfirmedWebOrders";
    }

    @Override
    public String getExportTitle() {
        return "ConfirmedWebOrders";
    }
}
