/*
 * Backs a monthly report of delivered pieces as a view-scoped bean built on
 * AbstractDeliveredProductsForm. On construction it sets the current year and month using the
 * session's web user locale and offers the previous 24 months as choices. It fills the inherited
 * pick list models with the current customer's product groups, products, activities and delivery
 * points, then runs the inherited department, cost center and level setup. An exception in any
 * step skips the steps after it and is reported. The chosen month is looked up by ID from a
 * freshly computed 24-month list each time getYearMonth is called.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.YearMonthBean;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class MonthReportDeliveredPiecesForm extends AbstractDeliveredProductsForm {

    private int selectedYearMonthID;
    private YearMonthBean yearMonth;
    private List<SelectItem> yearMonthList;

    @PostConstruct
    public void postConstruct() {

        HttpSession session = Utils.getSession();
        // The locale comes from the session attribute "webUserLocale" and is used only to work out
        // the current month number.
        Locale locale = (Locale) session.getAttribute("webUserLocale");

        try {
            Date sysDate = new Date(System.currentTimeMillis());
            yearMonth = new YearMonthBean(ABSDateUtils.getYearNumber(sysDate), ABSDateUtils.getMonthNumber(sysDate, locale));

            // The steps run in this order, and a failure in one skips all later ones.
            initYearMonths();
            initProductGroups();
            initProducts();
            initDepartments();
            initDeliveryPoints();
            initCostCenter();
            initActivities();

            initCustomerLevel();
            initProductLevel();

        } catch (Exception t) {
            WEBUtilities.handleException(t.getMessage(), t, FacesContext.getCurrentInstance());
        }
    }

    protected void initYearMonths() {
        yearMonthList = new ArrayList<>();
        List<YearMonthBean> yearMonths = Utils.getPrevious24Months(new Date(System.currentTimeMillis()));
        // Each choice has the month's unique ID as value and its toString as label.
        // selectedYearMonthID holds one of these IDs.
        yearMonths.forEach(y -> yearMonthList.add(new SelectItem(y.getUniqueID(), y.toString())));
    }

    protected void initDeliveryPoints() throws Exception {
        ArrayList<DeliveryPoint> deliveryPoints = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDeliveryPointsPerCustomer(Utils.getCurrentCustomer().getID(), "Y", false);
        // A null result becomes an empty list, so the pick list starts with no entries.
        if (deliveryPoints == null) {
            deliveryPoints = new ArrayList<>();
        }
        deliveryPointPickListModel.initialize(deliveryPoints);

        // Relabels each item on the target side of the dual list with its own value, cast to
        // String.
        for (Iterator<AbsSelectItem> it = deliveryPointPickListModel.getDualListModel().getTarget().iterator(); it.hasNext();) {
            AbsSelectItem item = it.next();
            item.setLabel((String) item.getValue());
        }
    }

    protected void initProductGroups() throws Exception {
        HttpSession session = Utils.getSession();
        // The customer is read from the "customer" session attribute, while the other init methods
        // use Utils.getCurrentCustomer.
        Customer customer = (Customer) session.getAttribute("customer");
        ArrayList<ProductGroup> pg = ProxyAppServer.getInstance().getProductMgr(null).getAllProductGroupsForCustomer(customer.getID(), Utils.getWebLanguagesDTO());
        if (pg == null) {
            pg = new ArrayList<>();
        }
        productGroupPickListModel.initialize(pg);
    }

    protected void initActivities() throws Exception {
        ArrayList<Activity> activities = ProxyAppServer.getInstance().getCustomerMgr(null).getAllActiveActivitiesPerCustomer(Utils.getCurrentCustomer().getID(), Utils.getWebLanguagesDTO());
        activityPickListModel.initialize(activities);
    }

    protected void initProducts() throws Exception {
        ArrayList<Product> products = ProxyAppServer.getInstance().getContractMgr(null).getAllActiveProductsPerCustomer(Utils.getCurrentCustomer().getID(), Utils.getWebLanguagesDTO(), false);
        productPickListModel.initialize(products);
    }

    /**
     * @return the year month matching the selected year month ID, or null
     */
    public YearMonthBean getYearMonth() {
        // Recomputes the 24 months from the current time and matches by ID with ==. If no month in
        // the new list has the selected ID, for example 0 before any selection, null is returned.
        List<YearMonthBean> yearMonths = Utils.getPrevious24Months(new Date(System.currentTimeMillis()));
        for (YearMonthBean y : yearMonths) {
            if (y.getUniqueID() == selectedYearMonthID) {
                return y;
            }
        }
        return null;
    }

    /**
     * @param yearMonth the yearMonth to set
     */
    public void setYearMonth(YearMonthBean yearMonth) {
        this.yearMonth = yearMonth;
    }

    public List<SelectItem> getYearMonthList() {
        return yearMonthList;
    }

    public void setYearMonthList(List<SelectItem> yearMonthList) {
        this.yearMonthList = yearMonthList;
    }

    public int getSelectedYearMonthID() {
        return selectedYearMonthID;
    }

    public void setSelectedYearMonthID(int selectedYearMonthID) {
        this.selectedYearMonthID = selectedYearMonthID;
    }

}
