package obvatia.webportal.controller.billing;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The financial details page (menu WebFinancialDetails): the customer's open amounts by age, his last payment and
 * payment terms, all read by {@code financialInfoBean}.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/billing/financialdetails")
public class FinancialDetailsAction extends AbstractMenuItemController {

    private static final long serialVersionUID = 1L;

}
