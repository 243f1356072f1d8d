/*
 * Stand-in for the ABSSolute client library class obvatia.bl.billing.DTOCardPaymentInfo (not served by any registry).
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;


public class DTOCardPaymentInfo extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private double maxSurchargeAmount;
    private double minPayAmount;
    private double openCredits;
    private double paymentDiscount;
    private double surchargePercentage;
    private double totalAmount;

    public double getMaxSurchargeAmount() {
        return maxSurchargeAmount;
    }

    public double getMinPayAmount() {
        return minPayAmount;
    }

    public double getOpenCredits() {
        return openCredits;
    }

    public double getPaymentDiscount() {
        return paymentDiscount;
    }

    public double getSurchargePercentage() {
        return surchargePercentage;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
}
