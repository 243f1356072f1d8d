/*
 * Backs the work-order approval search page. It reuses the parent's order search and narrows the
 * criteria with one extra approval condition. When a work order is selected, it also registers
 * itself with the back-button reload controller.
 */
package obvatia.webportal.controller.garment;

import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.garment.GarmentOrderApprovalForm;
import obvatia.webportal.util.BackButtonReloadSearchListController;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchworkorderapproval")
public class GarmentOrderApprovalAction extends AbstractOrderAction {
    
    @Inject
    private GarmentOrderApprovalForm form;

    @Override
    public GarmentOrderApprovalForm getForm() {
        return form;
    }

    public void setForm(GarmentOrderApprovalForm form) {
        this.form = form;
    }    

    @Override
    protected void addConditionsForSearch(SelectionCriteria sc) {
        super.addConditionsForSearch(sc);
        // Runs after the parent's conditions, so the approval filter is added to the common ones
        // instead of replacing them.
        sc.addCondition("garmentordersapproval", 1, "Y", 9);
    }

    @Override
    public void searchAction() {
       super.searchActionCommon(); 
    }    
        
    @Override
    public void selectWorkOrderAction() {
        super.selectWorkOrderAction();
        // Records this page class with the back-button reload controller, but only after the
        // parent has finished handling the selection.
        BackButtonReloadSearchListController.getInstance().addPage(this.getClass());
    }
        
}
