package obvatia.webportal.model.linen;

import obvatia.bl.customer.Day;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

/**
 * The lines of one standard delivery (a distribution point) with their quantities per day of the week, as the
 * details pages of delivery standards, norm stock levels and planned data show them. The list page hands them over
 * in the flash (standardDelivery, products, days, columns: the day headers).
 */
@Named
@ViewScoped
public class DeliveryStandardsForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private StandardDelivery standardDelivery;
    private List<StandardDeliveryLine> products;
    private Day[] days;
    private List<String> columns;

    @PostConstruct
    @SuppressWarnings("unchecked")
    public void restoreFromFlash() {
        standardDelivery = (StandardDelivery) Faces.getFlashAttribute("standardDelivery");
        products = (List<StandardDeliveryLine>) Faces.getFlashAttribute("products");
        days = (Day[]) Faces.getFlashAttribute("days");
        columns = (List<String>) Faces.getFlashAttribute("columns");
    }

    public StandardDelivery getStandardDelivery() {
        return standardDelivery;
    }

    public void setStandardDelivery(StandardDelivery standardDelivery) {
        this.standardDelivery = standardDelivery;
    }

    public List<StandardDeliveryLine> getProducts() {
        return products;
    }

    public void setProducts(List<StandardDeliveryLine> products) {
        this.products = products;
    }

    public Day[] getDays() {
        return days;
    }

    public void setDays(Day[] days) {
        this.days = days;
    }

    public List<String> getColumns() {
        return columns;
    }

    public void setColumns(ArrayList<String> columns) {
        this.columns = columns;
    }
}
