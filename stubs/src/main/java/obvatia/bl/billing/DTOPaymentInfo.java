/*
 * Stand-in for the ABSSolute client library class obvatia.bl.billing.DTOPaymentInfo (not served by any registry).
 */
package obvatia.bl.billing;

import java.io.Serializable;

public class DTOPaymentInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String message;
    private int totalPaidAmount;

    public String getMessage() {
        return message;
    }

    public int getTotalPaidAmount() {
        return totalPaidAmount;
    }
}
