/*
 * Stand-in for the ABSSolute client library class obvatia.bl.billing.DTOPaymentInfo (not served by any registry).
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;


public class DTOPaymentInfo extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String message;
    private double totalPaidAmount;

    public String getMessage() {
        return message;
    }

    public double getTotalPaidAmount() {
        return totalPaidAmount;
    }
}
