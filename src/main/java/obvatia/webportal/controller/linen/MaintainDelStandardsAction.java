package obvatia.webportal.controller.linen;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.SelectDistributionPointFormDelStandards;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * Maintains the delivery standards (the quantities delivered per day) of a distribution point: the list of
 * distribution points, then the details.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/linen/selectStandardDelivery")
public class MaintainDelStandardsAction extends SelectPrepareDeliveryStandardsAction<SelectDistributionPointFormDelStandards> {

    private static final long serialVersionUID = 1L;

    @Override
    public void navigateToPreviousPage() {
        UtilsController.navigateFromPage("/pages/linen/selectStandardDelivery");
    }

    @Override
    public boolean isBackButtonVisible() {
        return "/pages/linen/maintainDeliveryStandards".equals(getCurrentPage());
    }
}
