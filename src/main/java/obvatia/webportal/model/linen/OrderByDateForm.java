/*
 * A view-scoped page bean that holds an order list, a department list and order lines for the
 * order-by-date page. None of this data is loaded here: postConstruct only creates the empty order
 * list, and departments and lines stay null until their setters run. getCurrentRowWebOrder and
 * getCurrentRowDepartment pick a row from the "orderID" or "departmentID" request parameter,
 * falling back to the first row when the parameter is missing or non-numeric. fetchCurrentRow
 * selects a line by "currentRecordId", and clearOrderedQtyForCurrentRow zeroes the selected line's
 * quantity.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

@Named
@ViewScoped
public class OrderByDateForm extends GenericForm<WebOrder> {

    
    private WebOrder ab_currentWebOrder;
    private boolean ab_showOrderInformation;
    private DepartmentStockForWeb ab_currentDepartment;
    private Date ab_deliveryDate;
    /**
     * The only list created in postConstruct; the order lookup depends on it not being null.
     */
    private ArrayList<WebOrder> ab_webOrders;
    /**
     * Stays null until setDepartments is called; getCurrentRowDepartment checks for that.
     */
    private ArrayList<DepartmentStockForWeb> ab_departments;
    
    /**
     * Stays null until setWebOrderLines is called; fetchCurrentRow iterates it without a null
     * check.
     */
    private ArrayList<WebOrderLine> ab_webOrderLines;
    private boolean ab_saveButtonDisabled;
    private WebOrderLine ab_currentWebOrderLine;
    private String ab_currentProductcode;

    @PostConstruct
    public void postConstruct() {
        // Only the order list is created here, so getDepartments and getWebOrderLines return null
        // until the page sets them.
        ab_webOrders = new ArrayList<>();
    }
    
    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        return "OrderByDate";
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
     * @return the ab_webOrders
     */
    public ArrayList<WebOrder> getWebOrders() {
        return ab_webOrders;
    }

    /**
     * @param ab_webOrders the ab_webOrders to set
     */
    public void setWebOrders(ArrayList<WebOrder> ab_webOrders) {
        this.ab_webOrders = ab_webOrders;
    }

    /**
     * @return the ab_departments
     */
    public ArrayList<DepartmentStockForWeb> getDepartments() {
        return ab_departments;
    }

    /**
     * @param ab_departments the ab_departments to set
     */
    public void setDepartments(ArrayList<DepartmentStockForWeb> ab_departments) {
        this.ab_departments = ab_departments;
    }
    
    /**
     * Parses "orderID"; a missing or bad value becomes -1 and selects the first order. Example:
     * "42" returns and makes current the order with ID 42, or returns null when none matches.
     */
    public WebOrder getCurrentRowWebOrder() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        long orderID=-1;
        
        try {
            orderID = Long.parseLong(request.getParameter("orderID"));
        } catch(Exception ex) {
            orderID = -1;
        }
        if (orderID==-1 && (ab_webOrders!=null && ab_webOrders.size()>0)) {
            WebOrder order = ab_webOrders.get(0);
            setCurrentWebOrder(order);
            return order;
        }
        
        // Relies on ab_webOrders being non-null, which postConstruct ensures unless
        // setWebOrders(null) was called.
        for (int i=0; i<ab_webOrders.size(); i++) 
            if (ab_webOrders.get(i).getID()==orderID) {
                WebOrder order = ab_webOrders.get(i);
                setCurrentWebOrder(order);
                return order;
            }
        return null;
    }
    
    /**
     * Department counterpart of getCurrentRowWebOrder, driven by the "departmentID" parameter. A
     * match becomes ab_currentDepartment.
     */
    public DepartmentStockForWeb getCurrentRowDepartment() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest)context.getRequest();
        long departmentID=-1;

        try {
            departmentID = Long.parseLong(request.getParameter("departmentID"));
        } catch(Exception ex) {
            departmentID = -1;
        }
        if (departmentID==-1 && (ab_departments!=null && ab_departments.size()>0)) {
            DepartmentStockForWeb dep = ab_departments.get(0);
            setCurrentDepartment(dep);
            return dep;
        }
        
        // The null test in the loop condition makes a null department list return null instead of
        // being iterated.
        for (int i=0; ab_departments!=null && i<ab_departments.size(); i++) 
            if (ab_departments.get(i).getID()==departmentID) {
                DepartmentStockForWeb depart = ab_departments.get(i);
                setCurrentDepartment(depart);
                return depart;
            }
        
        return null;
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

    /**
     * Precondition: a current line must already be selected, for example by fetchCurrentRow.
     */
    public void clearOrderedQtyForCurrentRow() {
        ab_currentWebOrderLine.setIntegerQuantity(String.valueOf(0));
    }

    /**
     * A missing "currentRecordId" changes nothing. A non-numeric or non-positive value logs to
     * standard error and changes nothing. Example: "17" makes the first line with ID 17 current
     * and stores its product code.
     */
    public void fetchCurrentRow() {
        String ID = (String)FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("currentRecordId");
        if (ID==null)
            return;

        long id=-1;
        try {
            id = Long.parseLong(ID);
        } catch(Exception e) {
            id = -1;
        }

        if (id<=0) {
            System.err.println("id<0");
            return;
        }

        // Requires setWebOrderLines to have supplied a list first. Without a match the previous
        // selection is kept.
        Iterator it = ab_webOrderLines.iterator();
        while (it.hasNext()) {
            final WebOrderLine item = (WebOrderLine)it.next();
            if (item.getID()==id) {
                ab_currentWebOrderLine = item;
                ab_currentProductcode = item.getProduct().getCode();
                break;
            }
        }
    }
}
