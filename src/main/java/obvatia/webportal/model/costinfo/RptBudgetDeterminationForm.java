package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.CostCenter;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;

import java.util.Date;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The selections of the budget determination report: the date it is made for (today unless chosen), the cost
 * centres and whether the departments are shown.
 */
@Named
@ViewScoped
public class RptBudgetDeterminationForm extends AbstractBean {

    private static final long serialVersionUID = 1L;

    private PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();
    private Date date = new Date();
    private boolean showDepartmentLevel;

    public PickListModel<CostCenter> getCostCenterPickListModel() {
        return costCenterPickListModel;
    }

    public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
        this.costCenterPickListModel = costCenterPickListModel;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isShowDepartmentLevel() {
        return showDepartmentLevel;
    }

    public void setShowDepartmentLevel(boolean showDepartmentLevel) {
        this.showDepartmentLevel = showDepartmentLevel;
    }
}
