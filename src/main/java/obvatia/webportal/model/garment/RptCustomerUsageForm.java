/*
 * Backs the customer-usage report page with a date and a pick list of the current customer's
 * products. postConstruct loads the products and sets the date to today. refreshProducts is public
 * and also runs on each valueChanged property event. Each reload keeps the products already moved
 * to the target and drops them from the new source, so a refresh does not lose the selection.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class RptCustomerUsageForm extends AbstractBean implements PropertyChangeListener {

    private LocalDate date;
    private PickListModel<Product> productPickListModel = new PickListModel<>();
    /**
     * initProducts passes the negation of this flag to getAllProductsPerCustomer, so the default
     * false passes true.
     */
    private boolean includeInactive = false;

    @PostConstruct
    public void postConstruct() {
        refreshProducts();
        initDate();
    }

    public PickListModel<Product> getProductPickListModel() {
        return productPickListModel;
    }

    public void setProductPickListModel(PickListModel<Product> productPickListModel) {
        this.productPickListModel = productPickListModel;
    }

    private void initProducts(Long customerId, WebLanguagesDTO webLanguagesDTO) throws Exception {
        ArrayList<Product> products = ProxyAppServer.getInstance().getWebPortalMgr(null)
                .getAllProductsPerCustomer(customerId, webLanguagesDTO, !includeInactive);
        if (products == null) {
            products = new ArrayList<>();
        }
        // keep the products that were already selected before reloading
        List<AbsSelectItem> oldDestinationList = productPickListModel.getDualListModel().getTarget();
        // Built before initialize so the earlier selection can be compared with the new load.
        List<Long> idSelectedList = new ArrayList<>();
        for (int i = 0; i < oldDestinationList.size(); i++) {
            idSelectedList.add(Long.valueOf(oldDestinationList.get(i).getPersistentObjectId()));
        }
        productPickListModel.initialize(products);
        List<AbsSelectItem> newSourceList = productPickListModel.getDualListModel().getSource();
        // Example: with target IDs 5 and 7 and a new load of 5, 6, 7 and 8, the target stays 5 and
        // 7 and the source becomes 6 and 8. The old target items are restored as they were, even
        // if the new load no longer contains them.
        if (!oldDestinationList.isEmpty()) {
            productPickListModel.getDualListModel().setTarget(oldDestinationList);
            newSourceList = newSourceList.stream().filter(item -> !idSelectedList.contains(item.getPersistentObjectId()))
                    .collect(Collectors.toList());
        }
        productPickListModel.getDualListModel().setSource(newSourceList);
        // Runs after source and target are both final, so it sees the restored selection.
        productPickListModel.selectionChanged();
    }

    /**
     * Takes the current customer and languages from Utils; any failure, including a missing
     * customer, goes to handleException.
     */
    public void refreshProducts() {
        try {
            Customer customer = Utils.getCurrentCustomer();
            WebLanguagesDTO webLanguages = Utils.getWebLanguagesDTO();
            Long customerId = customer.getID();
            initProducts(customerId, webLanguages);
        } catch (Exception e) {
            WEBUtilities.handleException("RptCustomerUsage Form", e, FacesContext.getCurrentInstance());
        }
    }

    private void initDate() {
        date = LocalDate.now();
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public boolean isIncludeInactive() {
        return includeInactive;
    }

    public void setIncludeInactive(boolean includeInactive) {
        this.includeInactive = includeInactive;
    }

    /**
     * Ignores null events and every property name except valueChanged; otherwise it reloads the
     * products and keeps the current selection.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt == null) {
            return;
        }
        if (!"valueChanged".equals(evt.getPropertyName())) {
            return;
        }
        refreshProducts();
    }
}
