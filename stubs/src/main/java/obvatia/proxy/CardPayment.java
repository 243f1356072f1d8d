/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): a card or
 * e-check payment the portal sent to the payment gateway, under the ID the gateway returns (eBizArTransId).
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

class CardPayment extends PersistentObject {

    private static final long serialVersionUID = 1L;

    static final int PENDING = 0;
    static final int APPROVED = 1;
    static final int DECLINED = 2;
    static final int BOOKED = 3;

    private Customer customer;
    private double amount;
    private int status;

    long getCustomerId() {
        return customer.getID();
    }

    double getAmount() {
        return amount;
    }

    int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }
}
