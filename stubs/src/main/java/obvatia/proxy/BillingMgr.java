/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): invoices,
 * payments and statements.
 */
package obvatia.proxy;

import obvatia.bl.billing.ARAgingControlDTO;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.ARTransactionType;
import obvatia.bl.billing.CashApplication;
import obvatia.bl.billing.DTOCardPaymentInfo;
import obvatia.bl.billing.DTOCardPaymentRequest;
import obvatia.bl.billing.DTOPaymentInfo;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.StatementLine;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.PlantCreditCardEBC;
import obvatia.dto.DTONumber;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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
        book(payment);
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

    // ---- billing ----

    private static final int TYPE_PAYMENT = 11;
    private static final int TYPE_DISCOUNT = 13;
    private static final double CENT = 0.005;

    /**
     * The debit transactions (invoices, memos, charges) booked on the customer, newest first: {@code type} -1 those
     * of the date on (0 = any date), 0 the open ones, 1 all. Each has its invoice and delivery customer and, when
     * asked, the cash applied to it. Type texts hold for every language here.
     */
    public ArrayList<ARTransaction> getDebitARTransactionsForWEB(long customerId, long fromDateLong, int type,
            long languageId, boolean withPayments, long webUserId) throws ServerArchipelException {
        ArrayList<ARTransaction> found = new ArrayList<>();
        for (ARTransaction t : transactions(customerId, "D")) {
            if ((type == -1 && onOrAfter(t.getArtransactionDate(), fromDateLong)) || (type == 0 && t.isIsOpen_YN()) || type == 1) {
                if (withPayments) {
                    List<CashApplication> applied = store().find(CashApplication.class, a -> id(a, "debitARTransaction") == t.getID());
                    applied.sort(Comparator.comparing(a -> a.getCreditARTransaction().getArtransactionDate()));
                    t.setPayments(applied);
                }
                found.add(t);
            }
        }
        found.sort(Comparator.comparing(ARTransaction::getArtransactionDate).thenComparing(ARTransaction::getInvoiceNumber).reversed());
        return found;
    }

    /** The credit transactions (payments, credit memos) of the date on, each with the invoices it was applied to. */
    public ArrayList<ARTransaction> getFromDateCreditARTransactionsForWeb(long customerId, long fromDateLong)
            throws ServerArchipelException {
        ArrayList<ARTransaction> found = new ArrayList<>();
        for (ARTransaction t : transactions(customerId, "C")) {
            if (onOrAfter(t.getArtransactionDate(), fromDateLong)) {
                List<CashApplication> applied = store().find(CashApplication.class, a -> id(a, "creditARTransaction") == t.getID());
                applied.forEach(a -> withDelToCustomer(a.getDebitARTransaction()));
                t.setPayments(applied);
                found.add(t);
            }
        }
        return found;
    }

    /**
     * The statements of a debtor ("debtor" = customer ID) dated on or after "invoiceDate", each with its lines
     * (StatementLine) in date order.
     */
    public ArrayList<InvoiceHeader> getAllStatementsForWeb(SelectionCriteria criteria) throws ServerArchipelException {
        long debtorId = ((Number) criteria.getCondition("debtor").getValue()).longValue();
        SelectionCriteria.Condition from = criteria.getCondition("invoiceDate");
        long fromDateLong = from == null ? 0L : ABSDateUtils.fromDateToLong((java.util.Date) from.getValue());
        ArrayList<InvoiceHeader> statements = new ArrayList<>(store().find(InvoiceHeader.class, h -> isStatement(h)
                && id(h, "debtor") == debtorId && onOrAfter(h.getInvoiceDate(), fromDateLong)));
        for (InvoiceHeader statement : statements) {
            List<StatementLine> lines = store().find(StatementLine.class, l -> id(l, "statement") == statement.getID());
            lines.sort(Comparator.comparing(StatementLine::getTransactionDate));
            for (StatementLine line : lines) {
                set(line, "delToCustomer", link((Customer) value(line, "customer")));
            }
            statement.setInvoiceLines(lines);
        }
        return statements;
    }

    /**
     * The aging of the open amounts of a customer ("customer" = its ID) by the age of the transactions: current (up to
     * 30 days), 30, 60, 90 and 120 days and older, and the unapplied credit. Children of consolidated invoices are
     * not booked on their own, so they never count.
     */
    public ARAgingControlDTO getFinancialAggingInformation(SelectionCriteria criteria) throws ServerArchipelException {
        long customerId = ((Number) criteria.getCondition("customer").getValue()).longValue();
        double[] buckets = new double[5];
        double unapplied = 0;
        Date today = ABSDateUtils.getTruncSysdate();
        for (ARTransaction t : transactions(customerId, null)) {
            double open = t.getAmount() - t.getTotalAppliedAmount();
            if ("C".equals(t.getDebitCredit())) {
                unapplied += open;
            } else if (t.isIsOpen_YN()) {
                int days = ABSDateUtils.getDaysBetween(t.getArtransactionDate(), today);
                buckets[days <= 30 ? 0 : Math.min((days - 1) / 30, 4)] += open;
            }
        }
        ARAgingControlDTO aging = new ARAgingControlDTO();
        set(aging, "amountCurrent", round(buckets[0]));
        set(aging, "amount30", round(buckets[1]));
        set(aging, "amount60", round(buckets[2]));
        set(aging, "amount90", round(buckets[3]));
        set(aging, "amount120", round(buckets[4]));
        set(aging, "amountUnapplied", round(unapplied));
        return aging;
    }

    /** @return the customer's last payment received, null when he never paid */
    public ARTransaction getLastCollectedARTransaction(long customerId) throws ServerArchipelException {
        return transactions(customerId, "C").stream().filter(t -> t.getARTransactionType().getTypeNumber() == TYPE_PAYMENT)
                .max(Comparator.comparing(ARTransaction::getArtransactionDate)).orElse(null);
    }

    /** @return the invoice with its customer (language, business unit), null when there is none */
    public InvoiceHeader getInvoiceInfoForPrinting(long invoiceId) throws ServerArchipelException {
        InvoiceHeader invoice = store().load(invoiceId, InvoiceHeader.class);
        return invoice == null || isStatement(invoice) ? null : invoice;
    }

    /**
     * Lets a customer print an invoice (type 1: by invoice number) only when it was billed to him or delivered to him.
     *
     * @throws ServerArchipelException when it is not his invoice
     */
    public void checkInvoicePrintingForWebSecurity(int type, long invoiceNumber, long customerId) throws ServerArchipelException {
        if (invoiceByNumber(invoiceNumber, customerId) == null) {
            throw new ServerArchipelException("Invoice " + invoiceNumber + " is not an invoice of customer " + customerId);
        }
    }

    /** @return the layout ("1", "2", ...) the debtor's consolidated invoices are printed in, null when none is set */
    public String getConsolidatedInvoiceLayout(long invoiceId) throws ServerArchipelException {
        InvoiceHeader invoice = getInvoiceInfoForPrinting(invoiceId);
        return invoice == null ? null : (String) value(billed(invoice), "customerBillingInfo.consolidatedInvoiceLayout");
    }

    /**
     * Checks an invoice number a customer gives: 0 his settled invoice, 1 no such invoice, 2 not his invoice,
     * 3 his invoice but not settled (still open).
     */
    public int checkInvoiceNumber(long invoiceNumber, long customerId) throws ServerArchipelException {
        if (store().findFirst(InvoiceHeader.class, h -> !isStatement(h) && h.getInvoiceNumber() == invoiceNumber) == null) {
            return 1;
        }
        InvoiceHeader invoice = invoiceByNumber(invoiceNumber, customerId);
        if (invoice == null) {
            return 2;
        }
        ARTransaction booked = store().findFirst(ARTransaction.class, t -> id(t, "invoiceHeader") == invoice.getID());
        return booked != null && prepared(booked).isIsOpen_YN() ? 3 : 0;
    }

    /**
     * What paying the selected transactions by card comes to: their open total, the customer's open credits, the
     * early-payment discount of his payment terms, and the plant's minimum payment and surcharge.
     */
    public DTOCardPaymentInfo getPaymentInfo(DTOCardPaymentRequest request) throws ServerArchipelException {
        List<ARTransaction> selected = selected(request);
        Customer customer = store().load((Long) value(request, "customerID"), Customer.class);
        PlantCreditCardEBC terms = cardTerms(request);
        double total = 0;
        for (ARTransaction t : selected) {
            total += t.getAmount() - t.getTotalAppliedAmount();
        }
        double discount = discount(customer, selected);
        double credits = 0;
        for (ARTransaction t : transactions(customer.getID(), "C")) {
            credits += t.getAmount() - t.getTotalAppliedAmount();
        }
        DTOCardPaymentInfo info = new DTOCardPaymentInfo();
        set(info, "totalAmount", round(total));
        set(info, "openCredits", round(credits));
        set(info, "paymentDiscount", discount);
        set(info, "minPayAmount", round(Math.min((Double) value(terms, "minPayAmount"), total - discount)));
        set(info, "surchargePercentage", value(terms, "surchargePercentage"));
        set(info, "maxSurchargeAmount", value(terms, "maxSurchargeAmount"));
        return info;
    }

    /**
     * Registers a pending card payment of the selected transactions and answers the address of the gateway's
     * payment form for it (setting EBIZWEBFORMURL; an address starting with "/" lies in the portal that asks).
     *
     * @throws ServerArchipelException when less than the minimum payment is paid or no way of paying is chosen
     */
    public DTONumber getEbizWebFormURL(DTOCardPaymentRequest request) throws ServerArchipelException {
        List<ARTransaction> selected = selected(request);
        Customer customer = store().load((Long) value(request, "customerID"), Customer.class);
        DTOCardPaymentInfo info = getPaymentInfo(request);
        double paid = (Double) value(request, "paidAmount");
        String payBy = (String) value(request, "payByType");
        if (paid + CENT < info.getMinPayAmount()) {
            throw new ServerArchipelException("The payment of " + paid + " is less than the minimum of " + info.getMinPayAmount());
        }
        if (!"CC".equals(payBy) && !"ACH".equals(payBy)) {
            throw new ServerArchipelException("Unknown way of paying: " + payBy);
        }
        boolean useCredits = (Byte) value(request, "processOpenCredits") == 1;
        double toPay = info.getTotalAmount() - info.getPaymentDiscount() - (useCredits ? info.getOpenCredits() : 0);
        ArrayList<Long> ids = new ArrayList<>();
        selected.forEach(t -> ids.add(t.getID()));
        CardPayment payment = new CardPayment(customer, (Long) value(request, "webUserID"), ids, paid,
                (Double) value(request, "surcharge"), paid + CENT >= toPay ? info.getPaymentDiscount() : 0, useCredits,
                payBy, (String) value(request, "remark"));
        long id = store().create(payment);
        String form = (String) server().getSettingValueNoMsg(customer.getDefaultBU().getPlant(), "EBIZWEBFORMURL");
        String portal = (String) value(request, "webPortalAppContextPath");
        DTONumber url = new DTONumber();
        set(url, "name", (form.startsWith("/") ? portal : "") + form + "?eBizArTransId=" + id + "&amount="
                + round(payment.getAmount()) + "&returnUrl=" + URLEncoder.encode(portal, StandardCharsets.UTF_8));
        return url;
    }

    /** The gateway's answer on a pending payment: approved, or declined. */
    public void recordGatewayAnswer(long eBizArTransId, boolean approved) throws ServerArchipelException {
        CardPayment payment = store().load(eBizArTransId, CardPayment.class);
        if (payment != null && payment.getStatus() == CardPayment.PENDING) {
            payment.setStatus(approved ? CardPayment.APPROVED : CardPayment.DECLINED);
            store().update(payment);
        }
    }

    /**
     * Books an approved payment: the open credits (when asked), the discount and the payment are applied to the
     * paid transactions, oldest first; what is left of the payment stays unapplied.
     */
    private void book(CardPayment payment) throws ServerArchipelException {
        List<ARTransaction> debits = new ArrayList<>();
        for (long id : payment.getTransactionIds()) {
            debits.add(prepared(store().load(id, ARTransaction.class)));
        }
        debits.sort(Comparator.comparing(ARTransaction::getArtransactionDate));
        double[] open = new double[debits.size()];
        for (int i = 0; i < open.length; i++) {
            open[i] = debits.get(i).getAmount() - debits.get(i).getTotalAppliedAmount();
        }
        if (payment.isProcessOpenCredits()) {
            for (ARTransaction credit : transactions(payment.getCustomerId(), "C")) {
                apply(credit, credit.getAmount() - credit.getTotalAppliedAmount(), debits, open);
            }
        }
        String reference = payment.getRemark() == null || payment.getRemark().isEmpty() ? "eBiz " + payment.getID() : payment.getRemark();
        if (payment.getDiscount() > 0) {
            apply(credit(payment.getCustomer(), TYPE_DISCOUNT, -1, payment.getDiscount(), reference), payment.getDiscount(), debits, open);
        }
        int paymentType = "ACH".equals(payment.getPayByType()) ? 13 : 2;
        apply(credit(payment.getCustomer(), TYPE_PAYMENT, paymentType, payment.getPaidAmount(), reference), payment.getPaidAmount(), debits, open);
    }

    private ARTransaction credit(Customer customer, int typeNumber, int paymentType, double amount, String reference)
            throws ServerArchipelException {
        ARTransaction credit = new ARTransaction();
        set(credit, "customer", customer);
        set(credit, "aRTransactionType", store().findFirst(ARTransactionType.class, t -> t.getTypeNumber() == typeNumber));
        set(credit, "debitCredit", "C");
        set(credit, "amount", round(amount));
        set(credit, "artransactionDate", ABSDateUtils.getTruncSysdate());
        set(credit, "paymenttype", paymentType);
        set(credit, "remitIdentification", reference);
        store().create(credit);
        return credit;
    }

    private void apply(ARTransaction credit, double available, List<ARTransaction> debits, double[] open)
            throws ServerArchipelException {
        for (int i = 0; i < open.length && available > CENT; i++) {
            double amount = round(Math.min(open[i], available));
            if (amount > CENT) {
                CashApplication application = new CashApplication();
                set(application, "creditARTransaction", credit);
                set(application, "debitARTransaction", debits.get(i));
                set(application, "amount", amount);
                store().create(application);
                open[i] -= amount;
                available -= amount;
            }
        }
    }

    /** The selected transactions as stored, each of the paying customer and still open. */
    private List<ARTransaction> selected(DTOCardPaymentRequest request) throws ServerArchipelException {
        long customerId = (Long) value(request, "customerID");
        List<ARTransaction> selected = new ArrayList<>();
        for (ARTransaction t : list(request, "arTransactions").stream().map(ARTransaction.class::cast).toList()) {
            ARTransaction stored = store().load(t.getID(), ARTransaction.class);
            if (stored == null || id(stored, "customer") != customerId || !prepared(stored).isIsOpen_YN()) {
                throw new ServerArchipelException("Transaction " + t.getInvoiceNumber() + " cannot be paid by customer " + customerId);
            }
            selected.add(stored);
        }
        return selected;
    }

    private PlantCreditCardEBC cardTerms(DTOCardPaymentRequest request) throws ServerArchipelException {
        WEBUser webUser = store().load((Long) value(request, "webUserID"), WEBUser.class);
        PlantCreditCardEBC terms = store().load(webUser.getPlant().getID(), PlantCreditCardEBC.class);
        if (terms == null) {
            throw new ServerArchipelException("Plant " + webUser.getPlant().getCode() + " takes no card payments");
        }
        return terms;
    }

    /** The early-payment discount of the customer's payment terms on the transactions dated within its days. */
    private double discount(Customer customer, List<ARTransaction> selected) {
        Object percentage = value(customer, "customerBillingInfo.paymentTerms.discountPercentage");
        if (percentage == null) {
            return 0;
        }
        int days = (Integer) value(customer, "customerBillingInfo.paymentTerms.discountDays");
        double discount = 0;
        for (ARTransaction t : selected) {
            if (ABSDateUtils.getDaysBetween(t.getArtransactionDate(), ABSDateUtils.getTruncSysdate()) <= days) {
                discount += (t.getAmount() - t.getTotalAppliedAmount()) * (Double) percentage / 100;
            }
        }
        return round(discount);
    }

    /** The customer's transactions ("D" debits, "C" credits, null both), each with its applied amount and state. */
    private List<ARTransaction> transactions(long customerId, String debitCredit) throws ServerArchipelException {
        List<ARTransaction> found = store().find(ARTransaction.class, t -> id(t, "customer") == customerId
                && (debitCredit == null || debitCredit.equals(t.getDebitCredit())));
        for (ARTransaction t : found) {
            prepared(t);
        }
        return found;
    }

    /** Sets what the store derives: the amount applied, whether something is open, the delivery customer. */
    private ARTransaction prepared(ARTransaction t) throws ServerArchipelException {
        String side = "D".equals(t.getDebitCredit()) ? "debitARTransaction" : "creditARTransaction";
        double applied = 0;
        for (CashApplication a : store().find(CashApplication.class, a -> id(a, side) == t.getID())) {
            applied += a.getAmount();
        }
        set(t, "totalAppliedAmount", round(applied));
        set(t, "isOpen_YN", t.getAmount() - applied > CENT);
        return withDelToCustomer(t);
    }

    private static ARTransaction withDelToCustomer(ARTransaction t) {
        if (t.getInvoiceHeader() != null) {
            set(t, "delToCustomerLink", link(t.getInvoiceHeader().getCustomer()));
        }
        return t;
    }

    private static CustomerLink link(Customer customer) {
        if (customer == null) {
            return null;
        }
        CustomerLink link = new CustomerLink(customer.getID());
        set(link, "customerNumber", (int) customer.getNumber());
        link.setName(customer.getName());
        return link;
    }

    /** The invoice with the number billed or delivered to the customer, null when there is none. */
    private InvoiceHeader invoiceByNumber(long invoiceNumber, long customerId) throws ServerArchipelException {
        return store().findFirst(InvoiceHeader.class, h -> !isStatement(h) && h.getInvoiceNumber() == invoiceNumber
                && (id(h, "debtor") == customerId || id(h, "customer") == customerId));
    }

    static boolean isStatement(InvoiceHeader header) {
        return Boolean.TRUE.equals(value(header, "statement"));
    }

    /** @return the customer billed for the invoice: its debtor, else the customer delivered to */
    static Customer billed(InvoiceHeader invoice) {
        Customer debtor = (Customer) value(invoice, "debtor");
        return debtor == null ? invoice.getCustomer() : debtor;
    }

    static boolean onOrAfter(java.util.Date date, long fromDateLong) {
        return fromDateLong == 0L || ABSDateUtils.compareSQLDates(date, ABSDateUtils.fromLongToDate(fromDateLong)) >= 0;
    }

    private static double round(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
