/*
 * Backs the garment search page: the constructor creates the search model, postConstruct starts an
 * empty result list, and initSearchModel fills the model with the search-by options before
 * initialising it. Results are held in garments, and export uses a fixed file name with a
 * translated title. getProductDescription gives result rows a product text and loads the full
 * product from the server when a row carries only its ID.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.product.Product;
import obvatia.dto.scan.UniqueItemWeb;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class GarmentForm extends GenericForm<UniqueItemWeb> {

    private List<UniqueItemWeb> garments;

    /**
     * Created in the constructor, so it exists before postConstruct and initSearchModel run.
     */
    @SaveProperty
    private SearchCriteriaWebModel<UniqueItemWeb> searchModel;

    private boolean isNotSearchForGarments;

    public GarmentForm() {
        super();
        searchModel = new SearchCriteriaWebModel<UniqueItemWeb>();
    }

    @PostConstruct
    public void postConstruct() {
        // Results start as an empty list, so the page can render before any search has run.
        garments = new ArrayList<UniqueItemWeb>();
        setNoDataLabel("");
    }

    /*************************************************
     * Interface Methods **************************************************
     */

    @Override
    public void initSearchModel() {
        // Options keep the fixed numbers 1 to 5 even when option 2, product code, is left out for
        // description-only users, who see 1, 3, 4 and 5.
        ArrayList<SearchSelectItem> searchForList = new ArrayList<SearchSelectItem>();
        searchForList.add(new SearchSelectItem(1,
                Utils.translate("option.searchgarments.idcode"), 1));
        if (!Utils.getCurrentWebUser().isProductDescriptionOnly()) {
            searchForList.add(new SearchSelectItem(2,
                    Utils.translate("option.searchgarments.productcode"), 1));
        }
        searchForList.add(new SearchSelectItem(3,
                Utils.translate("option.searchgarments.wearernumber"), 3));
        searchForList.add(new SearchSelectItem(4,
                Utils.translate("option.searchgarments.searchname"), 1));
        searchForList.add(new SearchSelectItem(5,
                Utils.translate("option.searchgarments.wearerAdminNumber"), 1));

        searchModel.setSearchForList(searchForList);
        searchModel.init();
    }

    @Override
    public String getExportFilename() {
        return "SearchGarments";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("appmenu.garment.garments");
    }

    /*************************************************
     * Accessor Methods **************************************************
     */

    /**
     * @return the garments
     */
    public List<UniqueItemWeb> getGarments() {
        return garments;
    }

    /**
     * @param garments
     *            the garments to set
     */
    public void setGarments(List<UniqueItemWeb> garments) {
        this.garments = garments;
    }

    /**
     * @param searchModel
     *            the searchModel to set
     */
    public void setSearchModel(SearchCriteriaWebModel<UniqueItemWeb> searchModel) {
        this.searchModel = searchModel;
    }

    /**
     * @return the searchModel
     */
    public SearchCriteriaWebModel<UniqueItemWeb> getSearchModel() {
        return searchModel;
    }

    /**
     * @return the isNotSearchForGarments
     */
    public boolean isNotSearchForGarments() {
        return isNotSearchForGarments;
    }

    /**
     * @param isNotSearchForGarments
     *            the isNotSearchForGarments to set
     */
    public void setNotSearchForGarments(boolean isNotSearchForGarments) {
        this.isNotSearchForGarments = isNotSearchForGarments;
    }

    public String getProductDescription(Product product) {
        // A product with a positive ID but an empty code is treated as a bare reference and loaded
        // in full; ID 7 with code "" is reloaded, while ID 0 or any filled code is used as given.
        if (product != null && product.getID() > 0 && product.getCode().isEmpty()) {
            try {
                product = (Product) ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(product.getID(),
                        Product.class, false);
            } catch (ServerArchipelException e) {
                // On a load failure the error is logged and the bare product is still described,
                // so the row shows whatever text it already carries.
                Logger.log("Search Garments", e);
            }
        }
        if (product != null) {
            // The current web user's description-only flag decides the form that getStrDescription
            // builds.
            return product.getStrDescription(product.getDescription(),
                    obvatia.webportal.util.Utils.getCurrentWebUser().isProductDescriptionOnly());
        } else {
            // A null product gives an empty string instead of failing.
            return "";
        }
    }

}
