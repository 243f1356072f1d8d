/*
 * An abstract form that loads the standard deliveries of the current customer and web user once,
 * after construction. The subclass's getFormType chooses which category code the contract manager
 * lookup receives. If the lookup throws, the error is logged and the list keeps its previous
 * value. Export uses a fixed filename and a translated title.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.util.List;

import javax.annotation.PostConstruct;

public abstract class SelectDistributionPointForm extends GenericForm<StandardDelivery> implements ISelectDistributionPointForm {

    /**
     * Remains null if init fails before the setter runs.
     */
    private List<StandardDelivery> standardDeliveries;

    /**
     * init resets this to false; after that it changes only through the setter.
     */
    private boolean showStandardDeliverySchedules;

    @PostConstruct
    public void init() {
        Customer customer = Utils.getCurrentCustomer();
        WEBUser webUser   = Utils.getCurrentWebUser();
        List<StandardDelivery> distribPoints;
        this.showStandardDeliverySchedules = false;
        try {
            // the form type selects the product category passed to the lookup
            switch (getFormType()) {
                case 0:
                    distribPoints = ProxyAppServer.getInstance().getContractMgr(null).getAllStandardDeliverysPerCustomer(customer.getID(), true, true, webUser.getID(), 1);
                    break;
                case 1:
                    distribPoints = ProxyAppServer.getInstance().getContractMgr(null).getAllStandardDeliverysPerCustomer(customer.getID(), true, true, webUser.getID(), 2);
                    break;
                // Any form type other than 0 or 1, including negative values, falls back to
                // category code 3.
                default:
                    distribPoints = ProxyAppServer.getInstance().getContractMgr(null).getAllStandardDeliverysPerCustomer(customer.getID(), true, true, webUser.getID(), 3);
                    break;
            }
            setStandardDeliveries(distribPoints);
        } catch (Exception ex) {
            // The error is logged with an empty message, and the form still renders with whatever
            // standardDeliveries held.
            Logger.log("", ex);
        }
    }

    public boolean isShowStandardDeliverySchedules() {
        return showStandardDeliverySchedules;
    }

    public void setShowStandardDeliverySchedules(boolean showStandardDeliverySchedules) {
        this.showStandardDeliverySchedules = showStandardDeliverySchedules;
    }

    @Override
    public void initSearchModel() {
        // nop
    }

    public void setStandardDeliveries(List<StandardDelivery> dips) {
        this.standardDeliveries = dips;
    }

    public List<StandardDelivery> getStandardDeliveries() {
        return this.standardDeliveries;
    }

    @Override
    public String getExportFilename() {
        return "DepartmentConsumptionPoint";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("column.allocatedeliveries.selectDistribPointTitle");
    }

    /**
     * Called from init, so implementations must return their value without depending on state set
     * after construction.
     */
    public abstract int getFormType();
}
