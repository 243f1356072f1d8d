package obvatia.webportal.controller.costinfo;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.costinfo.AllocateDeliveriesForm;
import obvatia.webportal.model.costinfo.IAllocateDeliveriesForm;
import obvatia.webportal.servlet.MainServlet;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.omnifaces.util.Faces;

/**
 * Allocate deliveries (menu WebAllocateDeliveries): the consumption points of a day and count schedule with their
 * allocation status; a consumption point is opened to reallocate the delivered quantities to it.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/allocateDeliveries")
public class AllocateDeliveriesAction extends AbstractMenuItemController {

    private static final long serialVersionUID = 1L;

    @Inject
    private AllocateDeliveriesForm form;

    /** Opens the reallocation of the consumption point of the row, for the chosen day and schedule. */
    public String allocate(DepartmentStockForWeb row) {
        Faces.setFlashAttribute(IAllocateDeliveriesForm.FLASH_KEY_ALLOCATE_DELIVERIES_FORM, form);
        Faces.setFlashAttribute(IAllocateDeliveriesForm.FLASH_KEY_ALLOCATION_DATE, form.getDate());
        Faces.setFlashAttribute(IAllocateDeliveriesForm.FLASH_KEY_DEPARTMENT_ID, row.getDepartmentID());
        Faces.setFlashAttribute(IAllocateDeliveriesForm.FLASH_KEY_DISTRIB_POINT_ID, row.getDistributionPointID());
        Faces.setFlashAttribute(IAllocateDeliveriesForm.FLASH_KEY_ALLOCATION_SCHEDULE, form.getStockCountID());
        return MainServlet.navigateRedirect("/pages/costinfo/reallocateDistributionPoint");
    }

    public AllocateDeliveriesForm getForm() {
        return form;
    }
}
