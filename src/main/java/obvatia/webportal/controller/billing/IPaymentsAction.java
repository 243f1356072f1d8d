package obvatia.webportal.controller.billing;

/**
 * The payments page's controller: prints the invoice a payment was applied to.
 */
public interface IPaymentsAction {

    String printInvoice();

}
