/*
 * Backs the screen for the order lines of one department in a stock count. On construction it
 * takes the department list, the order, the schedule line and the selected department from the
 * session. It also takes the next not-counted department name and the Mark All and visibility
 * flags from the flash scope, so the preceding request must have set them. The save button state
 * depends on whether any department after the selected one is still uncounted.
 * verifyCurrentLineQuantities checks the line being edited against its maximum order quantity.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class StockCountInternetOrderLinesForm extends GenericForm<InternetOrderLine> {

    private ArrayList<InternetOrderLine> orderLines;
    private InternetOrder order;
    private InternetOrderLine currentInternetOrderLine;
    private boolean saveButtonDisabled;
    private StockCountScheduleWeb selectedStockLine;
    private DepartmentStockForWeb selectedDepartment;
    private boolean markAllEnabled;
    private boolean markUnmarkVisible;
    private String nextNotCountedDep;
    private boolean autoConfirm;
    @SaveProperty
    private boolean sendEmail;
    private List<DepartmentStockForWeb> departments;

    @PostConstruct
    public void postConstruct() {
        departments = (ArrayList<DepartmentStockForWeb>) Utils.getSessionAttribute("stockdepartments");
        order = (InternetOrder) Utils.getSessionAttribute("order");
        selectedStockLine = (StockCountScheduleWeb) Utils.getSessionAttribute("selectedStockLine");
        selectedDepartment = (DepartmentStockForWeb) Utils.getSessionAttribute("selectedDepartment");
        nextNotCountedDep = (String) Faces.getFlashAttribute("nextNotCountedDepartment");
        // Each flash flag defaults to false when the previous request did not set it.
        markAllEnabled = Faces.getFlashAttribute("MarkAllEnabled") != null ? (boolean) ((boolean) Faces.getFlashAttribute("MarkAllEnabled")) : false;
        markUnmarkVisible = Faces.getFlashAttribute("MarkUnmarkVisible") != null ? (boolean) ((boolean) Faces.getFlashAttribute("MarkUnmarkVisible")) : false;
    }

    /**
     * Looks for a department after the selected one, in list order, whose status is 1, meaning not
     * yet counted. Example: statuses 2, 1, 1 with the selected department at index 1 checks only
     * index 2 and returns true; with the selected department at index 2 it returns false. If
     * indexOf gives -1, the search starts at index 0 and covers the whole list.
     */
    public boolean existNotCountedDepartments() {
        if (departments == null || (departments != null && departments.isEmpty())) {
            return false;
        }
        if (departments != null) {
            int index = departments.indexOf(selectedDepartment);
            for (int i = index + 1; i < departments.size(); i++) {
                DepartmentStockForWeb dep = (DepartmentStockForWeb) departments.get(i);
                if (dep.getStatus() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public ArrayList<InternetOrderLine> getOrderLines() {
        return orderLines;
    }

    public void setOrderLines(ArrayList<InternetOrderLine> orderLines) {
        this.orderLines = orderLines;
    }

    public InternetOrder getOrder() {
        return order;
    }

    public void setOrder(InternetOrder order) {
        this.order = order;
    }

    public boolean isSaveButtonDisabled() {
        // Once true, the flag stays true on later calls because its current value is part of the
        // OR. It also becomes true when no later department is uncounted or when there is only one
        // department.
        saveButtonDisabled = saveButtonDisabled || !existNotCountedDepartments() || (departments != null && departments.size() == 1);
        return saveButtonDisabled;
    }

    public void setSaveButtonDisabled(boolean saveButtonDisabled) {
        this.saveButtonDisabled = saveButtonDisabled;
    }

    public boolean isShowStockLevels() {
        // True only when the order exists and has at least one line.
        if (order != null && order.getInternetOrderLines() != null && !order.getInternetOrderLines().isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean verifyCurrentLineQuantities() {

        // Returns false only when all three conditions hold: the quantity is above the line's
        // maximum, that maximum is positive, and the MAXORDERQTYWEBPDA setting is 1. Example: a
        // maximum of 10 and a quantity of 12 with the setting at 1 fails, while a maximum of 0
        // never fails. Any exception while reading the setting or the quantity is logged and the
        // line is accepted.
        if (currentInternetOrderLine != null && currentInternetOrderLine.getIntegerQuantity() != null) {
            try {
                int systemsettingMaxOrderQtyWebPda = (int) Utils.getSessionAttribute("MAXORDERQTYWEBPDA");
                Integer value = Integer.valueOf(currentInternetOrderLine.getIntegerQuantity());
                if (value > currentInternetOrderLine.getMaxOrderQty() && currentInternetOrderLine.getMaxOrderQty() > 0 && systemsettingMaxOrderQtyWebPda == 1) {
                    return false;
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        return true;
    }

    public InternetOrderLine getCurrentInternetOrderLine() {
        return currentInternetOrderLine;
    }

    public void setCurrentInternetOrderLine(InternetOrderLine currentInternetOrderLine) {
        this.currentInternetOrderLine = currentInternetOrderLine;
    }

    /**
     * Reads the field without recomputing it, so it reflects the last setter call or the last call
     * to isSaveButtonDisabled.
     */
    public boolean isSaveButtonEnabled() {
        return !saveButtonDisabled;
    }

    public boolean isMarkAllEnabled() {
        return markAllEnabled;
    }

    public void setMarkAllEnabled(boolean markAllEnabled) {
        this.markAllEnabled = markAllEnabled;
    }

    public boolean isUnmarkAllEnabled() {
        // Always the inverse of Mark All, so exactly one of the two buttons is enabled at any
        // time.
        return !markAllEnabled;
    }

    public boolean isMarkUnmarkVisible() {
        return markUnmarkVisible;
    }

    public void setMarkUnmarkVisible(boolean markUnmarkVisible) {
        this.markUnmarkVisible = markUnmarkVisible;
    }

    public String getNextNotCountedDep() {
        return nextNotCountedDep;
    }

    public void setNextNotCountedDep(String nextNotCountedDep) {
        this.nextNotCountedDep = nextNotCountedDep;
    }

    public StockCountScheduleWeb getSelectedStockLine() {
        return selectedStockLine;
    }

    public void setSelectedStockLine(StockCountScheduleWeb selectedStockLine) {
        this.selectedStockLine = selectedStockLine;
    }

    public DepartmentStockForWeb getSelectedDepartment() {
        return selectedDepartment;
    }

    public void setSelectedDepartment(DepartmentStockForWeb selectedDepartment) {
        this.selectedDepartment = selectedDepartment;
    }

    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        return "StockCountInternetOrderLines";
    }

    @Override
    public String getExportTitle() {
        return "StockCountInternetOrderLines";
    }

    public boolean isAutoConfirm() {
        return autoConfirm;
    }

    public void setAutoConfirm(boolean autoConfirm) {
        this.autoConfirm = autoConfirm;
    }

    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }
}
