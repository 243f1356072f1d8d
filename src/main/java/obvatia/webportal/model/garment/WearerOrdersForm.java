package obvatia.webportal.model.garment;

import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WorkOrder;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.Utils;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The garment orders of the wearer employment shown on the orders tab of the wearer details. It leaves the flash
 * alone: the wearer details read the selected object from it.
 */
@Named
@ViewScoped
public class WearerOrdersForm extends AbstractOrderForm {

    private static final long serialVersionUID = 1L;

    private Wearer wearer;
    private SearchCriteriaWebModel<WorkOrder> searchModel;

    @Override
    public void initSearchModel() {
        searchModel = createSearchModel(false);
    }

    @Override
    public SearchCriteriaWebModel<WorkOrder> getSearchModel() {
        return searchModel;
    }

    /** The order details go back to the wearer details for any calling page but the two order searches. */
    @Override
    public String getPageNameForFlashAttribute() {
        return "wearerOrdersPage";
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    @Override
    public String getExportFilename() {
        return "WearerGarmentOrders";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("prompt.workorder.garmentorders");
    }
}
