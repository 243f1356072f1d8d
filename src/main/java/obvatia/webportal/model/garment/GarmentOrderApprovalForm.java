/*
 * Search form for garment orders awaiting approval, built on AbstractOrderForm. The search model
 * comes from the shared createSearchModel(true). postConstruct first runs the base setup, then
 * fills the flash attributes stored under this page's name.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.garment.WorkOrder;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.Utils;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The garment orders that wait for the approval of the web user (approver screen), searched also by customer and
 * by the web user who created them.
 */
@Named
@ViewScoped
public class GarmentOrderApprovalForm extends AbstractOrderForm {

    private static final long serialVersionUID = 1L;

    @SaveProperty
    protected SearchCriteriaWebModel<WorkOrder> searchModel;

    @Override
    @PostConstruct
    public void postConstruct() {
        // The base setup must run first; after it, flash attributes are filled for the name from
        // getPageNameForFlashAttribute.
        super.postConstruct();
        fillFlashAttributes(getPageNameForFlashAttribute());
    }

    @Override
    public void initSearchModel() {
        searchModel = createSearchModel(true);
    }

    @Override
    public SearchCriteriaWebModel<WorkOrder> getSearchModel() {
        return searchModel;
    }

    public void setSearchModel(SearchCriteriaWebModel<WorkOrder> searchModel) {
        this.searchModel = searchModel;
    }

    @Override
    public String getPageNameForFlashAttribute() {
        // postConstruct passes this name to fillFlashAttributes, so changing it changes which
        // flash attributes this page reads.
        return "searchOrdersApprovalPage";
    }

    @Override
    public String getExportFilename() {
        return "Garment Orders Approval";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("appmenu.garment.garmentOrdersApproval");
    }
}
