/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): the calls
 * made for the web portal.
 */
package obvatia.proxy;

import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.billing.CustomerInvoiceAppendix;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.customer.WebUserResetPassword;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebPortalMgr extends AbstractMgr {

    WebPortalMgr(ProxyAppServer server) {
        super(server);
    }

    /** Users of the former portal had their passwords converted when they were moved: nothing is left to convert. */
    public void checkForConvertedPassword(String loginName, String password) throws ServerArchipelException {
        store();
    }

    /**
     * Logs a web user in. After {@code maxRetries} failed logins the user must solve a captcha; after twice as many
     * the account is locked for {@code lockoutDuration} minutes.
     *
     * @throws ExhaustedResultSetException whose original message says why the login is refused: INVALIDLOGIN,
     *             MAXRETRIESREACHED, FAILEDLOGINNEEDSCAPTCHA or ACCOUNTLOCKED
     */
    public WEBUser getWEBUserByLoginInfo(String loginName, String password, int maxRetries, boolean solvedCaptcha,
            int lockoutDuration) throws ServerArchipelException {
        WEBUser user = store().findFirst(WEBUser.class, u -> u.getLoginName().equalsIgnoreCase(loginName));
        if (user == null) {
            throw refused("INVALIDLOGIN");
        }
        long now = System.currentTimeMillis();
        if (user.getLockedUntil() != null && user.getLockedUntil().getTime() > now) {
            throw refused("ACCOUNTLOCKED");
        }
        if (user.getFailedLogins() >= maxRetries && !solvedCaptcha) {
            throw refused("MAXRETRIESREACHED");
        }
        if (!user.isPassword(password)) {
            user.setFailedLogins(user.getFailedLogins() + 1);
            String reason;
            if (user.getFailedLogins() >= 2 * maxRetries) {
                user.setLockedUntil(new Timestamp(now + lockoutDuration * 60_000L));
                user.setFailedLogins(0);
                reason = "ACCOUNTLOCKED";
            } else if (user.getFailedLogins() == maxRetries) {
                reason = "MAXRETRIESREACHED";
            } else {
                reason = user.getFailedLogins() > maxRetries ? "FAILEDLOGINNEEDSCAPTCHA" : "INVALIDLOGIN";
            }
            store().update(user);
            throw refused(reason);
        }
        user.setFailedLogins(0);
        user.setLockedUntil(null);
        store().update(user);
        return user;
    }

    private static ExhaustedResultSetException refused(String reason) {
        return new ExhaustedResultSetException("Login refused: " + reason, reason);
    }

    /** @return the menu groups of the portal, with their dialogs, in their order */
    public ArrayList<WebMenuGroup> getWebMenuDialogs(long webUserId) throws ServerArchipelException {
        return new ArrayList<>(store().find(WebMenuGroup.class, g -> !Boolean.TRUE.equals(value(g, "development"))));
    }

    /** @return the menu groups still in development, shown only when the portal runs in the Development stage */
    public List<WebMenuGroup> getAllWebDialogsForDevelopemnt() throws ServerArchipelException {
        return store().find(WebMenuGroup.class, g -> Boolean.TRUE.equals(value(g, "development")));
    }

    public void webUserLoggedIn(long webUserId) throws ServerArchipelException {
        WEBUser user = store().load(webUserId, WEBUser.class);
        user.setLastinLogTimestamp(new Timestamp(System.currentTimeMillis()));
        store().update(user);
    }

    /** @return the customers the web user may work for */
    public ArrayList<Customer> getAllCustomersForWEBPortalUser(long webUserId, boolean withDetails) throws ServerArchipelException {
        ArrayList<Customer> customers = new ArrayList<>();
        for (WEBUserCustomer link : store().load(webUserId, WEBUser.class).getAllCustomers()) {
            customers.add(link.getCustomer());
        }
        return customers;
    }

    public Customer loadCustomerForWebLogin(long customerId) throws ServerArchipelException {
        return (Customer) genericLoad(customerId, Customer.class);
    }

    public List<CustomerInvoiceAppendix> loadAllCustomerInvoiceAppendixes(long customerId) throws ServerArchipelException {
        return store().find(CustomerInvoiceAppendix.class, a -> id(a, "customer") == customerId);
    }

    /** @return the days the customer's stock is counted */
    public ArrayList<Day> getAllCountDaysForCustomer(long customerId) throws ServerArchipelException {
        ArrayList<Day> days = new ArrayList<>(list(store().load(customerId, Customer.class), "countDays"));
        days.sort(Comparator.comparingInt(Day::getDayNumber));
        return days;
    }

    /** @return the customer's departments, only those of the web user when he is limited to some */
    public ArrayList<Department> getAllDepartmentsPerWEBCustomer(long webUserId, long customerId) throws ServerArchipelException {
        List<Department> own = CustomerMgr.departmentsOfWebUser(store(), webUserId, customerId);
        return new ArrayList<>(store().find(Department.class,
                d -> id(d, "customer") == customerId && (own.isEmpty() || own.contains(d))));
    }

    /** @return true when another customer has this one as common customer, or it has one itself */
    public boolean existsCommonCustomer(long customerId) throws ServerArchipelException {
        return store().findFirst(Customer.class, c -> c.getCommonCustomer() != null
                && (c.getID() == customerId || c.getCommonCustomer().getID() == customerId)) != null;
    }

    /**
     * @return the customer's delivery notes that meet the criteria (deliveryDate, noteNumber, invoiceNumber,
     *         consignmentNoteNumber), of the web user's departments when he is limited to some, newest first
     */
    public ArrayList<PackingNote> getPackingNotesForWeb(SelectionCriteria criteria, long webUserId, long customerId)
            throws ServerArchipelException {
        List<Department> own = CustomerMgr.departmentsOfWebUser(store(), webUserId, customerId);
        ArrayList<PackingNote> notes = new ArrayList<>(store().find(PackingNote.class, n -> id(n, "customer") == customerId
                && (own.isEmpty() || own.contains(n.getDepartment())) && meets(n, criteria)));
        notes.sort(Comparator.comparing(PackingNote::getDeliveryDate).thenComparing(PackingNote::getNoteNumber).reversed());
        return notes;
    }

    /** @return the customer's consignment notes that meet the criteria (deliveryDate, noteNumber), newest first */
    public ArrayList<ConsignmentNote> getConsignmentNotesForWeb(SelectionCriteria criteria, long customerId)
            throws ServerArchipelException {
        ArrayList<ConsignmentNote> notes = new ArrayList<>(store().find(ConsignmentNote.class,
                n -> id(n, "customer") == customerId && meets(n, criteria)));
        notes.sort(Comparator.comparing(ConsignmentNote::getDeliveryDate).thenComparing(ConsignmentNote::getNoteNumber).reversed());
        return notes;
    }

    /**
     * Changes a web user's password by the rules of his plant (PASSWORDCOMPLEXITY, MINPASSWLENGTH).
     *
     * @param byResetToken true when the user proved himself with a reset token instead of his old password
     * @return 0 when changed, 1 when the old password is wrong, 2 when the new one breaks a rule
     */
    public int changeWebUserPassword(long webUserId, String oldPassword, String newPassword, boolean byResetToken)
            throws ServerArchipelException {
        WEBUser user = store().load(webUserId, WEBUser.class);
        int complexity = server().getIntegerSettingValue(user.getPlant(), "PASSWORDCOMPLEXITY");
        int minLength = server().getIntegerSettingValue(user.getPlant(), "MINPASSWLENGTH");
        int result = user.validatePassword(oldPassword, newPassword, complexity, minLength, user.getLoginName(), byResetToken);
        if (result == 0) {
            user.setPassword(newPassword);
            store().update(user);
        }
        return result;
    }

    /**
     * Registers a password reset for the web user with this login and e-mail address and mails him the link.
     *
     * @return 0 when the mail is sent, 1 when no web user has this login and e-mail address, 2 when the mail fails
     */
    public int generateResetPasswordMail(String loginName, String email, String resetUrl, String token)
            throws ServerArchipelException {
        WEBUser user = store().findFirst(WEBUser.class, u -> u.getLoginName().equalsIgnoreCase(loginName)
                && email.equalsIgnoreCase(u.getEmailAddress()));
        if (user == null) {
            return 1;
        }
        WebUserResetPassword reset = new WebUserResetPassword();
        reset.setToken(token);
        reset.setWebUser(user);
        reset.setTimestamp(new Timestamp(System.currentTimeMillis()));
        store().create(reset);
        return Mail.send(email, "Reset your password",
                "Dear " + user.getLoginName() + ",\nopen this link to choose a new password: " + resetUrl) ? 0 : 2;
    }

    // ---- garment reports ----

    /** @return the products on the product lists of the customers (active or not), each once */
    public ArrayList<Product> getAllProductsForWebReport(ArrayList<Long> customerIds, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return productsOnLists(store(), customerIds, false);
    }

    /** @return the groups of the products on the product lists of the customers, each once */
    public ArrayList<ProductGroup> getAllProductGroupsForWeb(ArrayList<Long> customerIds, WebLanguagesDTO languages)
            throws ServerArchipelException {
        return groupsOf(productsOnLists(store(), customerIds, false));
    }

    /** @return the products on the customer's product list; with {@code activeOnly} those still on it */
    public ArrayList<Product> getAllProductsPerCustomer(Long customerId, WebLanguagesDTO languages, boolean activeOnly)
            throws ServerArchipelException {
        return productsOnLists(store(), List.of(customerId), activeOnly);
    }

    /** @return the products that were delivered to the customers (lines of their delivery notes), each once */
    public ArrayList<Product> getAllProductsFromDeliveryHistory(ArrayList<Long> customerIds, WebLanguagesDTO languages)
            throws ServerArchipelException {
        Map<Long, Product> products = new LinkedHashMap<>();
        for (DeliveryNoteLine line : store().find(DeliveryNoteLine.class,
                l -> customerIds.contains(id(l, "packingNote.customer")))) {
            Product product = (Product) value(line, "product");
            products.putIfAbsent(product.getID(), product);
        }
        return new ArrayList<>(products.values());
    }

    /** @return the web user's customers that maintain planned data (their delivery standards) on the web */
    public ArrayList<Customer> getAllCustomersWithWebPlannedData(long webUserId) throws ServerArchipelException {
        ArrayList<Customer> customers = new ArrayList<>();
        for (Customer customer : getAllCustomersForWEBPortalUser(webUserId, false)) {
            if (customer.getCustomerInternetOptions() != null && customer.getCustomerInternetOptions().isMaintainStdDeliv()) {
                customers.add(customer);
            }
        }
        return customers;
    }

    /**
     * @param activeOnly only the products still on the list (without a date they left it, or a date to come)
     * @return the products on the product lists of the customers, each once
     */
    static ArrayList<Product> productsOnLists(AppServerStore store, List<Long> customerIds, boolean activeOnly) {
        java.sql.Date today = ABSDateUtils.getTruncSysdate();
        Map<Long, Product> products = new LinkedHashMap<>();
        for (ProductListPerCustomer line : store.find(ProductListPerCustomer.class, l -> customerIds.contains(id(l, "customer")))) {
            java.sql.Date inactive = (java.sql.Date) value(line, "dateInactive");
            if (!activeOnly || inactive == null || inactive.after(today)) {
                Product product = (Product) value(line, "product");
                products.putIfAbsent(product.getID(), product);
            }
        }
        return new ArrayList<>(products.values());
    }

    /** @return the groups of the products, each once */
    static ArrayList<ProductGroup> groupsOf(List<Product> products) {
        Map<Long, ProductGroup> groups = new LinkedHashMap<>();
        for (Product product : products) {
            ProductGroup group = (ProductGroup) value(product, "productGroup");
            if (group != null) {
                groups.putIfAbsent(group.getID(), group);
            }
        }
        return new ArrayList<>(groups.values());
    }
}
