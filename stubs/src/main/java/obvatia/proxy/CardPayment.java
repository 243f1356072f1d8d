/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): a card or
 * e-check payment the portal sent to the payment gateway, under the ID the gateway returns (eBizArTransId).
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

import java.util.ArrayList;

class CardPayment extends PersistentObject {

    private static final long serialVersionUID = 1L;

    static final int PENDING = 0;
    static final int APPROVED = 1;
    static final int DECLINED = 2;
    static final int BOOKED = 3;

    private Customer customer;
    private double amount;
    private int status;
    // what the web user pays: the AR transactions (IDs), the amount without surcharge, the discount taken, whether
    // his open credits are applied first, "CC" or "ACH", and his reference
    private long webUserId;
    private ArrayList<Long> transactionIds;
    private double paidAmount;
    private double discount;
    private boolean processOpenCredits;
    private String payByType;
    private String remark;

    CardPayment() {
    }

    CardPayment(Customer customer, long webUserId, ArrayList<Long> transactionIds, double paidAmount, double surcharge,
            double discount, boolean processOpenCredits, String payByType, String remark) {
        this.customer = customer;
        this.webUserId = webUserId;
        this.transactionIds = transactionIds;
        this.paidAmount = paidAmount;
        this.amount = paidAmount + surcharge;
        this.discount = discount;
        this.processOpenCredits = processOpenCredits;
        this.payByType = payByType;
        this.remark = remark;
        this.status = PENDING;
    }

    long getCustomerId() {
        return customer.getID();
    }

    Customer getCustomer() {
        return customer;
    }

    /** @return the amount charged: the amount paid plus the surcharge */
    double getAmount() {
        return amount;
    }

    int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    ArrayList<Long> getTransactionIds() {
        return transactionIds;
    }

    double getPaidAmount() {
        return paidAmount;
    }

    double getDiscount() {
        return discount;
    }

    boolean isProcessOpenCredits() {
        return processOpenCredits;
    }

    String getPayByType() {
        return payByType;
    }

    String getRemark() {
        return remark;
    }
}
