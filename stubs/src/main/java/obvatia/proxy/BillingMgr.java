/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): invoices,
 * payments and statements.
 */
package obvatia.proxy;

import obvatia.bl.billing.DTOPaymentInfo;
import obvatia.bl.customer.Customer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

public class BillingMgr extends AbstractMgr {

    BillingMgr(ProxyAppServer server) {
        super(server);
    }

    /** Books a payment the gateway approved; a payment it did not approve is refused. */
    public DTOPaymentInfo processEBIZPayment(Customer customer, long eBizArTransId, long webUserId) throws ServerArchipelException {
        CardPayment payment = payment(customer, eBizArTransId);
        if (payment.getStatus() != CardPayment.APPROVED) {
            throw new ServerArchipelException("Card payment " + eBizArTransId + " was not approved by the gateway");
        }
        payment.setStatus(CardPayment.BOOKED);
        store().update(payment);
        DTOPaymentInfo info = new DTOPaymentInfo();
        set(info, "totalPaidAmount", payment.getAmount());
        set(info, "message", server().getSettingValueNoMsg(customer.getDefaultBU().getPlant(), "CARDPAYMENTMESSAGE"));
        return info;
    }

    /** Records that the gateway declined the payment: nothing is paid. */
    public DTOPaymentInfo processEBIZPaymentFailed(Customer customer, long eBizArTransId, long tranRefNum, double authAmount)
            throws ServerArchipelException {
        CardPayment payment = payment(customer, eBizArTransId);
        payment.setStatus(CardPayment.DECLINED);
        store().update(payment);
        return new DTOPaymentInfo();
    }

    private CardPayment payment(Customer customer, long eBizArTransId) throws ServerArchipelException {
        CardPayment payment = store().load(eBizArTransId, CardPayment.class);
        if (payment == null || payment.getCustomerId() != customer.getID()) {
            throw new NoDataFoundException("No card payment " + eBizArTransId + " for customer " + customer.getNumber(), "");
        }
        return payment;
    }
}
