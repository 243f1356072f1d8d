/*
 * A view-scoped page bean that lists the order lines of one order for one department's
 * distribution point. postConstruct calls loadParams and then loadLines, and the order matters:
 * loadLines needs the order and department that loadParams reads from the flash. loadParams turns
 * the "dlgType" value into add or edit mode and reads a date-warning flag. loadLines builds a
 * product-type filter from the customer's options and the user's access rights, then fetches the
 * lines from the application server. The other members are plain properties bound by the page.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
public class OrderByDateAndDepartmentLinesForm extends GenericForm<WebOrderLine> {

    
    private WebOrder ab_currentWebOrder;
    private boolean ab_showOrderInformation;
    private DepartmentStockForWeb ab_currentDepartment;
    /**
     * Changed only through setDeliveryDate; loadLines takes the delivery date from the current
     * order instead.
     */
    private Date ab_deliveryDate;
    /**
     * Starts as an empty list and is replaced by the server result in loadLines.
     */
    private ArrayList<WebOrderLine> ab_webOrderLines;
    private boolean ab_saveButtonDisabled;
    private WebOrderLine ab_currentWebOrderLine;
    private String ab_currentProductcode;
    private int ab_dialogType;
    /**
     * Starts false and is changed only through setShowWarningQty.
     */
    private boolean ab_showWarningQty=false;
    private boolean ab_showDateWarning;
    /**
     * ab_isAddMode and ab_isEditMode are both derived from the single dlgMode value, so at most
     * one of them is true at a time.
     */
    private boolean ab_isAddMode;
    private boolean ab_isEditMode;

    @PostConstruct
    public void postConstruct() {
        // Created first so the page has an empty table if loadLines skips the fetch or fails.
        ab_webOrderLines = new ArrayList<>();
        loadParams();
        loadLines();
    }
    
    public void loadParams()
    {
        WebOrder order = (WebOrder) Utils.getToSetFlashAttribute("orderentry.order");
        Integer dlgMode = (Integer)Utils.getToSetFlashAttribute("dlgType");
        Object showDateWarning = Utils.getToSetFlashAttribute("dateWarning");
        DepartmentStockForWeb actualDepartment = (DepartmentStockForWeb)Utils.getToSetFlashAttribute("currentDepartment");
        // True only when the flash holds a Boolean true; absent means false.
        this.ab_showDateWarning = showDateWarning != null && (boolean)showDateWarning;
        // Example: dlgMode 0 gives add mode, 1 gives edit mode, and 2 or null gives neither. The
        // dialog type still stores 2 in that case.
        this.ab_isAddMode = dlgMode != null && dlgMode == 0;
        this.ab_isEditMode = dlgMode != null && dlgMode == 1;
        
        if (dlgMode != null)
            setDialogType(dlgMode);
        
        // The department and order are always overwritten here, with null when the flash does not
        // carry them.
        setCurrentDepartment(actualDepartment);
        setCurrentWebOrder(order);
    }
    
    public void loadLines() {
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        
        try {
            // The fetch is skipped when there is no order, the order ID is not positive, or no
            // department is set. The line list then keeps its earlier value.
            if (getCurrentWebOrder()!=null && getCurrentWebOrder().getID()>0 && ab_currentDepartment!=null) {
                
                // A comma-separated list of product-type codes the customer may order and the user
                // may access. Example: linen and garments allowed but not sales items gives "1,2";
                // only sales items gives "3"; none gives "".
                String tom="";
                if (customer.getCustomerInternetOptions().isOrderLinen() && webUser.isAccessNonGarments()) tom+="1";
                if (customer.getCustomerInternetOptions().isOrderGarments() && webUser.isAccessGarments()) {
                    // A comma is added only when a code already precedes, so the string never
                    // starts with one.
                    if (tom.length()>0) tom+=",2"; else tom+="2";
                }
                if (customer.getCustomerInternetOptions().isOrderSalesItems()  && webUser.isAccessSalesItems()) {
                    if (tom.length() > 0) { tom +=",3"; }
                    else { tom += "3"; }
                }
                // The order's delivery date is converted to java.sql.Date and then to a long
                // through ABSDateUtils. A null delivery date throws here and is handled by the
                // catch below.
                java.sql.Date deliveryDateSQL = new java.sql.Date(getCurrentWebOrder().getDeliveryDate().getTime());
                // The last two arguments are true in add or edit mode, and the inverse of the
                // date-warning flag.
                ArrayList<WebOrderLine> wol = ProxyAppServer.getInstance().getStockCountingMgr(null).getAllWebOrdersLinesForDistributionPoint(customer.getID(), 
                        getCurrentDepartment().getDistributionPointID(), 
                        getCurrentWebOrder().getID(), 
                        tom, ABSDateUtils.fromDateToLong(deliveryDateSQL), webUser.getID(), Utils.getWebLanguagesDTO(), (ab_isEditMode || ab_isAddMode), !ab_showDateWarning);
                
                setWebOrderLines(wol);
            }
        } catch(Exception ex) {
            // Server or session failures are reported through handleException, and
            // ab_webOrderLines keeps its previous list.
            WEBUtilities.handleException("Show OrderByDepartment action", ex, FacesContext.getCurrentInstance());
        }
    }
    
    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        // Fixed base name for exports of the lines table.
        return "OrderByDateAndDepartmentLines";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("orderbydate.main.title");
    }

    /**
     * @return the ab_currentProductcode
     */
    public String getCurrentProductcode() {
        return ab_currentProductcode;
    }

    /**
     * @param ab_currentProductcode the ab_currentProductcode to set
     */
    public void setCurrentProductcode(String ab_currentProductcode) {
        this.ab_currentProductcode = ab_currentProductcode;
    }
    /**
     * @return the ab_currentWebOrderLine
     */
    public WebOrderLine getCurrentWebOrderLine() {
        return ab_currentWebOrderLine;
    }

    /**
     * @param ab_currentWebOrderLine the ab_currentWebOrderLine to set
     */
    public void setCurrentWebOrderLine(WebOrderLine ab_currentWebOrderLine) {
        this.ab_currentWebOrderLine = ab_currentWebOrderLine;
    }
    /**
     * @return the ab_webOrderLines
     */
    public ArrayList<WebOrderLine> getWebOrderLines() {
        return ab_webOrderLines;
    }

    /**
     * @param ab_webOrderLines the ab_webOrderLines to set
     */
    public void setWebOrderLines(ArrayList<WebOrderLine> ab_webOrderLines) {
        this.ab_webOrderLines = ab_webOrderLines;
    }

    /**
     * @return the ab_currentWebOrder
     */
    public WebOrder getCurrentWebOrder() {
        return ab_currentWebOrder;
    }

    /**
     * @param ab_currentWebOrder the ab_currentWebOrder to set
     */
    public void setCurrentWebOrder(WebOrder ab_currentWebOrder) {
        this.ab_currentWebOrder = ab_currentWebOrder;
    }

    /**
     * @return the ab_showOrderInformation
     */
    public boolean isShowOrderInformation() {
        return ab_showOrderInformation;
    }

    /**
     * @param ab_showOrderInformation the ab_showOrderInformation to set
     */
    public void setShowOrderInformation(boolean ab_showOrderInformation) {
        this.ab_showOrderInformation = ab_showOrderInformation;
    }



    /**
     * @return the ab_deliveryDate
     */
    public Date getDeliveryDate() {
        return ab_deliveryDate;
    }

    /**
     * @param ab_deliveryDate the ab_deliveryDate to set
     */
    public void setDeliveryDate(Date ab_deliveryDate) {
        this.ab_deliveryDate = ab_deliveryDate;
    }

    /**
     * @return the ab_currentDepartment
     */
    public DepartmentStockForWeb getCurrentDepartment() {
        return ab_currentDepartment;
    }

    /**
     * @param ab_currentDepartment the ab_currentDepartment to set
     */
    public void setCurrentDepartment(DepartmentStockForWeb ab_currentDepartment) {
        this.ab_currentDepartment = ab_currentDepartment;
    }

    /**
     * @return the ab_saveButtonDisabled
     */
    public boolean isSaveButtonDisabled() {
        return ab_saveButtonDisabled;
    }

    /**
     * @param ab_saveButtonDisabled the ab_saveButtonDisabled to set
     */
    public void setSaveButtonDisabled(boolean ab_saveButtonDisabled) {
        this.ab_saveButtonDisabled = ab_saveButtonDisabled;
    }

    public int getDialogType() {
        return ab_dialogType;
    }

    public void setDialogType(int dialogType) {
        this.ab_dialogType = dialogType;
    }

    /**
     * @return the ab_showWarningQty
     */
    public boolean isShowWarningQty() {
        return ab_showWarningQty;
    }

    /**
     * @param ab_showWarningQty the ab_showWarningQty to set
     */
    public void setShowWarningQty(boolean ab_showWarningQty) {
        this.ab_showWarningQty = ab_showWarningQty;
    }

    public boolean isShowDateWarning() {
        return ab_showDateWarning;
    }

    public void setShowDateWarning(boolean ab_showDateWarning) {
        this.ab_showDateWarning = ab_showDateWarning;
    }
    public boolean isAddMode() {
        return ab_isAddMode;
    }

    public void setAddMode(boolean ab_isAddMode) {
        this.ab_isAddMode = ab_isAddMode;
    }

    public boolean isEditMode() {
        return ab_isEditMode;
    }

    public void setEditMode(boolean ab_isEditMode) {
        this.ab_isEditMode = ab_isEditMode;
    }


    
}
