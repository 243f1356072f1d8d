/*
 * Stand-in for the ABSSolute client library class obvatia.bl.billing.DTOCardPaymentInfo (not served by any registry).
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;


public class DTOCardPaymentInfo extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int maxSurchargeAmount;
    private int minPayAmount;
    private double openCredits;
    private double paymentDiscount;
    private int surchargePercentage;
    private int totalAmount;

    public int getMaxSurchargeAmount() {
        return maxSurchargeAmount;
    }

    public int getMinPayAmount() {
        return minPayAmount;
    }

    public double getOpenCredits() {
        return openCredits;
    }

    public double getPaymentDiscount() {
        return paymentDiscount;
    }

    public int getSurchargePercentage() {
        return surchargePercentage;
    }

    public int getTotalAmount() {
        return totalAmount;
    }
}
