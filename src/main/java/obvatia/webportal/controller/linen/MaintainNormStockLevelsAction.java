package obvatia.webportal.controller.linen;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.SelectDistributionPointFormNormStock;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * Maintains the norm stock levels (per count day) of the products of a distribution point: the list of distribution
 * points, then the details.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/linen/selectStandardDeliveryNormStock")
public class MaintainNormStockLevelsAction extends SelectPrepareDeliveryStandardsAction<SelectDistributionPointFormNormStock> {

    private static final long serialVersionUID = 1L;

    @Override
    public void navigateToPreviousPage() {
        UtilsController.navigateFromPage("/pages/linen/selectStandardDeliveryNormStock");
    }

    @Override
    public boolean isBackButtonVisible() {
        return "/pages/linen/maintainNormStockLevels".equals(getCurrentPage());
    }
}
