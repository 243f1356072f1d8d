package obvatia.webportal.controller.costinfo;

import obvatia.webportal.controller.AbstractMenuItemController;

/**
 * Base of the cost-information entry pages (occupation levels, budgets, patient days) opened from the menu.
 */
public abstract class PatientsAbstractAction extends AbstractMenuItemController {

    private static final long serialVersionUID = 1L;
}
